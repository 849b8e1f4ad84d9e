/*
 * Lists the maps FindMaps reports at the map centre, or at the GPS fix when following GPS. Names
 * are shown relative to the active maps folder and sorted with NumericStringComparator. When none
 * is found, a single message row is shown and taps are ignored. A tap rebuilds the full path,
 * shows a progress dialog and starts LoaderThread.
 */
package VelreLia.Main;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

// ***************************************************************************

public class MapFind extends ListActivity   {
	
	// *************************************************************************

	final Handler handler = new DismissHandler(this);

	/**
	 * Position searched; shared statically and recomputed on every onCreate.
	 */
	static double mapLat = 0.0;
	static double mapLon = 0.0;

    ProgressDialog loadingDialog;
	String[] mapNames;
	String mapPath;
	boolean noMaps;

    Vibrator vibrator;
    
	// ***********************************************************************
	// Compute Center Lat & Lon

	static void computeCenterLatLon() {
		// The cursor position is converted first; a GPS fix replaces it only when following GPS
		// and GPS is active.
		mapLat = cLib.xy2Lat(AppState.cursorX, AppState.cursorY);
		mapLon = cLib.xy2Lon(AppState.cursorX, AppState.cursorY);

		if (AppState.followGps && AppState.gpsActive) {
			mapLat = AppState.gpsLat;
			mapLon = AppState.gpsLon;
		}

	}

	// ***********************************************************************
	// List maps at the centre position

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        computeCenterLatLon();
        int count = cLib.FindMaps(mapLat, mapLon);

        if (count > 0) {
			mapNames = new String[count];

			// Prefix length: with activeMapsDir "/maps" (5 characters), the entry "/maps/a.map"
			// becomes "a.map" through substring(6). Entries not longer than the prefix plus one
			// stay "".
			int iLength = AppState.activeMapsDir.length();

			for (int i = 0; i < count; i++) {
				String s = cLib.getFindMaps(i);
				
				mapNames[i] = cLib.getFindMaps(i);
				mapNames[i] = "";
				if (s.length() > 0) {
					try {
						if (s.length() > iLength + 1) {
							mapNames[i] = s.substring(iLength + 1);
						}
						}catch (Exception e) {							
						}
				}
			}		

            Arrays.sort(mapNames, new NumericStringComparator(this));

        } else {
            mapNames = new String[1];
            mapNames[0] = Localizer.translate("No Maps found ...");
            noMaps = true;
        }

        // The native results are freed only after every getFindMaps call; the list uses the
        // strings already copied into mapNames.
        cLib.freeFindMaps();

        RecentMapAdapter adapter = new RecentMapAdapter(this, this, R.layout.std_list_2lines, mapNames);
        setListAdapter(adapter);

        String s = (String) getTitle();
        s = Localizer.translate(s);
        setTitle(s);

	}

	// ***************************************************************************
	// Data entry

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		if (noMaps) { // the row is the message, no map
			return;
		}

        vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        if (AppState.vibrateEnabled) {
            vibrator.vibrate(60);
        }

        // The map path is rebuilt from the folder, a separator and field 1 of the row text.
        mapPath = AppState.activeMapsDir + "/" + AppState.getField(mapNames[position], 1, "0");

        // mapPath and loadingDialog are both set before the loader thread is created and started;
        // the dialog is an indeterminate spinner.
        loadingDialog = ProgressDialog.show(this, Localizer.translate("Loading Map"), Localizer.translate("Please Wait ..."), true);
        Thread loadThread = new LoaderThread(this);
        loadThread.start();
	}

	// ***************************************************************************
}
