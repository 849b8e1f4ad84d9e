package VelreLia.Main;

import android.content.DialogInterface;

/**
 * "Close Application" of a start-up dialog that stops the app: closes it.
 */
class SdCardCloseListener implements DialogInterface.OnClickListener {
	final Main main;

	SdCardCloseListener(Main paramMain) {
		this.main = paramMain;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		main.finish();
	}
}
