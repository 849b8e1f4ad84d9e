/*
 * Builds each row from cLib's current name record. getView first loads the record for the
 * position, then reads the name, type and coordinates from it, so no other record load may come
 * between these steps. The items array only sets how many rows there are.
 */
package VelreLia.Main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/** Rows of the name search list: the place's name, type, and distance and bearing from the cursor. */
class NsListAdapter extends ArrayAdapter<String> {

	final nsList list;

	NsListAdapter(nsList list, Context context, int resource, String[] names) {
		super(context, resource, names);
		this.list = list;
	}

	/** Row position is a record of the names file, or of the last search while nsList.searchMode. */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (nsList.searchMode) cLib.nsLoadSearchRecord(position); else cLib.nsLoadRecord(position);
		double lat = cLib.nsGetLat(), lon = cLib.nsGetLon();
		TextView row = (TextView) list.getLayoutInflater().inflate(R.layout.nslist, parent, false);
		// The distance from the cursor comes in metres and is divided by 1000 to show km. The
		// bearing gets a degree sign, and both are formatted with list.oneDecimal.
		row.setText(cLib.nsGetName() + "\n" + cLib.nsGetType() + "  "
				+ list.oneDecimal.format(cLib.CircleDistanceMeters(nsList.cursorLat, nsList.cursorLon, lat, lon) / 1000) + " km  "
				+ list.oneDecimal.format(cLib.CircleBearing(nsList.cursorLat, nsList.cursorLon, lat, lon)) + "\u00b0");
		return row;
	}
}
