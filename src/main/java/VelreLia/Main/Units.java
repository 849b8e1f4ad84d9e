/*
 * Turns metres and true bearings into display numbers and leaves the unit in a shared static
 * field, so a caller must read that field before making the next call. formatDistance converts to
 * feet when needed and switches to the larger unit past a per-unit threshold. formatBearing can
 * subtract the day's magnetic variation, which it gets from cLib.getMagVar.
 */
package VelreLia.Main;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Distances and bearings in the units set on the Units screen (mode -1) or in the unit given by
 * mode; each call leaves the label of its unit in unitLabel.
 */
final class Units {

	static String unitLabel = "";

	// distanceUnits: 0 m/km, 1 ft/miles, 2 m/nm, 3 ft/nm; the larger unit from where the scale bar
	// (MapDrawer) switches to it
	static String formatDistance(int mode, double meters, int decimals) {
		int u = mode < 0 ? AppState.distanceUnits : mode;
		double v = u == 1 || u == 3 ? meters * 3.2808399 : meters;
		unitLabel = u == 1 || u == 3 ? "ft" : "meters";
		// Example with units 1: 2000 m is 6561.7 ft, which is at least 5270, so it becomes 6561.7
		// / 5280 = 1.24 miles. Units 2 and 3 both switch to nm, but below their thresholds they
		// stay in metres and feet.
		if (v >= new double[] { 900, 5270, 1850, 6070 }[u]) {
			v /= new double[] { 1000, 5280, 1852, 6076.12 }[u];
			unitLabel = u == 0 ? "kms" : u == 1 ? "miles" : "nm";
		}
		return AppState.formatNumber(v, decimals);
	}

	// headingType: 0 true, 1 magnetic (true minus the variation at lat, lon today)
	static String formatBearing(int mode, double bearingTrue, double lat, double lon) {
		int t = mode < 0 ? AppState.headingType : mode;
		double b = bearingTrue;
		unitLabel = t == 1 ? "\u00b0M" : "\u00b0T";
		if (t == 1) {
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			double var = cLib.getMagVar(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), lat, lon);
			// A value of -777 from getMagVar is passed over, and the true bearing is shown with
			// the M label. The double modulo keeps the result in [0,360): a bearing of 5 with a
			// variation of 10 gives 355.
			if (var != -777) b = ((b - var) % 360 + 360) % 360;
		}
		return AppState.formatNumber(b, 0);
	}
}
