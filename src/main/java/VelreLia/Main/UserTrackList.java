/*
 * Lists the file names of the tracks DataLogger has loaded and opens a track's properties editor
 * from a context menu. A plain tap on a row opens the same context menu as a long press.
 * onCreateContextMenu records the row, and the "Edit Properties" entry starts UserTrackEdit with
 * that row position. When the editor returns data, the positions are read back and a result code
 * of 1 refreshes the list. updateCursorLatLon is a separate static helper that maintains the
 * shared cursor coordinates.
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
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;

public class UserTrackList  extends  ListActivity 
implements android.view.View.OnCreateContextMenuListener{
	
	static double cursorLat = 0;
	static double cursorLon = 0;

	EditText nameEdit;
	EditText startEdit;
	EditText endEdit;
	String[] fileNames;
	String selectedName;
	int selectedPosition;
	int trackTotal = 0;
	int contextPosition = -1;
	
	@Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    static void updateCursorLatLon(){
        // The cursor's map position is converted to latitude and longitude, then replaced by the
        // GPS fix when GPS is active and the map follows it.
        cursorLat = cLib.xy2Lat(AppState.cursorX,AppState.cursorY);	
        cursorLon = cLib.xy2Lon(AppState.cursorX,AppState.cursorY);
    		
		if(AppState.gpsActive){
			if(AppState.followGps){
				cursorLat = AppState.gpsLat;
				cursorLon = AppState.gpsLon;
			}
		}
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Only the last path component is shown, and list position i stands for
        // DataLogger.trackPaths[i].
        fileNames = new String[DataLogger.trackPathCount];
        for(int i=0;i<DataLogger.trackPathCount;i++){
        	File file = new File(DataLogger.trackPaths[i]);
        	String filename = file.getName();
        	fileNames[i] = filename;
        }

        getListView().setOnCreateContextMenuListener(this);
        
        setListAdapter(new UserTrackListAdapter(this,this,R.layout.user_track_list,fileNames));	
		
		setTitle(Localizer.translate((String)getTitle()));
		
    }
    
    @Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Turning a plain tap into the context menu gives both gestures one path.
		v.showContextMenu();
	}
	
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) { 
		
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
	    contextPosition = info.position;
	    // Both fields get the same row, so the editor receives the same number in extras "0" and
	    // "1".
	    selectedPosition=info.position;	
	    
	    menu.setHeaderTitle(Localizer.translate("User Track Options"));
	    menu.add(0, 1, 2, Localizer.translate("Edit Properties")); 
	}	
	

	public boolean onMenuItemSelected(int featureId, final MenuItem item) {
		super.onMenuItemSelected(featureId,item);
		
		boolean ret = true;
		
		switch(item.getItemId()){
		case 1:   
	    	Intent myIntent = new Intent(this, UserTrackEdit.class);
	    	myIntent.putExtra("0", selectedPosition);
	    	myIntent.putExtra("1", contextPosition);
	        startActivityForResult(myIntent,1);		
			break;
		case 2:
			final String temp = DataLogger.trackPaths[selectedPosition];
			AlertDialog.Builder builder = new AlertDialog.Builder(this.getListView().getContext());
			builder.setMessage(Localizer.translate("Are you sure you want to Unload the Track")+" ["+temp+"] ?")
				.setCancelable(false)
				.setPositiveButton(Localizer.translate("Yes"), new UserTrackListRefreshListener(this))
				.setNegativeButton(Localizer.translate("No"),new UnloadTrackCancelListener(this));	
			AlertDialog alert = builder.create();
			alert.show();			
			break;
		default:	
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
			
		if(data!=null){
			
	    	Bundle extras = data.getExtras();
	       	// Both positions are read back from the result intent, and only result code 1 redraws
	       	// the rows.
	       	selectedPosition=extras.getInt("0");
	      	contextPosition=extras.getInt("1");
	       	
			if(resultCode == 1){
				((BaseAdapter) getListAdapter()).notifyDataSetChanged();
			}
		}
    }
		
}
