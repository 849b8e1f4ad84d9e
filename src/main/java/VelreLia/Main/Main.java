/*
 * Launches and runs a map and GPS activity whose shared state is kept in static AppState fields.
 * onCreate checks that external storage is mounted and the "do not keep activities" option is off,
 * builds the view, wake lock and orientation sensors, collects device identifiers and sets up
 * folders under external storage. On a first start it shows a loading bitmap, initialises the
 * native library, starts the thread that runs runStartup and starts a timeout timer. runStartup
 * loads files, settings, bitmaps, maps, waypoints, tracks and routes, then clears firstStart, and
 * onStartupComplete cancels the timer. The lifecycle methods pair sensor and wake lock
 * registration with their release, and onStop saves settings only once startup has finished.
 */
package VelreLia.Main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.text.DecimalFormat;

public class Main extends Activity {
	/**
	 * Assigned only when gpsMode is 1 in onCreate, so it stays null in every other GPS mode.
	 */
	public static LocationManager locationManager;

	private static boolean deviceIdsReady = false;

	/**
	 * Created on a first start with AppState.loadTimeoutMs as its total time and cancelled by
	 * onStartupComplete, so the timer only runs while startup is still loading.
	 */
	static ProgressTimer loadTimer;

	/**
	 * Handler() with no argument binds to the looper of the thread that creates it, which is the
	 * thread that first loads this class; statusTask is posted here.
	 */
	static Handler handler = new MainMessageHandler();

	public static Toast toast = null;

	static long lastUpdateMillis = 0;
	static long locationUpdateCount = 0;

	/**
	 * Posted with a one-second delay by scheduleStatusUpdate.
	 */
	private static Runnable statusTask = new StatusUpdateTask();

	/**
	 * Static and final so that the same listener object that is registered for GPS updates can be
	 * found again from anywhere.
	 */
	public final static LocationListener gpsListener = new GpsLocationListener();
	private final static GpsStatus.Listener gpsStatusListener = new GpsStatusListener();

	/**
	 * A second MainMessageHandler instance, separate from handler; onCreate sends it the empty
	 * message 54330 when the saved maps folder is missing, and scheduleStatusUpdate sends it 1263.
	 */
	static Handler messageHandler = new MainMessageHandler();
	// messages 40 and 83-86 come to handler, so it is a MainMessageHandler too
	static Handler mainHandler = messageHandler, timerHandler = handler;

	/**
	 * Stays null until onCreate fetches the service, so onStop and onResume both depend on
	 * onCreate having run first.
	 */
	private SensorManager sensorManager = null;

	// controller initialize and release
	protected MainController controller = new MainController(this);

	// /////////////////////////////////////////////////////////////
	// //
	// / Orientation Sensors

	LowPassFilter accelFilter = new LowPassFilter(0.1f);
	LowPassFilter magFilter = new LowPassFilter(0.03f);
	LowPassFilter orientFilter = new LowPassFilter(0.03f);

	float[] gravityValues = new float[3];
	float[] geomagneticValues = new float[3];

	// rotation matrix
	float[] rotationMatrix = new float[16];
	float[] orientationAngles = new float[3];

	// orientation quaternion
	float[] quaternion = new float[4];
	/**
	 * Heading and attitude angles start at 0 and are public so other classes can read them; they
	 * are written outside this class's methods.
	 */
	public float deviceHeading = 0.0f;
	public float pitch = 0.0f;
	public float roll = 0.0f;
	public float tilt = 0.0f;

	// //////////////////////////////////////////////////////
	// Battery Level

	private BroadcastReceiver batteryReceiver = new BatteryLevelReceiver(this);

	/**
	 * One listener object is registered for both the accelerometer and the magnetic sensor, and a
	 * single unregister call in onStop removes it from both.
	 */
	private SensorEventListener orientationListener = new OrientationSensorListener(this);

	/**
	 * Registered in onCreate for the custom action string "Hello World" and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver locationReceiver = new LocationBroadcastReceiver(this);

	/**
	 * The wake lock is created in onCreate, which runs before onStart, so it already exists here
	 * when wakeLockEnabled is set.
	 */
	@Override
	public void onStart() {
		super.onStart();

		// wakelock
		if (AppState.wakeLockEnabled) {
			AppState.wakeLock.acquire();
		}
	}

	@Override
	public void onStop() {
		// unregister main listener
		sensorManager.unregisterListener(orientationListener);

		// firstStart only becomes false at the end of runStartup, so stopping during loading saves
		// no settings and no track tail. That keeps defaults from overwriting stored values before
		// they have been loaded.
		if (AppState.firstStart == false) {
			// only save settings once startup has completed

			ConfigStore.saveSettings2();
			ConfigStore.saveSettings();

			// save tail of track
			cLib.trSaveTrackTail(DataLogger.ttSegFlags, DataLogger.ttLats,
					DataLogger.ttLons, DataLogger.ttAlts,
					DataLogger.ttSpeeds);
		}

		// This release pairs with the acquire in onStart, which uses the same flag.
		if (AppState.wakeLockEnabled) {
			AppState.wakeLock.release();
		}

		super.onStop();

	}

	/**
	 * Unregisters both receivers that onCreate registered; calling unregisterReceiver for a
	 * receiver that is not registered throws IllegalArgumentException.
	 */
	@Override
	public void onDestroy() {
		SoundManager.release();

		controller.release();
		// With the field set to null, any later call through controller on this instance fails.
		controller = null;
		unregisterReceiver(locationReceiver);
		unregisterReceiver(batteryReceiver);
		// Clearing the static reference drops the view, and through its context this activity, so
		// onStartupComplete skips the menu rebuild for a destroyed activity.
		AppState.mainView = null;

		super.onDestroy();
	}

