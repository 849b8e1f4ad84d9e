/*
 * A list activity shows waypoints as rows of a five-digit index, a space and the name. onCreate
 * builds these rows either in index order, sorted by WpListComparator, or in the distance order
 * cLib computes from a target position. A tap opens a context menu whose items act on the index
 * parsed back from the row's prefix: delete, edit, project, show on map, or start or cancel
 * navigation. While showingSets is true the displayed rows are setEntries. setRow and
 * onActivityResult then keep entries in step, so clearing the search shows the same changes.
 */
package VelreLia.Main;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.DecimalFormat;
import java.util.Arrays;

// waypoint list ------------------------------------------------------------------------------------------------------------
public class wpList extends ListActivity implements View.OnCreateContextMenuListener {

	/**
	 * Each element is "NNNNN name"; e.g. index 42 named "Camp" gives "00042 Camp".
	 * onCreateContextMenu reads the first five characters back as the index.
	 */
	String[] entries; // used for name display
	int waypointCount = 0;
	String currentName;
	/**
	 * Set in onCreateContextMenu and sent to child activities as extra "1", which they return so
	 * the right row is updated.
	 */
	int selectedPosition = -1; // list position of the selected item
	int selectedWaypoint;
	
	 EditText searchNameField;
	 EditText searchLatField;
	 EditText searchLonField;

	/**
	 * The loops stop below 100000, so every index fits in five digits and can be cut back out with
	 * substring(0, 5).
	 */
	DecimalFormat indexFormat = new DecimalFormat("00000");
	DecimalFormat distanceFormat = new DecimalFormat("#.#");

	/**
	 * The intent may also carry mode 2, which onCreate turns into 1 with its own target position.
	 */
	int mode = 0; // 0 = sorted list, 1 = nearest list

	/**
	 * Static so that the static loadTargetPosition can fill them without an instance.
	 */
	static double targetLat = 0.0, targetLon = 0.0;
	
	/**
	 * Static, so onCreate resets it; otherwise a value left from an earlier list would carry over.
	 */
	static boolean showingSets = false;
	
	String[] matchedNames;
	String[] setEntries;

	public void onStop() {
		super.onStop();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	// load target position -------------------------------------------------------------------
	static void loadTargetPosition() {

		// load target cursor latitude and longitude
		targetLat = cLib.xy2Lat(AppState.cursorX, AppState.cursorY);
		// The cursor position is the default; the geoalarm target replaces it only when it is both
		// set and active.
		targetLon = cLib.xy2Lon(AppState.cursorX, AppState.cursorY);
		if (AppState.geoAlarmTargetSet && AppState.geoAlarmActive) { // now use geoalarm target position - if set ...
			targetLat = AppState.geoAlarmLat;
			targetLon = AppState.geoAlarmLon;
		}
	}
	
	/**
	 * Returns a new array one longer: elements before index are copied, newString goes at index,
	 * and the rest shift up by one. E.g. ["a","b"] with "x" at 1 gives ["a","x","b"]. index must
	 * lie between 0 and array.length.
	 */
	private static String[] insertString(String[] array, String newString, int index) {
		
        int length = array.length;
        String[] newArray = new String[length + 1];
        System.arraycopy(array, 0, newArray, 0, index);
        newArray[index] = newString;
        System.arraycopy(array, index, newArray, index + 1, length - index);
        return newArray;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wplist2);
		
		ListView lv = getListView();

		showingSets = false;

		loadTargetPosition();
		mode = 0;

		// get extra mode information from intent
		Bundle t = getIntent().getExtras();
		if(t!=null) {
			mode = t.getInt("0");
			// Mode 2 means a nearest list around the "lat"/"lon" extras instead of the cursor or
			// geoalarm target.
			if(mode == 2) {
				mode = 1;
				targetLat = t.getDouble("lat");
				targetLon = t.getDouble("lon");
			}
		}
		
		// Runs in both modes, so the distance order is ready before the mode 1 loop reads it.
		cLib.wpCalcWpNearest(targetLat, targetLon, 0); // needed for distance sorting (mode == 1)

		// load waypoint names into entries array & display ---------
		waypointCount = cLib.wpNumWaypoints();
		entries = new String[waypointCount];
		int i = 0;
		
		// nearest waypoint listing ---------------------
		if(mode == 1) {
			// Walks every sort position, skips -1 and blank names, and keeps cLib's order; this
			// branch does not sort.
			for(int iStart = 0; iStart < 100000; iStart++) {
				int ii = cLib.wpGetDistSortArrayIndex(iStart);
				if(ii != -1) {
					currentName = cLib.wpGetName(ii);
					if(currentName.length() > 0) {
						String buffer = indexFormat.format(ii);
						entries[i] = buffer + " " + currentName;
						i++;
					}
				}
			}
			
		} else { // normal mode
			// A non-empty name is the only test that an index holds a waypoint.
			for(int ii = 0; ii < 100000; ii++) {
				currentName = cLib.wpGetName(ii);
				if(currentName.length() > 0) { // make sure waypoint exists here
					String buffer = indexFormat.format(ii);
					entries[i] = buffer + " " + currentName;
					i++;
				}
			}
			Arrays.sort(entries, new WpListComparator(this));
		}
		
		lv.setOnCreateContextMenuListener(this);

		ListAdapter adapter =  new WpListAdapter(this, this, R.layout.wplist, entries);
		setListAdapter(adapter);

		if(mode == 1) {
			setTitle(Localizer.translate("Nearest Waypoint List"));
		} else { // normal mode
			setTitle(Localizer.translate("Waypoint List"));
		}
		// E.g. "Waypoint List   (N wps)", with the count formatted by AppState.formatNumber.
		setTitle((String) getTitle() + "   (" + AppState.formatNumber(waypointCount) + " wps)"); // add count to title
		
		// localize form buttons
        Button button = (Button) findViewById(R.id.wp_search); button.setText(Localizer.translate((String)button.getText()));
		CheckBox checkbox = (CheckBox) findViewById(R.id.wp_left); checkbox.setText(Localizer.translate((String)checkbox.getText()));
		// The checkbox is toggled from its layout state only when wpSearchFromStart is set.
		checkbox = (CheckBox) findViewById(R.id.wp_left); if(AppState.wpSearchFromStart) checkbox.toggle();
		
		findViewById(R.id.wp_search).setOnClickListener(new WpSearchClickListener(this));

	}	

