/*
 * Launches Main and checks what start-up, the map screen's lifecycle and the background jobs do:
 * the splash and title, the options menu, the wake lock and saving on stop, the guard dialogs,
 * simulated GPS tracks, moving-map switching and the update poll. Most tests write files into the
 * app folder on external storage before calling StartApp.launch, then assert AppState statics,
 * shown dialogs or started intents. The app keeps much of its state in statics that survive
 * between tests, so the tests reset it before and after each run; the guard test also calls
 * defaults itself between its launches.
 */
package VelreLia.Main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.CheckBox;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Start-up, the lifecycle of the map screen and the background jobs around them, from Main's launch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartupJobsTest {
	/**
	 * The app folder on external storage, where the example data and each test's files are
	 * written.
	 */
	private String app;

	@Before
	public void newProcess() {
		// Mounted again before each test, because the guard test unmounts the card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = Environment.getExternalStorageDirectory() + "/VelreLia";
		// The track count and followGps are reset because the statics carry values over from
		// earlier tests.
		DataLogger.trackPathCount = 0;
		AppState.followGps = true;
	}

	@After
	public void defaults() { // statics outlive a test
		AppState.startupEnabled = true;
		AppState.safeMode = AppState.devMode = AppState.simulateTestFixes = AppState.checkUpdates = AppState.detailedMap = false;
		AppState.wakeLockEnabled = true;
		Localizer.loadLanguage("");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void write(String file, String text) throws Exception {
		new File(file).getParentFile().mkdirs();
		Files.write(Paths.get(file), text.getBytes("UTF-8"));
	}

	/**
	 * The message of the most recent AlertDialog.
	 */
	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void startUpShowsTheSplashThenTheMapTitledByItsFileWithTheSavedWaypointsAndTracks() throws Exception {
		StartApp.exampleData(new File(app));
		// The phone-state permission and a device id are supplied so start-up can read the id into
		// AppState.imei.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("490154203237518");
		AppState.bitmapLock.lock(); // start-up waits here to clear the splash
		AppState.firstStart = true;
		Main main = Robolectric.buildActivity(Main.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		assertEquals("VelreLia Version 1.00 " + AppState.appBuild, main.getTitle().toString());
		assertEquals("490154203237518", AppState.imei); // a valid check digit
		// Waits up to 10 s until a thread is queued on the held lock, which shows start-up has
		// reached the point where it clears the splash.
		for (int i = 0; i < 1000 && !AppState.bitmapLock.hasQueuedThreads(); i++)
			Thread.sleep(10);
		MainView view = (MainView) AppState.mainView;
		Bitmap s = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.doDraw(new Canvas(s));
		// Compares x = 1 at mid-height with the splash pixel at y modulo the splash's height, so a
		// view taller than the bitmap still maps to a splash row.
		int y = view.getHeight() / 2;
		assertTrue(MainScreenTest.near(AppState.loadingBitmap.getPixel(1, y % AppState.loadingBitmap.getHeight()), s.getPixel(1, y)));
		AppState.bitmapLock.unlock();
		StartApp.awaitStartup();
		assertNull(AppState.loadingBitmap);
		assertEquals(3, cLib.wpNumWaypoints());
		assertEquals(1, DataLogger.trackPathCount);
		// The status ticker titles the window after a delay, so a second of looper time passes
		// before each title check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("world.map", main.getTitle().toString());
		TrackLoader.openTrack(app + "/Maps/example.map");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("example.map", main.getTitle().toString());
		write(app + "/Maps/broken.map", "no map");
		// A map file without valid content leaves no map loaded and resets the title to the app
		// name.
		TrackLoader.openTrack(app + "/Maps/broken.map"); // "No Map Loaded", and no map's name
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("VelreLia", main.getTitle().toString());
	}

	@Test
	public void optionsMenuOfAFirstStartHoldsTheInstalledItemsAndRunsThem() throws Exception {
		Main main = StartApp.launch().get();
		// Command 1138 builds the options menu; with no user menu file, it holds the installed
		// items, such as 1205 "Open Map".
		ActionDispatcher.runCommand(-1, 1138); // Options Menu, as the toolbar sends it
		idle();
		assertEquals("Open Map", shadowOf(main).getOptionsMenu().findItem(1205).getTitle().toString());
		int z = AppState.zoomIndex;
		shadowOf(main).clickMenuItem(1031); // Zoom In
		assertEquals(z + 1, AppState.zoomIndex);
		shadowOf(main).clickMenuItem(1030); // Zoom Out: the zoom outlives the test
		// a user's options menu with an id that is not a number: the other items are still there
		write(app + "/System Data/User Menus/Options Menu/Options Menu.dat", "b1,12a,Broken\nb1,1031,Zoom In\n");
		main.invalidateOptionsMenu();
		ActionDispatcher.runCommand(-1, 1138);
		idle();
		assertEquals("Zoom In", shadowOf(main).getOptionsMenu().findItem(1031).getTitle().toString());
		assertNull(shadowOf(main).getOptionsMenu().findItem(1205));
	}

	@Test
	public void keepScreenOnKeysResultsStopAndDestroy() throws Exception {
		ActivityController<Main> c = StartApp.launch();
		Main main = c.get();
		// Launch takes the wake lock. Toggling the checkbox on a separately built cfg_general
		// releases it, and toggling again takes it back.
		assertTrue(AppState.wakeLock.isHeld());
		CheckBox keepOn = (CheckBox) Robolectric.buildActivity(cfg_general.class).setup().get().findViewById(R.id.wakelockon);
		keepOn.performClick();
		idle();
		assertFalse(AppState.wakeLock.isHeld());
		keepOn.performClick();
		idle();
		assertTrue(AppState.wakeLock.isHeld());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing()); // BACK never closes the map screen
		MainView.redrawPending = false;
		// Any result from a sub-screen requests a redraw.
		main.onActivityResult(0, 1, null); // a sub-screen is done
		assertTrue(MainView.redrawPending);
		// Deleted so that its reappearance proves stopping saves the settings; stopping also
		// releases the wake lock.
		File settings = new File(AppState.dataDir, "VelreLia2.cfg");
		settings.delete();
		c.pause().stop();
		assertFalse(AppState.wakeLock.isHeld());
		assertTrue(settings.exists());
		c.destroy();
		// Destroying Main clears the static mainView.
		assertNull(AppState.mainView);
	}

	@Test
	public void startUpGuardsAndWarningsShowTheirDialogs() throws Exception {
		// Unmounted storage shows the warning and turns start-up off; an unknown state gives the
		// same message.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Robolectric.buildActivity(Main.class).setup();
		assertEquals("The SD Card is not mounted", message());
		assertFalse(AppState.startupEnabled);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN); // no card: no app files folder either
		Robolectric.buildActivity(Main.class).setup();
		assertEquals("The SD Card is not mounted", message());
		defaults();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With "Do not keep activities" on, a warning is shown, and its negative button finishes
		// Main.
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, 1);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertTrue(message().startsWith("The option 'Do not keep activities'"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
		defaults();
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);
		// the saved maps folder has gone, and the GPS is off
		AppState.activeMapsDir = app + "/gone";
		AppState.dataPath = AppState.dataDir = app + "/Data";
		new File(AppState.dataDir).mkdirs();
		ConfigStore.saveFilePaths();
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		main = StartApp.launch().get();
		assertEquals(app + "/Maps", AppState.activeMapsDir);
		assertEquals("The Map File Path is incorrect and has been reset. Please change Path in Configuration", message());
		// The map-path message is the latest dialog, so the GPS prompt is the second-last dialog
		// shown. Its positive button opens location settings.
		AlertDialog gps = (AlertDialog) ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
		assertEquals("Your GPS seems to be disabled, do you want to enable it?", shadowOf(gps).getMessage().toString());
		gps.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
		// Message 71 is sent by hand to trigger the registration check and show checkText.
		Main.mainHandler.sendEmptyMessage(71); // the render loop's registration check, about every 15 minutes
		idle();
		assertEquals(Localizer.checkText, message());
	}

	@Test
	public void anEmptySpeedFactorFileGivesFactorOne() throws Exception {
		write(app + "/speed_factor.dat", "");
		// Set to 2 first, so reading the empty file must visibly reset the factor to 1.
		AppState.speedFactor = 2;
		StartApp.launch();
		assertFalse(AppState.firstStart); // start-up has ended
		assertEquals(1, AppState.speedFactor, 0);
	}

	@Test
	public void devModeTurnsTheSimTrackIntoTheFixes() throws Exception {
		StartApp.exampleData(new File(app));
		// The file 1.dev turns on dev mode, and simtrack.plt, a copy of the walk track, supplies
		// the positions.
		write(app + "/1.dev", "");
		Files.copy(Paths.get(app, "Data/Auto Load Tracks/walk.plt"), Paths.get(app, "simtrack.plt"));
		StartApp.launch();
		assertTrue(AppState.devMode);
		// The position passed in is ignored. The first update gives the walk's first latitude,
		// -27.42, and the second its second longitude, 153.02.
		StartApp.fix(10, 10);
		assertEquals(-27.42, AppState.gpsLat, 1e-9);
		StartApp.fix(10, 10);
		assertEquals(153.02, AppState.gpsLon, 1e-9);
	}

	@Test
	public void movingMapOpensTheMostDetailedMapAndFollowsThePosition() throws Exception {
		StartApp.exampleData(new File(app));
		// Indexing is on only for this launch. The loop waits up to 3 s until at least two maps
		// cover the test point.
		AppState.indexMapsOnStart = true;
		StartApp.launch();
		AppState.indexMapsOnStart = false;
		for (int i = 0; i < 300 && cLib.FindMaps(-27.45, 153.02) < 2; i++)
			Thread.sleep(10);
		// Command 1044 turns on the check for a more detailed map. The next position inside
		// example.map switches the current map to it and moves the cursor to that point's pixel.
		ActionDispatcher.runCommand(-1, 1044); // Check for a more detailed map: ON
		StartApp.fix(-27.45, 153.02);
		assertEquals(app + "/Maps/example.map", AppState.currentMapFile);
		assertEquals(cLib.LatLon2x(-27.45, 153.02), AppState.cursorX);
		assertEquals(cLib.LatLon2y(-27.45, 153.02), AppState.cursorY);
	}

	@Test
	public void theUpdatePollAtStartShowsTheNotice() throws Exception {
		write(app + "/site/velrelia_version.txt", "9.5\n");
		UpdateServer server = new UpdateServer(0, new File(app, "site"));
		try {
			AppState.updateUrl = server.url() + "velrelia_version.txt";
			// With checkUpdates on and updateAvailable cleared, the launch itself polls the served
			// version file.
			AppState.checkUpdates = true;
			AppState.updateAvailable = false;
			StartApp.launch();
			// The poll runs in the background, so this drains the looper for up to 300 × 10 ms = 3
			// s until a dialog appears.
			for (int i = 0; i < 300 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
				Thread.sleep(10);
				idle();
			}
			assertEquals(Localizer.noticeText, message());
		} finally {
			server.stop();
		}
	}
}
