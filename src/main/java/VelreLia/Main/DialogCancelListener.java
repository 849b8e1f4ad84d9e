/*
 * Dialog button handler that cancels its dialog and does nothing else.
 */
package VelreLia.Main;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
	final Main main;

	DialogCancelListener(Main paramMain) {
		this.main = paramMain;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.cancel();
	}
}
