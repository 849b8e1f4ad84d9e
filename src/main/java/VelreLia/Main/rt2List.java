/*
 * Lists the current route's waypoints plus one extra row past the last one. A context menu on a
 * waypoint row lets the user delete it, edit it in rt2WpEdit, or show it on the map. The row count
 * is cLib.rtGetRouteNumWp plus one, and wpNames, an array of that size, is handed to
 * RouteWaypointAdapter; both are rebuilt after each deletion. The edit screen returns the waypoint
 * index and list row it was given, and onActivityResult uses them to relabel that row.
 */
package VelreLia.Main;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.text.DecimalFormat;

public class rt2List extends ListActivity implements View.OnCreateContextMenuListener {
	String routeName;
	EditText nameEdit;
	EditText latEdit;
	EditText lonEdit;
	int numWaypoints = 0;
	String[] wpNames;
	/**
	 * Stays -1 until a context menu is opened on a waypoint row.
	 */
	int contextPosition = -1;
	int selectedPosition;
	/**
	 * Pads the waypoint index in row labels: 7 becomes 00007.
	 */
	DecimalFormat indexFormat  = new DecimalFormat("00000");
	DecimalFormat decimalFormat  = new DecimalFormat("#.#");
	double offset = 0;
	/**
	 * Written only by updateCurrentPosition.
	 */
	static double currentLat = 0;
    static double currentLon = 0;
	
    @Override
    public void onStop() { super.onStop(); }
    @Override
    public void onDestroy() { super.onDestroy(); }
	
	
 	@Override
 	public void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		        
 		// With 3 waypoints numWaypoints is 4, so rows 0 to 3 exist and row 3 is not a waypoint.
 		numWaypoints = cLib.rtGetRouteNumWp()+1;
 		wpNames = new String[numWaypoints];
 		
 		getListView().setOnCreateContextMenuListener(this);
 		
 		setListAdapter(new RouteWaypointAdapter(this, this, R.layout.wplist, wpNames));
        
