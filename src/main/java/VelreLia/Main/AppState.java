/*
 * Holds the app's mutable state as static fields shared by every screen and thread. The static
 * initializer seeds them with a 480x800 screen and the defaults from resetSettings. Around the
 * fields sit helpers for UI-thread messages, file reading and asset installation, comma-field
 * parsing, and coordinate and time formatting. The map geometry hangs on cursorX/cursorY (the map
 * centre), zoomLevels[zoomIndex] (map px per screen px) and mapRotation; mapToScreen, screenToMap,
 * updateMapState and renderMap all derive their results from these. renderMap paints cLib's open
 * map into mapBitmap, either from one whole image or from an LRU cache of decoded tiles, and
 * checkForUpdate polls the update server on a background thread.
 */
package VelreLia.Main;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.ZipInputStream;

/**
 * The app's global state (one static member per concept) and the small helpers every screen uses.
 */
public class AppState {

	// version, start-up and registration state
	static float appVersion = 1.0f;
	static String appBuild = "";
	static String appTitle = "VelreLia";
	static boolean firstStart = true;
	static boolean startupEnabled = true;
	static boolean safeMode;
	static boolean devMode;
	static int startStage;
	static long loadStartMs, loadStartMs2;
	static long loadTimeoutMs = 30000;
	static boolean restartRequired;
	static boolean fileLoadFinished;
	static int latLonCode, utmCode, wpCheckMode, buildCode, stateCode, stateCounter;
	static boolean wpFileExists, checkEnabled = true, checkRegistration = true; // the registration check stays in force
	static boolean stopped;

	// debug flags (each guards its own trace calls)
	static boolean debugEnabled, debugLogging, debugLog, debugActivity, traceEnabled, debugMode;

	// device identity
	static String simSerial = "", imei = "", wifiMac = "", androidId = "", deviceModel = "", deviceKey = "";
	static String deviceString = "", buildInfo = "", serialNumber = "";
	static boolean readSerialEnabled;
	static int batteryLevel;

	// folders and files
	static String sdCardDir = "", appDir = "", appDataDir = "", internalFilesDir = "";
	static String dataDir = "";
	static String dataPath = "";
	static String activeMapsDir = "", mapsDir = "", mapFolder = "";
	static String namesDir = "";
	static String downloadDir = "";
	static String worldMapFile = "";
	static String lastMapFile = "";
	static String currentMapFile = "", requestedMapFile = "", shownMapFilePath = "";
	/**
	 * Thirty-two slots pre-filled with empty strings, so readers never meet null entries.
	 */
	static String[] mruMaps = filled(32);
	static String lastRouteFile = "";
	static int routeIndex;
	static String languageFile = "";
	static String lastNameSearchFile = "";
	static String portraitMapPath = "", landscapeMapPath = "";
	static boolean pageFileChanged;
	static String pointerFile = "";
	static String customMenuDescription = "";
	static boolean gpxTracksEnabled = true;
	static boolean refreshRequired;
	static boolean closeMenus, hideRouteItems, menuPending;
	static boolean australiaFlag;
	// address of the update server's version file (first line: the newest version number)
	static String updateUrl = "http://www.velrelia.com/velrelia_version.txt";
	static boolean updateAvailable;
	static int lastUpdateCheck;
	static boolean checkUpdates;
	static boolean indexMapsOnStart;

	// screen and map panel (px)
	static int screenWidth, screenHeight, screenHeightPx;
	static int screenCenterX, screenCenterY;
	static int viewLeft, viewTop, viewWidth, viewHeight;
	static int canvasWidth, canvasHeight, centreOffset;
	static double screenAspect;
	static float density = 1f;
	static float screenScale = 1f;
	static float scaleFactor = 1f;
	static float screenBrightness = 1f;
	static View mainView;
	static Toast toast;
	static PowerManager powerManager;
	static PowerManager.WakeLock wakeLock;
	static boolean wakeLockEnabled = true;
	static ReentrantLock bitmapLock = new ReentrantLock();

	// map view: centre and render origin in map px, zoom table (map px per screen px)
	static int cursorX, cursorY;
	static int mapOriginX, mapOriginY;
	/**
	 * The table is padded with zeros to 32 entries, and only the first zoomCount (7) are real.
	 * Index 2 (factor 1.0) is the 100 % level; factor 2.0 puts two map px in one screen px, which
	 * is 50 %.
	 */
	static double[] zoomLevels = Arrays.copyOf(new double[] { 2.0, 1.333333333, 1.0, 0.66666667, 0.5, 0.4, 0.2 }, 32);
	static int zoomCount = 7;
	static int zoomIndex = 2;
	static int defaultScaleIndex = 2;
	static int currentLevel;
	static int mapImageWidth, mapImageHeight;
	static int mapType, mapMode, mapIndex, onlineMapType, mapDatum, mapProjection;
	static int mapCount; // 1 while a map is open (TrackLoader.openTrack)
	static int mapRotation; // degrees clockwise the map is turned (Course Up), ViewportUtil.updateHeadingSector
	static int rotation;
	static int rotationX, rotationY; // the panel point the map turns about (MapRotation)
	static float rotationAngle;
	static int perspective3D;
	static int currentPage;
	static int lookahead;
	static boolean useCompass;
	static boolean detailedMap;
	static long detailedMapCheckTime;
	static boolean movingMapOn = true;
	static boolean realPositionOn;
	static boolean manualMode;
	static boolean positionOnMap = true, showLocation = true;
	static boolean topLeftHeadingMode; // Course Up (1249): the map turns so that the course points up
	static int headingDirection;
	static final double degToRad = Math.PI / 180.0;

