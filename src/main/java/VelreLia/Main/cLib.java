package VelreLia.Main;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/** The app's own core: maps, datums, geometry, elevation, set-up, waypoints, routes, tracks, names, pages. */
public final class cLib {

	private cLib() {
	}

	// ===== maps =====

	static int getTrack(String mapPath) {
		return 0;
	}

	static void CloseOZF() {
	}

	static int GetImageWidth() {
		return 0;
	}

	static int GetImageHeight() {
		return 0;
	}

	static void OzfGetScales(FloatBuffer buf) {
	}

	static void SetLoadTile(ShortBuffer tile) {
	}

	static void setExitPaint(boolean stop) {
	}

	static int LatLon2x(double lat, double lon) {
		return 0;
	}

	static int LatLon2y(double lat, double lon) {
		return 0;
	}

	static double xy2Lat(double x, double y) {
		return 0;
	}

	static double xy2Lon(double x, double y) {
		return 0;
	}

	static double GetMapVerticleAngle(double x, double y, int mode, double rotation) {
		return 0;
	}

	static double getMapScaleX() {
		return 1;
	}

	// ===== datums =====

	static double latWGS842Map(double lat, double lon) {
		return lat;
	}

	static double lonWGS842Map(double lat, double lon) {
		return lon;
	}

	static double latMap2WGS84(double lat, double lon) {
		return lat;
	}

	static double lonMap2WGS84(double lat, double lon) {
		return lon;
	}

	static double latMap2datum(double lat, double lon, int datum) {
		return lat;
	}

	static double lonMap2datum(double lat, double lon, int datum) {
		return lon;
	}

	static double latDatum2Map(double lat, double lon, int datum) {
		return lat;
	}

	static double lonDatum2Map(double lat, double lon, int datum) {
		return lon;
	}

	static String GetDatumString(int datum) {
		return "";
	}

	static int GetDisplayDatum(int which) {
		return 0;
	}

	static void SetDisplayDatum(int selection) {
	}

	static int FindDisplayDatumNum(String name) {
		return 0;
	}

	static String GetPosition(double lat, double lon, int format, int style) {
		return "";
	}

	static void SetDataFileCodepage(String label) {
	}

	// ===== geometry =====

	static double CircleDistanceMeters(double lat1, double lon1, double lat2, double lon2) {
		return 0;
	}

	static double CircleBearing(double lat1, double lon1, double lat2, double lon2) {
		return 0;
	}

	// ===== elevation =====

	static double getMagVar(int year, int month, int day, double lat, double lon) {
		return -777;
	}

	static double getGeoidValue(double lat, double lon) {
		return 0;
	}

	static double srtmGetElevation(double lat, double lon) {
		return -777;
	}

	// ===== setup =====

	static int SdAppPath(String appDir, String privateDir, String mapsDir, String dataDir) {
		return 0;
	}

	static void CheckIfSdExists() {
	}

	static void setTimeZone(String hours) {
	}

	static void allocNativeMemoryBlock(long bytes) {
	}

	// ===== registration =====

	static void InitializeCPPcode(String buildInfo, String deviceKey, String simSerial, String imei,
			String wifiMac, String androidId, String deviceModel, String serialNumber) {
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

	static String getSizeCode() {
		return "";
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

	static void trClearAllTracks() {
	}

	static int trLoadTrackFile(String path, int option) {
		return -1;
	}

	static int trkCreateNewTrack() {
		return -1;
	}

	static int trkAddTrackPoint(int source, double lat, double lon, int firstOfSegment, double altMetres, double time) {
		return 99;
	}

	static void trSetTrackColor(int track, int bgr) {
	}

	static int trGetTrackColor(int track) {
		return 0;
	}

	static void trSetTrackWidth(int track, int width) {
	}

	static int trGetTrackWidth(int track) {
		return 2;
	}

	static void trReduceTrack(int track, double factor) {
	}

	static int trNumTrackPointsLoaded() {
		return 0;
	}

	static int trGetUserTrackPoints(boolean first, int track, float[] pts, double deltaX, double deltaY,
			double viewW, double viewH, double zoom, double datum, double projection, double rotation) {
		return 0;
	}

	static int trGetTrackTailPoints(boolean first, int[] segFlags, double[] lats, double[] lons, float[] pts,
			double deltaX, double deltaY, double viewW, double viewH, double zoom, double datum,
			double projection, double rotation) {
		return 0;
	}

	static void trSaveTrackTail(int[] segFlags, double[] lats, double[] lons, double[] alts, double[] speeds) {
	}

	static void trLoadTrackTail(int[] segFlags, double[] lats, double[] lons, double[] alts, double[] speeds) {
	}

	static void trLogTrack2File(double lat, double lon, double alt, double speed, double interval, int option,
			int distanceUnits, int splitMode, double logDateTime, String yyyy, String mm, String dd, String weekday) {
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
