/*
 * Dialog button listener for UserTrackList that cancels the dialog, whichever button id arrives.
 */
package VelreLia.Main;

import android.content.DialogInterface;

class UnloadTrackCancelListener implements DialogInterface.OnClickListener {
	final UserTrackList parent;

	UnloadTrackCancelListener(final UserTrackList parent) { this.parent = parent; }

	/**
	 * cancel closes the dialog and also triggers any cancel listener set on it.
	 */
	public void onClick(DialogInterface dialog, int id) {dialog.cancel(); }
	}
