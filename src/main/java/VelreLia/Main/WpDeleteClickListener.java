package VelreLia.Main;

import android.content.DialogInterface;
import android.widget.BaseAdapter;

/**
 * Deletes the selected waypoint.
 * <p>
 * Connects the click event to actually delete the waypoint from memory.
 * </p>
 */
class WpDeleteClickListener implements DialogInterface.OnClickListener
{
	/**
	 * After a delete, the row is overwritten in place with five blank number characters, so
	 * WpListAdapter shows "-----" as its position. Other rows keep their indexes.
	 */
	final wpList list; // pointer to the list to obtain the variables
	WpDeleteClickListener(wpList container) { this.list = container; }

	/** 
	 * Deletes the specified waypoint.
	 */
	public void onClick(DialogInterface dlg, int id)
    {
    	// delete waypoint from memory
    	cLib.wpDeleteWaypoint(list.selectedWaypoint);
    	
    	// now the list contents have changed so update it
    	list.setRow(list.selectedPosition, "      [" + Localizer.translate(Localizer.deletedLabel) + "]");
     	((BaseAdapter)list.getListAdapter()).notifyDataSetChanged();
    }
}