	/**
	 * Re-registers the two sensors that onStop unregistered; onCreate also registers them before
	 * the first onResume.
	 */
	@Override
	public void onResume() {

		super.onResume();
		MainView.paused = false;

		// SENSOR_DELAY_NORMAL is the slowest standard rate the platform offers.
		sensorManager.registerListener(orientationListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);

		sensorManager.registerListener(orientationListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	/**
	 * MainView.paused is set to true while the activity is in the background and back to false in
	 * onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MainView.paused = true;
	}

	/**
	 * Only on API 19 and above does this ask for the app-specific external "Data" folder.
	 * getExternalFilesDir creates the folder when it is missing and returns null when storage is
	 * unavailable.
	 */
	private void createExternalDataDir() {

		File externalDataDir;

		if (Build.VERSION.SDK_INT >= 19) {
			externalDataDir = getExternalFilesDir("Data");
			// null while the card is not mounted
			if (externalDataDir == null)
				return;
			// The absolute path is computed into a local and not stored anywhere.
			String externalDataDirStr = externalDataDir.getAbsolutePath();
		}
	}

	/**
	 * Computes the Luhn check digit of an IMEI without its check digit
	 * 
	 * @param imei
	 *            string
	 * @return check digit (0 - 9)
	 */

	private int computeCheckDigit(String imei) {

		// sum first takes the plain value of every digit; the second loop then adds the correction
		// that turns each doubled digit into the digit sum of its double.
		int sum = 0;
		int t = 0;

		// The loop reads one character at a time through AppState.digitValue.
		for (int i = 0; i < imei.length(); i++) {
			sum += AppState.digitValue(imei.substring(i, i + 1));
		}

		// correction that turns a digit into the digit sum of its double
		int[] dArray = { 0, 1, 2, 3, 4, -4, -3, -2, -1, 0 };
		// The doubled positions start at the rightmost digit of the payload and step left by two,
		// because the check digit that will follow it is not part of the input. Payload
		// 7992739871: the digits add up to 62. Digits 1, 8, 3, 2, 9 are at the doubled positions
		// and give corrections 1, -1, 3, 2, 0, so sum becomes 67.
		for (int i = imei.length() - 1; i >= 0; i -= 2) {
			int d = (int) AppState.digitValue(imei.substring(i, i + 1));
			sum += dArray[d];
		}

		// With sum 67, 10 - 7 gives 3. A sum that is a multiple of 10 would give 10, which is
		// folded back to 0 so the result is always a single digit.
		t = 10 - (sum % 10);
		if (t == 10)
			t = 0;
		return t;
	}

	/**
	 * Method for checking veracity of digit
	 * 
	 * @param imei
	 *            string
	 * @return true if valid check-digit
	 */

	private boolean isValidCheckDigit(String imei) {
		// The last character is taken as the stored check digit; a string that is null or empty
		// throws here.
		int checkDigit = (int) AppState.digitValue(imei.substring(
				imei.length() - 1, imei.length()));
		// The check digit is recomputed from every character except the last; 79927398713 is valid
		// because its first ten digits yield 3.
		int computedDigit = computeCheckDigit(imei.substring(0,
				imei.length() - 1));

		boolean result = (computedDigit == checkDigit);

		return result;
	}

	/**
	 * 
	 * Get the sdcard serial number
	 * 
	 * @return SD Card Serialnumber
	 */
	String readSerialNumber() {
		// Starts empty, so an IOException returns "" through the catch.
		String serialNumber = "";
		String SD_DEVICE_PATH = "/sys/block/mmcblk0";
		String cmd = "";
		Boolean retval;

		try {

			// mmcblk1 is used when it exists as a directory, and mmcblk0 is used otherwise.
			File sdfile = new File("/sys/block/mmcblk1");
			retval = (sdfile.exists() && sdfile.isDirectory() == true);

			if (retval)
				SD_DEVICE_PATH = "/sys/block/mmcblk1";
			else
				SD_DEVICE_PATH = "/sys/block/mmcblk0";

			// Builds a "cat" command for the chosen block device's device/serial file.
			cmd = "cat " + SD_DEVICE_PATH + "/device/serial";
			// The child process's standard output holds the file contents; only the first line is
			// read.
			Process p2 = Runtime.getRuntime().exec(cmd);
			serialNumber = new BufferedReader(new InputStreamReader(
					p2.getInputStream())).readLine();
			// readLine returns null when the output is empty; only a non-null line is upper-cased.
			if (serialNumber != null)
				serialNumber = serialNumber.toUpperCase();

		} catch (IOException ex) {
			ex.printStackTrace();
			// The catch returns the value serialNumber held when the exception was thrown.
			return serialNumber;
		}

		// A null from readLine ends up here as "", so callers never receive null from this method.
		if (serialNumber != null)
			return serialNumber;

		return "";
	}

	/**
	 * Resets every identifier, then fills them from telephony, secure settings, Build fields and
	 * system properties. Anything still null at the end is replaced with the placeholder "xx".
	 * onCreate calls this before InitializeCPPcode, which receives these values.
	 */
	private void collectDeviceIds() {

		AppState.simSerial = "";
		AppState.imei = "";
		AppState.wifiMac = "";
		AppState.androidId = "";
		AppState.deviceModel = "";
		AppState.deviceKey = "";
		// deviceIdsReady is set to false here and is not changed again in this method.
		deviceIdsReady = false;

		// try to get IMEI (might return null if its not a phone.....)
		try {
			// Any exception in this block is swallowed. If getDeviceId returns null, the
			// check-digit test throws and imei stays null until the placeholder step near the end.
			TelephonyManager tm = (TelephonyManager) getBaseContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			AppState.imei = tm.getDeviceId();
			// check for non-numeric check-digit and do not complete if invalid
			if (!isValidCheckDigit(AppState.imei)) {
				AppState.imei = "";
			}

		} catch (Exception e) {
		}

		// PlatformCompat.apply runs only on API level 9 and above.
		if (Build.VERSION.SDK_INT >= 9) {
			PlatformCompat.apply();
		}

		// get Android ID
		AppState.androidId = Settings.Secure.getString(
				getContentResolver(),
				Settings.Secure.ANDROID_ID);

		// get device type
		AppState.deviceModel = android.os.Build.MODEL
				+ android.os.Build.PRODUCT;

		// construct buildinfo string
		String buildInfo = android.os.Build.MODEL + '|'
				+ android.os.Build.HOST + '|' + android.os.Build.BRAND + '|'
				+ android.os.Build.TAGS + '|' + android.os.Build.BOARD + '|'
				+ android.os.Build.PRODUCT;

		// get serial number from the system properties
		String androidSerialNumber = null;
		// SystemProperties is not a public API, so it is reached through reflection. Any failure
		// leaves the serial null, and the null is handled below.
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			// invoke is given the Class object as receiver; for a static method the receiver
			// argument is ignored.
			androidSerialNumber = (String) get.invoke(c, "ro.serialno");
		} catch (Exception e) {
			// ignore
		}
		// A serial of five characters or fewer is treated as absent, which sends the code to the
		// ANDROID_ID fallback below.
		if (androidSerialNumber != null) {
			if (androidSerialNumber.length() <= 5)
				androidSerialNumber = "";
		} else
			androidSerialNumber = "";

		// Falls back to ANDROID_ID. A null value or the literal text "null" both become "",
		// leaving only buildInfo in the key.
		if (androidSerialNumber.equals("")) {
			androidSerialNumber = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if (androidSerialNumber != null) {
				// equals compares the string's text, so only the exact four-letter word "null" is
				// cleared here.
				if (androidSerialNumber.equals("null"))
					androidSerialNumber = "";
			} else
				androidSerialNumber = "";
		}

		// deviceString
		AppState.deviceString = androidSerialNumber + "|" + buildInfo;

		// The same build string that is stored here is also the tail of both deviceString and
		// deviceKey.
		AppState.buildInfo = buildInfo;

		// deviceKey is the serial and buildInfo joined with no separator, while deviceString puts
		// a '|' between them.
		AppState.deviceKey = androidSerialNumber + buildInfo;

		// set timezone to 10
		cLib.setTimeZone("10");

		// These checks fill each missing identifier with "xx". simSerial and wifiMac were set to
		// "" at the top and are not reassigned in this method, so they end up as "xx" too.
		if (AppState.imei == null || AppState.imei == "") {
			AppState.imei = "xx";
		}

		if (AppState.simSerial == null || AppState.simSerial == "") {
			AppState.simSerial = "xx";
		}

		if (AppState.wifiMac == null || AppState.wifiMac == "") {
			AppState.wifiMac = "xx";
		}

		if (AppState.androidId == null || AppState.androidId == "") {
			AppState.androidId = "xx";
		}

		if (AppState.deviceModel == null || AppState.deviceModel == "") {
			AppState.deviceModel = "xx";
		}

		if (AppState.buildInfo == null || AppState.buildInfo == "") {
			AppState.buildInfo = "xx";
		}

	}

	/**
	 * Returns the first entry that listFiles gives for the primary external storage directory, or
	 * the primary directory itself when it has no entries. The two environment variables and the
	 * parent directory are read but not used in the result.
	 */
	public File findSecondaryStorage() {

		String secondaryStorage = System.getenv("SECONDARY_STORAGE");
		String external = System.getenv("EXTERNAL_SDCARD_STORAGE");

		File prim, sec;

		// getExternalStorageDirectory returns the root of primary shared storage.
		prim = Environment.getExternalStorageDirectory();
		sec = prim.getParentFile();

		// Every entry from listFiles is a child path, so it never compares equal to prim and the
		// first entry is returned.
		for (File each : prim.listFiles()) {
			if (each.compareTo(prim) != 0) {
				return each;
			}
		}

		return prim;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// controller is a field initialiser, so it exists before init is called here; onDestroy
		// releases it and sets it to null.
		controller.init();
		// ########## broadcast reciever #########
		registerReceiver(locationReceiver, new IntentFilter("Hello World"));

		// The GPS service starts only when the gpsServiceEnabled flag allows it.
		if (AppState.gpsServiceEnabled) {
			startService(new Intent(this, Gps_Service.class));
		}

		// /////////////////////////

		// check if sdcard is mounted
		String status = Environment.getExternalStorageState();

		// Any state other than MEDIA_MOUNTED, for example removed or shared, puts the app into
		// safe mode. The dialog is non-blocking, so onCreate keeps running, but the startup block
		// below is skipped because startupEnabled is false.
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			// do not do any startup
			AppState.safeMode = true;
			AppState.startupEnabled = false;

			showSdNotMountedDialog();
		}

		// test if developer option 'do not keep activities' is set = ON
		int ndka = Settings.System.getInt(getContentResolver(),
				Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);

		// A value of 1 means the system destroys each activity once it leaves the screen.
		// onDestroy would then clear AppState.mainView and release the controller after every
		// stop.
		if (ndka == 1) {
			AppState.safeMode = true;
			AppState.startupEnabled = false;
			showDevOptionsDialog();
		}

		// Together with the next check, this always builds a new MainView, so a view left by an
		// earlier instance of the activity is replaced.
		if (AppState.mainView != null)
			AppState.mainView = null;

		if (AppState.mainView == null)
			AppState.mainView = new MainView(this);

		// The view is also registered for context menus, so a long press on it opens one.
		setContentView(AppState.mainView);
		registerForContextMenu(AppState.mainView);

		// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while held; onStart and
		// onStop acquire and release it.
		AppState.powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		AppState.wakeLock = AppState.powerManager.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MyWakelock");

		// The static toast is replaced each time onCreate runs.
		toast = new Toast(this);

		// /////////////////////////
		// // orientation sensor
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		// These are the first registrations for this instance; onResume registers the same
		// listener again afterwards.
		sensorManager.registerListener(orientationListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),				SensorManager.SENSOR_DELAY_NORMAL);

