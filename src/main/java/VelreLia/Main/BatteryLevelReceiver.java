/*
 * Receives battery broadcasts and stores the charge level they report in AppState.batteryLevel,
 * where other code can read it.
 */
package VelreLia.Main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BatteryLevelReceiver extends BroadcastReceiver {

	final Main main;

	BatteryLevelReceiver(Main paramMain) {
		this.main = paramMain;
	}

	public void onReceive(Context paramContext, Intent paramIntent) {
		// A broadcast without a level extra stores 0.
		AppState.batteryLevel = paramIntent.getIntExtra("level", 0);
	}
}
