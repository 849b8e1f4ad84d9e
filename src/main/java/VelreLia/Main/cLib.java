/*
 * Core behind the app's static API: one open map image with an affine calibration, datum shifts,
 * great-circle geometry and elevation lookups. It also holds stores for waypoints, one route, user
 * tracks, place names and page layouts. Positions are kept in WGS 84 and converted to and from the
 * open map's datum at the API, so most results depend on which map is open. Each store has its own
 * lock (WP, rtLock, TR) or replaces whole arrays in volatile fields, so a reader sees either the
 * old state or the new one. Waypoints save themselves on a timer; the route and tracks are saved
 * only on request.
 */
package VelreLia.Main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.GeomagneticField;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The app's own core: maps, datums, geometry, elevation, set-up, waypoints, routes, tracks, names, pages. */
public final class cLib {

	private cLib() {
	}

	// ===== maps =====

	/** The open map: built whole by getTrack, never changed, replaced in one assignment. */
	static final class OpenMap {
		final String path;
		final int type, width, height, datum;
		final double[] c; // x = c0 + c1*lon + c2*lat, y = c3 + c4*lon + c5*lat
		final double det, metresPerPixel;
		final File image;
		final Bitmap whole; // types 3 and 4
		final BitmapRegionDecoder decoder; // type 1

		OpenMap(String path, int type, int width, int height, int datum, double[] c, File image, Bitmap whole,
				BitmapRegionDecoder decoder) {
			this.path = path;
			this.type = type;
			this.width = width;
			this.height = height;
			this.datum = datum;
			this.c = c;
			this.image = image;
			this.whole = whole;
			this.decoder = decoder;
			// det is the determinant of the lon and lat coefficients; lat and lon divide by it to
			// invert the fit.
			det = c[1] * c[5] - c[2] * c[4];
			// Size in metres of one pixel step east of the image centre. A result that is not
			// positive, NaN included, becomes 1.
			double m = CircleDistanceMeters(lat(width / 2, height / 2), lon(width / 2, height / 2),
					lat(width / 2 + 1, height / 2), lon(width / 2 + 1, height / 2));
			metresPerPixel = m > 0 ? m : 1;
		}

		double fx(double lat, double lon) {
			return c[0] + c[1] * lon + c[2] * lat;
		}

		double fy(double lat, double lon) {
			return c[3] + c[4] * lon + c[5] * lat;
		}

		int x(double lat, double lon) {
			// Rounds half up to the nearest pixel: floor(v + 0.5) turns 10.5 into 11 and -10.5
			// into -10, whereas a plain cast would truncate toward zero.
			return (int) Math.floor(fx(lat, lon) + 0.5);
		}

		int y(double lat, double lon) {
			return (int) Math.floor(fy(lat, lon) + 0.5);
		}

		double lat(double x, double y) {
			// Cramer's rule on x - c0 = c1*lon + c2*lat and y - c3 = c4*lon + c5*lat, solved for
			// lat here and for lon below.
			return (c[1] * (y - c[3]) - c[4] * (x - c[0])) / det;
		}

		double lon(double x, double y) {
			return (c[5] * (x - c[0]) - c[2] * (y - c[3])) / det;
		}

		/**
		 * Image pixels of the map rectangle r, which is clipped to the image in place, reduced by
		 * sample (1, 2, 4, ...): pixel (0,0) is map pixel (r.left, r.top). null when nothing is there.
		 */
		Bitmap pixels(Rect r, int sample) {
			// Rect.intersect clips the caller's rectangle in place and returns false when the two
			// do not overlap.
			if (!r.intersect(0, 0, width, height)) return null;
			// A sample below 1 is treated as 1, which means full size.
			sample = Math.max(1, sample);
			try {
				if (decoder != null) {
					BitmapFactory.Options o = new BitmapFactory.Options();
					o.inSampleSize = sample;
					// RGB_565 uses two bytes per pixel and has no alpha.
					o.inPreferredConfig = Bitmap.Config.RGB_565;
					return decoder.decodeRegion(r, o);
				}
				Matrix m = new Matrix();
				// For images held whole, the reduction is done with a scaling matrix, and
				// filtering is on only when the image is actually scaled down.
				m.setScale(1f / sample, 1f / sample);
				return Bitmap.createBitmap(whole, r.left, r.top, r.width(), r.height(), m, sample > 1);
			} catch (RuntimeException e) {
				return null; // decoder closed by CloseOZF during the paint, or a region too small
			}
		}
	}

	private static final float[] LEVELS = { 25, 10, 5, 2.5f, 1 };
	private static final int LARGE = 2048; // images wider or higher than this are read by region
	/**
	 * Readers copy map into a local before use, so one call works on a single map even if getTrack
	 * or CloseOZF replaces it in the meantime.
	 */
	private static volatile OpenMap map;
	private static volatile boolean exitPaint;
	private static volatile Bitmap loadTile;

	static OpenMap openMap() {
		return map;
	}

	static boolean exitPaint() {
		return exitPaint;
	}

	static Bitmap loadTile() {
		return loadTile;
	}

	/** Opens a .map calibration (README, "File formats"); returns the map type, 0 on failure. */
	static int getTrack(String mapPath) {
		try {
			OpenMap cal = calibration(mapPath);
			if (cal == null) return 0;
			File file = cal.image;
			int w = cal.width, h = cal.height;
			// world.map is always type 3. Other images go by size: 3000x2000 is larger than LARGE
			// and becomes type 1 (read by region), while 2048x1500 is not and becomes type 4
			// (decoded whole).
			int type = new File(mapPath).getName().equalsIgnoreCase("world.map") ? 3 : Math.max(w, h) > LARGE ? 1 : 4;
			Bitmap whole = null;
			BitmapRegionDecoder decoder = null;
			if (type == 1) {
				FileInputStream is = new FileInputStream(file);
				try {
					decoder = BitmapRegionDecoder.newInstance(is, false);
				} finally {
					is.close();
				}
			} else {
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inPreferredConfig = Bitmap.Config.RGB_565;
				whole = decode(file, o);
				// A failed decode returns 0 before map is assigned, so the previously open map
				// stays open.
				if (whole == null) return 0;
			}
			// The map is published only after its pixels are ready, in a single write, so readers
			// never see a half-built map.
			map = new OpenMap(mapPath, type, w, h, cal.datum, cal.c, file, whole, decoder);
			return type;
		} catch (Exception e) {
			return 0;
		}
	}

	/** The calibration of a .map file and its image size, without pixels (type 0); null when unusable. */
	private static OpenMap calibration(String mapPath) {
		try {
			String image = null;
			// The datum stays 1 (WGS 84) when the file names none.
			int datum = 1;
			ArrayList<double[]> points = new ArrayList<double[]>();
			String[] lines = AppState.readLines(mapPath, AppState.UTF8);
			if (lines == null) return null;
			for (String s : lines) {
				int k = s.indexOf(',');
				if (k < 0) continue;
				// Each line is split at its first comma, and keys are compared in lower case.
				String key = s.substring(0, k).trim().toLowerCase(Locale.US), v = s.substring(k + 1).trim();
				if (key.equals("image")) image = v;
				// An unknown datum name gives 0, which makes the calibration unusable below.
				if (key.equals("datum")) datum = FindDisplayDatumNum(v);
				if (key.equals("point")) {
					double[] q = new double[4];
					// AppState.getField fields 2 to 5 become q: pixel x, pixel y, lat, lon. This
					// is the order fit and solve read (q[3] is lon, q[2] is lat). A field that
					// does not parse throws, and the catch rejects the whole file.
					for (int i = 0; i < 4; i++) q[i] = Double.parseDouble(AppState.getField(s, i + 2, ""));
					points.add(q);
				}
			}
			double[] c = fit(points);
			if (c == null || image == null || datum < 1) return null;
			File file = new File(image);
			// A relative image path is resolved against the folder of the .map file.
			if (!file.isAbsolute()) file = new File(new File(mapPath).getParentFile(), image);
			BitmapFactory.Options o = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixels. When
			// the image cannot be read they are not positive, and the map is rejected.
			o.inJustDecodeBounds = true;
			decode(file, o);
			int w = o.outWidth, h = o.outHeight;
			// Type 0 marks a calibration without pixels; indexMaps keeps these for FindMaps.
			return w <= 0 || h <= 0 ? null : new OpenMap(mapPath, 0, w, h, datum, c, file, null, null);
		} catch (Exception e) {
			return null;
		}
	}

	private static Bitmap decode(File f, BitmapFactory.Options o) throws Exception {
		FileInputStream in = new FileInputStream(f);
		try {
			return BitmapFactory.decodeStream(in, null, o);
		} finally {
			in.close();
		}
	}

	// Least-squares fit of pixel x and y, each linear in lon and lat; two points (or points on one
	// line) give a north-up fit from the first and last point.
	private static double[] fit(ArrayList<double[]> p) {
		int n = p.size();
		if (n < 2) return null;
		double[] c = new double[6];
		// With three or more points, x and y are fitted by least squares. The solve for y runs
		// only when the solve for x succeeded. The fallback applies to fewer than three points, a
		// singular system, or a zero determinant.
		if (n < 3 || !solve(p, 0, c) || !solve(p, 1, c) || c[1] * c[5] - c[2] * c[4] == 0) {
			// The fallback takes the first and last points: x depends only on lon and y only on
			// lat, giving an unrotated north-up map. Example: a = (0, 0, 50, 10) and b = (1000,
			// 800, 49, 11) give c1 = 1000, c0 = -10000, c5 = -800 and c3 = 40000.
			double[] a = p.get(0), b = p.get(n - 1);
			// Equal lats or equal lons would divide by zero, so such a map is refused.
			if (a[3] == b[3] || a[2] == b[2]) return null;
			c = new double[6];
			c[1] = (b[0] - a[0]) / (b[3] - a[3]);
			c[0] = a[0] - c[1] * a[3];
			c[5] = (b[1] - a[1]) / (b[2] - a[2]);
			c[3] = a[1] - c[5] * a[2];
		}
		return c;
	}

