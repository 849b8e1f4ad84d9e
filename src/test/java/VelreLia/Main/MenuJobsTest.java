/*
 * Drives the app's menu screens through Robolectric, starting from the Main activity that
 * StartApp.launch sets up before each test. A command number goes through ActionDispatcher, and
 * opened rebuilds the screen it started from the recorded intent. tap clicks a menu row by its
 * action code, and pick clicks file browser entries by name. Much state lives in static fields of
 * AppState and cLib, so several tests set values, call start again to act as a new start of the
 * app, and check that the values come back. defaults puts a few statics back after each test.
 */
package VelreLia.Main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The menus from Main and the screens and file choices they open. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuJobsTest {
	/**
	 * Set by start before each test and replaced when a test calls start again; opened and pick
	 * read the intents this activity started.
	 */
	Main main;

	@Before
	public void start() throws Exception {
		// StartApp.launch gives an activity controller, and get takes the Main it built.
		main = StartApp.launch().get();
	}

	static void idle() {
		// Runs every task queued on the paused main looper, so posted work such as list refreshes
		// and toasts happens before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String message() {
		// The looper is drained first so that a toast posted in the background is the one read.
		idle();
		// The text comes from the toast's custom view, which this code expects to be a Button.
		return ((Button) AppState.toast.getView()).getText().toString();
	}

	// the screen a command of the main screen, or a menu row, started
	<T extends Activity> T opened(Activity from, Class<T> screen) {
		// Takes and removes the next recorded start intent, so each call consumes one; if nothing
		// was started, the intent is null and the next line fails with a NullPointerException
		// rather than an assertion.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		// The screen is built from that same intent and taken through create, start and resume, so
		// it gets the extras the app put in.
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	MainMenus menu(int command) {
		// Runs the command as if from the main screen, with -1 as the first argument, and expects
		// it to have started a MainMenus screen.
		ActionDispatcher.runCommand(-1, command);
		return opened(main, MainMenus.class);
	}

	static void tap(MainMenus m, int code) {
		// Searches actionCodes in order for the code and clicks that list position; a code that is
		// not there runs past the array and throws ArrayIndexOutOfBoundsException.
		int i = 0;
		while (m.actionCodes[i] != code) i++;
		shadowOf(m.getListView()).performItemClick(i);
		idle();
	}

	static String row(ListActivity a, int i, int line) {
		// The row view is built afresh from the adapter, so it shows the current state even when
		// the list has not been redrawn.
		return ((TextView) a.getListAdapter().getView(i, null, a.getListView()).findViewById(line)).getText().toString();
	}

	// the browser a menu row or command opened: taps the entries named in turn and waits for it to close
	AndroidFileBrowser pick(Activity from, String... names) throws Exception {
		AndroidFileBrowser b = opened(from, AndroidFileBrowser.class);
		for (String name : names) {
			// Each name must match an adapter item exactly; a name that is not listed makes
			// getItem run past the end.
			int i = 0;
			while (!name.equals(b.getListAdapter().getItem(i))) i++;
			shadowOf(b.getListView()).performItemClick(i);
		}
		// Waits up to 500 rounds of 10 ms, about five seconds, and drains the looper each round,
		// because finishing can depend on work posted to the looper.
		for (int i = 0; i < 500 && !b.isFinishing(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(b.isFinishing());
		return b;
	}

	@Test
	public void menusListTheirFileRunTheirItemsAndClose() {
		MainMenus m = menu(1900);
		assertEquals("Main Menu", m.getTitle());
		assertEquals(13, m.getListAdapter().getCount());
		assertEquals("Configuration", row(m, 7, R.id.std_list_2lines2));
		MainMenus nav = menu(1906);
		// followGps is set first so that the tap on 1132 can be seen to toggle it off, and the row
		// then reports OFF.
		AppState.followGps = true;
		tap(nav, 1132);
		assertFalse(AppState.followGps);
		assertEquals("Keep the map on the GPS position [ OFF ]", row(nav, 1, R.id.std_list_2lines3));
		nav.findViewById(R.id.mm_back).performClick();
		assertTrue(nav.isFinishing());
		m.findViewById(R.id.mm_finish).performClick();
		// mm_finish, unlike mm_back, also sets AppState.closeMenus.
		assertTrue(m.isFinishing() && AppState.closeMenus);
		AppState.hideRouteItems = true; // the Route row is left out, and no empty row takes its place
		MainMenus hidden = menu(1900);
		// The flag is reset as soon as the menu is built, so it affects only this list: 13 rows
		// become 12, and Tracks moves up to position 2.
		AppState.hideRouteItems = false;
		assertEquals(12, hidden.getListAdapter().getCount());
		assertEquals("Tracks", row(hidden, 2, R.id.std_list_2lines2));
	}

	@Test
	public void aClosedMenuStopsItsTimers() throws Exception {
		ActionDispatcher.runCommand(-1, 1900);
		// The menu is built from the started intent, then paused, stopped and destroyed before any
		// refresh is asked for.
		ActivityController<MainMenus> c = Robolectric.buildActivity(MainMenus.class, shadowOf(main).getNextStartedActivity()).setup();
		c.pause().stop().destroy();
		for (int i = 0; i < 35; i++) { // a live menu redraws its rows while this asks for it
			AppState.refreshRequired = true;
			Thread.sleep(100);
		}
		// Cleared so that the flag does not carry into later tests; the 35 rounds of 100 ms gave a
		// live timer 3.5 s in which to tick.
		AppState.refreshRequired = false;
		// tickCount stays 0 only if destroying the menu stopped its timers before their first
		// tick.
		assertEquals(0, c.get().tickCount);
	}

	@Test
	public void aboutShowsTheVersionAndCloses() {
		MainMenus m = menu(1910);
		tap(m, 3000);
		assertTrue(m.aboutPopup.isShowing());
		// label3 of the popup holds the version line, and its text must begin with "Version ".
		TextView version = (TextView) m.aboutPopup.getContentView().findViewById(R.id.label3);
		assertTrue(version.getText().toString().startsWith("Version "));
		m.aboutPopup.getContentView().findViewById(R.id.about_cancel).performClick();
		assertFalse(m.aboutPopup.isShowing());
	}

	@Test
	public void aPageFileChosenInTheMapMenuGivesItsPagesToChooseFrom() throws Exception {
		MainMenus m = menu(1905);
		tap(m, 3009);
		// The chosen path is stored as appDir plus the file name, and the row at position 5 shows
		// the name.
		pick(m, "Portrait.pa1");
		assertEquals(AppState.appDir + "/Portrait.pa1", AppState.portraitMapPath);
		assertEquals("Page File Loaded", message());
		assertEquals("Current Portrait File [ Portrait.pa1 ]", row(m, 5, R.id.std_list_2lines3));
		MainView view = (MainView) AppState.mainView;
		// One frame is drawn onto an offscreen ARGB_8888 bitmap of the view's own width and height
		// before the page list is asked for with 1204.
		view.doDraw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		tap(m, 1204);
		// The page menu is started by main, not by the map menu, so its intent is read from main.
		PageMenu pages = opened(main, PageMenu.class);
		assertEquals(3, pages.getListAdapter().getCount());
		shadowOf(pages.getListView()).performItemClick(1);
		// Page numbers start at 1: clicking list position 1 makes currentPage 2, and that choice
		// closes the page menu.
		assertEquals(2, AppState.currentPage);
		assertTrue(pages.isFinishing());
	}

	@Test
	public void fileChoicesMadeInTheMenusAreBackAfterARestart() throws Exception {
		String app = AppState.appDir;
		// A names file in the Name Search folder under appDir, with one place per line as name,
		// latitude and longitude.
		Files.write(new File(app, "Name Search/my places.names").toPath(), "Camp,-27.5,153\n".getBytes());
		// The second line of the language file is the name shown on the Configuration row, and
		// after loading, Name Search translates to Namensuche; the file is written as UTF-8.
		Files.write(new File(app, "deutsch.azl").toPath(), "Anna\nDeutsch\n1\nName Search\nNamensuche\n".getBytes("UTF-8"));
		// Two routes with CRLF line ends: an R line opens a route and W lines add its points, so
		// First has one point and Second has two, B and C.
		Files.write(new File(app, "walks.rte").toPath(), "R,First,one\r\nW,1,-27,153,A\r\nR,Second,two\r\nW,1,-28,150,B\r\nW,2,-28.5,150.5,C\r\n".getBytes());
		MainMenus cfg = menu(1151);
		tap(cfg, 3008);
		pick(cfg, "my places.names");
		// Choosing a names file leaves the language row at English.
		assertEquals("Language : English", row(cfg, 9, R.id.std_list_2lines3));
		tap(cfg, 3059);
		pick(cfg, "deutsch.azl");
		assertEquals("Language File Loaded - VelreLia must be Restarted", message());
		assertEquals("Language : Deutsch", row(cfg, 9, R.id.std_list_2lines3));
		assertEquals("Namensuche", Localizer.translate("Name Search"));
		ActionDispatcher.runCommand(-1, 1212);
		// 1212 opens a file browser from main, and choosing walks.rte makes the browser start the
		// route list, so that list is read from the browser's intents.
		MainMenus routes = opened(pick(main, "walks.rte"), MainMenus.class);
		assertEquals("Select Route to Load", routes.getTitle());
		// Row 1 describes Second: two points, with B first and C last.
		assertEquals("Number Wps : 2  First Wp : B  Last Wp : C", row(routes, 1, R.id.std_list_2lines3));
		shadowOf(routes.getListView()).performItemClick(2); // an "Empty" row: nothing to load
		assertFalse(routes.isFinishing());
		// Clicking row 1 loads that route, so the current route's name becomes Second.
		shadowOf(routes.getListView()).performItemClick(1);
		assertEquals("Second", cLib.rtGetRouteName());
		cLib.rtClearRoute(); // a new start
		// The in-memory choices are wiped so that start can get them back only from what was
		// saved.
		AppState.lastNameSearchFile = "";
		Localizer.loadLanguage("");
		start();
		// After start, the names file path, the language and the loaded route have all been read
		// back.
		assertEquals(app + "/Name Search/my places.names", AppState.lastNameSearchFile);
		assertEquals("Namensuche", Localizer.translate("Name Search"));
		assertEquals("Second", cLib.rtGetRouteName());
	}

	@Test
	public void gpxWaypointsOnlyAndTracksOnlyFromTheGpxMenu() throws Exception {
		// A GPX 1.1 file holding one waypoint named Hut and one track segment of two points.
		Files.write(new File(AppState.appDir, "in.gpx").toPath(), ("<gpx version=\"1.1\" xmlns=\"http://www.topografix.com/GPX/1/1\"><wpt lat=\"50.5\" "
				+ "lon=\"10.5\"><name>Hut</name></wpt><trk><trkseg><trkpt lat=\"50\" lon=\"10\"/><trkpt lat=\"50.1\" lon=\"10\"/></trkseg></trk></gpx>").getBytes());
		MainMenus gpx = menu(1991);
		tap(gpx, 3151);
		// Counts are taken before loading so that the checks hold whatever earlier tests left in
		// the static stores.
		int wps = cLib.wpNumWaypoints(), tracks = DataLogger.trackPathCount, toasts = ShadowToast.shownToastCount();
		pick(gpx, "in.gpx");
		// Loading finishes in background work, so the toast text is polled up to 100 times, 10 ms
		// apart.
		for (int i = 0; i < 100 && !message().equals("GPX File Loaded"); i++) Thread.sleep(10);
		assertEquals(toasts + 2, ShadowToast.shownToastCount()); // and "Waypoint Created", no error
		// The new waypoint is appended at index wps, the count before loading, and 3151 adds no
		// track.
		assertEquals("Hut", cLib.wpGetName(wps));
		assertEquals(tracks, DataLogger.trackPathCount);
		while (cLib.trkCreateNewTrack() > 0) ;
		tap(gpx, 3152); // tracks only, and no room for them
		pick(gpx, "in.gpx");
		for (int i = 0; i < 100 && !message().equals("Could not create Track Point"); i++) Thread.sleep(10);
		assertEquals("Could not create Track Point", message());
		// The waypoint count is still one more than at the start, so the tracks-only load added no
		// waypoint.
		assertEquals(wps + 1, cLib.wpNumWaypoints());
	}

	@Test
	public void settingsOfTheScreensTogglesAndPageFilesAreBackAfterARestart() throws Exception {
		// These two are set to known values outside the reflected list, because the screens below
		// change them by clicks.
		AppState.wakeLockEnabled = true;
		AppState.trackLineWidth = 3;
		// every other value the screens and toggles keep, changed from its default
		String[] kept = { "vibrateEnabled", "indexMapsOnStart", "checkUpdates", "speedUnits", "distanceUnits", "altitudeUnits",
				"headingType", "doAltitudeGeoidFix", "markerColor", "markerSize", "pointerSolid", "usePointerFile", "lookahead",
				"useCompass", "detailedMap", "projLineEnabled", "projLineWidth", "projLineColor", "rrEnabled", "rrNumber",
				"rrInterval", "rrLineWidth", "rrColor", "showTrackTail", "trackMinDistance", "logTrackToFile", "fileLogDistance",
				"trackLineRf", "rlineColor", "routeArrivalByBearing", "routeLineWidth", "routeProximityDistance", "routeWpSize",
				"routeWpTextSize", "rwpColor", "showRouteProximity", "showRouteWpNames", "gpsNavLineEnabled", "gpsNavLineWidth",
				"gpsNavLineColor", "navLineWidth", "navLineColor", "waypointTextSize", "showWaypointName", "showWaypointDesc",
				"showWaypointProximity", "checkWaypointProximity", "waypointDragging", "topLeftHeadingMode", "perspective3D",
				"showPanButtons", "odometer1Enabled", "odometer2Enabled", "odometer3Enabled", "odometer1", "odometer2", "odometer3",
				"showCompass", "waypointSize", "waypointColor", "routeColor", "showScale", "trackTailColor" };
		Object[] before = new Object[kept.length], changed = new Object[kept.length];
		for (int i = 0; i < kept.length; i++) {
			// getDeclaredField is used with a null receiver, which works because these AppState
			// fields are static.
			Field f = AppState.class.getDeclaredField(kept[i]);
			Object v = before[i] = f.get(null);
			// Each value is changed according to its type: a Boolean is negated, an Integer gains
			// 1, and anything else is cast to Double and gains 1.5. So false becomes true, 2
			// becomes 3 and 0.5 becomes 2.0; a field of any other type would fail the cast.
			changed[i] = v instanceof Boolean ? (Object) !(Boolean) v : v instanceof Integer ? (Object) ((Integer) v + 1) : (Object) ((Double) v + 1.5);
			f.set(null, changed[i]);
		}
		AppState.updateUrl = "file:///no/such/version.txt";
		// A pointer file of four x,y points is written and chosen, so after the restart
		// customMarkerPointCount can be checked at 4.
		Files.write(new File(AppState.appDir, "arrow.txt").toPath(), "0,-20\n8,10\n-8,10\n0,0\n".getBytes());
		AppState.pointerFile = AppState.appDir + "/arrow.txt";
		MainMenus cfg = menu(1151);
		tap(cfg, 3001);
		ActivityController<cfg_general> gen = Robolectric.buildActivity(cfg_general.class, shadowOf(cfg).getNextStartedActivity()).setup();
		// With wakeLockEnabled true, clicking wakelockon turns the wake lock off, as the check
		// after the restart shows.
		gen.get().findViewById(R.id.wakelockon).performClick();
		((Spinner) gen.get().findViewById(R.id.Spinner_codepage)).setSelection(5);
		idle();
		gen.pause().stop();
		tap(cfg, 3004);
		ActivityController<cfg_tracks> tr = Robolectric.buildActivity(cfg_tracks.class, shadowOf(cfg).getNextStartedActivity()).setup();
		// cfg_tt_width3 takes trackLineWidth from 3 to 4.
		tr.get().findViewById(R.id.cfg_tt_width3).performClick();
		tr.pause().stop();
		AppState.positionFormat = 3; // as the waypoint editor's "Degrees" sets it
		tap(cfg, 3002);
		ActivityController<cfg_units> un = Robolectric.buildActivity(cfg_units.class, shadowOf(cfg).getNextStartedActivity()).setup();
		((Spinner) un.get().findViewById(R.id.Spinner_position_format)).setSelection(1);
		((Spinner) un.get().findViewById(R.id.Spinner_display_datum)).setSelection(3);
		// Position format 1 and display datum 3 are chosen here and read back after the restart.
		idle();
		un.pause().stop();
		MainMenus map = menu(1905);
		tap(map, 3009);
		// Both page files are chosen so that their paths are saved as well.
		pick(map, "Portrait.pa1");
		tap(map, 3010);
		pick(map, "Landscape.pa1");
		for (int i = 0; i < kept.length; i++) // a new start
			AppState.class.getDeclaredField(kept[i]).set(null, before[i]);
		AppState.wakeLockEnabled = true;
		AppState.trackLineWidth = 3;
		// The chosen files, the marker points and the datum are cleared, so after start their
		// values can only come from the saved settings.
		AppState.portraitMapPath = AppState.landscapeMapPath = AppState.codepage = AppState.pointerFile = "";
		AppState.customMarkerPointCount = 0;
		cLib.SetDisplayDatum(0);
		start();
		// After start, neither the flag nor the lock is on.
		assertFalse(AppState.wakeLockEnabled || AppState.wakeLock.isHeld());
		assertEquals(4, AppState.trackLineWidth);
		assertEquals(1, AppState.positionFormat);
		// The codepage kept is the string at index 5 of the screen's codePages, the same as the
		// spinner position chosen.
		assertEquals(gen.get().codePages[5], AppState.codepage);
		assertEquals(3, cLib.GetDisplayDatum(0));
		// The datum is reset once it has been read, so 3 does not carry into later tests.
		cLib.SetDisplayDatum(0);
		for (int i = 0; i < kept.length; i++)
			assertEquals(kept[i], changed[i], AppState.class.getDeclaredField(kept[i]).get(null));
		assertEquals(AppState.appDir + "/Portrait.pa1", AppState.portraitMapPath);
		assertEquals(AppState.appDir + "/Landscape.pa1", AppState.landscapeMapPath);
		assertEquals(AppState.appDir + "/arrow.txt", AppState.pointerFile);
		assertEquals(4, AppState.customMarkerPointCount); // the pointer file in use is loaded
		for (int i = 0; i < kept.length; i++)
			AppState.class.getDeclaredField(kept[i]).set(null, before[i]);
		// a file of the level before, holding bytes after its last field
		assertTrue(new File(AppState.dataDir, "VelreLia1f.cfg").renameTo(new File(AppState.dataDir, "VelreLia1e.cfg")));
		start();
		// trackTailColor, the last field in kept, still comes back changed.
		assertEquals(changed[kept.length - 1], AppState.trackTailColor); // its own values
		// before[3] is speedUnits; it matches because the values were put back just before this
		// start.
		assertEquals(before[3], AppState.speedUnits); // but none from bytes after them
		for (int i = 0; i < kept.length; i++)
			AppState.class.getDeclaredField(kept[i]).set(null, before[i]);
	}

	// finds the places whose name starts with text in the name search of the Navigation Menu and
	// runs an item of the menu of the first
	nsList findPlace(MainMenus nav, String text, int item) {
		tap(nav, 3007);
		// The name search screen is started by the menu passed in.
		nsList ns = opened(nav, nsList.class);
		((EditText) ns.findViewById(R.id.ns_search_string)).setText(text);
		((CheckBox) ns.findViewById(R.id.ns_left)).setChecked(true);
		ns.findViewById(R.id.ns_search).performClick();
		idle(); // lays the rows out
		shadowOf(ns.getListView()).performItemClick(0);
		// Clicking row 0 opens a dialog, and item chooses one of its entries by position.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// Every choice used here closes the search screen.
		assertTrue(ns.isFinishing());
		return ns;
	}

	@Test
	public void aPlaceFoundByNameIsShownOnTheMapAndNavigatedTo() {
		MainMenus nav = menu(1906);
		nsList ns = findPlace(nav, "Lon", 0); // Show on Map
		// Only one place begins with Lon.
		assertEquals(1, ns.getListAdapter().getCount());
		assertFalse(AppState.followGps);
		// The cursor position is converted back to latitude and longitude, and each must be within
		// half a degree of 51.51 and -0.13.
		assertEquals(51.51, cLib.xy2Lat(AppState.cursorX, AppState.cursorY), 0.5);
		assertEquals(-0.13, cLib.xy2Lon(AppState.cursorX, AppState.cursorY), 0.5);
		findPlace(nav, "Paris", 2); // Navigate To
		assertTrue(AppState.navigating);
		assertEquals("Paris", AppState.navTargetName);
		tap(nav, 1062); // Stop Navigation
		assertFalse(AppState.navigating);
		// Stopping also resets the target latitude to -777.
		assertEquals(-777, AppState.navTargetLat, 0);
	}

	@Test
	public void theTrackTailIsSavedFromTheTracksMenu() throws Exception {
		// Two fixes 0.01 degrees of latitude apart, about 1.1 km, give the track tail its points.
		StartApp.fix(50, 10);
		StartApp.fix(50.01, 10);
		tap(menu(1904), 9018);
		assertEquals("Track Tail Saved", message());
		// The first file listed in TrackLogs is taken as the saved one, and its name begins with
		// "tt ".
		File[] saved = new File(AppState.dataPath, "TrackLogs").listFiles();
		assertTrue(saved[0].getName().startsWith("tt "));
		// Lines end in CRLF, and the second fix appears as a line beginning 50.01,10,.
		assertTrue(new String(Files.readAllBytes(saved[0].toPath())).contains("\r\n50.01,10,"));
	}

	@Test
	public void theMapMenuIndexesTheMapsAndOpensOne() throws Exception {
		// Maps covering -27.45, 153 are counted before the example data is written, so after
		// indexing there must be one more.
		int maps = cLib.FindMaps(-27.45, 153);
		StartApp.exampleData(new File(AppState.appDir));
		MainMenus m = menu(1905);
		tap(m, 3021);
		// Indexing asks for confirmation first, and the positive button starts it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("Maps Indexed", message());
		assertEquals(maps + 1, cLib.FindMaps(-27.45, 153));
		tap(m, 1205);
		// The browser is started by main, and it lists example.map from activeMapsDir.
		pick(main, "example.map");
		assertEquals(AppState.activeMapsDir + "/example.map", AppState.currentMapFile);
		assertEquals(AppState.currentMapFile, AppState.mruMaps[0]); // first of the recent maps
		String opened = AppState.currentMapFile;
		// Clearing both currentMapFile and lastMapFile leaves start only the saved settings to
		// reopen the map from.
		AppState.currentMapFile = AppState.lastMapFile = ""; // a new start opens it again
		start();
		assertEquals(opened, AppState.currentMapFile);
		assertEquals(opened, AppState.mruMaps[0]);
	}

	@Test
	public void aProximitySoundIsPickedForAWaypoint() throws Exception {
		MainMenus wps = menu(1903);
		tap(wps, 1070); // Create Waypoint
		// 3011 opens the waypoint list, whose first row is the waypoint just created.
		tap(wps, 3011);
		wpList list = opened(wps, wpList.class);
		shadowOf(list.getListView()).performItemClick(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // Edit Properties
		wpEdit edit = opened(list, wpEdit.class);
		edit.findViewById(R.id.wpe_button_proximity_file).performClick();
		// The request is only peeked at, not taken, so pick can still read the browser's start.
		Intent request = shadowOf(edit).peekNextStartedActivityForResult().intent;
		pick(edit, "wp_proximity.wav");
		// The result sent back is cancelled and carries no data, yet the field already holds the
		// path chosen in the browser.
		shadowOf(edit).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertEquals(AppState.appDir + "/Sound Files/wp_proximity.wav", edit.proximityFileEdit.getText().toString());
	}

	@After
	public void defaults() { // as a new process starts
		// Puts back values that tests here change and that later tests in the same JVM would
		// otherwise see.
		Localizer.loadLanguage("");
		AppState.wakeLockEnabled = true;
		AppState.currentPage = 1;
		AppState.portraitMapPath = "";
		AppState.positionFormat = 0;
	}
}
