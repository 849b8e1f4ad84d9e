package VelreLia.Main;

import android.content.DialogInterface;

/**
 * "Close" of the new-version notice.
 */
class NoticeDialogListener implements DialogInterface.OnClickListener {
	final MainMessageHandler main;

	NoticeDialogListener(MainMessageHandler paramMain) {
		this.main = paramMain;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.cancel();
	}
}