	// Normal equations for pixel coordinate k (0 = x, 1 = y) on (1, lon, lat), Gauss-Jordan.
	private static boolean solve(ArrayList<double[]> p, int k, double[] c) {
		// m is the augmented 3x4 matrix of the normal equations, built from rows (1, lon, lat) and
		// the pixel coordinate q[k] as the right side.
		double[][] m = new double[3][4];
		for (double[] q : p) {
			double[] u = { 1, q[3], q[2] };
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) m[i][j] += u[i] * u[j];
				m[i][3] += u[i] * q[k];
			}
		}
		// The pivot threshold scales with the matrix trace, so the test does not depend on how
		// large the coordinates are. A pivot at or below it means the points are nearly on one
		// line, and solve fails.
		double tol = 1e-9 * (m[0][0] + m[1][1] + m[2][2]);
		for (int i = 0; i < 3; i++) {
			int b = i;
			// Partial pivoting: the row with the largest entry in column i is swapped up.
			for (int r = i + 1; r < 3; r++) if (Math.abs(m[r][i]) > Math.abs(m[b][i])) b = r;
			double[] t = m[i];
			m[i] = m[b];
			m[b] = t;
			if (Math.abs(m[i][i]) <= tol) return false;
			for (int r = 0; r < 3; r++) {
				double f = m[r][i] / m[i][i];
				// Column i is cleared from every other row, above and below, so m ends up diagonal
				// and each unknown is its right side divided by its pivot.
				if (r != i) for (int j = i; j < 4; j++) m[r][j] -= f * m[i][j];
			}
		}
		// k = 0 fills c[0..2] for x, and k = 1 fills c[3..5] for y.
		for (int i = 0; i < 3; i++) c[3 * k + i] = m[i][3] / m[i][i];
		return true;
	}

	static void CloseOZF() {
		// map is cleared before the decoder is recycled, so new calls already see no map.
		OpenMap m = map;
		map = null;
		if (m != null && m.decoder != null) m.decoder.recycle();
	}

	static int GetImageWidth() {
		OpenMap m = map;
		return m == null ? 0 : m.width;
	}

	static int GetImageHeight() {
		OpenMap m = map;
		return m == null ? 0 : m.height;
	}

	// Reduced levels of a type 1 image in percent, largest first: each level down to 256 pixels.
	static void OzfGetScales(FloatBuffer buf) {
		OpenMap m = map;
		int n = 0;
		if (m != null && m.decoder != null)
			for (float p : LEVELS) if (Math.max(m.width, m.height) * p / 100 >= 256) buf.put(++n, p);
		buf.put(0, n);
	}

	static void SetLoadTile(ShortBuffer tile) {
		ShortBuffer b = tile.duplicate();
		b.rewind(); // copyPixelsToBuffer left the position at the end
		// The tile must be square: its side is the square root of the pixel count, so 65536 shorts
		// give a 256x256 bitmap. duplicate leaves the caller's buffer position untouched.
		int side = (int) Math.sqrt(b.capacity());
		Bitmap t = Bitmap.createBitmap(side, side, Bitmap.Config.RGB_565);
		t.copyPixelsFromBuffer(b);
		loadTile = t;
	}

	static void setExitPaint(boolean stop) {
		exitPaint = stop;
	}

	static int LatLon2x(double lat, double lon) {
		OpenMap m = map;
		return m == null ? 0 : m.x(lat, lon);
	}

	static int LatLon2y(double lat, double lon) {
		OpenMap m = map;
		return m == null ? 0 : m.y(lat, lon);
	}

	static double xy2Lat(double x, double y) {
		OpenMap m = map;
		return m == null ? 0 : m.lat(x, y);
	}

	static double xy2Lon(double x, double y) {
		OpenMap m = map;
		return m == null ? 0 : m.lon(x, y);
	}

	// Degrees from true north to the map's up at (x,y), in (-180,180]; 0 on a north-up map.
	// mode and rotation have no meaning the callers show; they are not used.
	static double GetMapVerticleAngle(double x, double y, int mode, double rotation) {
		OpenMap m = map;
		if (m == null) return 0;
		// Bearing from the pixel to the pixel 100 rows above it, since smaller y is up on the
		// image. A bearing of 350 is returned as -10.
		double a = CircleBearing(m.lat(x, y), m.lon(x, y), m.lat(x, y - 100), m.lon(x, y - 100));
		return a > 180 ? a - 360 : a;
	}

	static double getMapScaleX() {
		OpenMap m = map;
		return m == null ? 1 : m.metresPerPixel;
	}

	// ===== datums =====

	private static final String[] DATUM_NAMES = { "", "WGS 84", "NAD27 CONUS", "NAD83", "European 1950",
			"Ord Srvy Grt Britn", "Tokyo", "Australian Geod '66", "Australian Geod '84", "GDA94",
			"Geodetic Datum '49", "Pulkovo 1942" };
	// ellipsoid a (m) and 1/f, then the shift dx, dy, dz (m) from the datum to WGS 84
	private static final double[][] DATUMS = { {}, { 6378137, 298.257223563, 0, 0, 0 },
			{ 6378206.4, 294.9786982, -8, 160, 176 }, { 6378137, 298.257222101, 0, 0, 0 },
			{ 6378388, 297, -87, -98, -121 }, { 6377563.396, 299.3249646, 375, -111, 431 },
			{ 6377397.155, 299.1528128, -148, 507, 685 }, { 6378160, 298.25, -133, -48, 148 },
			{ 6378160, 298.25, -134, -48, 149 }, { 6378137, 298.257222101, 0, 0, 0 },
			{ 6378388, 297, 84, -22, 209 }, { 6378245, 298.3, 28, -130, -95 } };
	/**
	 * 0 means follow the open map's datum; any other value is an index into DATUM_NAMES.
	 */
	private static volatile int displayDatum;
	// charset of the text data files (waypoints, routes, tracks, names), set by SetDataFileCodepage
	private static volatile Charset dataCharset = Charset.forName("windows-1252");

	/**
	 * Without an open map, positions are taken as WGS 84, so every map conversion changes nothing.
	 */
	private static int mapDatum() {
		OpenMap m = map;
		return m == null ? 1 : m.datum;
	}

	// {lat, lon} between the open map's datum, which the API speaks, and WGS 84, which cLib keeps
	private static double[] toMap(double lat, double lon) {
		return shift(lat, lon, 1, mapDatum());
	}

	private static double[] toWgs(double lat, double lon) {
		return shift(lat, lon, mapDatum(), 1);
	}

	// lat/lon from datum 'from' to datum 'to' through WGS 84; {lat, lon}
	private static double[] shift(double lat, double lon, int from, int to) {
		double[] p = { lat, lon };
		// The shift goes in two hops through WGS 84. Each hop is skipped for datum 1 or an
		// unlisted datum, so a shift between two unlisted datums changes nothing.
		if (from != to) {
			molodensky(p, from, true);
			molodensky(p, to, false);
		}
		return p;
	}

	// Standard Molodensky shift at height 0 between datum d and WGS 84; WGS 84 or unknown d: none.
	private static void molodensky(double[] p, int d, boolean toWgs) {
		if (d < 2 || d >= DATUMS.length) return;
		double[] t = DATUMS[d], w = DATUMS[1];
		// s sets the direction of the hop, and a and f belong to the source ellipsoid of this hop:
		// datum d going to WGS 84, or WGS 84 coming back.
		double s = toWgs ? 1 : -1, a = toWgs ? t[0] : w[0], f = 1 / (toWgs ? t[1] : w[1]);
		// da and df are target minus source for either direction, since s flips the sign.
		double da = s * (w[0] - t[0]), df = s * (1 / w[1] - 1 / t[1]);
		double phi = Math.toRadians(p[0]), lam = Math.toRadians(p[1]);
		double sp = Math.sin(phi), cp = Math.cos(phi), sl = Math.sin(lam), cl = Math.cos(lam);
		double e2 = f * (2 - f), q = 1 - e2 * sp * sp;
		double rn = a / Math.sqrt(q), rm = a * (1 - e2) / (q * Math.sqrt(q));
		double dphi = (-s * t[2] * sp * cl - s * t[3] * sp * sl + s * t[4] * cp + da * rn * e2 * sp * cp / a
				+ df * (rm / (1 - f) + rn * (1 - f)) * sp * cp) / rm;
		p[0] += Math.toDegrees(dphi);
		// Near a pole cos(lat) is about 0, so the longitude change is skipped there rather than
		// divided by almost zero.
		if (cp > 1e-9) p[1] += Math.toDegrees((-s * t[2] * sl + s * t[3] * cl) / (rn * cp));
	}

	static double latWGS842Map(double lat, double lon) {
		return toMap(lat, lon)[0];
	}

	static double lonWGS842Map(double lat, double lon) {
		return toMap(lat, lon)[1];
	}

	static double latMap2WGS84(double lat, double lon) {
		return toWgs(lat, lon)[0];
	}

	static double lonMap2WGS84(double lat, double lon) {
		return toWgs(lat, lon)[1];
	}

	static double latMap2datum(double lat, double lon, int datum) {
		return shift(lat, lon, mapDatum(), datum)[0];
	}

	static double lonMap2datum(double lat, double lon, int datum) {
		return shift(lat, lon, mapDatum(), datum)[1];
	}

	// -777 (a coordinate that did not parse) passes through, so the editor can report it.
	static double latDatum2Map(double lat, double lon, int datum) {
		return lat == -777 || lon == -777 ? -777 : shift(lat, lon, datum, mapDatum())[0];
	}

	static double lonDatum2Map(double lat, double lon, int datum) {
		return lat == -777 || lon == -777 ? -777 : shift(lat, lon, datum, mapDatum())[1];
	}

	static String GetDatumString(int datum) {
		return datum > 0 && datum < DATUM_NAMES.length ? DATUM_NAMES[datum] : "";
	}

	// which 0: the selection (0 = datum of the loaded map); 1: the datum id in effect.
	static int GetDisplayDatum(int which) {
		int d = displayDatum;
		// Example: with no selection (0) and a map in datum 4, which = 0 gives 0 and which = 1
		// gives 4.
		return which == 0 || d > 0 ? d : mapDatum();
	}

	static void SetDisplayDatum(int selection) {
		// A selection out of range becomes 0, which means follow the map.
		displayDatum = selection > 0 && selection < DATUM_NAMES.length ? selection : 0;
	}

	static int FindDisplayDatumNum(String name) {
		// Index 0, the empty name, is never compared, so 0 means not found; case is ignored.
		for (int i = 1; i < DATUM_NAMES.length; i++) if (DATUM_NAMES[i].equalsIgnoreCase(name)) return i;
		return 0;
	}

	// Formats above 2 (0 to 2 are made in Java): plain signed degrees.
	static String GetPosition(double lat, double lon, int format, int style) {
		return AppState.formatDecimalDegrees(lat) + "  " + AppState.formatDecimalDegrees(lon);
	}

	// "Windows CP1251 - Cyrillic" -> windows-1251; an unknown label or charset keeps windows-1252.
	static void SetDataFileCodepage(String label) {
		Charset cs = Charset.forName("windows-1252");
		Matcher m = Pattern.compile("CP(\\d+)").matcher(label == null ? "" : label);
		// Only the first CP group in the label counts, and the digits are tried as windows-N and
		// then as MSN. An unsupported or illegal charset name throws a runtime exception, which
		// moves on to the next prefix.
		if (m.find()) for (String prefix : new String[] { "windows-", "MS" }) {
			try {
				cs = Charset.forName(prefix + m.group(1));
				break;
			} catch (RuntimeException e) {
			}
		}
		dataCharset = cs;
	}

	// ===== geometry =====

	// one nautical mile per arc minute, as the waypoint projection (WpProjectOkListener) assumes
	private static final double EARTH_RADIUS = 1852 * 10800 / Math.PI;

	/**
	 * Haversine formula. With this radius, one degree of arc is 60 * 1852 = 111120 m. min(1, ...)
	 * keeps asin from getting a value just above 1 through rounding near antipodal points.
	 */
	static double CircleDistanceMeters(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double a = Math.sin((p2 - p1) / 2), b = Math.sin(Math.toRadians(lon2 - lon1) / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a * a + Math.cos(p1) * Math.cos(p2) * b * b)));
	}

	// Initial bearing, degrees clockwise from true north in [0,360).
	static double CircleBearing(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lon2 - lon1);
		double b = Math.toDegrees(Math.atan2(Math.sin(dl) * Math.cos(p2),
				Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl)));
		// atan2 gives (-180,180], so negative values are raised by 360: -90 becomes 270. The % 360
		// returns 0 for a tiny negative that rounds to exactly 360.
		return b < 0 ? (b + 360) % 360 : b;
	}

	// ===== elevation =====

	private static volatile byte[] geoid;

	// Declination in degrees, east positive (true = magnetic + variation).
	static double getMagVar(int year, int month, int day, double lat, double lon) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// clear zeroes the time fields, so the date is midnight UTC of that day. month comes in
		// 1-based, while Calendar counts months from 0.
		c.clear();
		c.set(year, month - 1, day);
		// Computed at sea level; GeomagneticField gives declination with east positive.
		return new GeomagneticField((float) lat, (float) lon, 0, c.getTimeInMillis()).getDeclination();
	}

	// EGM96 undulation (m), bilinear in geoid.bin: 91 rows 90N..90S by 180 columns 180W..178E,
	// 2 degrees apart, signed bytes in metres (README). 0 when the grid cannot be read.
	static double getGeoidValue(double lat, double lon) {
		byte[] g = geoid;
		// The grid is loaded on first use and cached. A failed load returns 0 and is tried again
		// on the next call.
		if (g == null) {
			g = new byte[91 * 180];
			try {
				DataInputStream in = new DataInputStream(cLib.class.getResourceAsStream("geoid.bin"));
				in.readFully(g);
				in.close();
			} catch (Exception e) {
				return 0;
			}
			geoid = g;
		}
		// y counts 2-degree rows from the north edge and x counts 2-degree columns east of 180W,
		// with lon wrapped into [0,360). Example: lat 45, lon 10 give y = 22.5 and x = 95, so rows
		// 22 and 23, column 95, weights fy 0.5 and fx 0.
		double y = (90 - Math.max(-90, Math.min(90, lat))) / 2, x = ((lon + 180) % 360 + 360) % 360 / 2;
		// The row is capped at 89 so that row + 1 stays inside the 91 rows: lat -90 gives y 90, r
		// 89, fy 1. Column 179 wraps to column 0.
		int r = Math.min((int) y, 89), c = (int) x, c1 = (c + 1) % 180;
		double fy = y - r, fx = x - c;
		return (g[r * 180 + c] * (1 - fx) + g[r * 180 + c1] * fx) * (1 - fy)
				+ (g[r * 180 + 180 + c] * (1 - fx) + g[r * 180 + 180 + c1] * fx) * fy;
	}

	// Nearest sample of the SRTM tile <appDir>/SRTM/N27E153.hgt style: n x n big-endian int16
	// metres, rows north to south; -777 when there is no tile or the sample is void (-32768).
	static double srtmGetElevation(double lat, double lon) {
		int la = (int) Math.floor(lat), lo = (int) Math.floor(lon);
		// A tile is named by its south-west corner: lat -33.5, lon 151.2 floor to -34 and 151,
		// giving S34E151.hgt.
		String name = String.format(Locale.US, "%s%02d%s%03d.hgt", la < 0 ? "S" : "N", Math.abs(la),
				lo < 0 ? "W" : "E", Math.abs(lo));
		try {
			RandomAccessFile f = new RandomAccessFile(new File(appDir, "SRTM/" + name), "r");
			try {
				// The side comes from the file size at two bytes per sample: a 2884802-byte file
				// gives n = 1201.
				int n = (int) Math.round(Math.sqrt(f.length() / 2));
				// The row counts down from the north edge at la + 1, the column east from lo, and
				// both round to the nearest sample. With n = 1201, lat la + 0.25 gives row 900.
				long row = Math.round((la + 1 - lat) * (n - 1)), col = Math.round((lon - lo) * (n - 1));
				f.seek(2 * (row * n + col));
				// readShort reads big-endian, which is the order the tile stores.
				int v = f.readShort();
				return v == -32768 ? -777 : v;
			} finally {
				f.close();
			}
		} catch (Exception e) {
			return -777;
		}
	}

	// ===== setup =====

	// base folders; what cLib opens without a full path resolves against them
	static volatile String appDir = "", privateDir = "", mapsDir = "", dataDir = "";

	/**
	 * Always returns 0. The folders are stored first, so the check below creates those just given.
	 */
	static int SdAppPath(String appDir, String privateDir, String mapsDir, String dataDir) {
		cLib.appDir = appDir;
		cLib.privateDir = privateDir;
		cLib.mapsDir = mapsDir;
		cLib.dataDir = dataDir;
		CheckIfSdExists();
		return 0;
	}

	// Makes the base folders that are missing.
	static void CheckIfSdExists() {
		// mkdirs also creates parent folders. An empty path is skipped, and a failure is ignored.
		for (String d : new String[] { appDir, privateDir, mapsDir, dataDir })
			if (d != null && d.length() > 0) new File(d).mkdirs();
	}

	// cLib shows no local times: nothing to keep.
	static void setTimeZone(String hours) {
	}

	// Java manages the memory: nothing to reserve.
	static void allocNativeMemoryBlock(long bytes) {
	}

	// ===== registration =====

	// The registration check stays in force: there is no key, so these never give the registered
	// answers (383388383, 56656556, true) and the app runs unregistered with its warnings.
	private static volatile String deviceId = "";

	static void InitializeCPPcode(String buildInfo, String deviceKey, String simSerial, String imei,
			String wifiMac, String androidId, String deviceModel, String serialNumber) {
		deviceId = androidId == null ? "" : androidId;
	}

	static int SetLatLon(int code) {
		return 0;
	}

	static int SetUTM(int code) {
		return 0;
	}

	static boolean CheckWpFileExists(String a, String b, int n, int code) {
		return false;
	}

	// shown in the About box as "Device ID"
	static String getSizeCode() {
		return deviceId;
	}

	// ===== waypoints =====

	// The waypoint store. A slot keeps its index when others are deleted (a reload packs them);
	// positions are kept in WGS 84 and converted with the open map's datum at the API. Every change
	// saves the store a moment later to <dataDir>/waypoints.dat (README, "File formats").
	private static final class Wp {
		/**
		 * set is the label that groups waypoints (an import's file name). An empty name is
		 * replaced with an automatic one when the waypoint is added.
		 */
		String name = "", desc = "", file = "", set = "";
		/**
		 * alt -777 means no altitude. prox 0 means no proximity circle, so proximity checks skip
		 * the waypoint.
		 */
		double lat, lon, time, alt = -777, prox;
		// back 0: no colour of its own, drawn in the waypoint colour of the moment (cfg_wp)
		int symbol, fore = 0xFF000000, back, proxTime = 1;
		boolean inside; // the last fix was inside the proximity circle
	}

	/**
	 * WP guards the list and every waypoint field. WP_FILE keeps file writes whole and one at a
	 * time; wpSave takes it before WP.
	 */
	private static final Object WP = new Object(), WP_FILE = new Object();
	/**
	 * Deleted slots stay as null, so wps.size() can exceed wpLive, the count of slots that are not
	 * null.
	 */
	private static final ArrayList<Wp> wps = new ArrayList<Wp>();
	private static int wpLive;
	/**
	 * Results of the last wpCalcWpNearest: wpOrder lists slot indexes nearest first, and wpDist
	 * and wpBear are indexed by slot.
	 */
	private static int[] wpOrder = {};
	private static double[] wpDist = {}, wpBear = {};
	/**
	 * Cache of the set labels, built on demand and dropped on every change.
	 */
	private static ArrayList<String> wpSets;
	private static java.util.Timer wpTimer;
	private static java.util.TimerTask wpPending;

	private static Wp wp(int i) {
		return i >= 0 && i < wps.size() ? wps.get(i) : null;
	}

	// Under WP after every change: one save shortly after (a bulk import writes once).
	private static void wpChanged() {
		wpSets = null;
		// While a save is pending, further changes ride on it, so a burst within 300 ms writes the
		// file once.
		if (wpPending != null) return;
		// A daemon timer thread, so it does not keep the process alive.
		if (wpTimer == null) wpTimer = new java.util.Timer("waypoints", true);
		wpPending = new java.util.TimerTask() {
			public void run() {
				wpSave();
			}
		};
		wpTimer.schedule(wpPending, 300);
	}

	// Writes a pending change now (temporary file, then renamed over the store).
	private static void wpSave() {
		// The text is built under WP and written outside it, so waypoint calls are not held up by
		// file I/O. With nothing pending the method returns at once, which makes the call in
		// wpLoadBinaryWaypoints cheap.
		synchronized (WP_FILE) {
			String text;
			synchronized (WP) {
				if (wpPending == null) return;
				// Cancelling matters when a call other than the timer's runs the save first; the
				// timer task then finds nothing pending.
				wpPending.cancel();
				wpPending = null;
				text = wpText();
			}
			// Without a data folder the change is not written, and since wpPending is already
			// cleared, it is not retried.
			if (dataDir.length() == 0) return;
			try {
				File f = new File(dataDir, "waypoints.dat"), t = new File(dataDir, "waypoints.dat.tmp");
				write(t, text, AppState.UTF8);
				// If the rename fails, the store is written directly over the old file.
				if (!t.renameTo(f)) write(f, text, AppState.UTF8);
			} catch (Exception e) {
			}
		}
	}

	private static void write(File f, String text, Charset cs) throws Exception {
		java.io.FileOutputStream out = new java.io.FileOutputStream(f);
		try {
			out.write(text.getBytes(cs));
		} finally {
			out.close();
		}
	}

	private static String csvField(String s) {
		// A field holding a comma, quote or line break is quoted, with inner quotes doubled: a"b,c
		// becomes "a""b,c".
		return s.matches("(?s).*[,\"\r\n].*") ? "\"" + s.replace("\"", "\"\"") + "\"" : s;
	}

	private static String wpText() {
		// The header names WGS 84 because the store keeps WGS 84, and wpRead applies that datum
		// line. Empty slots are skipped, so a reload packs the indexes.
		StringBuilder b = new StringBuilder("datum,WGS 84\r\n");
		for (Wp w : wps)
			if (w != null) b.append(csvField(w.name)).append(',').append(w.lat).append(',').append(w.lon).append(',')
					.append(w.time).append(',').append(w.alt).append(',').append(w.symbol).append(',').append(w.fore)
					.append(',').append(w.back).append(',').append(w.prox).append(',').append(w.proxTime).append(',')
					.append(csvField(w.file)).append(',').append(csvField(w.set)).append(',')
					.append(csvField(w.desc)).append("\r\n");
		return b.toString();
	}

	private static double num(String[] r, int k, double none) {
		try {
			// A missing or unparsable field gives the default.
			return k < r.length ? Double.parseDouble(r[k].trim()) : none;
		} catch (NumberFormatException e) {
			return none;
		}
	}

	// Waypoints of a file in the format wpText writes; set != null replaces the file's set labels.
	// null when the file cannot be read.
	private static ArrayList<Wp> wpRead(File f, Charset cs, String set) {
		String s = AppState.readText(f, cs);
		if (s == null) return null;
		// RFC 4180 records: "quoted" fields may hold commas, doubled quotes and line breaks
		ArrayList<String[]> rows = new ArrayList<String[]>();
		ArrayList<String> row = new ArrayList<String>();
		StringBuilder v = new StringBuilder();
		boolean q = false;
		// The loop runs one step past the end with a virtual newline, so the last record is
		// flushed even when the file has no final line break.
		for (int i = 0; i <= s.length(); i++) {
			char c = i < s.length() ? s.charAt(i) : '\n';
			// Inside quotes, a doubled quote stands for one quote, and the index skips the second
			// one.
			if (q && c == '"' && i + 1 < s.length() && s.charAt(i + 1) == '"') v.append(s.charAt(i++));
			else if (c == '"') q = !q;
			else if (q || c != ',' && c != '\n' && c != '\r') v.append(c);
			else {
				row.add(v.toString());
				v.setLength(0);
				if (c == ',') continue;
				// A record holding one empty field is a blank line and is dropped. This also drops
				// the empty record between \r and \n in CRLF text.
				if (row.size() > 1 || row.get(0).length() > 0) rows.add(row.toArray(new String[0]));
				row.clear();
			}
		}
		int datum = 1;
		ArrayList<Wp> l = new ArrayList<Wp>();
		for (String[] r : rows) {
			// Only a datum row before any waypoint counts, and unknown names fall back to WGS 84.
			// The row then fails the number test below and is skipped.
			if (r[0].equals("datum") && r.length == 2 && l.isEmpty()) datum = Math.max(1, FindDisplayDatumNum(r[1].trim()));
			double lat = num(r, 1, Double.NaN), lon = num(r, 2, Double.NaN);
			// NaN plus anything is NaN, so one test rejects a row with either coordinate missing.
			if (Double.isNaN(lat + lon)) continue;
			Wp w = new Wp();
			double[] p = shift(lat, lon, datum, 1);
			w.name = r[0].trim();
			w.lat = p[0];
			w.lon = p[1];
			w.time = num(r, 3, 0);
			w.alt = num(r, 4, -777);
			w.symbol = (int) num(r, 5, 0);
			// Going through long keeps the bits of unsigned ARGB values: 4278190080 becomes
			// -16777216, where a direct cast to int would clamp it to Integer.MAX_VALUE.
			w.fore = (int) (long) num(r, 6, w.fore);
			w.back = (int) (long) num(r, 7, w.back);
			w.prox = num(r, 8, 0);
			w.proxTime = (int) num(r, 9, 1);
			w.file = r.length > 10 ? r[10] : "";
			w.set = set != null ? set : r.length > 11 ? r[11] : "";
			w.desc = r.length > 12 ? r[12] : "";
			l.add(w);
		}
		return l;
	}

	// Under WP: puts w in the first free slot; its index, or -1 when the store is full.
	private static int wpAdd(Wp w) {
		// maxWaypoints limits live waypoints, not slots.
		if (wpLive >= AppState.maxWaypoints) return -1;
		// When wpLive is below the slot count there is an empty slot, and the first one is reused;
		// otherwise the waypoint is appended.
		int i = wpLive < wps.size() ? wps.indexOf(null) : wps.size();
		if (i == wps.size()) wps.add(w);
		else wps.set(i, w);
		wpLive++;
		// An unnamed waypoint is named after the slot it took.
		if (w.name.length() == 0) w.name = wpAutoName(i);
		wpChanged();
		return i;
	}

	// "WP0001" style, from the slot's number up, the first that no waypoint bears
	private static String wpAutoName(int i) {
		// The search starts at the slot number and counts up past names in use: for slot 5, if
		// defaultWaypointName(5) is taken, 6 is tried next.
		for (int n = i;; n++) {
			String s = AppState.defaultWaypointName(n);
			if (wpFind(s) < 0) return s;
		}
	}

	private static int wpFind(String name) {
		for (int i = 0; i < wps.size(); i++) if (wps.get(i) != null && wps.get(i).name.equals(name)) return i;
		return -1;
	}

	// Loads the store saved in the data folder (a change not yet written is written first).
	static void wpLoadBinaryWaypoints() {
		wpSave();
		// The file is read outside WP, and the store is replaced below in one locked block.
		ArrayList<Wp> l = wpRead(new File(dataDir, "waypoints.dat"), AppState.UTF8, null);
		synchronized (WP) {
			wps.clear();
			// Entries past maxWaypoints are dropped. wpChanged is not called, so a load does not
			// start a save.
			if (l != null) wps.addAll(l.subList(0, Math.min(l.size(), AppState.maxWaypoints)));
			wpLive = wps.size();
			wpSets = null;
			// The old distance order refers to the replaced slots, so it is cleared.
			wpOrder = new int[0];
		}
	}

	// Position in map datum; an empty label gives the waypoint a name of its own. label is also
	// the waypoint's set (an import's file name, "gpx").
	static int createWaypoint(double lat, double lon, double altFeet, int symbol, String label, double time) {
		Wp w = new Wp();
		double[] p = toWgs(lat, lon);
		w.lat = p[0];
		w.lon = p[1];
		w.alt = altFeet;
		w.symbol = symbol;
		w.time = time;
		// Name and set get the same label. wpAdd replaces an empty name with an automatic one, but
		// the set stays empty.
		w.name = w.set = label == null ? "" : label;
		synchronized (WP) {
			return wpAdd(w);
		}
	}

	static int wpNumWaypoints() {
		synchronized (WP) {
			return wpLive;
		}
	}

	static String wpGetName(int i) {
		synchronized (WP) {
			Wp w = wp(i);
			return w == null ? "" : w.name;
		}
	}

	// {lat, lon} in map datum; 0,0 for an empty slot
	private static double[] wpPos(int i) {
		double lat, lon;
		synchronized (WP) {
			Wp w = wp(i);
			if (w == null) return new double[2];
			lat = w.lat;
			lon = w.lon;
		}
		return toMap(lat, lon);
	}

	static double wpGetLat(int i) {
		return wpPos(i)[0];
	}

	static double wpGetLon(int i) {
		return wpPos(i)[1];
	}

	static String wpGetDescription(int i) {
		synchronized (WP) {
			Wp w = wp(i);
			return w == null ? "" : w.desc;
		}
	}

	static double wpGetTime(int i) {
		synchronized (WP) {
			Wp w = wp(i);
			return w == null ? 0 : w.time;
		}
	}

	static double wpGetProximity(int i) {
		synchronized (WP) {
			Wp w = wp(i);
			return w == null ? 0 : w.prox;
		}
	}

	static String wpGetProximityFile(int i) {
		synchronized (WP) {
			Wp w = wp(i);
			return w == null ? "" : w.file;
		}
	}

	static int wpGetProximityTime(int i) {
		synchronized (WP) {
			Wp w = wp(i);
			return w == null ? 0 : w.proxTime;
		}
	}

	static int wpGetForeColor(int i) {
		synchronized (WP) {
			Wp w = wp(i);
			return w == null ? 0 : w.fore;
		}
	}

	static int wpGetBackColor(int i) {
		synchronized (WP) {
			Wp w = wp(i);
			// A back colour of 0 follows AppState.waypointColor at each call, so changing that
			// setting recolours such waypoints.
			return w == null ? 0 : w.back != 0 ? w.back : AppState.waypointColor;
		}
	}

	// One setter for all fields: 0 name, 1 description, 2 feet, 3 proximity (m), 4 proximity time,
	// 5 sound file, 6 fore colour, 7 back colour, 8 lat/lon (WGS 84).
	private static void wpSet(int i, int what, String s, double a, double b) {
		synchronized (WP) {
			Wp w = wp(i);
			if (w == null) return;
			if (s == null) s = "";
			// An empty name is replaced with an automatic one, so this path never leaves a
			// waypoint unnamed.
			if (what == 0) w.name = s.length() > 0 ? s : wpAutoName(i);
			if (what == 1) w.desc = s;
			if (what == 2) w.alt = a;
			if (what == 3) w.prox = a;
			if (what == 4) w.proxTime = (int) a;
			if (what == 5) w.file = s;
			if (what == 6) w.fore = (int) a;
			if (what == 7) w.back = (int) a;
			if (what == 8) {
				w.lat = a;
				w.lon = b;
			}
			// Moving a waypoint or changing its radius resets inside, so the next fix within the
			// circle reports it again.
			if (what == 3 || what == 8) w.inside = false;
			// Every call schedules a save, even when the value did not change.
			wpChanged();
		}
	}

	static void wpSetWaypointName(int i, String name) {
		wpSet(i, 0, name, 0, 0);
	}

	static void wpSetWaypointDescription(int i, String text) {
		wpSet(i, 1, text, 0, 0);
	}

	static void wpSetWaypointElevation(int i, double feet) {
		wpSet(i, 2, null, feet, 0);
	}

	static void wpSetWaypointLatLon(int i, double lat, double lon) {
		double[] p = toWgs(lat, lon);
		wpSet(i, 8, null, p[0], p[1]);
	}

	static void wpSetWaypointProximity(int i, double metres) {
		wpSet(i, 3, null, metres, 0);
	}

	static void wpSetProximityTime(int i, int value) {
		wpSet(i, 4, null, value, 0);
	}

	static void wpSetProximityFile(int i, String path) {
		wpSet(i, 5, path, 0, 0);
	}

	static void wpSetForeColor(int i, int argb) {
		wpSet(i, 6, null, argb, 0);
	}

	static void wpSetBackColor(int i, int argb) {
		wpSet(i, 7, null, argb, 0);
	}

	static void wpDeleteWaypoint(int i) {
		synchronized (WP) {
			if (wp(i) == null) return;
			// The slot stays as null so that other waypoints keep their indexes.
			wps.set(i, null);
			wpLive--;
			wpChanged();
		}
	}

	static void wpDeleteAllWaypoints() {
		synchronized (WP) {
			// Unlike a single delete, this empties the list, so indexes start again at 0.
			wps.clear();
			wpLive = 0;
			wpChanged();
		}
	}

	// The distinct set labels of the waypoints, in the order they first occur
	private static ArrayList<String> wpSets() {
		if (wpSets == null) {
			wpSets = new ArrayList<String>();
			// Empty labels are left out, and the labels are in the slot order in which they first
			// appear.
			for (Wp w : wps) if (w != null && w.set.length() > 0 && !wpSets.contains(w.set)) wpSets.add(w.set);
		}
		return wpSets;
	}

	static int wpNumWaypointSets() {
		synchronized (WP) {
			return wpSets().size();
		}
	}

	static String wpGetSetName(int i) {
		synchronized (WP) {
			return i >= 0 && i < wpSets().size() ? wpSets().get(i) : "";
		}
	}

	static int wpDeleteWaypointSet(String setName) {
		synchronized (WP) {
			for (int i = 0; i < wps.size(); i++) if (wps.get(i) != null && wps.get(i).set.equals(setName)) {
				wps.set(i, null);
				wpLive--;
			}
			// A save is scheduled, and the method returns 1, even when no waypoint had that set.
			wpChanged();
			return 1;
		}
	}

	static int wpGetWpNumberFromName(String name) {
		synchronized (WP) {
			return wpFind(name);
		}
	}

	// Distance (m) and bearing from (lat, lon) in map datum to every waypoint, and the waypoints
	// in order of distance. mode has no meaning the callers show.
	static void wpCalcWpNearest(double lat, double lon, int mode) {
		// The reference point is converted to WGS 84 before it is compared with the store.
		final double[] t = toWgs(lat, lon);
		synchronized (WP) {
			// Both arrays are sized by slot; empty slots keep 0 and are left out of the order.
			final double[] d = new double[wps.size()], b = new double[wps.size()];
			ArrayList<Integer> o = new ArrayList<Integer>();
			for (int i = 0; i < d.length; i++) {
				Wp w = wps.get(i);
				if (w == null) continue;
				d[i] = CircleDistanceMeters(t[0], t[1], w.lat, w.lon);
				b[i] = CircleBearing(t[0], t[1], w.lat, w.lon);
				o.add(i);
			}
			// Collections.sort is stable, so equal distances keep slot order.
			java.util.Collections.sort(o, new java.util.Comparator<Integer>() {
				public int compare(Integer x, Integer y) {
					return Double.compare(d[x], d[y]);
				}
			});
			wpOrder = new int[o.size()];
			for (int i = 0; i < wpOrder.length; i++) wpOrder[i] = o.get(i);
			// All three results are replaced inside one WP block, so readers under WP always see a
			// matching set.
			wpDist = d;
			wpBear = b;
		}
	}

	static int wpGetDistSortArrayIndex(int pos) {
		synchronized (WP) {
			return pos >= 0 && pos < wpOrder.length ? wpOrder[pos] : -1;
		}
	}

	static double wpGetDistSortArrayDistance(int i) {
		synchronized (WP) {
			return i >= 0 && i < wpDist.length ? wpDist[i] : 0;
		}
	}

	static double wpGetDistSortArrayBearing(int i) {
		synchronized (WP) {
			return i >= 0 && i < wpBear.length ? wpBear[i] : 0;
		}
	}

	// The waypoint whose proximity circle the WGS 84 position has just entered, else -1; one a fix,
	// another one entered at the same time is reported at the next fix.
	static int wpCheckProximityWaypoints(double lat, double lon) {
		synchronized (WP) {
			int hit = -1;
			for (int i = 0; i < wps.size(); i++) {
				Wp w = wps.get(i);
				// Waypoints without a proximity circle are skipped.
				if (w == null || w.prox <= 0) continue;
				boolean in = CircleDistanceMeters(lat, lon, w.lat, w.lon) <= w.prox;
				if (in && !w.inside) {
					// continue skips the inside update, so a second waypoint entered on the same
					// fix still reads as outside and is reported on a later fix.
					if (hit >= 0) continue;
					hit = i;
				}
				w.inside = in;
			}
			return hit;
		}
	}

	// The waypoints in the map view into out (as many as fit); the number of them. The callers pass
	// the view in different orders, so it is read from AppState (a turned view: its diagonal).
	static int wpScreenWps(int[] out, double a, double b, double c, double d, double e, double f, double g, double h) {
		OpenMap m = map;
		if (m == null) return 0;
		// Half the view in map pixels is screen size times map pixels per screen pixel. Example:
		// 480x800 at zoom 2 gives ±480 by ±800; with the map turned, both become hypot = 932.95.
		double z = AppState.zoomLevels[AppState.zoomIndex], w = AppState.screenWidth * z / 2, v = AppState.screenHeight * z / 2;
		if (AppState.mapRotation % 360 != 0) w = v = Math.hypot(w, v);
		int n = 0;
		synchronized (WP) {
			for (int i = 0; i < wps.size(); i++) {
				Wp p = wps.get(i);
				// A position of 0,0 counts as unset and is never listed.
				if (p == null || p.lat == 0 && p.lon == 0) continue;
				double[] q = shift(p.lat, p.lon, 1, m.datum);
				if (Math.abs(m.x(q[0], q[1]) - AppState.cursorX) > w || Math.abs(m.y(q[0], q[1]) - AppState.cursorY) > v) continue;
				// n keeps counting waypoints that do not fit, so a return larger than out.length
				// tells the caller the array was too small.
				if (n < out.length) out[n] = i;
				n++;
			}
		}
		return n;
	}

	// A waypoint file (README, "File formats") in the data-file charset; its waypoints form the set
	// named by the file. 0 when read, 99 when the store filled up, -1 when it cannot be read.
	static int wpImportWpFile(String path) {
		File f = new File(path);
		// The file name becomes the set label of every waypoint imported from it.
		ArrayList<Wp> l = wpRead(f, dataCharset, f.getName());
		if (l == null) return -1;
		synchronized (WP) {
			// Waypoints added before the store filled up stay; the rest are dropped.
			for (Wp w : l) if (wpAdd(w) < 0) return 99;
		}
		return 0;
	}

	static void wpExportWaypoints(String path) {
		String text;
		synchronized (WP) {
			text = wpText();
		}
		try {
			// Written in the data-file charset, not the store's UTF-8. A write error is ignored.
			write(new File(path), text, dataCharset);
		} catch (Exception e) {
		}
	}

	// ===== routes =====

	// One route in WGS 84 (README "File formats"); positions are compacted on delete. RouteHelper draws
	// with arrays of 500, so the route holds at most 500 points.
	private static final int RT_MAX = 500;
	/**
	 * Guards rtPos and rtNames, which change together.
	 */
	private static final Object rtLock = new Object();
	/**
	 * Parallel lists: rtNames.get(i) names rtPos.get(i), and every change updates both under
	 * rtLock.
	 */
	private static final ArrayList<double[]> rtPos = new ArrayList<double[]>();
	private static final ArrayList<String> rtNames = new ArrayList<String>();
	/**
	 * Name and comment are volatile because rtSetRouteName writes them without rtLock.
	 */
	private static volatile String rtName = "", rtComment = "";

	static int rtGetRouteNumWp() {
		synchronized (rtLock) {
			return rtPos.size();
		}
	}

	// {lat, lon} of point i in WGS 84, or null
	private static double[] rtPoint(int i) {
		synchronized (rtLock) {
			// The stored array itself is returned; the callers here only read it.
			return i >= 0 && i < rtPos.size() ? rtPos.get(i) : null;
		}
	}

	static double rtGetRouteWpLat(int i) {
		double[] p = rtPoint(i);
		return p == null ? 0 : latWGS842Map(p[0], p[1]);
	}

	static double rtGetRouteWpLon(int i) {
		double[] p = rtPoint(i);
		return p == null ? 0 : lonWGS842Map(p[0], p[1]);
	}

	static String rtGetWpName(int i) {
		synchronized (rtLock) {
			return i >= 0 && i < rtNames.size() ? rtNames.get(i) : "";
		}
	}

	static String rtGetRouteName() {
		return rtName;
	}

	static void rtSetRouteName(String name) {
		rtName = name == null ? "" : name;
	}

	static void rtSetWaypointName(int i, String name) {
		synchronized (rtLock) {
			if (i >= 0 && i < rtNames.size()) rtNames.set(i, name == null ? "" : name);
		}
	}

	static void rtSetWaypointLatLon(int i, double lat, double lon) {
		double[] p = toWgs(lat, lon);
		synchronized (rtLock) {
			if (i >= 0 && i < rtPos.size()) rtPos.set(i, p);
		}
	}

	// Puts a point with a new name ("RP" and the first free number) at index i; -1 when the route is full.
	private static int rtPut(int i, double[] p) {
		synchronized (rtLock) {
			if (rtPos.size() >= RT_MAX) return -1;
			// Numbering starts at the new count and skips names in use. With RP001, RP002 and
			// RP003, deleting RP002 and adding a point tries RP003, finds it taken, and gives
			// RP004.
			int n = rtPos.size() + 1;
			while (rtNames.contains(String.format(Locale.US, "RP%03d", n))) n++;
			rtPos.add(i, p);
			rtNames.add(i, String.format(Locale.US, "RP%03d", n));
			return i;
		}
	}

	static int rtAddWp2Route(double lat, double lon) {
		double[] p = toWgs(lat, lon);
		synchronized (rtLock) {
			// rtPut takes rtLock again, which is allowed because Java monitors are reentrant.
			return rtPut(rtPos.size(), p);
		}
	}

	// Between the two points whose leg the new point lengthens least; first when there is no leg yet.
	static int rtInsertRouteWp(double lat, double lon) {
		double[] p = toWgs(lat, lon);
		synchronized (rtLock) {
			int at = 0;
			double best = Double.MAX_VALUE;
			for (int i = 0; i + 1 < rtPos.size(); i++) {
				double[] a = rtPos.get(i), b = rtPos.get(i + 1);
				// Detour cost: how much longer a→p→b is than a→b. A point on the leg costs 0 and
				// wins. With fewer than two points there is no leg, so at stays 0 and the point
				// goes first.
				double d = CircleDistanceMeters(a[0], a[1], p[0], p[1]) + CircleDistanceMeters(p[0], p[1], b[0], b[1])
						- CircleDistanceMeters(a[0], a[1], b[0], b[1]);
				if (d < best) {
					best = d;
					at = i + 1;
				}
			}
			return rtPut(at, p);
		}
	}

	static void rtDeleteWp(int i) {
		synchronized (rtLock) {
			if (i < 0 || i >= rtPos.size()) return;
			rtPos.remove(i);
			rtNames.remove(i);
		}
	}

	static void rtDeleteRouteWaypoint(int i) {
		rtDeleteWp(i);
	}

	static void rtClearRoute() {
		synchronized (rtLock) {
			rtPos.clear();
			rtNames.clear();
			rtName = "";
			rtComment = "";
		}
	}

	static int rtFindNearestWpRoute(double lat, double lon) {
		double[] w = toWgs(lat, lon);
		synchronized (rtLock) {
			// An empty route gives -1. Ties keep the lower index because the test is strictly less
			// than.
			int n = -1;
			double best = Double.MAX_VALUE;
			for (int i = 0; i < rtPos.size(); i++) {
				double d = CircleDistanceMeters(w[0], w[1], rtPos.get(i)[0], rtPos.get(i)[1]);
				if (d < best) {
					best = d;
					n = i;
				}
			}
			return n;
		}
	}

	// a bare name is in the app folder, where the route file browser looks
	private static File rtFile(String path) {
		return path.startsWith("/") ? new File(path) : new File(appDir, path);
	}

	/** The routeIndex-th (0-based) route of a route file replaces the route; none there: an empty route. */
	static void rtLoadRouteFile(String path, int routeIndex) {
		ArrayList<double[]> pos = new ArrayList<double[]>();
		ArrayList<String> names = new ArrayList<String>();
		String name = "", comment = "";
		String[] lines = AppState.readLines(rtFile(path).getPath(), dataCharset);
		int r = -1;
		if (lines != null) for (String line : lines) {
			String key = AppState.getField(line, 1, "");
			// r counts R lines from 0, and the name and comment come from the R line that matches.
			if (key.equals("R") && ++r == routeIndex) {
				name = AppState.getField(line, 2, "");
				comment = AppState.getField(line, 3, "");
			} else if (key.equals("W") && Math.max(r, 0) == routeIndex && pos.size() < RT_MAX) {
				// W lines before any R line count as route 0 through max(r, 0). Points past RT_MAX
				// and lines whose coordinates do not parse are skipped. Coordinates are stored as
				// WGS 84 with no datum shift.
				try {
					pos.add(new double[] { Double.parseDouble(AppState.getField(line, 3, "")),
							Double.parseDouble(AppState.getField(line, 4, "")) });
					names.add(AppState.getField(line, 5, ""));
				} catch (NumberFormatException e) {
				}
			}
		}
		// The route is replaced in one locked block, so readers see the old route or the new one,
		// never a mix.
		synchronized (rtLock) {
			rtPos.clear();
			rtPos.addAll(pos);
			rtNames.clear();
			rtNames.addAll(names);
			rtName = name;
			rtComment = comment;
		}
	}

	/** Writes the route as a one-route file; 0 saved, 1 not. */
	static int rtSaveRouteFile(String fileName) {
		StringBuilder b = new StringBuilder();
		synchronized (rtLock) {
			// The text is built under the lock and written outside it. W numbers run from 1, and
			// coordinates get seven decimals.
			b.append("R,").append(AppState.cleanText(rtName)).append(',').append(AppState.cleanText(rtComment)).append("\r\n");
			for (int i = 0; i < rtPos.size(); i++)
				b.append(String.format(Locale.US, "W,%d,%.7f,%.7f,%s\r\n", i + 1, rtPos.get(i)[0], rtPos.get(i)[1],
						AppState.cleanText(rtNames.get(i))));
		}
		try {
			write(rtFile(fileName), b.toString(), dataCharset);
			return 0;
		} catch (Exception e) {
			return 1;
		}
	}

	// ===== tracks =====

	// A user track, WGS 84; a point that starts a segment is not joined to the one before it.
	private static final class Track {
		/**
		 * The arrays start at 64 entries and double whenever they are full.
		 */
		double[] lat = new double[64], lon = new double[64];
		int[] start = new int[64];
		int n, width = 2, color = 255;

		void add(double la, double lo, boolean first) {
			if (n == lat.length) {
				lat = java.util.Arrays.copyOf(lat, 2 * n);
				lon = java.util.Arrays.copyOf(lon, 2 * n);
				start = java.util.Arrays.copyOf(start, 2 * n);
			}
			lat[n] = la;
			lon[n] = lo;
			// The first point of a track always starts a segment.
			start[n] = first || n == 0 ? 1 : 0;
			n++;
		}
	}

	/**
	 * MAX_POINTS limits all tracks together through trackPoints. BATCH limits how many segments
	 * one drawing call returns.
	 */
	private static final int MAX_TRACKS = 100, MAX_POINTS = 100000, BATCH = 1000;
	private static final String TAIL_FILE = "TrackTail2.ttb";
	private static final Object TR = new Object();
	private static final ArrayList<Track> tracks = new ArrayList<Track>(); // track k at k-1
	private static int trackPoints, currentTrack;
	private static final int[] userCursor = new int[1], tailCursor = new int[1];
	private static boolean logStarted;
	private static double logLat, logLon;

	static void trClearAllTracks() {
		synchronized (TR) {
			tracks.clear();
			trackPoints = 0;
			currentTrack = 0;
		}
	}

	private static Track track(int k) {
		return k >= 1 && k <= tracks.size() ? tracks.get(k - 1) : null;
	}

	// A .plt file as DataLogger writes it (README): 0 loaded, 99 when the point budget ran out (what
	// fitted stays), -1 with 100 tracks loaded. A file that cannot be read still takes its number, as
	// its path takes a place in the track list. option is not used.
	static int trLoadTrackFile(String path, int option) {
		String[] lines = AppState.readLines(path, dataCharset);
		if (lines == null) lines = new String[0];
		synchronized (TR) {
			if (tracks.size() >= MAX_TRACKS) return -1;
			Track t = new Track();
			tracks.add(t);
			// Line index 1 names the datum, and line index 4 holds the width and colour. Points
			// start at index 5, the sixth line.
			int datum = lines.length > 1 ? Math.max(1, FindDisplayDatumNum(lines[1].trim())) : 1;
			String style = lines.length > 4 ? lines[4] : "";
			try {
				// A bad width keeps both defaults, since the colour is then not parsed. A bad
				// colour keeps only the default colour.
				t.width = Integer.parseInt(AppState.getField(style, 2, ""));
				t.color = Integer.parseInt(AppState.getField(style, 3, ""));
			} catch (NumberFormatException e) {
			}
			for (int i = 5; i < lines.length; i++) {
				double lat, lon;
				try {
					lat = Double.parseDouble(AppState.getField(lines[i], 1, ""));
					lon = Double.parseDouble(AppState.getField(lines[i], 2, ""));
				} catch (NumberFormatException e) {
					continue;
				}
				// Coordinates out of range are skipped without notice.
				if (Math.abs(lat) > 90 || Math.abs(lon) > 180) continue;
				// At the budget, the rest of the file is dropped. Points added so far stay and are
				// counted.
				if (trackPoints >= MAX_POINTS) return 99;
				double[] p = shift(lat, lon, datum, 1);
				// Field 3 equal to "1" starts a new segment.
				t.add(p[0], p[1], AppState.getField(lines[i], 3, "").equals("1"));
				trackPoints++;
			}
			return 0;
		}
	}

	// A new empty track for trkAddTrackPoint (GPX import): its number, -1 when 100 are loaded.
	static int trkCreateNewTrack() {
		synchronized (TR) {
			// When full, currentTrack becomes -1, so later trkAddTrackPoint calls return 99 rather
			// than adding to an older track.
			if (tracks.size() >= MAX_TRACKS) return currentTrack = -1;
			tracks.add(new Track());
			return currentTrack = tracks.size();
		}
	}

	// WGS 84 point onto the current track: 0, 98 at the point budget, 99 with no current track.
	static int trkAddTrackPoint(int source, double lat, double lon, int firstOfSegment, double altMetres, double time) {
		synchronized (TR) {
			Track t = track(currentTrack);
			if (t == null) return 99;
			if (trackPoints >= MAX_POINTS) return 98;
			t.add(lat, lon, firstOfSegment == 1);
			trackPoints++;
			return 0;
		}
	}

	// Colours are 0x00BBGGRR, kept as given.
	static void trSetTrackColor(int track, int bgr) {
		synchronized (TR) {
			Track t = track(track);
			if (t != null) t.color = bgr;
		}
	}

	static int trGetTrackColor(int track) {
		synchronized (TR) {
			Track t = track(track);
			return t == null ? 0 : t.color;
		}
	}

	static void trSetTrackWidth(int track, int width) {
		synchronized (TR) {
			Track t = track(track);
			if (t != null) t.width = width;
		}
	}

	static int trGetTrackWidth(int track) {
		synchronized (TR) {
			Track t = track(track);
			return t == null ? 2 : t.width;
		}
	}

	// Douglas-Peucker on each segment with the factor as tolerance in metres; segment ends stay.
	static void trReduceTrack(int track, double factor) {
		synchronized (TR) {
			Track t = track(track);
			if (t == null || factor <= 0) return;
			boolean[] keep = new boolean[t.n];
			// Each kept inner point splits its span once, so at most about n pairs wait on the
			// stack.
			int[] stack = new int[2 * t.n + 2];
			for (int a = 0, b; a < t.n; a = b + 1) {
				// The segment runs from a up to the point before the next one whose start flag is
				// set.
				for (b = a; b + 1 < t.n && t.start[b + 1] == 0;) b++;
				keep[a] = keep[b] = true;
				int sp = 0;
				stack[sp++] = a;
				stack[sp++] = b;
				while (sp > 0) {
					// Pops one span i..j. Distances use a local flat projection in degrees, with
					// longitude scaled by cos(lat) of point i.
					int j = stack[--sp], i = stack[--sp], far = -1;
					double max = 0, k = Math.cos(Math.toRadians(t.lat[i]));
					double dx = (t.lon[j] - t.lon[i]) * k, dy = t.lat[j] - t.lat[i], l2 = dx * dx + dy * dy;
					for (int m = i + 1; m < j; m++) {
						double px = (t.lon[m] - t.lon[i]) * k, py = t.lat[m] - t.lat[i];
						// u clamps the projection to the span, so distances are measured to the
						// segment, not to the infinite line. A zero-length span measures to point
						// i.
						double u = l2 == 0 ? 0 : Math.max(0, Math.min(1, (px * dx + py * dy) / l2));
						double d = Math.hypot(px - u * dx, py - u * dy);
						if (d > max) {
							max = d;
							far = m;
						}
					}
					// Degrees are turned into metres with the same radius as CircleDistanceMeters.
					// Within the tolerance, the span's inner points are dropped; otherwise both
					// halves are pushed.
					if (far < 0 || Math.toRadians(max) * EARTH_RADIUS <= factor) continue;
					keep[far] = true;
					stack[sp++] = i;
					stack[sp++] = far;
					stack[sp++] = far;
					stack[sp++] = j;
				}
			}
			int n = 0;
			// Kept points are compacted in place, each with its segment flag.
			for (int i = 0; i < t.n; i++)
				if (keep[i]) {
					t.lat[n] = t.lat[i];
					t.lon[n] = t.lon[i];
					t.start[n++] = t.start[i];
				}
			// The points removed are returned to the shared point budget.
			trackPoints -= t.n - n;
			t.n = n;
		}
	}

	static int trNumTrackPointsLoaded() {
		synchronized (TR) {
			return trackPoints;
		}
	}

	// Line segments x1,y1,x2,y2 in pixels of the map bitmap, whose top left is map pixel (dx,dy), at
	// zoom map pixels per bitmap pixel (the transform of AppState.mapToScreen, so lines meet the
	// markers); from point cur[0] on, at most BATCH a call. Returns the float count, +50000 while
	// points remain. Points at 0,0 are unset; a point flagged 1 starts a new line.
	private static int segments(int[] flag, double[] lat, double[] lon, int n, int[] cur, float[] pts, double dx,
			double dy, double zoom) {
		OpenMap m = map;
		if (m == null) return 0;
		if (zoom <= 0) zoom = 1;
		// i starts at 1 or more because each segment ends at point i and starts at i-1. room caps
		// the output at 4 * BATCH floats (1000 segments) or the array size, whichever is smaller.
		int k = 0, i = Math.max(1, cur[0]), room = Math.min(pts.length, 4 * BATCH);
		float px = 0, py = 0;
		boolean joined = false;
		for (; i < n && k + 4 <= room; i++) {
			// A break, or an unset point at either end, drops the link; the next segment drawn
			// works out its start point again.
			if (flag[i] == 1 || lat[i] == 0 && lon[i] == 0 || lat[i - 1] == 0 && lon[i - 1] == 0) {
				joined = false;
				continue;
			}
			double[] p;
			// While points are joined, the previous end point is reused as the start, which saves
			// one datum shift and projection per segment.
			if (!joined) {
				p = shift(lat[i - 1], lon[i - 1], 1, m.datum);
				px = (float) ((m.fx(p[0], p[1]) - dx) / zoom);
				py = (float) ((m.fy(p[0], p[1]) - dy) / zoom);
			}
			p = shift(lat[i], lon[i], 1, m.datum);
			pts[k++] = px;
			pts[k++] = py;
			pts[k++] = px = (float) ((m.fx(p[0], p[1]) - dx) / zoom);
			pts[k++] = py = (float) ((m.fy(p[0], p[1]) - dy) / zoom);
			joined = true;
		}
		if (AppState.mapRotation % 360 != 0) // Course Up: turned with the map about the panel centre
			MapRotation.matrix.mapPoints(pts, 0, pts, 0, k / 2);
		cur[0] = i;
		// Example: 2500 points without breaks. The first call covers i = 1..1000 and returns 4000
		// + 50000; the caller then calls again with first false and continues from cur[0] = 1001.
		return i < n ? k + 50000 : k;
	}

	// viewW/H, datum, projection and rotation are not used: the open map knows its datum, and the
	// turn of the map (Course Up) is AppState.mapRotation's, as for AppState.mapToScreen.
	static int trGetUserTrackPoints(boolean first, int track, float[] pts, double deltaX, double deltaY,
			double viewW, double viewH, double zoom, double datum, double projection, double rotation) {
		synchronized (TR) {
			Track t = track(track);
			if (t == null) return 0;
			// first restarts the shared userCursor, so two user-track drawings must not be
			// interleaved.
			if (first) userCursor[0] = 1;
			return segments(t.start, t.lat, t.lon, t.n, userCursor, pts, deltaX, deltaY, zoom);
		}
	}

	// The tail's 3001 slots: the last repeats the newest, so it is not drawn.
	static int trGetTrackTailPoints(boolean first, int[] segFlags, double[] lats, double[] lons, float[] pts,
			double deltaX, double deltaY, double viewW, double viewH, double zoom, double datum,
			double projection, double rotation) {
		synchronized (TR) {
			// tailCursor is separate from userCursor, so a tail drawing and a user-track drawing
			// can alternate.
			if (first) tailCursor[0] = 1;
			return segments(segFlags, lats, lons, Math.min(lats.length, 3000), tailCursor, pts, deltaX, deltaY, zoom);
		}
	}

	// <dataDir>/TrackTail2.ttb (README): slot count, then flag, lat, lon, alt, speed per slot.
	static void trSaveTrackTail(int[] segFlags, double[] lats, double[] lons, double[] alts, double[] speeds) {
		synchronized (TR) {
			File f = new File(dataDir, TAIL_FILE), tmp = new File(dataDir, TAIL_FILE + ".tmp");
			try {
				java.io.DataOutputStream out = new java.io.DataOutputStream(
						new java.io.BufferedOutputStream(new java.io.FileOutputStream(tmp)));
				try {
					// DataOutputStream writes big-endian: an int count, then 36 bytes per slot.
					// All five arrays must be at least lats.length long.
					out.writeInt(lats.length);
					for (int i = 0; i < lats.length; i++) {
						out.writeInt(segFlags[i]);
						out.writeDouble(lats[i]);
						out.writeDouble(lons[i]);
						out.writeDouble(alts[i]);
						out.writeDouble(speeds[i]);
					}
				} finally {
					out.close();
				}
				// The data goes to a temporary file first. If renaming it over the saved tail
				// fails, the new file is deleted and the old one stays.
				if (!tmp.renameTo(f)) tmp.delete();
			} catch (Exception e) {
				tmp.delete();
			}
		}
	}

	// Fills the slots from the saved tail, right-aligned; a missing or short file leaves the rest.
	static void trLoadTrackTail(int[] segFlags, double[] lats, double[] lons, double[] alts, double[] speeds) {
		synchronized (TR) {
			try {
				DataInputStream in = new DataInputStream(
						new java.io.BufferedInputStream(new FileInputStream(new File(dataDir, TAIL_FILE))));
				try {
					int n = in.readInt();
					// j starts at lats.length - n, which lines the newest saved slot up with the
					// last array slot. A file with more slots than the arrays still reads its
					// oldest slots but skips them (j < 0). A file cut short stops at the error and
					// keeps what was filled.
					for (int i = 0, j = lats.length - n; i < n; i++, j++) {
						int fl = in.readInt();
						double la = in.readDouble(), lo = in.readDouble(), al = in.readDouble(), sp = in.readDouble();
						if (j < 0) continue;
						segFlags[j] = fl;
						lats[j] = la;
						lons[j] = lo;
						alts[j] = al;
						speeds[j] = sp;
					}
				} finally {
					in.close();
				}
			} catch (Exception e) {
			}
		}
	}

	// Appends the fix to the track log (DataLogger.appendTrackLogLine, in the file its split mode
	// names) once it is interval (feet for units 1 and 3, else metres) from the last one logged; the
	// first of a run starts a segment. option and the date parts are not used.
	static void trLogTrack2File(double lat, double lon, double alt, double speed, double interval, int option,
			int distanceUnits, int splitMode, double logDateTime, String yyyy, String mm, String dd, String weekday) {
		int seg;
		synchronized (TR) {
			// Example: interval 30 with units 1 is 9.144 m. A fix 8 m from the last one logged is
			// not logged and does not move the reference point.
			double step = distanceUnits == 1 || distanceUnits == 3 ? interval * 0.3048 : interval;
			if (logStarted && CircleDistanceMeters(logLat, logLon, lat, lon) < step) return;
			seg = logStarted ? 0 : 1;
			logStarted = true;
			logLat = lat;
			logLon = lon;
		}
		// The line is appended outside TR, so file I/O does not hold the track lock.
		DataLogger.appendTrackLogLine(lat, lon, alt, speed, seg);
	}

	// Logging is off: the next fix logged starts a new segment.
	static void trLogStop() {
		synchronized (TR) {
			logStarted = false;
		}
	}

	// ===== namesearch =====

	// A names file (README): "name,lat,lon[,type]" lines, type labels from "code,label" lines in the
	// .types file beside it; WGS 84 positions.
	private static final class Place {
		final String name, type;
		final double lat, lon;

		Place(String name, double lat, double lon, String type) {
			this.name = name;
			this.lat = lat;
			this.lon = lon;
			// A null type becomes "", so the type getter never returns null.
			this.type = type == null ? "" : type;
		}
	}

	private static final Place NO_PLACE = new Place("", 0, 0, "");
	/**
	 * Replaced whole through volatile fields; readers copy the array into a local before indexing
	 * it.
	 */
	private static volatile Place[] places = {}, found = {};
	private static volatile Place place = NO_PLACE;
	private static volatile OpenMap[] mapIndex = {};
	private static volatile String indexedDir;
	private static volatile String[] foundMaps = {};

	/** Loads a names file; returns its record count, -1 when it cannot be read. */
	static int nsOpenDatabase(String path) {
		// A .names suffix, in any case, is replaced with .types; a path without that suffix just
		// gets .types appended.
		String[] rows = AppState.readLines(path, dataCharset),
				types = AppState.readLines(path.replaceFirst("(?i)\\.names$", "") + ".types", dataCharset);
		// The old database is dropped before reading, so a failed open leaves none loaded.
		places = found = new Place[0];
		place = NO_PLACE;
		if (rows == null) return -1;
		HashMap<String, String> labels = new HashMap<String, String>();
		if (types != null) for (String s : types) labels.put(AppState.getField(s, 1, ""), AppState.getField(s, 2, ""));
		ArrayList<Place> list = new ArrayList<Place>();
		for (String s : rows) {
			try {
				// Rows with a bad coordinate are skipped. A missing type field gives the null
				// default and so no label.
				list.add(new Place(AppState.getField(s, 1, ""), Double.parseDouble(AppState.getField(s, 2, "")),
						Double.parseDouble(AppState.getField(s, 3, "")), labels.get(AppState.getField(s, 4, null))));
			} catch (NumberFormatException e) {
			}
		}
		places = list.toArray(new Place[0]);
		return places.length;
	}

	static void nsCloseDatabase() {
		places = found = new Place[0];
		place = NO_PLACE;
	}

	/** Keeps the records whose name holds text (case ignored), or starts with it; returns their count. */
	static int nsSearch(String text, boolean fromStart) {
		// Both sides are upper-cased with Locale.ROOT so that language-specific case rules do not
		// apply. An empty text matches every record, since indexOf then returns 0.
		String t = text.toUpperCase(Locale.ROOT);
		ArrayList<Place> hits = new ArrayList<Place>();
		for (Place p : places) {
			int i = p.name.toUpperCase(Locale.ROOT).indexOf(t);
			if (fromStart ? i == 0 : i >= 0) hits.add(p);
		}
		found = hits.toArray(new Place[0]);
		return hits.size();
	}

	static void nsLoadRecord(int pos) {
		Place[] p = places;
		// An index out of range selects NO_PLACE, so the getters give "" and 0.
		place = pos >= 0 && pos < p.length ? p[pos] : NO_PLACE;
	}

	static void nsLoadSearchRecord(int pos) {
		Place[] p = found;
		place = pos >= 0 && pos < p.length ? p[pos] : NO_PLACE;
	}

	static double nsGetLat() {
		return place.lat;
	}

	static double nsGetLon() {
		return place.lon;
	}

	static String nsGetName() {
		return place.name;
	}

	/** The current record's type label from the .types file, "" when it has none. */
	static String nsGetType() {
		return place.type;
	}

	/** Reads the calibration of every .map file under the maps folder; returns how many were read. */
	static synchronized int indexMaps() {
		// synchronized on cLib.class, so two indexings never run at once.
		String dir = mapsDir;
		ArrayList<OpenMap> list = new ArrayList<OpenMap>();
		indexFolder(new File(dir), list);
		mapIndex = list.toArray(new OpenMap[0]);
		// indexedDir records which folder mapIndex belongs to, so FindMaps indexes again when
		// mapsDir changes.
		indexedDir = dir;
		return list.size();
	}

	private static void indexFolder(File dir, ArrayList<OpenMap> list) {
		File[] files = dir.listFiles();
		if (files != null) for (File f : files) {
			// A .map file is read as a calibration, and folders are searched recursively.
			OpenMap m = f.getName().toLowerCase(Locale.US).endsWith(".map") ? calibration(f.getPath()) : null;
			if (m != null) list.add(m);
			if (f.isDirectory()) indexFolder(f, list);
		}
	}

	/**
	 * Keeps the indexed maps whose image holds the WGS 84 position (the folder is indexed first when it
	 * was not yet); returns their count.
	 */
	static int FindMaps(double lat, double lon) {
		if (!mapsDir.equals(indexedDir)) indexMaps();
		ArrayList<String> hits = new ArrayList<String>();
		for (OpenMap m : mapIndex) {
			// Each map tests the position in its own datum.
			double[] p = shift(lat, lon, 1, m.datum);
			int x = m.x(p[0], p[1]), y = m.y(p[0], p[1]);
			// Locale.US keeps a decimal point, so the comma stays the only separator in the entry.
			if (x >= 0 && y >= 0 && x < m.width && y < m.height)
				hits.add(m.path + "," + String.format(Locale.US, "%.2f", m.metresPerPixel));
		}
		foundMaps = hits.toArray(new String[0]);
		return hits.size();
	}

	/** Found map i: "full path,metres per pixel"; "" out of range. */
	static String getFindMaps(int i) {
		String[] f = foundMaps;
		return i >= 0 && i < f.length ? f[i] : "";
	}

	static void freeFindMaps() {
		foundMaps = new String[0];
	}

	// ===== pages =====

	/** A page layout (README, "File formats"): pages 1..n; rectangles are left, top, right, bottom in % of the view. */
	static final class Pages {
		final int[][] map; // per page: its map panel, or null when the page shows no map
		final int[] page, code; // per button (its index is its id): its page (from 1) and command code
		final int[][] rect;
		final String[] name;

		Pages(int[][] map, int[] page, int[] code, int[][] rect, String[] name) {
			this.map = map;
			this.page = page;
			this.code = code;
			this.rect = rect;
			this.name = name;
		}
	}

	// one page showing the map over the whole view: the layout while no page file is read
	private static final Pages BLANK_PAGE = new Pages(new int[][] { { 0, 0, 100, 100 } }, new int[0], new int[0],
			new int[0][], new String[0]);
	private static volatile Pages pages = BLANK_PAGE;

	static Pages pages() {
		return pages;
	}

	/** Reads a page file; a missing or empty one gives the blank page. Lines that do not parse are skipped. */
	static void loadPages(String path) {
		ArrayList<int[]> map = new ArrayList<int[]>(), rect = new ArrayList<int[]>();
		ArrayList<Integer> page = new ArrayList<Integer>(), code = new ArrayList<Integer>();
		ArrayList<String> name = new ArrayList<String>();
		String[] lines = AppState.readLines(path, AppState.UTF8);
		if (lines != null) for (String s : lines) {
			// The -1 limit keeps trailing empty fields, so the length checks count them.
			String[] f = s.split(",", -1);
			String key = f[0].trim().toLowerCase(Locale.US);
			// A bad number drops only its own line. pageRect throws before anything is added, and
			// the code is parsed before any list grows, so the button lists stay parallel.
			try {
				// A p1 line opens a new page. With fewer than 5 fields the page has no map panel.
				if (key.equals("p1")) map.add(f.length < 5 ? null : pageRect(f, 1));
				// A b1 line belongs to the latest page, and one before any p1 line is skipped. Its
				// fields are key, code, name, then the four rectangle values.
				if (key.equals("b1") && map.size() > 0 && f.length >= 7) {
					int[] r = pageRect(f, 3);
					code.add(Integer.parseInt(f[1].trim()));
					name.add(f[2].trim());
					rect.add(r);
					page.add(map.size());
				}
			} catch (NumberFormatException skipped) {
			}
		}
		// Without any page line, the blank layout is used and the buttons read are ignored.
		if (map.isEmpty()) {
			pages = BLANK_PAGE;
			return;
		}
		int n = code.size();
		int[] pg = new int[n], cd = new int[n];
		for (int i = 0; i < n; i++) {
			pg[i] = page.get(i);
			cd[i] = code.get(i);
		}
		pages = new Pages(map.toArray(new int[0][]), pg, cd, rect.toArray(new int[0][]), name.toArray(new String[0]));
	}

	private static int[] pageRect(String[] f, int k) {
		int[] r = new int[4];
		for (int i = 0; i < 4; i++) r[i] = Integer.parseInt(f[k + i].trim());
		return r;
	}

	static String Code(int button) {
		Pages p = pages;
		// Returns the button's command code as text, or "0" for an unknown button.
		return button >= 0 && button < p.code.length ? Integer.toString(p.code[button]) : "0";
	}

	static String NameText(int button) {
		Pages p = pages;
		return button >= 0 && button < p.name.length ? p.name[button] : "";
	}

	static int PageHasMap(int page) {
		Pages p = pages;
		// Pages count from 1. The blank layout's single page has a map.
		return page >= 1 && page <= p.map.length && p.map[page - 1] != null ? 1 : 0;
	}

	static int MaxPages() {
		return pages.map.length;
	}
}
