/*
 * Handles location fixes that arrive as broadcasts. Each one stamps the fix time and marks the
 * position fresh and GPS active. In GPS mode 1 it also passes the Location from the LOCATION extra
 * to ViewportUtil.updateFix, the same call GpsLocationListener makes.
 */
package VelreLia.Main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

class LocationBroadcastReceiver extends BroadcastReceiver {

	final Main main;

	LocationBroadcastReceiver(Main paramMain) {
		this.main = paramMain;
	}

	public void onReceive(Context paramContext, Intent paramIntent) {
    	AppState.lastFixTime = System.currentTimeMillis();
    	AppState.positionFresh = true;
    	AppState.gpsActive = true;
    	
        Location location = paramIntent.getParcelableExtra("LOCATION");

    	if (AppState.gpsMode == 1){
	    	ViewportUtil.updateFix(1, location, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0f, 0);
    	}
	}
}
