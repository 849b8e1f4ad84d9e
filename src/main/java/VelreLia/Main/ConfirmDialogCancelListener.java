/*
 * Button handler for the confirmation dialog: it clears the dialog-showing and moving-map flags,
 * then cancels the dialog.
 */
package VelreLia.Main;

import android.content.DialogInterface;

class ConfirmDialogCancelListener implements DialogInterface.OnClickListener {
	final MainMessageHandler main;

	ConfirmDialogCancelListener(MainMessageHandler paramMain) {
		this.main = paramMain;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		MainView.dialogShowing = false;
		AppState.movingMapOn = false;
		paramDialogInterface.cancel();
	}
}
