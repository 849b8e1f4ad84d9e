package VelreLia.Main;

import android.content.DialogInterface;

/**
 * Cancels the delete operation.
 */
class WpSetCancelListener implements DialogInterface.OnClickListener
{
	final wpSetList list; // pointer to the list to obtain the variables
	WpSetCancelListener(wpSetList container) { this.list = container; }

	/** 
	 * Cancels the waypoints delete dialog.
	 */
	public void onClick(DialogInterface dlg, int id)
    {
        // Only closes the dialog; no set is deleted.
        dlg.cancel();
    }
}
