/*
 * Shows the records of the name search database opened from AppState.lastNameSearchFile and lets
 * the user act on one of them. onCreate opens the database, sizes the row array from its record
 * count and hands the search button to NsSearchClickListener. A tap or long press on a row opens a
 * context menu. Each handled menu choice first loads the chosen record (search results or full
 * list, depending on searchMode), then shows it on the map, creates a waypoint or sets the
 * navigation target; cancelling navigation loads no record. Every handled choice then finishes the
 * activity. onDestroy closes the database and saves settings.
 */
package VelreLia.Main;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;

public class nsList extends ListActivity implements View.OnCreateContextMenuListener
{
	int recordCount;
	String[] names;
	int selectedIndex;
	static double cursorLat = 0.0;
	static double cursorLon = 0.0;
	String label;
	int selectedPosition;
	EditText nameEdit;  
	EditText latEdit;
	EditText lonEdit;
	
	int pendingAction = 0;
	
	DecimalFormat fiveDigits = new DecimalFormat("00000");
	DecimalFormat oneDecimal = new DecimalFormat("#.#");

	/**
	 * Static flag read by the menu handlers: when true they load the record with
	 * nsLoadSearchRecord, otherwise with nsLoadRecord. onCreate always resets it to false.
	 */
	static boolean searchMode = false;
	
	public nsList() 
	{ 
		super();
		
		recordCount = 0;
		
		selectedIndex = -1;
	}

	@Override
	public void onStop()
	{
      	super.onStop();
	}
    
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// The database opened in onCreate stays open until the activity is destroyed, not merely
		// stopped.
		cLib.nsCloseDatabase();
		