	// drawing and redraw state
	static int redrawMode = 1;
	static boolean drawingMap, drawingDisabled, paintSuspended, redrawBlocked, redrawPaused;
	static boolean backgroundBusy, suspendUpdates, layoutInvalid;
	static long drawStartTime, drawDuration, lastPeriodicCheckTime;
	static int barMode, requestedBarMode;
	static Bitmap mapBitmap, layerBitmap, overlayBitmap;
	// tiles (TILE px a side) of a map read by region, by level and place; renderMap's alone
	static final int TILE = 256;
	private static cLib.OpenMap tileMap;
	/**
	 * The third constructor argument true makes the map access-ordered, so each get moves a tile
	 * to the end. removeEldestEntry then drops the least recently used tile once more than 100 are
	 * held.
	 */
	private static final Map<String, Bitmap> tiles = new LinkedHashMap<String, Bitmap>(128, 0.75f, true) {
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> e) {
			return size() > 100;
		}
	};
	static int backgroundColor = Color.BLACK;
	static int plotColor = Color.WHITE;
	static String statusText = "";
	static String translator1 = "", translator2 = "", translator3 = "", translationLanguage = "", translationVersion = "";

	// bitmaps loaded by Main, drawn by MainView
	static Bitmap loadingBitmap, satBitmap;
	static Bitmap circleGBitmap, pageLeftBitmap, pageRightBitmap, optionsMenuBitmap, gpsTrackingBitmap;
	static Bitmap mvbr1Bitmap, mvbr2Bitmap, mvbl1Bitmap, mvbl2Bitmap, mvbu1Bitmap, mvbu2Bitmap, mvbd1Bitmap, mvbd2Bitmap;
	static Bitmap routeWpAddBitmap, routeWpInsertBitmap, routeWpListBitmap, routeSaveBitmap, routeClearBitmap;
	static Bitmap moveShowBitmap, routeCloseBitmap;

	// on-screen buttons, popup and touch (centres in view px)
	static boolean showBottomBar = true, showPanButtons = true, showToolbar;
	static int panStepSmall = 50, panStepLarge = 200;
	static int panRight1X, panRight1Y, panRight2X, panRight2Y, panLeft1X, panLeft1Y, panLeft2X, panLeft2Y;
	static int panUp1X, panUp1Y, panUp2X, panUp2Y, panDown1X, panDown1Y, panDown2X, panDown2Y;
	static int toolbarIcon1X, toolbarIcon1Y, toolbarIcon2X, toolbarIcon2Y, toolbarIcon3X, toolbarIcon3Y;
	static int toolbarIcon4X, toolbarIcon4Y, toolbarIcon5X, toolbarIcon5Y, toolbarIcon6X, toolbarIcon6Y;
	static int toolbarIcon7X, toolbarIcon7Y;
	static float bottomButton1X, bottomButton1Y, bottomButton2X, bottomButton2Y;
	static float bottomButton3X, bottomButton3Y, bottomButton4X, bottomButton4Y;
	static int popupX, popupY, popupWidth, popupHeight; // the tap information panel: MainView draws it, a drag moves it
	static String popupText = "";
	static boolean popupActive, popupDragged;
	static int pressedButtonId = -1;
	static int selectedTarget = -1;
	static boolean touchActive, scrollStarted, scrolling, flingActive;
	static int scrollStartX, scrollStartY, scrollStartMapX, scrollStartMapY;
	static boolean inputLocked, inputBlocked;
	static boolean objectSelectEnabled = true, tapInfoEnabled = true;
	static boolean vibrateEnabled;
	static int trackingUpdateCount;
	static boolean viewOption129, viewOption130, viewOption210, viewOption240, viewOption286;

	// GPS fix: WGS 84 position, the same in the map datum, course (-777 = none)
	static double gpsLat, gpsLon;
	static double gpsMapLat, gpsMapLon;
	static double gpsAltitude;
	static double heading = -777;
	static double fixSpeed;
	static long fixTime;
	static float fixAccuracy;
	static boolean gpsActive, positionFresh;
	static long lastFixTime;
	static int satelliteCount, satellitesInUse;
	static boolean followGps = true;
	static int gpsMode = 1;
	static String gpsType = "";
	static int gpsDeviceCount;
	static String[] gpsDeviceNames = new String[0];
	static boolean gpsServiceEnabled = true; // Main starts Gps_Service
	static boolean locationSourceTest;
	static double speedFactor = 1.0;
	static boolean doAltitudeGeoidFix;
	static int headingType;
	static double compassHeading;
	static float accelFiltered, accelMax = -777, accelMin = -777;
	static boolean compassAtPosition;

	// fix statistics and odometers (m); -777 = not set
	static double maxSpeed = -777, maxAltitude = -777, minAltitude = -777;
	static double verticalSpeed, averageVerticalSpeed, previousAverageAltitude;
	static double distanceRefLatitude, distanceRefLongitude;
	static double odometer1, odometer2, odometer3;
	static boolean odometer1Enabled = true, odometer2Enabled = true, odometer3Enabled = true;
	static double statValue112;

	/** Asks before resetting the statistic of the command code (ResetClickListener does it). */
	static void editSetting(int code, String prompt) {
		// The dialog's context comes from mainView, so mainView must be set first. Because the
		// dialog is not cancelable, the user has to answer Yes or No.
		new android.app.AlertDialog.Builder(mainView.getContext()).setMessage(prompt).setCancelable(false)
				.setPositiveButton(Localizer.translate("Yes"), new ResetClickListener(code))
				.setNegativeButton(Localizer.translate("No"), new DialogNoListener()).show();
	}

	// NMEA log replay and test fixes
	static boolean simActive;
	static FileInputStream simStream;
	static BufferedInputStream simBuffered;
	static DataInputStream simDataStream;
	static int pointCount;
	static boolean simulateTestFixes;
	static int testPointCount, testPointIndex;
	static double[] testPointLatitudes, testPointLongitudes, testPointBearings;
	static boolean useManualBearing;
	static double manualBearing;

	// navigation target (WGS 84; -777 = none)
	static boolean navigating;
	static double navTargetLat = -777, navTargetLon = -777, navStartLat = -777, navStartLon = -777;
	static int navTargetIndex = -1;
	static String navTargetName = "unknown";
	static double navFactorX, navFactorY, currentFactorX = 1, currentFactorY = 1;
	static int navigationProgress;
	static boolean resetNavigationOnStart;
	static boolean geoAlarmActive, geoAlarmTargetSet;
	static double geoAlarmLat, geoAlarmLon;
	static boolean nsSearchFromStart, wpSearchFromStart;

	// position marker (px at markerSize 5, negative y ahead), projection line, nav lines
	static boolean showPosition = true;
	static int markerSize;
	static int markerColor;
	static boolean pointerSolid;
	static boolean usePointerFile;
	/**
	 * A seven-point arrow outline: tip at (0, -24), wings at (±12, 0) and a shaft 8 px wide
	 * running down to y 16.
	 */
	static double[] defaultMarkerX = { 0, 12, 4, 4, -4, -4, -12 };
	static double[] defaultMarkerY = { -24, 0, 0, 16, 16, 0, 0 };
	static double[] customMarkerX = new double[0], customMarkerY = new double[0];
	static int customMarkerPointCount;
	static boolean projLineEnabled;
	static int projLineWidth, projLineColor;
	static boolean gpsNavLineEnabled, showLegLine = true;
	static int gpsNavLineWidth, gpsNavLineColor;
	static int navLineWidth, navLineColor;
	static boolean rrEnabled;
	static int rrNumber, rrInterval, rrLineWidth, rrColor;

	// scale bar
	static boolean scaleBarFixed;
	static int scaleBarX = 10, scaleBarY = -40, scaleBarFixedX, scaleBarFixedY, scaleBarHeight;
	static float scaleBarWidth;

	// waypoints
	static int maxWaypoints = 10000;
	static boolean showWaypoints = true;
	static int waypointSize, waypointColor, waypointTextSize;
	static boolean showWaypointName, showWaypointDesc, showWaypointProximity;
	static boolean checkWaypointProximity, waypointDragging;
	static int defaultWaypointSymbol, wpSymbol;
	static int positionFormat;
	static String[] positionFormats = { "dd.dddddd", "dd mm.mmmm", "dd mm ss.ss", "Degrees" };
	/**
	 * Taken from the array's length, so adding a format to positionFormats also extends the count.
	 */
	static int positionFormatCount = positionFormats.length;

	// routes
	static boolean showRoutes = true;
	static int routeColor;
	static int routeLineWidth, rlineColor;
	static int routeWpSize, rwpColor, routeWpTextSize;
	static boolean showRouteWpNames, showRouteProximity;
	static int routeProximityDistance;
	static boolean routeArrivalByBearing;

	// tracks: tail, track log file, loaded tracks
	static boolean trackingEnabled = true;
	static boolean showTracks = true, showTrackTail, logTrackToFile;
	static int trackLineWidth, trackTailColor, trackMinDistance;
	static int fileLogDistance, trackLineRf;
	static int trackLogOption, trackLogSplitMode, trackLoadOption;
	static boolean trackListChanged;

	// units
	static int unitsMode, speedUnits, distanceUnits, altitudeUnits;

	// settings stored by ConfigStore (VelreLia1f.cfg, VelreLia2.cfg, Scale.cfg, LastMapPosition.cfg)
	static boolean gridVisible, labelsVisible, snapToGrid, autoCenter;
	static int gridSpacing, gridOffset, snapTolerance, windowX, windowY, windowWidth;
	static String coordSystemName = "";
	static boolean showScale, showCompass;
	static String codepage;
	static int labelSize = 16, labelColor = Color.BLACK;
	static int toolbarX, toolbarY, toolbarSize;
	static boolean showLegend, showStatusBar = true, showStatusText = true;
	static int legendX, legendY, legendWidth, statusX, statusY, statusHeight;
	static boolean extraFlagA, extraFlagB, extraFlagC;
	static int extraA, extraB, extraC, extraD, extraE, extraF;
	static boolean datumFlag, datumShift, datumLocked, datumVisible, datumExtra;
	static String datumName = "";
	static int datumIndex;
	static boolean dualPane, homeLatSet, homeLonSet, homeAltSet, useAlt, useAm;
	static int paneCount, scaleMode, savedScaleMode, altValue;
	static double homeLat, homeLon, homeAlt, viewNorth, viewEast, viewSouth, viewWest, viewZoom;
	static String lastNameA = "", lastNameB = "";
	static boolean scaleEnabled;
	static int scaleA, scaleB, scaleACopy, scaleBCopy;
	static double mapLat, mapLon;

	private static Handler uiHandler;

	static {
		// Runs when the class loads. The view is sized to 480x800 until the real size is set, then
		// the defaults are applied. Since resetSettings calls cLib.SetDisplayDatum, loading
		// AppState also touches cLib.
		setScreenSize(480, 800);
		resetSettings();
	}

	/** The settings screens' defaults (the values the app starts with; Reset All Settings puts them back). */
	static void resetSettings() {
		// general, GPS
		vibrateEnabled = false; indexMapsOnStart = false; checkUpdates = false;
		codepage = ""; doAltitudeGeoidFix = false;
		// map screen
		markerColor = Color.BLUE; pointerSolid = true; markerSize = 5;
		usePointerFile = false; lookahead = 0; showCompass = true;
		useCompass = false; detailedMap = false;
		projLineEnabled = false; projLineWidth = 2; projLineColor = Color.RED;
		rrEnabled = false; rrNumber = 3; rrInterval = 100;
		rrLineWidth = 1; rrColor = Color.BLACK;
		// navigation lines
		gpsNavLineEnabled = true; gpsNavLineWidth = 3; gpsNavLineColor = Color.MAGENTA;
		navLineWidth = 3; navLineColor = Color.BLUE;
		// routes
		rwpColor = Color.BLUE; routeWpSize = 5; showRouteWpNames = true;
		routeWpTextSize = 16; showRouteProximity = false; routeLineWidth = 3;
		rlineColor = Color.BLUE; routeColor = Color.YELLOW;
		routeProximityDistance = 50; routeArrivalByBearing = false;
		// tracks
		showTrackTail = true; trackTailColor = Color.RED; trackLineWidth = 3;
		trackMinDistance = 10; logTrackToFile = false; fileLogDistance = 10;
		trackLineRf = 0;
		// units
		positionFormat = 0; cLib.SetDisplayDatum(0); speedUnits = 0;
		distanceUnits = 0; altitudeUnits = 0; headingType = 0; showScale = true;
		// waypoints
		waypointColor = Color.RED; waypointSize = 5; waypointTextSize = 16;
		showWaypointName = true; showWaypointDesc = false; showWaypointProximity = true;
		checkWaypointProximity = true; waypointDragging = false;
	}

	private static String[] filled(int n) {
		String[] a = new String[n];
		Arrays.fill(a, "");
		return a;
	}

	// ---- messages and debug

	/** Runs r on the UI thread (now when already there). */
	private static void onUiThread(Runnable r) {
		// On the main looper the work runs synchronously, so the caller sees its effect at once.
		// Otherwise the handler is created on first use and the work is queued.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
			return;
		}
		if (uiHandler == null)
			uiHandler = new Handler(Looper.getMainLooper());
		uiHandler.post(r);
	}

	/** Shows the text (already translated) in MainView's notice; callable from any thread. */
	static void showMessage(final String text) {
		onUiThread(new Runnable() {
			public void run() {
				// The message is dropped without notice until Main has set both toast and
				// mainView. The toast's view is cast to a Button, and that button's text is
				// replaced.
				if (toast == null || mainView == null)
					return;
				((Button) toast.getView()).setText(text);
				toast.show();
			}
		});
	}

	/** Removes the notice shown, so the next one appears at once. */
	static void clearMessage() {
		onUiThread(new Runnable() {
			public void run() {
				if (toast != null)
					toast.cancel();
			}
		});
	}

	static void logDebug(String text) {
		// Output is gated only by debugEnabled; the other debug flags do not affect it.
		if (debugEnabled)
			Log.d("VelreLia", text);
	}

	static void sleep(long ms) {
		// An interrupt only ends the sleep early; the caller is not told.
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	// ---- files

	static final Charset UTF8 = Charset.forName("UTF-8");

	/** A text file whole, in the charset; null when it cannot be read. */
	static String readText(File f, Charset cs) {
		try {
			RandomAccessFile in = new RandomAccessFile(f, "r");
			try {
				// The whole file is read at once into a buffer of its length. Any failure,
				// including a missing file, returns null instead of throwing.
				byte[] b = new byte[(int) in.length()];
				in.readFully(b);
				return new String(b, cs);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/** The lines of a text file (CRLF, LF or CR), in the charset; null when it cannot be read. */
	static String[] readLines(String path, Charset cs) {
		String s = readText(new File(path), cs);
		// The regex tries CRLF first, so a Windows line end counts as one break and not as an
		// empty line. split drops trailing empty strings, so a final newline adds no empty last
		// line.
		return s == null ? null : s.split("\r\n|\r|\n");
	}

	static boolean fileExists(String path) {
		// A null or empty path is false without touching the file system.
		return path != null && path.length() > 0 && new File(path).exists();
	}

	static void makeDirs(String path) {
		new File(path).mkdirs();
	}

	static boolean deleteFile(String path) {
		return new File(path).delete();
	}

	private static void copy(InputStream in, File to) throws IOException {
		// Copies 8 KB at a time and always closes both streams, the input included, so callers
		// hand ownership of in to this method.
		OutputStream out = new FileOutputStream(to);
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
		} finally {
			out.close();
			in.close();
		}
	}

	/**
	 * Installs the shipped files of assets/relDir into appDir/relDir ("VelreLia" is appDir itself):
	 * missing files always, all of them when the app version changed.
	 */
	static void copyDefaults(String relDir, float oldAppVersion) {
		// Without mainView there is no context for the AssetManager, so nothing is installed.
		if (mainView == null)
			return;
		AssetManager assets = mainView.getContext().getAssets();
		// The folder name "VelreLia" maps to appDir itself; any other relDir becomes
		// appDir/relDir.
		File dir = new File(relDir.equals("VelreLia") ? appDir : appDir + "/" + relDir);
		try {
			for (String name : assets.list(relDir)) {
				File to = new File(dir, name);
				// An existing file is kept only while the version is unchanged. After an upgrade
				// every shipped file is overwritten, including files the user has edited.
				if (to.exists() && oldAppVersion == appVersion)
					continue;
				InputStream in;
				try {
					in = assets.open(relDir + "/" + name);
				} catch (IOException folder) {
					continue;
				}
				copy(in, to);
			}
		} catch (IOException e) {
			logDebug("copyDefaults " + relDir + ": " + e);
		}
	}

	/** Installs a raw resource into the name search folder: kind 7 the world cities (unzipped), 8 their types. */
	static void loadRawResource(InputStream in, int kind, float oldAppVersion) {
		// Kind 7 writes the names file; any other kind writes the types file.
		File to = new File(namesDir, kind == 7 ? "world cities.names" : "world cities.types");
		try {
			if (!to.exists() || oldAppVersion != appVersion) {
				if (kind == 7) {
					ZipInputStream zip = new ZipInputStream(in); // the zip holds the one .names file
					// The input is replaced by the zip stream positioned at its first entry. copy
					// then writes the decompressed data, and closing the zip stream also closes
					// the raw stream.
					zip.getNextEntry();
					in = zip;
				}
				copy(in, to);
			} else
				in.close();
		} catch (IOException e) {
			logDebug("loadRawResource " + kind + ": " + e);
		}
	}

	/** Default file name: prefix, today's date and the extension. */
	static String makeFileName(String prefix, String ext) {
		// The date is in the device's time zone, and Locale.US keeps its digits ASCII. For
		// example, prefix "Track" and ext "gpx" give "Track yyyy-MM-dd.gpx" with today's date.
		return prefix + " " + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + "." + ext;
	}

	/** A route file named in a route index: as given when it exists, else in the data folder. */
	static String resolvePath(String fileRef) {
		// A path that exists is used unchanged; anything else is taken as relative to dataPath.
		return fileExists(fileRef) ? fileRef : dataPath + "/" + fileRef;
	}

	/** Dev mode: a .plt track under appDir (header of 6 lines and "0") replayed as test fixes. */
	static void loadSimTrack(String fileName) {
		String[] lines = readLines(appDir + "/" + fileName, UTF8);
		if (lines == null)
			return;
		ArrayList<double[]> pts = new ArrayList<double[]>();
		// Data starts at index 7, after the six header lines and the count line. Field 1 is
		// latitude and field 2 is longitude, and a missing field reads 0.
		for (int n = 7; n < lines.length; n++)
			pts.add(new double[] { toDouble(getField(lines[n], 1, "0")), toDouble(getField(lines[n], 2, "0")) });
		int c = pts.size();
		// Fewer than two points cannot give a bearing, so the previous test track stays as it was.
		if (c < 2)
			return;
		testPointLatitudes = new double[c];
		testPointLongitudes = new double[c];
		testPointBearings = new double[c];
		for (int i = 0; i < c; i++) {
			// Each point's bearing aims at the next point. The last point has no next one, so it
			// takes the bearing back to its predecessor and turns it by 180: a bearing of 90 to
			// the previous point gives 270, which keeps the final heading along the track.
			double[] p = pts.get(i), q = pts.get(i < c - 1 ? i + 1 : i - 1);
			testPointLatitudes[i] = p[0];
			testPointLongitudes[i] = p[1];
			double b = cLib.CircleBearing(p[0], p[1], q[0], q[1]);
			testPointBearings[i] = i < c - 1 ? b : (b + 180) % 360;
		}
		// Stored as one less than the number of points, so 10 points give 9.
		testPointCount = c - 1;
		testPointIndex = 0;
		// The flag is set last, after the arrays and the index are in place.
		simulateTestFixes = true;
	}

	/** A custom position marker: one "x,y" point per line (px at markerSize 5), ';' comments. */
	static void loadPointerFile(String path) {
		String[] all = readLines(path, UTF8);
		if (all == null)
			return;
		ArrayList<String> lines = new ArrayList<String>();
		// Blank lines and lines that start with ';' after trimming are dropped before counting, so
		// the arrays hold only data lines.
		for (String line : all)
			if (line.trim().length() > 0 && !line.trim().startsWith(";"))
				lines.add(line);
		double[] x = new double[lines.size()], y = new double[lines.size()];
		for (int i = 0; i < x.length; i++) {
			// A missing or unparsable coordinate becomes 0, so a bad line still adds a point at
			// (0, 0).
			x[i] = toDouble(getField(lines.get(i), 1, "0"));
			y[i] = toDouble(getField(lines.get(i), 2, "0"));
		}
		// The arrays and the count are replaced together. A file with no data lines leaves an
		// empty marker with a count of 0.
		customMarkerX = x;
		customMarkerY = y;
		customMarkerPointCount = x.length;
	}

	// ---- text fields and numbers

	/** Field n (from 1) of a comma-separated line, trimmed; def when missing or empty. */
	static String getField(String line, int n, String def) {
		if (line == null || n < 1)
			return def;
		// Limit -1 keeps trailing empty fields, so "a,b," has three fields and field 3 falls back
		// to def because it is empty.
		String[] f = line.split(",", -1);
		if (n > f.length)
			return def;
		String s = f[n - 1].trim();
		return s.length() == 0 ? def : s;
	}

	static double toDouble(String s) {
		try {
			// Any failure, including null or text such as "abc", gives 0, so callers cannot tell a
			// real 0 from bad input.
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static int toInt(String s) {
		// Truncates toward zero, so "3.9" gives 3 and "-3.9" gives -3. Values beyond the int range
		// clamp to Integer.MAX_VALUE or Integer.MIN_VALUE.
		return (int) toDouble(s);
	}

	/** The value of one decimal digit, -1 for anything else. */
	static int digitValue(String c) {
		// Character.digit with radix 10 returns -1 for a non-digit, so "7" gives 7 while "x" and
		// "12" give -1.
		return c != null && c.length() == 1 ? Character.digit(c.charAt(0), 10) : -1;
	}

	static String formatNumber(int v) {
		return Integer.toString(v);
	}

	/** Exactly the given decimals, '.' and no grouping in any locale. */
	static String formatNumber(double v, int decimals) {
		// For example, formatNumber(3.14159, 2) gives "3.14" even under a locale that writes
		// "3,14".
		return String.format(Locale.US, "%." + decimals + "f", v);
	}

	/** Makes text safe as one field of a comma-separated line. */
	static String cleanText(String s) {
		// Commas and line breaks become spaces, so the text cannot split a field or a record; null
		// becomes empty.
		return s == null ? "" : s.replace(',', ' ').replace('\r', ' ').replace('\n', ' ');
	}

	// ---- coordinates and times

	static String formatDecimalDegrees(double deg) {
		// Six decimals, which is about 0.1 m of latitude.
		return formatNumber(deg, 6);
	}

	/** "dd mm.mmmm", signed. */
	static String formatDegreesMinutes(double deg) {
		// Counts ten-thousandths of a minute (600000 per degree) and rounds only once, so
		// 59.99999' carries into the next degree instead of printing 60.0000. For example, 12.5
		// gives 7500000, printed as "12 30.0000".
		long m = Math.round(Math.abs(deg) * 600000);
		return (deg < 0 ? "-" : "") + String.format(Locale.US, "%02d %07.4f", m / 600000, m % 600000 / 10000.0);
	}

	/** "dd mm ss.ss", signed. */
	static String formatDegreesMinutesSeconds(double deg) {
		// Counts hundredths of a second (360000 per degree), so rounding carries cleanly. For
		// example, 1.5 gives 540000: 1 degree, 180000 / 6000 = 30 minutes and 0 seconds, printed
		// as "01 30 00.00".
		long s = Math.round(Math.abs(deg) * 360000);
		return (deg < 0 ? "-" : "") + String.format(Locale.US, "%02d %02d %05.2f", s / 360000, s % 360000 / 6000, s % 6000 / 100.0);
	}

	/** Reads "d.ddd", "d m.mmm" or "d m s.ss" (a leading '-' negates); -777 when invalid. */
	static double parseCoordinate(String s) {
		if (s == null)
			return -777;
		s = s.trim();
		// The sign comes only from a leading '-', which is stripped, so every part must be
		// non-negative. An empty string fails parsing and gives -777.
		boolean negative = s.startsWith("-");
		String[] p = (negative ? s.substring(1) : s).trim().split("\\s+");
		if (p.length > 3)
			return -777;
		double v = 0, unit = 1;
		try {
			for (String part : p) {
				double d = Double.parseDouble(part);
				// unit falls by a factor of 60 with each part, so minutes and seconds must be
				// below 60 while degrees may be any size. For example, "-12 30 36" gives 12 + 0.5
				// + 0.01 = 12.51, which is returned as -12.51.
				if (d < 0 || (unit < 1 && d >= 60))
					return -777;
				v += d * unit;
				unit /= 60;
			}
		} catch (NumberFormatException e) {
			return -777;
		}
		return negative ? -v : v;
	}

	/** Latitude (part 0) or longitude (part 1) of one field holding both; -777 when invalid. */
	static double parsePositionPart(String s, int part) {
		// Splits on commas and whitespace and gives each half of the tokens to one coordinate. "12
		// 30, 45 15" has four tokens, so latitude is "12 30" and longitude is "45 15". An odd
		// count, or fewer than two tokens, cannot be halved and gives -777.
		String[] p = s == null ? new String[0] : s.trim().split("[,\\s]+");
		if (p.length < 2 || p.length % 2 != 0)
			return -777;
		int half = p.length / 2;
		StringBuilder b = new StringBuilder();
		for (int i = part * half; i < (part + 1) * half; i++)
			b.append(p[i]).append(' ');
		return parseCoordinate(b.toString());
	}

	/** A proximity distance in metres. */
	static double parseDistance(String s) {
		return toDouble(s);
	}

	/** Now in days since 1899-12-30 UTC. */
	static double currentDateTime() {
		// Converts Unix milliseconds to days and adds 25569, the number of days between that epoch
		// and the Unix epoch. A time of 0 ms gives 25569.0.
		return System.currentTimeMillis() / 86400000.0 + 25569;
	}

	/** Such a day number as a GPX time (UTC); "" for none. */
	static String formatTime(double days) {
		// Zero or negative day numbers mean no time and give "".
		if (days <= 0)
			return "";
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Reverses currentDateTime's offset and rounds to the millisecond. The formatter is set to
		// UTC, so the literal 'Z' matches the printed time.
		return f.format(new Date(Math.round((days - 25569) * 86400000.0)));
	}

	/** Name for the i-th (from 0) unnamed waypoint of an imported file. */
	static String defaultWaypointName(int index) {
		// Numbers start at 1 and are zero-padded to four digits: index 0 gives "WP0001" and index
		// 9999 gives "WP10000".
		return String.format(Locale.US, "WP%04d", index + 1);
	}

	// ---- screen, map and drawing helpers

	static void setScreenSize(int w, int h) {
		// The screen and the view share the same size, and the view starts at 0,0.
		screenWidth = viewWidth = w;
		screenHeight = viewHeight = h;
		viewLeft = viewTop = 0;
		// The centre uses integer halves, so a width of 481 centres at 240.
		screenCenterX = w / 2;
		screenCenterY = h / 2;
		// A zero height leaves screenAspect unchanged instead of dividing by zero; 480x800 gives
		// 0.6.
		if (h > 0)
			screenAspect = (1.0 * w) / h;
	}

	/** Map px to map-panel px; axis 1 = x, 2 = y; turned by mapRotation about the centre (Course Up). */
	static int mapToScreen(int mapX, int mapY, int axis) {
		double z = zoomLevels[zoomIndex], a = mapRotation * degToRad;
		// The offset from the centre in map px is divided by the zoom factor and then turned by
		// mapRotation. At zoom 2.0 with no rotation, a point 100 map px right of cursorX lands 50
		// px right of screenCenterX. Only the requested axis is returned, so a full point needs
		// two calls.
		double dx = (mapX - cursorX) / z, dy = (mapY - cursorY) / z;
		if (axis == 1)
			return (int) Math.round(screenCenterX + dx * Math.cos(a) - dy * Math.sin(a));
		return (int) Math.round(screenCenterY + dx * Math.sin(a) + dy * Math.cos(a));
	}

	/** View px to map px; axis 1 = x, 2 = y (the inverse of mapToScreen). */
	static int screenToMap(int x, int y, int axis) {
		// Removes the view's offset and centre, turns the move back by mapRotation, then scales it
		// to map px. At zoom 0.5, a tap 40 px right of the centre lands 20 map px right of
		// cursorX.
		double d = unturn(x - viewLeft - screenCenterX, y - viewTop - screenCenterY, axis) * zoomLevels[zoomIndex];
		return (int) Math.round((axis == 1 ? cursorX : cursorY) + d);
	}

	/** A move of dx, dy on the panel turned back by mapRotation to the map's axes; axis 1 = x, 2 = y. */
	static double unturn(double dx, double dy, int axis) {
		// Rotates by the negative angle. With mapRotation 90, a panel move of (0, 10) becomes (10,
		// 0) on the map, which undoes mapToScreen's turn.
		double a = -mapRotation * degToRad;
		return axis == 1 ? dx * Math.cos(a) - dy * Math.sin(a) : dx * Math.sin(a) + dy * Math.cos(a);
	}

	/** Metres per map px at the position on the open map. */
	static double metersPerPixel(double lat, double lon) {
		int x = cLib.LatLon2x(lat, lon), y = cLib.LatLon2y(lat, lon);
		// Measures a 100 px step along x from the point's own map pixel and divides by 100. The
		// result is the scale at that spot in the x direction, and it depends on cLib's open map
		// for the pixel conversions.
		return cLib.CircleDistanceMeters(cLib.xy2Lat(x, y), cLib.xy2Lon(x, y), cLib.xy2Lat(x + 100, y), cLib.xy2Lon(x + 100, y)) / 100.0;
	}

	/** Index of the zoom level shown as percent (100 / factor), else the 100 % level. */
	static int zoomIndexFor(double percent) {
		// Turns the percent into a factor first: 50 % becomes 2.0 map px per screen px, and 200 %
		// becomes 0.5.
		return TrackLoader.findScaleIndex(100.0 / percent);
	}

	static int textWidth(Paint p, String s) {
		// The width is truncated to whole pixels; null measures 0.
		return s == null ? 0 : (int) p.measureText(s);
	}

	static int textHeight(Paint p, String s) {
		if (s == null || s.length() == 0)
			return 0;
		Rect r = new Rect();
		// Uses the tight glyph bounds of this exact string, so "ace" measures shorter than "Ag";
		// null or empty gives 0.
		p.getTextBounds(s, 0, s.length(), r);
		return r.height();
	}

	static int rgb(int r, int g, int b) {
		return Color.rgb(r, g, b);
	}

	static void recycleBitmap(Bitmap b) {
		// Null and already recycled bitmaps are skipped, so calling this twice on one bitmap is
		// harmless.
		if (b != null && !b.isRecycled())
			b.recycle();
	}

	/** Sets the render origin (map px at mapBitmap's top left) from the map centre and zoom. */
	static void updateMapState(int mode) {
		double z = zoomLevels[zoomIndex];
		// The origin is the centre minus half the panel, measured in map px. cursorX 1000,
		// screenCenterX 240 and zoom 2.0 give mapOriginX 520.
		mapOriginX = (int) Math.round(cursorX - screenCenterX * z);
		mapOriginY = (int) Math.round(cursorY - screenCenterY * z);
	}

	/**
	 * Paints the open map into mapBitmap, map px (ox, oy) at its top left, zoom map px per bitmap px.
	 * In fast mode 3 a map read by region shows only tiles already decoded, the loading tile
	 * elsewhere. Stops between tiles when cLib's exit flag is set (cleared as the paint starts).
	 * A turned map (Course Up) is painted through MapRotation's matrix, out to the panel's diagonal.
	 */
	static synchronized void renderMap(int ox, int oy, double zoom, int mode) {
		// The exit flag is cleared first, so a stop requested for an earlier paint does not cut
		// this one short.
		cLib.setExitPaint(false);
		cLib.OpenMap m = cLib.openMap();
		Bitmap b = mapBitmap;
		// Without a usable target bitmap nothing is painted, not even the background.
		if (b == null || b.isRecycled())
			return;
		Canvas c = new Canvas(b);
		// The background is filled before the map check, so with no open map the panel shows only
		// backgroundColor.
		c.drawColor(backgroundColor);
		if (m == null)
			return;
		// Fast mode 3 turns bitmap filtering off; the other modes smooth the scaled images.
		Paint p = new Paint(mode == 3 ? 0 : Paint.FILTER_BITMAP_FLAG);
		// The bitmap's extent in map px: origin 520 and a 480 px bitmap at zoom 2.0 cover map x
		// from 520 to 1480.
		double left = ox, top = oy, right = ox + b.getWidth() * zoom, bottom = oy + b.getHeight() * zoom;
		if (mapRotation % 360 != 0) {
			// When the map is turned, the area read grows to a square, centred on the same point,
			// whose side is the area's diagonal, so the corners stay covered after rotation. A 960
			// x 1600 map px area becomes a square about 1866 on a side.
			double cx = (left + right) / 2, cy = (top + bottom) / 2, half = Math.hypot(right - left, bottom - top) / 2;
			left = cx - half;
			top = cy - half;
			right = cx + half;
			bottom = cy + half;
			// The canvas itself is turned, so every later draw uses unturned map-derived
			// coordinates.
			c.concat(MapRotation.matrix);
		}
		// The far edges are clipped to the map; the near edges are clamped to 0 where each use
		// needs it.
		right = Math.min(m.width, right);
		bottom = Math.min(m.height, bottom);
		// A map held as one image is drawn with a single scaled blit of the visible rectangle, and
		// the tile cache is not used.
		if (m.whole != null) {
			Rect r = new Rect((int) Math.max(0, left), (int) Math.max(0, top), (int) Math.ceil(right), (int) Math.ceil(bottom));
			if (!r.isEmpty())
				c.drawBitmap(m.whole, r, screenRect(r, ox, oy, zoom), p);
			return;
		}
		// A different map clears every cached tile, because the keys hold only the sample and the
		// position, not the map.
		if (m != tileMap)
			tiles.clear();
		tileMap = m;
		int sample = 1;
		// The sample is the largest power of two not above the zoom, so a tile covers TILE·sample
		// map px and decodes to about TILE px. Zoom 3.0 gives sample 2 and 512 map px tiles; any
		// zoom below 2 gives sample 1.
		while (sample * 2 <= zoom)
			sample *= 2;
		int t = TILE * sample;
		Paint load = new Paint();
		// The loading tile, when cLib has one, becomes a repeating shader that fills tiles not yet
		// decoded.
		if (cLib.loadTile() != null)
			load.setShader(new BitmapShader(cLib.loadTile(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
		// The loops start at the tile boundary at or below the clamped edge, so tiles sit on a
		// fixed grid and their keys repeat across paints. Left 520 with t 512 starts at 512.
		for (int y = (int) Math.max(0, top) / t * t; y < bottom; y += t)
			for (int x = (int) Math.max(0, left) / t * t; x < right; x += t) {
				// Checked before each tile, so a newer paint request can abandon this one between
				// decodes.
				if (cLib.exitPaint())
					return;
				// The key joins the sample and the tile's map-px corner, for example "2,512,0".
				String key = sample + "," + x + "," + y;
				// Edge tiles are cut to the map's size, so the last row and column may be smaller
				// than t.
				Rect r = new Rect(x, y, Math.min(m.width, x + t), Math.min(m.height, y + t));
				Bitmap tile = tiles.get(key);
				// In mode 3 a missing tile is never decoded. In other modes it is decoded at the
				// sample rate and cached, and a failed decode (null) is not cached.
				if (tile == null && mode != 3 && (tile = m.pixels(new Rect(r), sample)) != null)
					tiles.put(key, tile);
				// A decoded tile is stretched over its rectangle. Without one, the loading pattern
				// fills the spot; with neither, the background shows through.
				if (tile != null)
					c.drawBitmap(tile, null, screenRect(r, ox, oy, zoom), p);
				else if (load.getShader() != null)
					c.drawRect(screenRect(r, ox, oy, zoom), load);
			}
	}

	private static RectF screenRect(Rect r, int ox, int oy, double zoom) {
		// Map px to bitmap px for the given origin and zoom, kept as floats instead of being
		// rounded to whole pixels.
		return new RectF((float) ((r.left - ox) / zoom), (float) ((r.top - oy) / zoom), (float) ((r.right - ox) / zoom),
				(float) ((r.bottom - oy) / zoom));
	}

	/** True when the map is rendered at the panel size times scaleFactor. */
	static boolean isScaled() {
		return scaleFactor != 1;
	}

	/** Replaces mapBitmap (srcW x srcH) by a copy scaled to dstW x dstH. */
	static void rescaleMap(int srcW, int srcH, int dstW, int dstH) {
		Bitmap b = mapBitmap;
		// createScaledBitmap can return the same object when the size does not change, so the old
		// bitmap is recycled only when a new one was made.
		mapBitmap = Bitmap.createScaledBitmap(b, dstW, dstH, true);
		if (mapBitmap != b)
			recycleBitmap(b);
	}

	static boolean isOnlineMap() {
		// Any positive onlineMapType counts as online; 0 and negative values do not.
		return onlineMapType > 0;
	}

	static int getMapRotation() {
		return mapRotation;
	}

	static int waypointFilter() {
		return 0;
	}

	static int getTrackLogInterval() {
		return fileLogDistance;
	}

	/** Resets the 3D view state before the perspective is switched: flat until a frame in 3D builds its tilt. */
	static void resetPerspective() {
		MapRotation.tilt.reset();
	}

	// ---- app actions

	/** Leaves the app (the "yes" of the quit question). */
	static void quit() {
		// The view's context is taken to be the Activity; without mainView nothing happens.
		if (mainView != null)
			((Activity) mainView.getContext()).finish();
	}

	/**
	 * True when the update server lists a newer version. A due check (daily, or now when asked)
	 * reads the version file in the background; asked, it waits up to 5 s for the answer.
	 */
	static boolean checkForUpdate(boolean now) {
		// The day number since the Unix epoch, in UTC, which is compared with the stored
		// lastUpdateCheck.
		int day = (int) (System.currentTimeMillis() / 86400000L);
		if (!now) // the poll runs once a day, also across restarts
			ConfigStore.loadLastUpdateCheck();
		// A forced check always runs. Otherwise the check runs at most once per UTC day, using the
		// value just reloaded through ConfigStore.
		if (now || day != lastUpdateCheck) {
			// The day is saved before the request is made, so a failed or slow request still
			// counts as today's check.
			lastUpdateCheck = day;
			ConfigStore.saveLastUpdateCheck();
			updateAvailable = false; // a failed read answers no update
			Thread t = new Thread() {
				public void run() {
					try {
						BufferedReader r = new BufferedReader(new InputStreamReader(new URL(updateUrl).openStream()));
						// Only the first line is read, and its number must be greater than
						// appVersion. A missing or unreadable line parses as 0 and never is.
						updateAvailable = toDouble(r.readLine()) > appVersion;
						r.close();
						if (!now && updateAvailable) // the poll's notice comes with its answer
							Main.messageHandler.sendEmptyMessage(1263);
					} catch (Exception e) {
						logDebug("update check: " + e);
					}
				}
			};
			t.start();
			// A forced check waits at most 5 s. If the thread has not answered by then, the false
			// set above is returned, and the thread may still change updateAvailable later.
			if (now)
				try {
					t.join(5000);
				} catch (InterruptedException e) {
				}
		}
		// When no check is due, this returns the last answer from an earlier call, which is false
		// at start.
		return updateAvailable;
	}
}