	// list item clicked ------------------------------------------------------------------------------------------------------
	@Override
	protected void onListItemClick(ListView lv, View v, int position, long id) {
		super.onListItemClick(lv, v, position, id);
		// A plain tap opens the same context menu as a long press.
		v.showContextMenu();
	}
		
	// waypoint options context menu -------------------------------
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			
		// The position indexes whichever array is on screen, so the row is read from setEntries
		// while showingSets is true.
		selectedPosition = ((AdapterView.AdapterContextMenuInfo)menuInfo).position;
		String buffer;
		// Any exception while cutting the prefix, such as a row shorter than five characters,
		// returns before any item is added.
		try {
			
			if(showingSets == false) {
				buffer = entries[selectedPosition].substring(0, 5).trim();
			} else {
				buffer = setEntries[selectedPosition].substring(0, 5).trim();				
			}
		} catch (Exception e) {
			return;
		}

		if(buffer.length() != 0) {
			selectedWaypoint = Integer.parseInt(buffer);
			menu.setHeaderTitle(Localizer.translate("Waypoint Options"));
			// These item IDs are the cases in onMenuItemSelected. All items share order 2, so they
			// appear in the order they are added.
			menu.add(0, 3, 2, Localizer.translate("Show on Map"));
			menu.add(0, 4, 2, Localizer.translate("Navigate To"));
			menu.add(0, 5, 2, Localizer.translate("Cancel Navigation"));
			menu.add(0, 2, 2, Localizer.translate("Edit Properties"));
			menu.add(0, 6, 2, Localizer.translate("Project Waypoint"));
			menu.add(0, 1, 2, Localizer.translate("Delete Waypoint"));
		}
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);

		boolean result = true;

		switch (item.getItemId()) {
		case 1: { // delete

			// Only the confirmation is shown here; the waypoint is removed in
			// WpDeleteClickListener after "Yes".
			String waypointName = cLib.wpGetName(selectedWaypoint);
			AlertDialog.Builder builder = new AlertDialog.Builder(getListView().getContext());
			builder.setMessage(Localizer.translate("Are you sure you want to Delete Waypoint") + " [" + waypointName + "] ?")
			.setCancelable(false)
			.setPositiveButton(Localizer.translate("Yes"), new WpDeleteClickListener(this))
			.setNegativeButton(Localizer.translate("No"), new WpCancelClickListener(this));

			AlertDialog alert = builder.create(); alert.show();

			}
			break;
			
		case 2: { // edit
			
			Intent intent = new Intent(this, wpEdit.class);
			intent.putExtra("0", selectedWaypoint); // waypoint index
			intent.putExtra("1", selectedPosition); // position in list
			// Request code 1 tells onActivityResult to rebuild the edited row.
			startActivityForResult(intent, 1);
			
			}
			break;

		case 6: { // project waypoint
			
			Intent intent = new Intent(this, wpProject.class);
			intent.putExtra("0", selectedWaypoint); // waypoint index
			intent.putExtra("1", selectedPosition); // position in list
			// Request code 2 tells onActivityResult to insert the new projected row.
			startActivityForResult(intent, 2);
			
			}
			break;
			

		case 3: { // show on map
			
			AppState.geoAlarmActive = false; // turn off geoalarm

			GeoAlarm.showPosition(
				cLib.wpGetLat(selectedWaypoint),
				cLib.wpGetLon(selectedWaypoint));
			finish();
		
			}
			break;
			
		case 4: { // navigate to
			
			double latWGS84;
			double lonWGS84;
			double latMap = cLib.wpGetLat(selectedWaypoint);
			double lonMap = cLib.wpGetLon(selectedWaypoint);

			// Both conversions take the map latitude and longitude together, so both are read
			// before either result is stored.
			latWGS84 = cLib.latMap2WGS84(latMap, lonMap);
			lonWGS84 = cLib.lonMap2WGS84(latMap, lonMap);

			AppState.navTargetLat = latWGS84;
			AppState.navTargetLon = lonWGS84;
			// The current conversion factors are stored with the target, together with its index
			// and name.
			AppState.navFactorX = AppState.currentFactorX; // set dest conversion factor
			AppState.navFactorY = AppState.currentFactorY;
			AppState.navTargetIndex = selectedWaypoint;
			AppState.navTargetName = cLib.wpGetName(selectedWaypoint);
			AppState.navigating = true;
			finish();
		
			}
			break;

		case 5: { // cancel navigation
			
			// reset navigation data
			AppState.navigating = false;
			// navigating is cleared first, then every target field gets a fixed reset value, with
			// index -1 and name "unknown".
			AppState.navTargetLat = -777.0;
			AppState.navTargetLon = -777.0;
			AppState.navFactorX = -777.0;
			AppState.navFactorY = -777.0;
			AppState.navTargetIndex = -1;
			AppState.navTargetName = "unknown";
			finish();
		
			}
			break;

		default:
			// IDs without a case here go to onOptionsItemSelected, and its result is returned.
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	// Sets a row of the list shown; after a search, the full list's row of the waypoint too.
	void setRow(int position, String text) {
		// Full-list rows are matched against the old search row text, so the match must run before
		// that row is overwritten. Every equal row is replaced, since the loop does not stop at
		// the first one.
		if (showingSets)
			for (int k = 0; k < entries.length; k++)
				if (entries[k].equals(setEntries[position])) entries[k] = text;
		(showingSets ? setEntries : entries)[position] = text;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		
        // With no result intent, for example when the child closes without one, nothing changes.
        if (data != null) {

    		Bundle t = data.getExtras();
            // The child returns the waypoint index as "0" and the list position as "1", the same
            // keys this activity sent.
            int wpIndex = t.getInt("0");
            int wpPosition = t.getInt("1");
            
            if (requestCode == 1) { // 1 = edit
            	// For both request codes, result code 1 means the child succeeded.
            	if(resultCode == 1) {
                	String wpName = cLib.wpGetName(wpIndex);
                	String buffer = indexFormat.format(wpIndex);

                	// The row is rebuilt from the index with its current name, so a renamed
                	// waypoint shows the new text.
                	setRow(wpPosition, buffer + " " + wpName);
                	
                	((BaseAdapter) getListAdapter()).notifyDataSetChanged();
            	}
            }

            if (requestCode == 2) { // 2 = project          	
            	if(resultCode == 1) { // project ok
                	String wpName = cLib.wpGetName(wpIndex); // projection waypoint
                	String buffer = indexFormat.format(wpIndex); 

                	if (showingSets == true) {
                    	// The projected waypoint goes just below its source row. insertString
                    	// builds a new array, so a new adapter is set.
                    	// The full list takes it below the same row, so clearing the search shows it.
                    	for (int k = 0; k < entries.length; k++)
                    		if (entries[k].equals(setEntries[wpPosition])) { entries = insertString(entries, buffer + " " + wpName, k + 1); break; }
                    	setEntries = insertString(setEntries, buffer + " " + wpName, wpPosition + 1);
                		setListAdapter(new WpListAdapter(this, this, R.layout.wplist, setEntries));
                   	} else {
                		// Without a search the new row goes directly below its source row, e.g.
                		// position 3 inserts at 4.
                		entries = insertString(entries, buffer + " " + wpName, wpPosition + 1);
                    	setListAdapter(new WpListAdapter(this, this, R.layout.wplist, entries));
                	}
                	waypointCount++; // the search reads every row of the full list
                	
                	((BaseAdapter) getListAdapter()).notifyDataSetChanged();
            	}
            }
            
        } // intent != null
        
	}

}