		sensorManager.registerListener(orientationListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),				SensorManager.SENSOR_DELAY_NORMAL);

		// get appdata dir from pm
		ApplicationInfo ainfo;

		// dataDir is the app's private data directory; if the package lookup fails, appDataDir
		// keeps its previous value.
		try {
			ainfo = getPackageManager().getApplicationInfo(getPackageName(), 0);
			AppState.appDataDir = ainfo.dataDir;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// "#0.00" always prints two decimals and at least one integer digit, so version 3.5 shows
		// as "3.50" and 0.5 as "0.50".
		DecimalFormat twoDForm = new DecimalFormat("#0.00");
		setTitle("VelreLia Version " + twoDForm.format(AppState.appVersion)
				+ " " + AppState.appBuild);

		// In dev mode the title is set again with "  DEVELOPMENT" appended.
		if (AppState.devMode) {
			setTitle("VelreLia Version "
					+ twoDForm.format(AppState.appVersion) + " "
					+ AppState.appBuild + "  DEVELOPMENT");
		}

		AppState.startStage = 16;

		// serial, gsm, wifi, android
		collectDeviceIds();

		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
		// state right after registering.
		registerReceiver(this.batteryReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		// set screen size
		Display dm = getWindowManager().getDefaultDisplay();
		// The display size is read twice, once through Display's getWidth/getHeight and once
		// through DisplayMetrics; only the DisplayMetrics height is stored.
		int screenWidth = dm.getWidth();
		int screenHeight = dm.getHeight();

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// screenHeightPx and screenWidthPx are local copies and are not stored.
		int screenHeightPx = metrics.heightPixels;
		int screenWidthPx = metrics.widthPixels;

		AppState.screenHeightPx = metrics.heightPixels;

		AppState.density = getResources().getDisplayMetrics().density;

		// Multiplying by 1.0 forces floating-point division. 1280 by 720 gives 1.78, whereas
		// integer division would give 1, which would fail the 1.2 landscape test in runStartup.
		AppState.screenAspect = (1.0 * screenWidth) / screenHeight;

		// ############## get serial number ####################
		if (AppState.readSerialEnabled) {
			try {
				// Any exception from readSerialNumber is caught and leaves an empty serial.
				AppState.serialNumber = readSerialNumber();
			} catch (Exception e) {
				AppState.serialNumber = "";
			}
		}

		// #########################################################

		createExternalDataDir();

		// internalFilesDir is later handed to the native library through SdAppPath.
		AppState.internalFilesDir = getFilesDir().getAbsolutePath();

		// ################################################################
		// set up app folders

		AppState.sdCardDir = Environment.getExternalStorageDirectory()
				.toString();

		// The app folder sits directly under the external storage root, and every default path
		// below is built from it.
		AppState.appDir = AppState.sdCardDir + "/VelreLia";
		// makeDirs creates the "System Files" subfolder under the app folder.
		AppState.makeDirs(AppState.appDir + "/" + "System Files");

		// default setup
		AppState.mapsDir = AppState.sdCardDir + "/VelreLia/Maps";
		AppState.activeMapsDir = AppState.sdCardDir + "/VelreLia/Maps";
		AppState.worldMapFile = AppState.sdCardDir
				+ "/VelreLia/Maps/world.map";

		// ----------------------------------------------------------------------------------------------------------------
		// set the Data Dir
		AppState.dataDir = AppState.sdCardDir + "/VelreLia/Data";
		// The Data folder and its Waypoints subfolder are created before loadFilePaths can replace
		// dataPath.
		AppState.makeDirs(AppState.dataDir);
		AppState.makeDirs(AppState.dataDir + "/Waypoints");
		AppState.dataPath = AppState.sdCardDir + "/VelreLia/Data";

		// set the default namesearch dir
		AppState.namesDir = AppState.sdCardDir + "/VelreLia/Name Search";
		// the downloaded update goes to the device's download folder
		AppState.downloadDir = AppState.sdCardDir + "/Download";

		// --------------------------------------------------------------------------------------------------------------------------------

		// make required directories
		AppState.makeDirs(AppState.activeMapsDir);

		// Saved paths may override the defaults set above. Each one is then checked and reset to
		// its default if the folder no longer exists.
		ConfigStore.loadFilePaths();

		// Maps Directory
		if (AppState.fileExists(AppState.activeMapsDir) == false) {
			// reset to default
			AppState.activeMapsDir = AppState.sdCardDir + "/VelreLia/Maps";
			// The maps folder falls back to the default, and message 54330 is sent to
			// messageHandler.
			messageHandler.sendEmptyMessage(54330);
		}

		AppState.logDebug("Debug b1");

		// set current maps Dir
		AppState.mapFolder = AppState.activeMapsDir;

		// Data Directory
		AppState.makeDirs(AppState.dataPath);

		// NameSearch Directory
		AppState.makeDirs(AppState.namesDir);

		// SdAppPath's return value is stored in startStage and is replaced by 16 on the next line.
		AppState.startStage = cLib.SdAppPath(AppState.appDir,
				AppState.internalFilesDir, AppState.activeMapsDir,
				AppState.dataPath);

		AppState.startStage = 16;
		// ============================

		if (AppState.fileExists(AppState.appDir + "/" + "1.dev")) {
			AppState.devMode = true;
		}

		// When the simulator log exists, a buffered data stream is kept open on it in AppState and
		// simActive is set.
		if (AppState.fileExists(AppState.appDir + "/"
				+ "simulator_gps_nmea.log")) {
			try {
				AppState.simStream = new FileInputStream(AppState.appDir + "/"
						+ "simulator_gps_nmea.log");
				AppState.simBuffered = new BufferedInputStream(
						AppState.simStream);
				AppState.simDataStream = new DataInputStream(
						AppState.simBuffered);

				// simActive is set to true only after all three streams have opened without
				// FileNotFoundException.
				AppState.simActive = true;

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		AppState.logDebug("Debug b2");

		// startupEnabled is false after a storage or developer-option problem, which skips loading
		// and GPS setup entirely.
		if (AppState.startupEnabled) {

			// firstStart stays true until runStartup ends, so an onCreate that runs while loading
			// is still in progress starts the load thread again.
			if (AppState.firstStart) {
				AppState.logDebug("Debug b3");

				// show loading image /////////////////////////
				AppState.loadStartMs = System.currentTimeMillis();
				AppState.loadStartMs2 = System.currentTimeMillis();
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inPreferredConfig = Bitmap.Config.RGB_565;

				// loadingBitmap is swapped under bitmapLock, and runStartup clears it under the
				// same lock when loading ends.
				AppState.bitmapLock.lock();
				AppState.statusText = "Loading VelreLia ....";
				Bitmap loadingBitmapTemp = BitmapFactory.decodeResource(
						getResources(), R.drawable.image3, opts);
				AppState.loadingBitmap = loadingBitmapTemp;
				AppState.bitmapLock.unlock();

				AppState.logDebug("Debug b3a");

				// setScreenSize is given the dimensions read through Display earlier in onCreate.
				AppState.setScreenSize(screenWidth, screenHeight);

				AppState.logDebug("Debug b3b");

				// This depends on collectDeviceIds and readSerialNumber having run earlier in
				// onCreate, and it has to come before startLoadThread.
				cLib.InitializeCPPcode(AppState.buildInfo,
						AppState.deviceKey, AppState.simSerial, AppState.imei,
						AppState.wifiMac, AppState.androidId,
						AppState.deviceModel, AppState.serialNumber);

				AppState.logDebug("Debug b4");

				// Until loadLanguage runs, translate works with whatever language is already
				// loaded.
				AppState.statusText = Localizer.translate("Loading Language ....");
				MainView.refreshStatus();

				// The language file name has to be loaded before loadLanguage uses it.
				ConfigStore.loadLastLanguageFile();
				Localizer.loadLanguage(AppState.languageFile);

				MainView.refreshStatus();

				// runStartup then runs on its own thread, so onCreate returns while loading
				// continues.
				startLoadThread();

				// The result is also read at the end of runStartup, where it decides whether
				// wpCheckMode becomes 3.
				AppState.wpFileExists = cLib.CheckWpFileExists("", "", 2, 49856);

				// When the check fails, a WaypointWarningTimer is started with 3000 and 1000 as
				// its two time arguments.
				if (!AppState.wpFileExists) {
					WaypointWarningTimer wwt = new WaypointWarningTimer(this,
							3000, 1000);
					wwt.start();
				}

				// Runs for loadTimeoutMs with a tick every 1000 ms and is cancelled in
				// onStartupComplete.
				loadTimer = new ProgressTimer(this, AppState.loadTimeoutMs, 1000);
				loadTimer.start();
			}

			AppState.logDebug("Debug b5");

			// loadGpsType supplies the gpsMode tested below.
			ConfigStore.loadGpsType();

			AppState.logDebug("Debug b6");
			// Start AutoRun Tasks
			try {

				// NMEA from Android
				if (AppState.gpsMode == 1) {
					// gpsMode 1 uses the platform location service, and gpsMode 2 enables
					// GpsReceiver.
					locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

					// Check if gps enabled
					if (locationManager != null) {
						// A disabled provider only triggers a dialog; registration still goes
						// ahead below.
						if (locationManager
								.isProviderEnabled(LocationManager.GPS_PROVIDER) == false) {
							// warn the user
							showGpsDisabledDialog();
						}
					}

					// A minimum time of 0 and a minimum distance of 0 ask for every fix the
					// provider delivers.
					locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
					locationManager
							.getLastKnownLocation(LocationManager.GPS_PROVIDER);

					// The status listener is added only in gpsMode 1.
					locationManager.addGpsStatusListener(gpsStatusListener);

				}

				AppState.logDebug("Debug b5b");

				// Sirf Binary GPS
				if (AppState.gpsMode == 2) {
					// In gpsMode 2, GpsReceiver is enabled instead of the platform location
					// service.
					GpsReceiver.setEnabled(true);
				}

			} catch (Exception e) {
				// Any exception from the GPS setup ends in a long toast; the rest of onCreate has
				// already run by then.
				Toast.makeText(this,
						Localizer.translate("GPS could not be initialized"),
						Toast.LENGTH_LONG).show();
			}

		}

	}

	static void logMessage(String message) {
	}

	/**
	 * The dialog cannot be cancelled, so its single button, handled by SdCardCloseListener, is the
	 * only way to dismiss it.
	 */
	public void showSdNotMountedDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				Localizer.translate("The SD Card is not mounted"))
				.setCancelable(false)
				.setNegativeButton(
						Localizer.translate("Close Application"),
						new SdCardCloseListener(this));

		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * The dialog cannot be cancelled either, and its only button is handled by
	 * DevOptionsCloseListener.
	 */
	public void showDevOptionsDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				Localizer.translate("The option 'Do not keep activities' (also called 'Immediately destroy activities') is set ON in Android Developer Options. The option 'Do not keep activites' is a developer option and should not be set under normal user-conditions. VelreLia will not run with this option set ON."))
				.setCancelable(false)
				.setNegativeButton(
						Localizer.translate("Close Application"),
						new DevOptionsCloseListener(this));

		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Runs on the thread created by startLoadThread. It must end by clearing loadingBitmap and
	 * setting firstStart to false, because onStop's saving and the first-start checks in onCreate
	 * depend on that flag.
	 */
	public void runStartup() {

		AppState.logDebug("Debug DoStartup");

		try {
			// Waits 250 ms before any status text is shown.
			Thread.sleep(250);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		AppState.statusText = Localizer.translate("Loading Configuration ....");
		MainView.refreshStatus();

		// The stored version is compared with the running one; when they differ, the new version
		// is saved.
		float oldAppVersion = ConfigStore.loadVersion();

		// oldAppVersion holds the previous value even after saveVersion, and it is passed to
		// copyDefaults and loadRawResource below.
		if (oldAppVersion != AppState.appVersion) {
			ConfigStore.saveVersion();
		}

		AppState.logDebug("Debug 1");

		// Create file structure
		AppState.makeDirs(AppState.appDir + "/" + "Maps");
		// These folders must exist before copyDefaults writes into them below.
		AppState.makeDirs(AppState.appDir + "/" + "Name Search");
		AppState.makeDirs(AppState.appDir + "/" + "Sound Files");
		AppState.makeDirs(AppState.appDir + "/" + "System Data");
		AppState.makeDirs(AppState.appDir + "/"
				+ "System Data/Menus");
		AppState.makeDirs(AppState.appDir + "/"
				+ "System Data/Menus/Main Menu");
		AppState.makeDirs(AppState.appDir + "/"
				+ "System Data/Menus/Operations Menu");
		AppState.makeDirs(AppState.appDir + "/"
				+ "System Data/Menus/Configuration Menu");
		AppState.makeDirs(AppState.appDir + "/"
				+ "System Data/Menus/Map Menu");
		AppState.makeDirs(AppState.appDir + "/"
				+ "System Data/Menus/GPX Menu");
		AppState.makeDirs(AppState.appDir + "/"
				+ "System Data/Menus/Navigation Menu");
		AppState.makeDirs(AppState.appDir + "/"
				+ "System Data/Menus/General Menu");
		AppState.makeDirs(AppState.appDir + "/"
				+ "System Data/Menus/Options Menu");
		AppState.makeDirs(AppState.appDir + "/"
				+ "System Data/Menus/Tracks Menu");
		AppState.makeDirs(AppState.appDir + "/"
				+ "System Data/Menus/Update Menu");
		AppState.makeDirs(AppState.appDir + "/"
				+ "System Data/Menus/Waypoints Menu");
		AppState.makeDirs(AppState.appDir + "/"
				+ "System Data/Menus/Route Menu");
		AppState.makeDirs(AppState.appDir + "/"
				+ "System Data/Toolbars");
		AppState.makeDirs(AppState.appDir + "/"
				+ "System Data/Toolbars/Main Toolbar");
		AppState.makeDirs(AppState.appDir + "/"
				+ "System Data/Toolbars/Navigation Toolbar");

		AppState.logDebug("Debug 2");
		// Copy defaults
		AppState.copyDefaults("VelreLia", oldAppVersion);
		// Each call receives oldAppVersion along with the target folder name.
		AppState.copyDefaults("Maps", oldAppVersion);
		AppState.copyDefaults("Name Search", oldAppVersion);
		AppState.copyDefaults("Sound Files", oldAppVersion);
		AppState.copyDefaults("System Data/Menus/Main Menu", oldAppVersion);
		AppState.copyDefaults("System Data/Menus/General Menu", oldAppVersion);
		AppState.copyDefaults("System Data/Menus/Operations Menu",
				oldAppVersion);
		AppState.copyDefaults("System Data/Menus/GPX Menu", oldAppVersion);
		AppState.copyDefaults("System Data/Menus/Configuration Menu",
				oldAppVersion);
		AppState.copyDefaults("System Data/Menus/Map Menu", oldAppVersion);
		AppState.copyDefaults("System Data/Menus/Navigation Menu", oldAppVersion);
		AppState.copyDefaults("System Data/Menus/Options Menu", oldAppVersion);
		AppState.copyDefaults("System Data/Menus/Tracks Menu", oldAppVersion);
		AppState.copyDefaults("System Data/Menus/Update Menu", oldAppVersion);
		AppState.copyDefaults("System Data/Menus/Waypoints Menu", oldAppVersion);
		AppState.copyDefaults("System Data/Menus/Route Menu", oldAppVersion);
		AppState.copyDefaults("System Data/Toolbars/Main Toolbar",
				oldAppVersion);
		AppState.copyDefaults("System Data/Toolbars/Navigation Toolbar",
				oldAppVersion);

		AppState.logDebug("Debug 3");

		// The language is loaded again only when the version changed, after the defaults have been
		// copied.
		if (oldAppVersion != AppState.appVersion) {
			Localizer.loadLanguage(AppState.languageFile);
			MainView.refreshStatus();

		}

		AppState.logDebug("Debug 4");

		// world cities data
		AppState.loadRawResource(getBaseContext().getResources()
				.openRawResource(R.raw.world_cities_zip), 7, oldAppVersion);

		// world cities types
		AppState.loadRawResource(getBaseContext().getResources()
				.openRawResource(R.raw.world_cities_types), 8, oldAppVersion);

		// Two raw resources are loaded, tagged 7 and 8, each with oldAppVersion.
		AppState.logDebug("Debug 5");
		// load tiles for map display /////////////////////////////////
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel, which matches the buffer size below.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		// density 1 so the bitmaps are not scaled
		opts.inTargetDensity = 1;
		opts.inDensity = 1;

		AppState.logDebug("Debug b5a");

		// loadTile is decoded with opts, whose densities are both 1, so the bitmap keeps its
		// stored pixel size.
		Bitmap loadTile = BitmapFactory.decodeResource(getResources(),
				R.drawable.loading_tile, opts);

		// Reads pixel data into the buffer.
		final int bufferTile = 128 * 128 * 2;
		// A 128 by 128 tile at 2 bytes per pixel needs 32768 bytes; copyPixelsToBuffer throws if
		// the buffer is too small. The buffer is direct and in native byte order so the native
		// library can read it.
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(bufferTile).order(
				ByteOrder.nativeOrder());
		// The short view lets copyPixelsToBuffer write one 16-bit pixel per element.
		ShortBuffer shortBuf = byteBuf.asShortBuffer();

		// capture from bitmap into the buffer
		loadTile.copyPixelsToBuffer(shortBuf);

		// The native side receives the filled pixel buffer.
		cLib.SetLoadTile(shortBuf);

		// satBitmap is also decoded with opts, so it is not density-scaled.
		AppState.satBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.satearth, opts);

		AppState.logDebug("Debug 6");

		// opts2 sets no densities, so these bitmaps may be scaled to the screen density.
		BitmapFactory.Options opts2 = new BitmapFactory.Options();
		opts2.inPreferredConfig = Bitmap.Config.RGB_565;

		AppState.circleGBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.button_circle_g, opts2);
		AppState.pageRightBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.page_right, opts2);
		AppState.pageLeftBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.page_left, opts2);
		AppState.optionsMenuBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.options_menu, opts2);
		AppState.gpsTrackingBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.gps_tracking, opts2);

		AppState.mvbr1Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mvbr1,
				opts2);
		AppState.mvbr2Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mvbr2,
				opts2);
		AppState.mvbl1Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mvbl1,
				opts2);
		AppState.mvbl2Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mvbl2,
				opts2);
		AppState.mvbu1Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mvbu1,
				opts2);
		AppState.mvbu2Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mvbu2,
				opts2);
		AppState.mvbd1Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mvbd1,
				opts2);
		AppState.mvbd2Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mvbd2,
				opts2);

		// set up route bitmaps
		AppState.routeWpAddBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.tb_routewp_add, opts2);
		// The route toolbar bitmaps are all decoded with opts2.
		AppState.routeWpInsertBitmap = BitmapFactory.decodeResource(
				getResources(), R.drawable.tb_routewp_insert, opts2);
		AppState.routeWpListBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.tb_routewp_list, opts2);
		AppState.routeSaveBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.tb_route_save, opts2);
		AppState.routeClearBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.tb_route_clear, opts2);
		AppState.moveShowBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.tb_move_show, opts2);
		AppState.routeCloseBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.tb_route_close, opts2);

		AppState.logDebug("Debug 7");
		// The track tail is cleared before settings load, and onStop saves it only after startup.
		DataLogger.trackTailClear();

		AppState.logDebug("Debug 8");


		AppState.logDebug("Debug 9");

		// load settings
		ConfigStore.loadSettings();
		// The settings loaders run in a fixed order, with loadSettings2 after loadSpeedFactor, and
		// the pointer file is read only when usePointerFile is set.
		ConfigStore.loadSpeedFactor();

		// usePointerFile and pointerFile come from the settings loaded here.
		ConfigStore.loadSettings2();
		if (AppState.usePointerFile)
			AppState.loadPointerFile(AppState.pointerFile);

		// The fallbacks that follow must come after this point, since settings may have changed
		// the paths.
		ConfigStore.loadMruMapList();

		AppState.logDebug("Debug 10");

		// check loaded paths again
		if (AppState.fileExists(AppState.dataPath) == false) {
			// reset to default
			AppState.dataPath = AppState.sdCardDir + "/VelreLia/Data";
		}

		// must be after the loadsettings
		if (AppState.fileExists(AppState.namesDir) == false) {
			// reset to default
			AppState.namesDir = AppState.sdCardDir
					+ "/VelreLia/Name Search";
		}

		// must be after the loadsettings
		if (AppState.fileExists(AppState.worldMapFile) == false) {
			// reset to default
			AppState.worldMapFile = AppState.sdCardDir
					+ "/VelreLia/Maps/world.map";
		}

		// set blank map as default map
		if (AppState.fileExists(AppState.landscapeMapPath) == false) {
			// reset to default

			Display mdisp = (getWindowManager().getDefaultDisplay());
			// This runs only when the saved landscape map path does not exist.
			int wid = mdisp.getWidth();
			int hig = mdisp.getHeight();
			AppState.setScreenSize(wid, hig);

		}

		if (AppState.fileExists(AppState.portraitMapPath) == false) {
			// reset to default

			Display mdisp = (getWindowManager().getDefaultDisplay());
			// The same is done when the saved portrait map path does not exist.
			int wid = mdisp.getWidth();
			int hig = mdisp.getHeight();
			AppState.setScreenSize(wid, hig);

		}

		// lastMapFile has to be set before openTrack uses it.
		ConfigStore.loadLastMap();
		// openTrack is given lastMapFile as its argument.
		TrackLoader.openTrack(AppState.lastMapFile);

		AppState.logDebug("Debug 11");

		// The lock was not acquired in onStart when the flag is off, yet release is called on it
		// here.
		if ((AppState.wakeLockEnabled == false)) {
			AppState.wakeLock.release();
		}

		// getInstance, init and prepare are called in this order.
		SoundManager.getInstance();
		SoundManager.init(this);
		SoundManager.prepare();

		AppState.logDebug("Debug 12");

		// utmCode holds the native result for the argument 57975.
		AppState.utmCode = cLib.SetUTM(57975);

		// GpsController is initialised before the map is chosen below.
		GpsController.init();

		AppState.logDebug("Debug 13");

		// A width-to-height ratio above 1.2 picks the landscape map, so 1280x720 (1.78) is
		// landscape and 720x1280 (0.56) is portrait.
		if (AppState.screenAspect > 1.2) {
			GpsController.setMap(AppState.landscapeMapPath);
		} else {
			GpsController.setMap(AppState.portraitMapPath);
		}

		// refresh runs after the map has been chosen.
		GpsController.refresh();

		AppState.logDebug("Debug 14");

		cLib.CheckIfSdExists();

		AppState.statusText = Localizer.translate("Loading Waypoints ....");
		MainView.refreshStatus();

		// The last map is loaded again. If mapType is 0 or less, or the last file is not the
		// current map, the world map is opened.
		ConfigStore.loadLastMap();

		// set start to world location
		if (AppState.mapType <= 0 || !AppState.lastMapFile.equals(AppState.currentMapFile))
			TrackLoader.openTrack(AppState.worldMapFile);

		// Waypoints are loaded after a map is open.
		AppState.logDebug("Debug 15");

		// load waypoints
		cLib.wpLoadBinaryWaypoints();

		AppState.logDebug("Debug b15a");

		// start indexing
		if (AppState.indexMapsOnStart) {
			AppState.statusText = Localizer.translate("Indexing Maps ....");
			MainView.refreshStatus();
			GeoAlarm.start();
		}

		AppState.statusText = Localizer.translate("Loading Tracks ....");
		MainView.refreshStatus();

		// All tracks are cleared before the auto-load lists fill them again.
		cLib.trClearAllTracks();
		DataLogger.loadAutoLoadTracks();
		DataLogger.loadTrackLoadList();

		AppState.logDebug("Debug b15b");

		ConfigStore.loadLastNameSearchFile();

		// load last route file
		ConfigStore.loadLastRouteFile();

		// load route
		if (AppState.lastRouteFile.length() > 0) {
			// The route loads only when a last route file name has been set.
			cLib.rtLoadRouteFile(AppState.lastRouteFile, AppState.routeIndex);
		}

		AppState.logDebug("Debug 16");

		// sms
		Sms.start();

		// latLonCode holds the native result for the argument 94628.
		AppState.latLonCode = cLib.SetLatLon(94628);

		// Clearing loadingBitmap under the lock ends the loading image that onCreate set.
		AppState.bitmapLock.lock();
		AppState.loadingBitmap = null;
		AppState.bitmapLock.unlock();

		// wpCheckMode becomes 3 only when this native result differs from the constant and the
		// waypoint file check at start succeeded.
		if (cLib.SetLatLon(94628) != 383388383) {
			if (AppState.wpFileExists == true) {
				AppState.wpCheckMode = 3;
			}
		}

		if (AppState.devMode) {
			AppState.loadSimTrack("simtrack.plt");

		}

		// From this point on, onStop saves settings and the track tail.
		AppState.firstStart = false;

		// The controller takes its size from the view's current dimensions.
		GpsController.viewWidth = (AppState.mainView.getWidth());
		GpsController.viewHeight = (AppState.mainView.getHeight());

		// The layout is refreshed after the view size has been handed to the controller.
		MainView.refreshLayout();

		AppState.logDebug("Debug 17");

	}

	/**
	 * Schedules statusTask one second ahead on handler, then sends message 1263 if the update
	 * check reports one.
	 */
	public static void scheduleStatusUpdate() {

		handler.postDelayed(statusTask, 1000);

		// checkForUpdate runs only when checkUpdates is set, and it is passed false.
		if (AppState.checkUpdates) {
			if (AppState.checkForUpdate(false)) {
				messageHandler.sendEmptyMessage(1263);
			}
		}
	}

	// Message 40: runStartup has finished on the StartupThread.
	static void onStartupComplete() {
		// loadTimer is null when no first start has created it.
		if (loadTimer != null)
			loadTimer.cancel();
		// Status updates begin only after loading has finished.
		scheduleStatusUpdate();
		MainView.redraw();
		// the options menu was built before start-up installed its menu file
		if (AppState.mainView != null)
			((Main) AppState.mainView.getContext()).invalidateOptionsMenu();
	}

	/**
	 * Each call starts a new StartupThread for this activity.
	 */
	protected void startLoadThread() {
		new StartupThread(this).start();
	}

	/**
	 * The change is passed on to the superclass.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (AppState.firstStart) {
		}
	}

	/**
	 * Two buttons: Yes is handled by LocationSettingsClickListener and No by DialogCancelListener;
	 * back cannot dismiss the dialog.
	 */
	private void showGpsDisabledDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				Localizer.translate("Your GPS seems to be disabled, do you want to enable it?"))
				.setCancelable(false)
				.setPositiveButton(
						Localizer.translate("Yes"),
						new LocationSettingsClickListener(this))
				.setNegativeButton(Localizer.translate("No"),
						new DialogCancelListener(this));
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * The debug log lines appear only when debugActivity is set.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent pdata) {

		if (AppState.debugActivity) {
			AppState.logDebug("oar 1");
		}

		super.onActivityResult(requestCode, resultCode, pdata);

		// 1 is the value of Activity.RESULT_FIRST_USER.
		if (resultCode == 1) {
			// done or cancel

			MainView.requestRedraw();
		}

		if (AppState.debugActivity) {
			AppState.logDebug("oar 2");
		}

	}

	// ///
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// swallow back, volume, I and O keys
		boolean handled = true;
		// Returning true without calling super stops the platform's default handling of these
		// keys, so back does not close the activity and volume keys do not change the volume.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_I:
		case KeyEvent.KEYCODE_O:
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		// Any other key returns what super.onKeyDown returned.
		return handled;
	}

	/**
	 * Reads a menu file line by line. Only lines whose first field is "b1" become items: field 2
	 * is the item id and field 3 the text, translated. A non-numeric id gives the id 0. A missing
	 * file leaves the menu empty.
	 */
	void loadMenuFile(String pmenuFileStr, Menu menu) {

		// Get data from menu.dat file
		FileInputStream mainMenuFileStream = null;
		// The three streams are layered, and only the bottom FileInputStream is closed in the
		// finally block.
		BufferedInputStream mainMenuFileBuffered;
		DataInputStream mainMenuStream;

		// ii counts the items that were added.
		int ii = 0;
		String newLine;
		String menuOptionStr;
		int menuItem;

		try {
			mainMenuFileStream = new FileInputStream(pmenuFileStr);
			mainMenuFileBuffered = new BufferedInputStream(mainMenuFileStream);
			mainMenuStream = new DataInputStream(mainMenuFileBuffered);
			// Reading stops once available reports 0.
			while (mainMenuStream.available() != 0) {
				newLine = mainMenuStream.readLine();

				// b1 identifier, menu id, menu text
				menuOptionStr = AppState.getField(newLine, 1, "");
				// Any line whose first field is not "b1" is skipped.
				if (menuOptionStr.equals("b1")) {

					// Get menu item
					menuItem = AppState.toInt(AppState.getField(newLine, 2, "0"));

					// Menu Text
					menuOptionStr = Localizer.translate(AppState.getField(newLine, 3, "0"));

					// Every item is added with group 0 and order 2.
					menu.add(0, // group
							menuItem, // id
							2, // order
							menuOptionStr); // menu item text

					ii = ii + 1;
				}
			}
			// These closes run only when reading succeeds; the finally block closes the file
			// stream again.
			mainMenuFileStream.close();
			mainMenuFileBuffered.close();
			mainMenuStream.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			// the file is closed on a read error too
			try {
				// mainMenuFileStream stays null when the file failed to open, which is why it is
				// checked here.
				if (mainMenuFileStream != null)
					mainMenuFileStream.close();
			} catch (IOException e) {
			}
		}

	}

	/**
	 * Clearing the menu first means a rebuild, such as the one invalidateOptionsMenu requests in
	 * onStartupComplete, does not duplicate items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.clear();

		// ///////////// Create Menu File Path

		String menuFileStr;

		// User Menu in system data
		menuFileStr = AppState.appDir + "/System Data/User Menus/Options Menu/" +"Options Menu" +".dat";

		// A user menu file takes precedence; the default path is used only when the user file does
		// not exist.
		if (AppState.fileExists(menuFileStr) == false) {

			// Default menu in system data
			menuFileStr = AppState.appDir+ "/System Data/Menus/Options Menu/" +"Options Menu" +".dat";
		}

		// If neither file exists, the menu stays empty and true is still returned.
		loadMenuFile(menuFileStr, menu);

		return true;
	}

	@Override
	public boolean onMenuItemSelected(int panel, MenuItem item) {

		// The selected item's id is passed to ActionDispatcher.runCommand with -1 as the first
		// argument.
		super.onMenuItemSelected(panel, item);

		// do command
		ActionDispatcher.runCommand(-1, item.getItemId());

		// The return value is whatever super.onOptionsItemSelected reports.
		return super.onOptionsItemSelected(item);

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// On release, Enter is consumed whether or not shift is held; every other key goes to the
		// superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:

			if (event.isShiftPressed()) {

			}

			return true;
		default:
			return super.onKeyUp(keyCode, event);
		}

	}

}