        setTitle(Localizer.translate((String)getTitle()));
 	}

 	@Override
 	protected void onListItemClick(ListView listView, View this_view, int position, long id) {
 		super.onListItemClick(listView, this_view, position, id);
 		
 		// the last row is not a waypoint
 		if(position < (numWaypoints-1))
 		    this_view.showContextMenu();
 	}
 	
 	@Override
 	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
 		
 		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
 		// the last row is not a waypoint: no menu for it
 		if (info.position >= numWaypoints-1) return;
 		 // Both positions get the same row index; both are passed to the edit screen and come back
 		 // from it.
 		 contextPosition = info.position;
 		 selectedPosition =  info.position;
 		 
 	    menu.setHeaderTitle(Localizer.translate("Route Waypoint Options"));

 	    // Ids 3, 2 and 1 are handled in onMenuItemSelected; they share order 2, so they appear in
 	    // the order they are added.
 	    menu.add(0, 3, 2, Localizer.translate("Show on Map"));
 	    menu.add(0, 2, 2, Localizer.translate("Edit Properties"));
 	   	menu.add(0, 1, 2, Localizer.translate("Delete Waypoint"));
 	     
 	}	
 	
 	
 	@Override
 	public boolean onMenuItemSelected(int featureId, MenuItem item) {
 	        super.onMenuItemSelected(featureId, item);
 	        int index = 0;
 	        boolean menuRes = false;

 	    	// Ids 4 and 5 are consumed with no action, and any other id goes on to
 	    	// onOptionsItemSelected.
 	    	switch(item.getItemId()) {
 	    	    case 1:   
 	    	    	index = selectedPosition;
	                String wpName = cLib.rtGetWpName(index);
	            	              	    
	            	AlertDialog.Builder builder = new AlertDialog.Builder(getListView().getContext()  );
	            	builder.setMessage(Localizer.translate("Are you sure you want to Delete Waypoint")+" ["+wpName+"] ?")
	            			.setCancelable(false)
	            	       .setPositiveButton(Localizer.translate("Yes"), new DialogInterface.OnClickListener() {
	            	           // Reads selectedPosition when Yes is clicked, not the value
	            	           // captured in index.
	            	           public void onClick(DialogInterface dialog, int id) {
	            	        	   cLib.rtDeleteWp(selectedPosition);
	            	        	   
	            	         	  // After the native delete the count is read again and a new
	            	         	  // adapter is built over a new array, so the list loses a row.
	            	         	  numWaypoints = cLib.rtGetRouteNumWp()+1;
	            	    	 	  wpNames = new String[numWaypoints];
	    
	            	    	 	  setListAdapter(new RouteWaypointAdapter(rt2List.this, rt2List.this, R.layout.wplist, wpNames));
	            	    	 	  ((BaseAdapter) getListAdapter()).notifyDataSetChanged();
	            	    	 	  
	            	    	 	  // Following the GPS is switched off after a deletion while GPS
	            	    	 	  // is active.
	            	    	 	  if(AppState.gpsActive && AppState.followGps)
	            	    	 	      AppState.followGps = false;
	            	    	 	  
	            	            }
	            	       });
	            	builder.setNegativeButton(Localizer.translate("No"), new DialogInterface.OnClickListener() {
	            	           public void onClick(DialogInterface dialog, int id) {
	            	           }
	            	       });
	            	AlertDialog alert = builder.create();
	            	alert.show();
	            	
 	    	    	menuRes = true;
 	    	    	break;

 	    	    case 2: 
 	    	    	Intent rt2Intent = new Intent(this, rt2WpEdit.class);
 	    	    	rt2Intent.putExtra("0", selectedPosition);
 	    	    	rt2Intent.putExtra("1", contextPosition);
 	    	    	// onActivityResult does not check request code 1; it relies on resultCode and
 	    	    	// the returned extras.
 	    	    	startActivityForResult(rt2Intent, 1);
 	    	    	menuRes = true;
 	    	    	break;
 	    	    case 3: 
 	    	    	// Following the GPS is turned off before the map is centred on the point, and
 	    	    	// the list then closes with finish().
 	    	    	AppState.followGps = false;
 	    	    	double lat = cLib.rtGetRouteWpLat(selectedPosition);
	    	    	double lon = cLib.rtGetRouteWpLon(selectedPosition);
	    	    	GeoAlarm.showPosition(lat, lon);
	     	    	finish();
	     	    	menuRes = true;
 	    	    	break;
 	    	    case 4:
 	    	    case 5:
 	    	    	menuRes = true;
 	    	    	break;
            }
 	       
 	 	  if (!menuRes) 
 	 	      menuRes = super.onOptionsItemSelected(item);
 	 	  return menuRes;  	   
 	     
 	}	

 	@Override
 	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 		                                         
         super.onActivityResult(requestCode, resultCode, data);

         // With no returned intent there are no indexes to relabel.
         if (data == null) {
             return;
         }

         Bundle extras = data.getExtras();
         
         selectedPosition = extras.getInt("0");
         contextPosition = extras.getInt("1");

         switch (resultCode) {
         case RESULT_FIRST_USER:
            
             // The name is read again from cLib so the row shows the edited name: index 7 with
             // name Pass becomes "00007 Pass".
             String wpName = cLib.rtGetWpName(selectedPosition);
             
             String wpNumber2 = indexFormat.format(selectedPosition);
             wpNames[contextPosition] = wpNumber2+" "+wpName;

             ((BaseAdapter) getListAdapter()).notifyDataSetChanged();
             break;
         }
     }
	
    /**
     * Starts from the map cursor converted to latitude and longitude, and uses the GPS fix instead
     * only when GPS is active and being followed.
     */
    static void updateCurrentPosition() {

 		currentLat = cLib.xy2Lat(AppState.cursorX, AppState.cursorY);
 		currentLon = cLib.xy2Lon(AppState.cursorX, AppState.cursorY);
 		
 		if(AppState.gpsActive) {
 			if(AppState.followGps) {
 				currentLat = AppState.gpsLat;
 		 		currentLon = AppState.gpsLon;
 			}
 		}
 	}

  }