		ConfigStore.saveSettings2();
	}
				
	/**
	 * Opens the name search database, creates the list and sets up the search controls.
	 */
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.nslist2);
		
		ListView list = getListView();
		
		nsList.searchMode = false;
				
		setTitle(Localizer.translate((String)getTitle()));

		// convert the button
		Button button = (Button) findViewById(R.id.ns_search);
		button.setText(Localizer.translate((String) button.getText())); 
	
		// convert the checkbox
		CheckBox checkbox = (CheckBox) findViewById(R.id.ns_left);
		checkbox.setText(Localizer.translate((String) checkbox.getText())); 
		
		// convert the empty list text
		TextView textview = (TextView) getListView().getEmptyView();
		textview.setText(Localizer.translate((String) textview.getText()));
      	
		nsList.searchMode = false;
	
	    nsList.refreshCursorPosition();
   	   	
    	recordCount = cLib.nsOpenDatabase(AppState.lastNameSearchFile);
    	
    	// A negative count from nsOpenDatabase is clamped to zero, since a negative array size
    	// would throw NegativeArraySizeException.
    	if (recordCount < 0) recordCount = 0;
    	
    	names = new String[recordCount];
    	   
        // creates a context menu in response to a long-click
    	getListView().setOnCreateContextMenuListener(this);

		// The adapter receives the names array, which has one slot per record.
		setListAdapter(new NsListAdapter(this,this,R.layout.nslist,names));
		setTitle(Localizer.translate((String) getTitle()));
			    	
    	CheckBox cb = (CheckBox) findViewById(R.id.ns_left);
    	
    	// restore the "match from start" setting
    	if (AppState.nsSearchFromStart == true) cb.toggle();
    	
    	// start the search when the button is pressed           	
    	Button btn = (Button) findViewById(R.id.ns_search);
    	btn.setOnClickListener(new NsSearchClickListener(nsList.this));
   }

	protected void onListItemClick(ListView list, View view, int position, long id) 
	{
		super.onListItemClick(list, view, position, id);
		
		// A short tap opens the same context menu as a long press, so both gestures lead to the
		// name options.
		view.showContextMenu();
    }
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) 
	{
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		
		selectedIndex = info.position;
		// Both fields take the adapter position; the menu handlers load the record by
		// selectedPosition.
		selectedPosition = info.position;
	    
	    menu.setHeaderTitle(Localizer.translate("Name Options"));
	    menu.add(0, 1, 2, Localizer.translate("Show on Map"));
	    menu.add(0, 2, 2, Localizer.translate("Create Waypoint"));
	    menu.add(0, 3, 2, Localizer.translate("Navigate To"));
	    menu.add(0, 4, 2, Localizer.translate("Cancel Navigation"));
	}	
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) 
	{
		boolean display = super.onMenuItemSelected(featureId, item);
				
		// Handle item selection
		int n1 = item.getItemId();
	    if (n1 == 1) 
	    {	
			// GPS following is switched off, because refreshCursorPosition and
			// createWaypointAtCursor prefer the GPS fix while it is followed.
			AppState.followGps = false ;
			
	    	// load the selected record
	    	if (nsList.searchMode == true) cLib.nsLoadSearchRecord(selectedPosition); else cLib.nsLoadRecord(selectedPosition);
	    	
			GeoAlarm.showPosition(cLib.nsGetLat(), cLib.nsGetLon());
		
			// return to map
			finish();
	    	
			display = true;
			
		} // add waypoint at the selected name
		else if (n1 == 2) 
	    {	
			// load the selected record
			if (nsList.searchMode == true) cLib.nsLoadSearchRecord(selectedPosition); else cLib.nsLoadRecord(selectedPosition);
			
			int wp;
			// -777.0 is the altitude createWaypointAtCursor also uses when no GPS altitude is
			// available. The name is set only for a non-negative index, since a negative index
			// means the waypoint limit was exceeded.
			wp = MapWaypointDrawer.createWaypoint(cLib.nsGetLat(), cLib.nsGetLon(), -777.0, "", AppState.currentDateTime());
			if (wp > -1) cLib.wpSetWaypointName(wp, cLib.nsGetName());
			
			// return to map
			finish();
			
			display = true;
			
		} // navigate to the selected name
		else if (n1 == 3) 
	    {	
			// load the selected record
			if (nsList.searchMode == true) cLib.nsLoadSearchRecord(selectedPosition); else cLib.nsLoadRecord(selectedPosition);
			
			double aLat = cLib.nsGetLat();
			double aLon = cLib.nsGetLon();

			AppState.navTargetLat = aLat;
			AppState.navTargetLon = aLon;
			// The navigation start is the last GPS position held in AppState, taken even when GPS
			// is not active.
			AppState.navStartLat = AppState.gpsLat;
			AppState.navStartLon = AppState.gpsLon;
			AppState.navTargetIndex = -1; 
			AppState.navTargetName = cLib.nsGetName();
			AppState.navigating = true;
			
			// return to map
			finish();
			
			display = true;
			
		} // cancel navigation
		else if (n1 == 4)
	    {	
	    	AppState.navigating = false;
	    	// Cancelling navigation puts back the -777.0 coordinates, the -1 index and the
	    	// "unknown" name, without loading any record.
	    	AppState.navTargetLat = -777.0;
	    	AppState.navTargetLon = -777.0;
	    	AppState.navStartLat = -777.0;
	    	AppState.navStartLon = -777.0;
	    	AppState.navTargetIndex = -1;
	    	AppState.navTargetName = "unknown";
			
			// return to map
			finish();

			display = true;
		}
		else
		{
	    	// Unhandled item ids go to onOptionsItemSelected, whose result replaces the one from
	    	// onMenuItemSelected.
	    	display = super.onOptionsItemSelected(item);
    	}
		
		return(display);
	}

    		
	// use the cursor position, or the GPS position when it is active and followed
	final static void refreshCursorPosition()
	{
        // The cursor's screen coordinates are converted to latitude and longitude first. When GPS
        // is active and followed, the GPS position replaces them.
        cursorLat = cLib.xy2Lat(AppState.cursorX, AppState.cursorY);
    	cursorLon = cLib.xy2Lon(AppState.cursorX, AppState.cursorY);    	
    	if (AppState.gpsActive == true && AppState.followGps == true)
    	{
    		cursorLat = AppState.gpsLat;
    		cursorLon = AppState.gpsLon;
    	}
    }
}
