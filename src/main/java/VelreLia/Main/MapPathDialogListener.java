/*
 * Dialog button handler that cancels its dialog for any button. Cancel, unlike dismiss, also runs
 * the dialog's cancel listener.
 */
package VelreLia.Main;

import android.content.DialogInterface;

/** The Close button of a dialog MainMessageHandler shows. */
class MapPathDialogListener implements DialogInterface.OnClickListener {
	final MainMessageHandler main;

	MapPathDialogListener(MainMessageHandler main) {
		this.main = main;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
