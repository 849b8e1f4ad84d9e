package VelreLia.Main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.GeomagneticField;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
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
		final Bitmap whole; // types 3 and 4
		final BitmapRegionDecoder decoder; // type 1

		OpenMap(String path, int type, int width, int height, int datum, double[] c, Bitmap whole,
				BitmapRegionDecoder decoder) {
			this.path = path;
			this.type = type;
			this.width = width;
			this.height = height;
			this.datum = datum;
			this.c = c;
			this.whole = whole;
			this.decoder = decoder;
			det = c[1] * c[5] - c[2] * c[4];
			double m = CircleDistanceMeters(lat(width / 2, height / 2), lon(width / 2, height / 2),
					lat(width / 2 + 1, height / 2), lon(width / 2 + 1, height / 2));
			metresPerPixel = m > 0 ? m : 1;
		}

		int x(double lat, double lon) {
			return (int) Math.floor(c[0] + c[1] * lon + c[2] * lat + 0.5);
		}

		int y(double lat, double lon) {
			return (int) Math.floor(c[3] + c[4] * lon + c[5] * lat + 0.5);
		}

		double lat(double x, double y) {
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
			if (!r.intersect(0, 0, width, height)) return null;
			sample = Math.max(1, sample);
			try {
				if (decoder != null) {
					BitmapFactory.Options o = new BitmapFactory.Options();
					o.inSampleSize = sample;
					o.inPreferredConfig = Bitmap.Config.RGB_565;
					return decoder.decodeRegion(r, o);
				}
				Matrix m = new Matrix();
				m.setScale(1f / sample, 1f / sample);
				return Bitmap.createBitmap(whole, r.left, r.top, r.width(), r.height(), m, sample > 1);
			} catch (RuntimeException e) {
				return null; // decoder closed by CloseOZF during the paint, or a region too small
			}
		}
	}

	private static final float[] LEVELS = { 25, 10, 5, 2.5f, 1 };
	private static final int LARGE = 2048; // images wider or higher than this are read by region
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
			String image = null;
			int datum = 1;
			ArrayList<double[]> points = new ArrayList<double[]>();
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(mapPath), "UTF-8"));
			try {
				for (String s; (s = in.readLine()) != null;) {
					int k = s.indexOf(',');
					if (k < 0) continue;
					String key = s.substring(0, k).trim().toLowerCase(Locale.US), v = s.substring(k + 1).trim();
					if (key.equals("image")) image = v;
					if (key.equals("datum")) datum = FindDisplayDatumNum(v);
					if (key.equals("point")) {
						String[] f = v.split(",");
						if (f.length < 4) return 0;
						double[] q = new double[4];
						for (int i = 0; i < 4; i++) q[i] = Double.parseDouble(f[i].trim());
						points.add(q);
					}
				}
			} finally {
				in.close();
			}
			double[] c = fit(points);
			if (c == null || image == null || datum < 1) return 0;
			File file = new File(image);
			if (!file.isAbsolute()) file = new File(new File(mapPath).getParentFile(), image);
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			decode(file, o);
			int w = o.outWidth, h = o.outHeight;
			if (w <= 0 || h <= 0) return 0;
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
				o = new BitmapFactory.Options();
				o.inPreferredConfig = Bitmap.Config.RGB_565;
				whole = decode(file, o);
				if (whole == null) return 0;
			}
			map = new OpenMap(mapPath, type, w, h, datum, c, whole, decoder);
			return type;
		} catch (Exception e) {
			return 0;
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
		if (n < 3 || !solve(p, 0, c) || !solve(p, 1, c) || c[1] * c[5] - c[2] * c[4] == 0) {
			double[] a = p.get(0), b = p.get(n - 1);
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
		double[][] m = new double[3][4];
		for (double[] q : p) {
			double[] u = { 1, q[3], q[2] };
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) m[i][j] += u[i] * u[j];
				m[i][3] += u[i] * q[k];
			}
		}
		double tol = 1e-9 * (m[0][0] + m[1][1] + m[2][2]);
		for (int i = 0; i < 3; i++) {
			int b = i;
			for (int r = i + 1; r < 3; r++) if (Math.abs(m[r][i]) > Math.abs(m[b][i])) b = r;
			double[] t = m[i];
			m[i] = m[b];
			m[b] = t;
			if (Math.abs(m[i][i]) <= tol) return false;
			for (int r = 0; r < 3; r++) {
				double f = m[r][i] / m[i][i];
				if (r != i) for (int j = i; j < 4; j++) m[r][j] -= f * m[i][j];
			}
		}
		for (int i = 0; i < 3; i++) c[3 * k + i] = m[i][3] / m[i][i];
		return true;
	}

	static void CloseOZF() {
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
	private static volatile int displayDatum;
	private static volatile Charset dataCharset = Charset.forName("windows-1252");

	/** Charset of the text data files (waypoints, routes, tracks, names), set by SetDataFileCodepage. */
	static Charset dataCharset() {
		return dataCharset;
	}

	private static int mapDatum() {
		OpenMap m = map;
		return m == null ? 1 : m.datum;
	}

	// lat/lon from datum 'from' to datum 'to' through WGS 84; {lat, lon}
	private static double[] shift(double lat, double lon, int from, int to) {
		double[] p = { lat, lon };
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
		double s = toWgs ? 1 : -1, a = toWgs ? t[0] : w[0], f = 1 / (toWgs ? t[1] : w[1]);
		double da = s * (w[0] - t[0]), df = s * (1 / w[1] - 1 / t[1]);
		double phi = Math.toRadians(p[0]), lam = Math.toRadians(p[1]);
		double sp = Math.sin(phi), cp = Math.cos(phi), sl = Math.sin(lam), cl = Math.cos(lam);
		double e2 = f * (2 - f), q = 1 - e2 * sp * sp;
		double rn = a / Math.sqrt(q), rm = a * (1 - e2) / (q * Math.sqrt(q));
		double dphi = (-s * t[2] * sp * cl - s * t[3] * sp * sl + s * t[4] * cp + da * rn * e2 * sp * cp / a
				+ df * (rm / (1 - f) + rn * (1 - f)) * sp * cp) / rm;
		p[0] += Math.toDegrees(dphi);
		if (cp > 1e-9) p[1] += Math.toDegrees((-s * t[2] * sl + s * t[3] * cl) / (rn * cp));
	}

	static double latWGS842Map(double lat, double lon) {
		return shift(lat, lon, 1, mapDatum())[0];
	}

	static double lonWGS842Map(double lat, double lon) {
		return shift(lat, lon, 1, mapDatum())[1];
	}

	static double latMap2WGS84(double lat, double lon) {
		return shift(lat, lon, mapDatum(), 1)[0];
	}

	static double lonMap2WGS84(double lat, double lon) {
		return shift(lat, lon, mapDatum(), 1)[1];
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
		return which == 0 || d > 0 ? d : mapDatum();
	}

	static void SetDisplayDatum(int selection) {
		displayDatum = selection > 0 && selection < DATUM_NAMES.length ? selection : 0;
	}

	static int FindDisplayDatumNum(String name) {
		for (int i = 1; i < DATUM_NAMES.length; i++) if (DATUM_NAMES[i].equalsIgnoreCase(name)) return i;
		return 0;
	}

	// Formats above 2 (0 to 2 are made in Java): plain signed degrees.
	static String GetPosition(double lat, double lon, int format, int style) {
		return String.format(Locale.US, "%.6f  %.6f", lat, lon);
	}

	// "Windows CP1251 - Cyrillic" -> windows-1251; an unknown label or charset keeps windows-1252.
	static void SetDataFileCodepage(String label) {
		Charset cs = Charset.forName("windows-1252");
		Matcher m = Pattern.compile("CP(\\d+)").matcher(label == null ? "" : label);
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
		return b < 0 ? (b + 360) % 360 : b;
	}

	// ===== elevation =====

	private static volatile byte[] geoid;

	// Declination in degrees, east positive (true = magnetic + variation).
	static double getMagVar(int year, int month, int day, double lat, double lon) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.clear();
		c.set(year, month - 1, day);
		return new GeomagneticField((float) lat, (float) lon, 0, c.getTimeInMillis()).getDeclination();
	}

	// EGM96 undulation (m), bilinear in geoid.bin: 91 rows 90N..90S by 180 columns 180W..178E,
	// 2 degrees apart, signed bytes in metres (README). 0 when the grid cannot be read.
	static double getGeoidValue(double lat, double lon) {
		byte[] g = geoid;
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
		double y = (90 - Math.max(-90, Math.min(90, lat))) / 2, x = ((lon + 180) % 360 + 360) % 360 / 2;
		int r = Math.min((int) y, 89), c = (int) x, c1 = (c + 1) % 180;
		double fy = y - r, fx = x - c;
		return (g[r * 180 + c] * (1 - fx) + g[r * 180 + c1] * fx) * (1 - fy)
				+ (g[r * 180 + 180 + c] * (1 - fx) + g[r * 180 + 180 + c1] * fx) * fy;
	}

	// Nearest sample of the SRTM tile <appDir>/SRTM/N27E153.hgt style: n x n big-endian int16
	// metres, rows north to south; -777 when there is no tile or the sample is void (-32768).
	static double srtmGetElevation(double lat, double lon) {
		int la = (int) Math.floor(lat), lo = (int) Math.floor(lon);
		String name = String.format(Locale.US, "%s%02d%s%03d.hgt", la < 0 ? "S" : "N", Math.abs(la),
				lo < 0 ? "W" : "E", Math.abs(lo));
		try {
			RandomAccessFile f = new RandomAccessFile(new File(appDir, "SRTM/" + name), "r");
			try {
				int n = (int) Math.round(Math.sqrt(f.length() / 2));
				long row = Math.round((la + 1 - lat) * (n - 1)), col = Math.round((lon - lo) * (n - 1));
				f.seek(2 * (row * n + col));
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
	static volatile String appDir = "", privateDir = "", mapsDir = "", dataDir = "", timeZone = "";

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
		for (String d : new String[] { appDir, privateDir, mapsDir, dataDir })
			if (d != null && d.length() > 0) new File(d).mkdirs();
	}

	static void setTimeZone(String hours) {
		timeZone = hours;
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

	static void wpLoadBinaryWaypoints() {
	}

	static int createWaypoint(double lat, double lon, double altFeet, int symbol, String label, double time) {
		return -1;
	}

	static int wpNumWaypoints() {
		return 0;
	}

	static String wpGetName(int i) {
		return "";
	}

	static double wpGetLat(int i) {
		return 0;
	}

	static double wpGetLon(int i) {
		return 0;
	}

	static String wpGetDescription(int i) {
		return "";
	}

	static double wpGetTime(int i) {
		return 0;
	}

	static double wpGetProximity(int i) {
		return 0;
	}

	static String wpGetProximityFile(int i) {
		return "";
	}

	static int wpGetProximityTime(int i) {
		return 0;
	}

	static int wpGetForeColor(int i) {
		return 0;
	}

	static int wpGetBackColor(int i) {
		return 0;
	}

	static void wpSetWaypointName(int i, String name) {
	}

	static void wpSetWaypointDescription(int i, String text) {
	}

	static void wpSetWaypointElevation(int i, double feet) {
	}

	static void wpSetWaypointLatLon(int i, double lat, double lon) {
	}

	static void wpSetWaypointProximity(int i, double metres) {
	}

	static void wpSetProximityTime(int i, int value) {
	}

	static void wpSetProximityFile(int i, String path) {
	}

	static void wpSetForeColor(int i, int argb) {
	}

	static void wpSetBackColor(int i, int argb) {
	}

	static void wpSetName(int i, String name) {
	}

	static void wpDeleteWaypoint(int i) {
	}

	static void wpDeleteAllWaypoints() {
	}

	static int wpNumWaypointSets() {
		return 0;
	}

	static String wpGetSetName(int i) {
		return "";
	}

	static int wpDeleteWaypointSet(String setName) {
		return 0;
	}

	static int wpGetWpNumberFromName(String name) {
		return -1;
	}

	static void wpCalcWpNearest(double lat, double lon, int mode) {
	}

	static int wpGetDistSortArrayIndex(int pos) {
		return -1;
	}

	static double wpGetDistSortArrayDistance(int i) {
		return 0;
	}

	static double wpGetDistSortArrayBearing(int i) {
		return 0;
	}

	static int wpCheckProximityWaypoints(double lat, double lon) {
		return -1;
	}

	static int wpScreenWps(int[] out, double a, double b, double c, double d, double e, double f, double g, double h) {
		return 0;
	}

	static int wpImportWpFile(String path) {
		return -1;
	}

	static void wpExportWaypoints(String path) {
	}

	// ===== routes =====

	static int rtGetRouteNumWp() {
		return 0;
	}

	static double rtGetRouteWpLat(int i) {
		return 0;
	}

	static double rtGetRouteWpLon(int i) {
		return 0;
	}

	static String rtGetWpName(int i) {
		return "";
	}

	static String rtGetRouteName() {
		return "";
	}

	static void rtSetRouteName(String name) {
	}

	static void rtSetWaypointName(int i, String name) {
	}

	static void rtSetWaypointLatLon(int i, double lat, double lon) {
	}

	static int rtAddWp2Route(double lat, double lon) {
		return -1;
	}

	static int rtInsertRouteWp(double lat, double lon) {
		return -1;
	}

	static void rtDeleteWp(int i) {
	}

	static void rtDeleteRouteWaypoint(int i) {
	}

	static void rtClearRoute() {
	}

	static int rtFindNearestWpRoute(double lat, double lon) {
		return -1;
	}

	static void rtLoadRouteFile(String path, int routeIndex) {
	}

	static int rtSaveRouteFile(String fileName) {
		return 1;
	}

	// ===== tracks =====

	// A user track, WGS 84; a point that starts a segment is not joined to the one before it.
	private static final class Track {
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
			start[n] = first || n == 0 ? 1 : 0;
			n++;
		}
	}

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
		ArrayList<String> lines = new ArrayList<String>();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), dataCharset));
			try {
				for (String s; (s = in.readLine()) != null;) lines.add(s);
			} finally {
				in.close();
			}
		} catch (Exception e) {
		}
		synchronized (TR) {
			if (tracks.size() >= MAX_TRACKS) return -1;
			Track t = new Track();
			tracks.add(t);
			int datum = lines.size() > 1 ? Math.max(1, FindDisplayDatumNum(lines.get(1).trim())) : 1;
			String[] style = lines.size() > 4 ? lines.get(4).split(",") : new String[0];
			try {
				t.width = Integer.parseInt(style[1].trim());
				t.color = Integer.parseInt(style[2].trim());
			} catch (RuntimeException e) {
			}
			for (int i = 5; i < lines.size(); i++) {
				String[] f = lines.get(i).split(",");
				if (f.length < 2) continue;
				double[] p = new double[2];
				try {
					p[0] = Double.parseDouble(f[0].trim());
					p[1] = Double.parseDouble(f[1].trim());
				} catch (NumberFormatException e) {
					continue;
				}
				if (Math.abs(p[0]) > 90 || Math.abs(p[1]) > 180) continue;
				if (trackPoints >= MAX_POINTS) return 99;
				p = shift(p[0], p[1], datum, 1);
				t.add(p[0], p[1], f.length > 2 && f[2].trim().equals("1"));
				trackPoints++;
			}
			return 0;
		}
	}

	// A new empty track for trkAddTrackPoint (GPX import): its number, -1 when 100 are loaded.
	static int trkCreateNewTrack() {
		synchronized (TR) {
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
			int[] stack = new int[2 * t.n + 2];
			for (int a = 0, b; a < t.n; a = b + 1) {
				for (b = a; b + 1 < t.n && t.start[b + 1] == 0;) b++;
				keep[a] = keep[b] = true;
				int sp = 0;
				stack[sp++] = a;
				stack[sp++] = b;
				while (sp > 0) {
					int j = stack[--sp], i = stack[--sp], far = -1;
					double max = 0, k = Math.cos(Math.toRadians(t.lat[i]));
					double dx = (t.lon[j] - t.lon[i]) * k, dy = t.lat[j] - t.lat[i], l2 = dx * dx + dy * dy;
					for (int m = i + 1; m < j; m++) {
						double px = (t.lon[m] - t.lon[i]) * k, py = t.lat[m] - t.lat[i];
						double u = l2 == 0 ? 0 : Math.max(0, Math.min(1, (px * dx + py * dy) / l2));
						double d = Math.hypot(px - u * dx, py - u * dy);
						if (d > max) {
							max = d;
							far = m;
						}
					}
					if (far < 0 || Math.toRadians(max) * EARTH_RADIUS <= factor) continue;
					keep[far] = true;
					stack[sp++] = i;
					stack[sp++] = far;
					stack[sp++] = far;
					stack[sp++] = j;
				}
			}
			int n = 0;
			for (int i = 0; i < t.n; i++)
				if (keep[i]) {
					t.lat[n] = t.lat[i];
					t.lon[n] = t.lon[i];
					t.start[n++] = t.start[i];
				}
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
		int k = 0, i = Math.max(1, cur[0]), room = Math.min(pts.length, 4 * BATCH);
		float px = 0, py = 0;
		boolean joined = false;
		for (; i < n && k + 4 <= room; i++) {
			if (flag[i] == 1 || lat[i] == 0 && lon[i] == 0 || lat[i - 1] == 0 && lon[i - 1] == 0) {
				joined = false;
				continue;
			}
			double[] p;
			if (!joined) {
				p = shift(lat[i - 1], lon[i - 1], 1, m.datum);
				px = (float) ((m.c[0] + m.c[1] * p[1] + m.c[2] * p[0] - dx) / zoom);
				py = (float) ((m.c[3] + m.c[4] * p[1] + m.c[5] * p[0] - dy) / zoom);
			}
			p = shift(lat[i], lon[i], 1, m.datum);
			pts[k++] = px;
			pts[k++] = py;
			pts[k++] = px = (float) ((m.c[0] + m.c[1] * p[1] + m.c[2] * p[0] - dx) / zoom);
			pts[k++] = py = (float) ((m.c[3] + m.c[4] * p[1] + m.c[5] * p[0] - dy) / zoom);
			joined = true;
		}
		cur[0] = i;
		return i < n ? k + 50000 : k;
	}

	// viewW/H, datum, projection and rotation are not used: the open map knows its datum, and
	// AppState.mapToScreen, which places the markers, does not rotate.
	static int trGetUserTrackPoints(boolean first, int track, float[] pts, double deltaX, double deltaY,
			double viewW, double viewH, double zoom, double datum, double projection, double rotation) {
		synchronized (TR) {
			Track t = track(track);
			if (t == null) return 0;
			if (first) userCursor[0] = 1;
			return segments(t.start, t.lat, t.lon, t.n, userCursor, pts, deltaX, deltaY, zoom);
		}
	}

	// The tail's 3001 slots: the last repeats the newest, so it is not drawn.
	static int trGetTrackTailPoints(boolean first, int[] segFlags, double[] lats, double[] lons, float[] pts,
			double deltaX, double deltaY, double viewW, double viewH, double zoom, double datum,
			double projection, double rotation) {
		synchronized (TR) {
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

	// Appends the fix to the track log once it is interval (feet for units 1 and 3, else metres) from
	// the last one logged; the first of a run starts a segment. option is not used.
	static void trLogTrack2File(double lat, double lon, double alt, double speed, double interval, int option,
			int distanceUnits, int splitMode, double logDateTime, String yyyy, String mm, String dd, String weekday) {
		synchronized (TR) {
			double step = distanceUnits == 1 || distanceUnits == 3 ? interval * 0.3048 : interval;
			if (logStarted && CircleDistanceMeters(logLat, logLon, lat, lon) < step) return;
			String[] split = { "", yyyy + "-" + mm + "-" + dd + " daily", yyyy + "-" + mm + " " + weekday + " weekly",
					yyyy + "-" + mm + "- monthly", yyyy + "- yearly" };
			File f = new File(dataDir, "TrackLogs/TrackLog" + (splitMode > 0 && splitMode < 5 ? " " + split[splitMode] : "") + ".plt");
			f.getParentFile().mkdirs();
			try {
				boolean header = !f.exists();
				java.io.Writer out = new java.io.OutputStreamWriter(new java.io.FileOutputStream(f, true), dataCharset);
				try {
					if (header) out.write("VelreLia Track Point File Version 2.0\r\nWGS 84\r\nAltitude is in Feet\r\nReserved 3\r\n"
							+ "0,2,255,Track Log File,1,,,,\r\n" + (int) interval + "\r\n0\r\n");
					out.write(String.format(Locale.US, "%.7f,%.7f,%d,%.1f,%.7f,\r\n", lat, lon, logStarted ? 0 : 1, alt, speed));
				} finally {
					out.close();
				}
			} catch (Exception e) {
				return;
			}
			logStarted = true;
			logLat = lat;
			logLon = lon;
		}
	}

	// ===== namesearch =====

	static int nsOpenDatabase(String path) {
		return -1;
	}

	static void nsCloseDatabase() {
	}

	static void nsLoadRecord(int pos) {
	}

	static void nsLoadSearchRecord(int pos) {
	}

	static double nsGetLat() {
		return 0;
	}

	static double nsGetLon() {
		return 0;
	}

	static String nsGetName() {
		return "";
	}

	static int FindMaps(double lat, double lon) {
		return 0;
	}

	static String getFindMaps(int i) {
		return "";
	}

	static void freeFindMaps() {
	}

	// ===== pages =====

	static String Code(int button) {
		return "0";
	}

	static String NameText(int button) {
		return "";
	}

	static int PageHasMap(int page) {
		return 0;
	}

	static int MaxPages() {
		return 0;
	}
}
