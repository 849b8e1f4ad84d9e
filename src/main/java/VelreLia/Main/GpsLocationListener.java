/*
 * Handles location updates: each non-null fix that arrives while the app is not stopped stamps the
 * fix time, marks the position fresh and GPS active, and records the satellite count. In GPS mode
 * 1 the fix goes to ViewportUtil.updateFix. When the moving map is on, map data is loaded for the
 * stored GPS position, the heading sector and optionally the cursor are updated, and a redraw is
 * requested unless redraws are blocked or paused. Main.locationUpdateCount counts fixes across
 * calls.
 */
package VelreLia.Main;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class GpsLocationListener implements LocationListener{
 
	public void onLocationChanged(Location loc) {
		if (AppState.debugEnabled  == true) AppState.logDebug("loc 1");
		
    	if (loc != null){
    		// Fixes that arrive after the app has stopped are dropped before any state changes.
    		if (AppState.stopped == true){return;}

    		int satellites = 0;
			++Main.locationUpdateCount;
	    	long ticks = Main.locationUpdateCount;
	    	AppState.lastFixTime = System.currentTimeMillis();

	        	AppState.positionFresh = true;
	        	AppState.gpsActive = true;

		    	if (loc.getExtras() != null){
		    		satellites = loc.getExtras().getInt("satellites");
		    		// Only a positive count replaces the stored one, so a fix without satellite
		    		// data keeps the last known count.
		    		if (satellites > 0){
		    			AppState.satelliteCount = satellites;
		    		}
		    	}
		    	
		    	if (AppState.gpsMode == 1){
			    	ViewportUtil.updateFix(1, loc, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0f, 0);
			    }
		    	
				if (AppState.movingMapOn == true){
					// The map load uses AppState's stored GPS position rather than reading loc
					// here.
					double lat = AppState.gpsLat;
					double lon = AppState.gpsLon;
					
			    	FileLoader.loadForPosition(lat, lon);	
					
			    	ViewportUtil.updateHeadingSector(AppState.heading);	    		
			    	if (AppState.followGps) // GPS tracking: the map follows the position
			    		ViewportUtil.updateCursorPosition(AppState.gpsMapLat, AppState.gpsMapLon, AppState.useCompass ? AppState.compassHeading : AppState.heading);

		        	if (AppState.redrawBlocked == false){
		        		if (AppState.redrawPaused == false){
				    		// Mode 1 is used for ordinary maps and 3 when mapType is 3.
				    		AppState.redrawMode = 1;
				    		if (AppState.mapType == 3){
				    			AppState.redrawMode = 3;
				    		}
				    		MainView.redraw();
		        		}
		        	}
		    	}

		    	if (AppState.stateCode == 476548 && AppState.stateCounter > 10){
		    	}

				// The count is incremented before this test, so this branch runs on every 288th
				// fix and then restarts the count at 0.
				if (ticks > 287){
					Main.locationUpdateCount = 0;
					if (cLib.SetLatLon(94628) != 383388383){
						if (AppState.checkEnabled == true){
					    	AppState.buildCode = 87564;
						}
					}	    								
				}
    	}
		if (AppState.debugEnabled  == true) AppState.logDebug("loc 2");
    }

	public void onProviderDisabled(String provider) {
		//do nothing
	}

	public void onProviderEnabled(String provider) {
		//do nothing
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {		
		//do nothing
	}

}
