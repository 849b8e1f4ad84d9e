package VelreLia.Main;

import android.content.DialogInterface;

/**
 * "Close" of the notice that the map folder was reset: keeps the reset folder and closes.
 */
class MapPathDialogListener implements DialogInterface.OnClickListener {
	final MainMessageHandler main;

	MapPathDialogListener(MainMessageHandler paramMain) {
		this.main = paramMain;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		ConfigStore.saveFilePaths();
		paramDialogInterface.cancel();
	}
}
