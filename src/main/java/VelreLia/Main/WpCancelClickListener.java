package VelreLia.Main;

import android.content.DialogInterface;

/**
 * Cancels the dialog.
 * <p>
 * Connects the click event to cancel the dialog.
 * </p>
 */
class WpCancelClickListener implements DialogInterface.OnClickListener
{
	final wpList list; // pointer to the list to obtain the variables
	WpCancelClickListener(wpList container) { this.list = container; }

	/** 
	 * Cancels the dialog box.
	 */
	public void onClick(DialogInterface dlg, int id)
    {
        // Closes the dialog and leaves the waypoint and the list unchanged.
        dlg.cancel();
    }
}
