/*
 * Fills each row of the route point list from cLib's route store, inflating a fresh wplist layout
 * every time. getView adds up the legs before the row into the owning rt2List's offset field, so
 * after a call that field holds the distance along the route to the last row built. Point labels
 * are cached in the list's wpNames the first time they are shown. Each Units call overwrites
 * Units.unitLabel, so the label is read right after its own call.
 */
package VelreLia.Main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Rows of the route point list: number and name, then position, leg from the previous point and
 * distance along the route. The extra last row gives the route name and its length.
 */
class RouteWaypointAdapter extends ArrayAdapter<String> {

	final rt2List list;

	RouteWaypointAdapter(rt2List container, Context context, int resource, String[] wpNames) {
		super(context, resource, wpNames);
		list = container;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so every call builds a new view.
		View view = list.getLayoutInflater().inflate(R.layout.wplist, parent, false);
		TextView name = (TextView) view.findViewById(R.id.wplist2), info = (TextView) view.findViewById(R.id.wplist3);
		int n = cLib.rtGetRouteNumWp();
		// offset: metres along the route to this row's point
		list.offset = 0;
		// Leg i runs from point i-1 to point i, and the i < n bound stops at the last point, so
		// the total row gets the whole route length. Example: legs of 400 m and 600 m give offsets
		// 0, 400 and 1000, and 1000 again on the total row.
		for (int i = 1; i <= position && i < n; i++) list.offset += leg(i);
		// The label is read here, before the leg and bearing calls below overwrite unitLabel.
		String along = Units.formatDistance(-1, list.offset, 2) + " " + Units.unitLabel;
		// Any position at or past the point count is the extra total row.
		if (position >= n) {
			name.setText(cLib.rtGetRouteName());
			info.setText(Localizer.translate("Total") + " " + along);
			return view;
		}
		// The label is built once and kept in wpNames, so a later rename in cLib does not show
		// while that entry stays set.
		if (list.wpNames[position] == null) list.wpNames[position] = list.indexFormat.format(position) + " " + cLib.rtGetWpName(position);
		name.setText(list.wpNames[position]);
		double lat = cLib.rtGetRouteWpLat(position), lon = cLib.rtGetRouteWpLon(position);
		int d = cLib.GetDisplayDatum(1);
		// Route positions come in the map datum and are shown in the datum in effect;
		// GetDisplayDatum(1) falls back to the map's datum when nothing is selected.
		double dLat = cLib.latMap2datum(lat, lon, d), dLon = cLib.lonMap2datum(lat, lon, d);
		String s = AppState.positionFormat > 2 ? cLib.GetPosition(dLat, dLon, AppState.positionFormat, 2)
				: deg(dLat) + "  " + deg(dLon);
		// The first point has no previous point, so it shows no leg and no bearing.
		if (position > 0) {
			s += " | " + Units.formatDistance(-1, leg(position), 2) + " " + Units.unitLabel;
			s += " " + Units.formatBearing(-1, cLib.CircleBearing(cLib.rtGetRouteWpLat(position - 1),
					cLib.rtGetRouteWpLon(position - 1), lat, lon), lat, lon) + Units.unitLabel;
		}
		info.setText(s + " | " + along);
		return view;
	}

	// metres from point i-1 to point i
	private static double leg(int i) {
		return cLib.CircleDistanceMeters(cLib.rtGetRouteWpLat(i - 1), cLib.rtGetRouteWpLon(i - 1),
				cLib.rtGetRouteWpLat(i), cLib.rtGetRouteWpLon(i));
	}

	private static String deg(double v) {
		return AppState.positionFormat == 0 ? AppState.formatDecimalDegrees(v)
				: AppState.positionFormat == 1 ? AppState.formatDegreesMinutes(v) : AppState.formatDegreesMinutesSeconds(v);
	}
}
