/*
 * A list activity shows the names of waypoint sets from cLib. A tap opens a context menu with one
 * delete item, which asks for confirmation through WpSetDeleteListener and WpSetCancelListener.
 * loadSets is public and rebuilds both the names and the adapter, so it can be called again after
 * the number of sets changes.
 */
package VelreLia.Main;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class wpSetList extends ListActivity implements View.OnCreateContextMenuListener {

	int setCount = 0;
	/**
	 * A position in setNames, set in onCreateContextMenu and used by the delete confirmation.
	 */
	int selectedPosition = -1; // required for delete
	String[] setNames;
	
	public void onStop() {
		super.onStop();
	}
	
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Reads the count, then one name for each index from 0 to count-1, then installs a new adapter
	 * over that array.
	 */
	public void loadSets() {
	
	   	// load waypoint set names into entries array & display ---------
		setCount = cLib.wpNumWaypointSets();
		setNames = new String[setCount];

		for(int i = 0; i < setCount; i++) {
			String buffer = cLib.wpGetSetName(i);
			setNames[i] = buffer;
		}

		// Registered again on each load; the list view and this activity stay the same.
		getListView().setOnCreateContextMenuListener(this);
	
		ListAdapter adapter =  new WpSetListAdapter(this, this, R.layout.wpsetlist, setNames);
		setListAdapter(adapter);
	}	

	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		
		// No layout is set, so the list view ListActivity provides by default is used.
		loadSets();
		
		setTitle(Localizer.translate((String)getTitle()));
	}
		
	// list item clicked ------------------------------------------------------------------------------------------------------
	@Override
	protected void onListItemClick(ListView lv, View v, int position, long id) {
		super.onListItemClick(lv, v, position, id);
		// A plain tap opens the same context menu as a long press.
		v.showContextMenu();
	}

	// waypoint set options context menu ---------------------------------------------------
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		selectedPosition = ((AdapterView.AdapterContextMenuInfo)menuInfo).position;

		menu.setHeaderTitle(Localizer.translate("Waypoint Set Options"));
		menu.add(0, 1, 2, Localizer.translate("Delete Waypoint Set"));
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
    	super.onMenuItemSelected(featureId, item);
    	
    	boolean result = true;

		switch (item.getItemId()) {

		case 1: { // delete
	
			AlertDialog.Builder builder = new AlertDialog.Builder(getListView().getContext());
			// The name is taken from setNames, so it matches the row that was tapped in the last
			// load.
			builder.setMessage(Localizer.translate("Are you sure you want to Delete Waypoint Set") + " [" + setNames[selectedPosition] + "] ?")
				.setCancelable(false)
				.setPositiveButton(Localizer.translate("Yes"), new WpSetDeleteListener(this))
				.setNegativeButton(Localizer.translate("No"), new WpSetCancelListener(this));

			AlertDialog alert = builder.create();
			alert.show();
	    
			}
			break;

		default:
			// IDs other than 1 go to onOptionsItemSelected, and its result is returned.
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

}
