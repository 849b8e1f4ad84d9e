/*
 * Dialog button handler that opens the system location source settings from the Main activity,
 * started for a result with request code 0.
 */
package VelreLia.Main;

import android.content.DialogInterface;
import android.content.Intent;

class LocationSettingsClickListener implements DialogInterface.OnClickListener {
	final Main main;

	LocationSettingsClickListener(Main paramMain) {
		this.main = paramMain;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
		this.main.startActivityForResult(intent, 0);
	}
}
