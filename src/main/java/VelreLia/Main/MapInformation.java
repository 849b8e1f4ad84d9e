/*
 * Shows four facts about the open map as list rows: its file name, datum text, a coordinate-system
 * label and metres per pixel. Tapping a row does nothing beyond the default handling.
 */
package VelreLia.Main;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.Locale;

// ***************************************************************************

public class MapInformation extends ListActivity   {
	
	// *************************************************************************

	String[] infoValues;
    
	// ***********************************************************************
	// List Map Information

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When openMap returns null, the four rows stay null.
        infoValues = new String[4];
        cLib.OpenMap map = cLib.openMap();
        if (map != null) {
            // Only the last element of the map's path is shown.
            infoValues[0] = new File(map.path).getName();
            infoValues[1] = cLib.GetDatumString(map.datum);
            infoValues[2] = Localizer.translate("Latitude/Longitude"); // calibrations are linear in lat/lon
            // Locale.US keeps a point as the decimal separator; 1.234 shows as "1.23 m".
            infoValues[3] = String.format(Locale.US, "%.2f m", map.metresPerPixel);
        }

        MapInfoAdapter adapter = new MapInfoAdapter(this, this, R.layout.std_list, infoValues);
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

	}

	// ***************************************************************************
}
