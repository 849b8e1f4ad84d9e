/*
 * Lists the 32 most-recently-used map slots from AppState.mruMaps, each with the active maps
 * folder prefix removed. A tap rebuilds the full path from the folder and the row text, shows a
 * progress dialog and starts MruLoader.
 */
package VelreLia.Main;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;

// ***************************************************************************

public class MruMapList extends ListActivity   {
	
	// *************************************************************************

	int startIndex = 0;    
	int selectedIndex = -1;    

    final Handler handler = new MruHandler(this);

    ProgressDialog loadingDialog;
	String[] mruNames;
	String currentEntry;
	String selectedPath;

    Vibrator vibrator;
    
	// ***********************************************************************
	// List MRU maps

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One row per slot, fixed at 32 to match the indices read from AppState.mruMaps.
        mruNames = new String[32];

        int iLength = AppState.activeMapsDir.length();

		for (int i = 0; i < 32; i++) {
			currentEntry = AppState.mruMaps[i];
			mruNames[i] = "";
			
			// Empty slots stay as empty rows, and so do entries no longer than the folder plus its
			// separator. With folder "/maps", "/maps/b.map" becomes "b.map".
			if (currentEntry.length() > 0) {
				try {
					if (currentEntry.length() > iLength + 1) {
						mruNames[i] = currentEntry.substring(iLength + 1);
					}
				}catch (Exception e) {				
				}
			}
		}		

        MruAdapter adapter = new MruAdapter(this, this, R.layout.mrumaps, mruNames);
        setListAdapter(adapter);
        
        String s = (String)getTitle();
        s = Localizer.translate(s);	    
        setTitle(s);

	}

	// ***************************************************************************
	// Data entry

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

        vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        if (AppState.vibrateEnabled) {
            vibrator.vibrate(60);
        }

        // Adding the folder and "/" back restores the stored path; tapping an empty row yields the
        // folder followed by "/".
        selectedPath = AppState.activeMapsDir + "/" + mruNames[position];

        loadingDialog = ProgressDialog.show(this, Localizer.translate("Loading Map"), Localizer.translate("Please Wait ..."), true);
        // selectedPath and loadingDialog are both set before MruLoader starts.
        Thread loadThread = new MruLoader(this);
        loadThread.start();
	}

	// ***************************************************************************

}
