package VelreLia.Main;

import android.content.DialogInterface;

/**
 * Deletes the selected set.
 */
class WpSetDeleteListener implements DialogInterface.OnClickListener
{
	final wpSetList list; // pointer to the list to obtain the variables
	WpSetDeleteListener(wpSetList container) { this.list = container; }

	/** 
	 * Deletes the specified waypoint set.
	 */
	public void onClick(DialogInterface dlg, int id)
    {
    	// delete the selected set
 	    AppState.showMessage(Localizer.translate("Deleting waypoints from set - please wait until finished"));
		// The sets are reloaded only when the delete returns 1. Otherwise the shown list stays as
		// it was.
		if (cLib.wpDeleteWaypointSet(list.setNames[list.selectedPosition]) == 1)
		{
			// reload waypointsets
			list.loadSets();
		}	
    }
}
