/*
 * Dialog button handler that finishes the Main activity it was given. The which argument is
 * ignored, so any button wired to it closes Main.
 */
package VelreLia.Main;

import android.content.DialogInterface;

/**
 * "Close Application" of a start-up dialog that stops the app: closes it.
 */
class DevOptionsCloseListener implements DialogInterface.OnClickListener {
	final Main main;

	DevOptionsCloseListener(Main main) {
		this.main = main;
	}

	public void onClick(DialogInterface dialog, int which) {
		main.finish();
	}
}
