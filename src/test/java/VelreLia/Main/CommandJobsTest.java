/*
 * Drives the running app through its shipped menus with Robolectric. Each test opens Main Menu
 * from the options menu and walks sub-menus by action code, not by label. It then checks static
 * AppState and cLib values, the next started activity, dialogs, toasts or drawn pixels. start
 * loads the example data and launches Main, then records four settings that restore writes back,
 * because AppState statics persist across tests. Touch gestures share one synthetic clock t, so
 * the gaps between taps decide whether the view sees a single tap, a double tap or a drag.
 */
package VelreLia.Main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.WindowManagerGlobal;
import android.widget.PopupMenu;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** The dispatcher's commands reached through the shipped menus and toolbars, and the touches on the map. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommandJobsTest {
	Main main;
	/**
	 * The menu activity most recently built by opened(); tap searches its codes.
	 */
	MainMenus menu;
	MainView view;
	int zoom;
	boolean follow, pan, bar;

	/**
	 * Puts back the four settings recorded in start and resets the page, map path and unit
	 * settings to fixed values.
	 */
	@After
	public void restore() { // statics outlive a test
		AppState.zoomIndex = zoom;
		AppState.followGps = follow;
		AppState.showPanButtons = pan;
		AppState.showToolbar = bar;
		AppState.portraitMapPath = "";
		AppState.pageFileChanged = true;
		AppState.currentPage = 1;
		AppState.speedUnits = AppState.altitudeUnits = AppState.distanceUnits = 0;
	}

	@Before
	public void start() throws Exception {
		StartApp.exampleData(new File(Environment.getExternalStorageDirectory(), "VelreLia"));
		// Cleared before launch so the app starts with no portrait page layout; pages() sets one
		// when a test needs it.
		AppState.portraitMapPath = "";
		main = StartApp.launch().get();
		view = (MainView) AppState.mainView;
		zoom = AppState.zoomIndex;
		follow = AppState.followGps;
		pan = AppState.showPanButtons;
		bar = AppState.showToolbar;
	}

	Bitmap draw() {
		// The bitmap takes the view's current size, so it can only be drawn after the launch has
		// laid the view out.
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.doDraw(new Canvas(b));
		return b;
	}

	/** The shipped two-page portrait layout, drawn without pan buttons (whose places would outlive the test). */
	void pages() {
		AppState.showPanButtons = false;
		AppState.portraitMapPath = AppState.appDir + "/Portrait.pa1";
		AppState.pageFileChanged = true;
		draw();
	}

	/** The menu the last command started, as the app shows it. */
	MainMenus opened() {
		// Builds the activity from the intent the last action started. If no activity was started,
		// the intent is null and the build fails.
		return menu = Robolectric.buildActivity(MainMenus.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Main Menu from the options menu, then the sub-menus of these codes. */
	void open(int... path) {
		// Opens Main Menu through options item 1900, as the app's options menu does.
		shadowOf(main).getOptionsMenu().performIdentifierAction(1900, 0);
		opened();
		for (int code : path) {
			tap(code);
			opened();
		}
	}

	void tap(int code) {
		// Clicks every row whose code matches. A code missing from the current menu clicks nothing
		// and leaves the test's later assertions to fail.
		for (int i = 0; i < menu.actionCodes.length; i++)
			if (menu.actionCodes[i] == code)
				shadowOf(menu.getListView()).performItemClick(i);
		// Runs pending main-looper work so that the command's effects are visible before any
		// assertion.
		StartApp.idle();
	}

	static String toast() {
		StartApp.idle();
		// Returns the text of the last toast button, whether or not a new toast was shown.
		return MainView.toastButton.getText().toString();
	}

	static void yes() {
		// Confirms the newest dialog, which is how the commands that ask first are completed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StartApp.idle();
	}

	/** Opens the menus of path, taps the last code and returns the screen it starts. */
	String screen(int... path) {
		// Every code but the last is a sub-menu to open, so a path of one code opens only Main
		// Menu before the tap.
		open(java.util.Arrays.copyOf(path, path.length - 1));
		tap(path[path.length - 1]);
		return shadowOf(main).getNextStartedActivity().getComponent().getShortClassName();
	}

	@Test
	public void everySubMenuCodeOpensItsShippedMenu() {
		open();
		MainMenus top = menu;
		int menus = 0;
		for (int code : top.actionCodes)
			if (code != 1091) {
				menu = top;
				tap(code);
				assertTrue(code + "", opened().actionCodes.length > 0);
				menus++;
				// The 1910 sub-menu has its own nested menu under 1302, whose title is checked as
				// well.
				if (code == 1910) {
					tap(1302);
					assertEquals("Page Layouts", opened().getTitle());
				}
			}
		// Twelve top-level items, all except quit, each open a non-empty menu.
		assertEquals(12, menus);
	}

	@Test
	public void toolbarZoomPresetsAndMapLevels() {
		pages();
		open(1201);
		MainMenus bar = menu;
		for (int i = 0; i < bar.actionCodes.length; i++)
			if (bar.menuLabels[i].matches("Zoom \\d+ %")) {
				tap(bar.actionCodes[i]);
				// The percentage in the label gives the expected zoom level: Zoom 200 % expects
				// 100 / 200 = 0.5 in zoomLevels at the new index.
				assertEquals(bar.menuLabels[i], 100.0 / Integer.parseInt(bar.menuLabels[i].replaceAll("\\D", "")), AppState.zoomLevels[AppState.zoomIndex], 1e-6);
			}
		int[] codes = { 1166, 1137, 1232, 1257, 1136 };
		for (int i = 0; i < codes.length; i++) {
			tap(codes[i]);
			// The five codes alternate between the two layout pages: i = 0 expects page 2, i = 1
			// expects page 1, and so on, because of 2 - i % 2.
			assertEquals(2 - i % 2, AppState.currentPage);
		}
	}

	@Test
	public void menuTogglesFlipTheirSettingAndSayIt() {
		int n = 0;
		// Each sub-menu is walked twice, so every toggle is flipped twice.
		for (int sub : new int[] { 1905, 1909, 1904, 1906, 1211, 1905, 1909, 1904, 1906, 1211 }) { // twice: back as they were
			open(sub);
			for (int code : menu.actionCodes)
				if (ActionChecker.isToggleAction(code)) {
					boolean was = ActionChecker.isActionOn(code);
					tap(code);
					assertNotEquals(code + "", was, ActionChecker.isActionOn(code));
					// Only codes below 1297 are expected to confirm their new state in a toast
					// that ends in ON or OFF.
					if (code < 1297)
						assertTrue(code + " " + toast(), toast().endsWith(was ? "OFF" : "ON"));
					n++;
				}
		}
		// Twenty-four flips across both passes means twelve toggles in these five sub-menus.
		assertEquals(24, n);
	}

	@Test
	public void brightnessStepsAndPresets() {
		open(1910);
		// Android's brightness runs from 0 to 255, so 102 gives 0.4, the window's starting value.
		Settings.System.putInt(main.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
		tap(1217); // a step above the system's 0.4, which the window follows at first
		assertEquals(0.5f, main.getWindow().getAttributes().screenBrightness, 1e-6);
		tap(1220);
		assertEquals(0.8f, main.getWindow().getAttributes().screenBrightness, 1e-6);
		// Steps move by 0.1 from the current value: the 0.8 preset minus one step gives 0.7.
		tap(1216);
		assertEquals(0.7f, main.getWindow().getAttributes().screenBrightness, 1e-6);
		for (int i = 0; i < 4; i++)
			tap(1217);
		// Four steps up from 0.7 would reach 1.1, so the result shows brightness is capped at 1.
		assertEquals(1f, main.getWindow().getAttributes().screenBrightness, 1e-6);
	}

	@Test
	public void screensIndexingOptionsMenuSaveAndQuit() throws Exception {
		assertEquals(".AndroidFileBrowser", screen(1905, 1205));
		// requestType tells the file browser what it was opened for. Here it is 1, and the later
		// menu paths expect 5 and 3.
		assertEquals(1, AndroidFileBrowser.requestType);
		assertEquals(".MruMapList", screen(1905, 1908));
		assertEquals(".MapInformation", screen(1905, 1041));
		assertEquals(".PageMenu", screen(1905, 1204));
		assertEquals(".MapFind", screen(1201, 1040));
		screen(1910, 1302, 1039);
		assertEquals(5, AndroidFileBrowser.requestType);
		screen(1902, 1300);
		assertEquals(3, AndroidFileBrowser.requestType);
		assertEquals(".nsList", screen(1211, 1090));
		assertEquals(".rt2Save", screen(1909, 1124));

		open(1201);
		// Counts the root windows so the assertion below sees exactly one new window, the options
		// menu.
		int windows = WindowManagerGlobal.getInstance().getViewRootNames().length;
		tap(1138); // the options menu opens
		assertEquals(windows + 1, WindowManagerGlobal.getInstance().getViewRootNames().length);

		int z = AppState.zoomIndex;
		open(1902);
		tap(1296); // Save Settings
		// The change made after saving must be undone by loadSettings, which proves that the saved
		// value was read back.
		AppState.zoomIndex = z + 1;
		ConfigStore.loadSettings();
		assertEquals(z, AppState.zoomIndex);

		open();
		tap(1091);
		// Quit asks first, so Main finishes only after the dialog is confirmed.
		yes();
		assertTrue(main.isFinishing());
	}

	/** Name and value of the current page's buttons of these codes, as the page draws them. */
	String shown(int... codes) {
		java.util.List<String> drawn = new java.util.ArrayList<>(), s = new java.util.ArrayList<>();
		// The overriding canvas records every text that GpsController draws, in drawing order,
		// without drawing anything.
		GpsController.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, android.graphics.Paint paint) {
				drawn.add(text);
			}
		});
		cLib.Pages p = cLib.pages();
		for (int code : codes)
			for (int i = 0; i < p.code.length; i++)
				if (p.page[i] == AppState.currentPage && p.code[i] == code)
					s.add(p.name[i] + " " + drawn.get(drawn.indexOf(p.name[i]) + 1)); // the value under the name
		return s.toString();
	}

	@Test
	public void tripValuesAndCountersAreResetAfterAsking() {
		pages();
		GpsController.setPage(3); // the shipped statistics page, in mph, feet and miles
		AppState.speedUnits = AppState.altitudeUnits = AppState.distanceUnits = 1;
		// -777 marks a value as unset. The reset assertions below expect it back.
		AppState.maxSpeed = AppState.maxAltitude = AppState.minAltitude = -777;
		AppState.odometer1 = AppState.distanceRefLatitude = AppState.distanceRefLongitude = 0;
		for (int k = 0; k < 2; k++) {
			Location l = new Location("gps");
			// Two fixes 0.05 degrees of latitude apart, about 5.56 km or 3.45 miles, with speeds
			// of 10 and 11 m/s and altitudes of 100 and 150 m.
			l.setLatitude(-27.40 - 0.05 * k);
			l.setLongitude(153);
			l.setSpeed(10 + k);
			l.setAltitude(100 + 50 * k);
			Main.gpsListener.onLocationChanged(l);
		}
		// The expected texts follow from those fixes: 11 m/s is 24.6 mph, 150 m is 492 ft and 100
		// m is 328 ft.
		assertEquals("[Max Speed 24.6 mph, Max Altitude 492 ft, Min Altitude 328 ft, Trip Counter 1 3.45 miles]", shown(114, 119, 121, 132));
		double trip = AppState.odometer1;
		StartApp.fix(-27.65, 153); // a jump of 22 km (the GPS off for a while) adds nothing
		StartApp.fix(-27.66, 153); // the 1.1 km after it counts
		// 0.01 degree of latitude is about 1112 m, allowing 5 m either way, so only the last step
		// after the jump is added.
		assertEquals(trip + 1112, AppState.odometer1, 5);
		cLib.Pages p = cLib.pages();
		for (int i = 0; i < p.code.length; i++)
			if (p.page[i] == 3 && p.code[i] == 114) // press Max Speed: asked, then reset
				tapAt(view.getWidth() * (p.rect[i][0] + p.rect[i][2]) / 200f, view.getHeight() * (p.rect[i][1] + p.rect[i][3]) / 200f);
		yes();
		assertEquals("[Max Speed ---]", shown(114));
		AppState.statValue112 = AppState.maxSpeed = AppState.maxAltitude = AppState.minAltitude = 5;
		AppState.accelMax = AppState.accelMin = 5;
		AppState.odometer1 = AppState.odometer2 = AppState.odometer3 = 5;
		ViewportUtil.pushSpeed(5);
		open(1211);
		// Each statistic reset asks first, so every tap is followed by a confirmation.
		for (int code : new int[] { 112, 114, 119, 121, 128, 140, 132, 135, 138 }) {
			tap(code);
			yes();
		}
		assertEquals(0, AppState.statValue112 + AppState.odometer1 + AppState.odometer2 + AppState.odometer3, 0);
		// Five min/max values are each reset to -777, so together they sum to 5 × -777.
		assertEquals(-777 * 5, AppState.maxSpeed + AppState.maxAltitude + AppState.minAltitude + AppState.accelMax + AppState.accelMin, 0);
		assertEquals(-777, ViewportUtil.speedHistory[0], 0);
		AppState.odometer1 = AppState.odometer2 = AppState.odometer3 = 5;
		// These three codes reset the trip counters without a dialog; the test taps them without
		// confirming.
		for (int code : new int[] { 160, 161, 162 })
			tap(code);
		assertEquals(0, AppState.odometer1 + AppState.odometer2 + AppState.odometer3, 0);
		assertEquals("Trip Counter Reset", toast());
	}

	@Test
	public void trackTailClearedAndUserTracksUnloadedAfterAsking() {
		assertTrue(DataLogger.trackPathCount > 0); // the example track, loaded at start
		open(1902);
		for (int k = 0; k < 2; k++) { // the second time a new tail, minutes after the first was cleared
			for (double lat : new double[] { -27.40, -27.41, -27.42 })
				StartApp.fix(lat, 153);
			// After three fixes the last slot of the tail buffer holds a latitude; clearing the
			// tail zeroes it and removes the tail file.
			assertNotEquals(0, DataLogger.ttLats[2999], 0);
			tap(1073);
			yes();
			assertEquals("Track Tail Cleared", toast());
			assertEquals(0, DataLogger.ttLats[2999], 0);
			assertFalse(new File(AppState.dataPath, "TrackTail2.ttb").exists());
		}
		tap(1301);
		yes();
		assertEquals("All User Tracks Unloaded", toast());
		assertEquals(0, DataLogger.trackPathCount);
		assertEquals(0, cLib.trNumTrackPointsLoaded());
	}

	/**
	 * The synthetic clock for touch events. Each event advances it by 20 ms.
	 */
	long t = SystemClock.uptimeMillis();

	void touch(int action, float x, float y) {
		// The down time is the clock before the step and the event time is the clock after it.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, action, x, y, 0));
	}

	void tapAt(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		// The 100 ms gap keeps consecutive tapAt calls close enough to form a double tap. The t +=
		// 1000 jumps elsewhere break that pairing.
		t += 100;
	}

	@Test
	public void panFlingBarPagingTapInfoAndObjectMenu() throws Exception {
		AppState.followGps = false;
		AppState.showPanButtons = true;
		draw();
		int cx = AppState.cursorX;
		MainView.redrawPending = false;
		// With pan buttons shown, one tap on the left pan button moves cursorX by panStepSmall and
		// requests a redraw.
		tapAt(AppState.panLeft1X, AppState.panLeft1Y); // pan button: a small step left, drawn at once
		assertEquals(cx - AppState.panStepSmall, AppState.cursorX);
		assertTrue(MainView.redrawPending);
		pages();
		cx = AppState.cursorX;
		int y = AppState.viewHeight / 2;
		double z = AppState.zoomLevels[AppState.zoomIndex];
		touch(MotionEvent.ACTION_DOWN, 190, 100); // fling to the left, from the top left where no popup is drawn
		touch(MotionEvent.ACTION_MOVE, 140, 100);
		touch(MotionEvent.ACTION_UP, 90, 100);
		// Waits up to 300 × 10 ms = 3 s while the fling is still running or has not yet moved the
		// cursor more than 100 screen pixels scaled by the zoom level.
		for (int i = 0; i < 300 && (AppState.flingActive || AppState.cursorX <= cx + 100 * z); i++)
			Thread.sleep(10);
		assertTrue(AppState.cursorX > cx + 100 * z);

		// Drags 10 px above the bottom edge run along the page bar. Right to left goes to the next
		// page, and left to right goes back.
		int h = view.getHeight() - 10;
		touch(MotionEvent.ACTION_DOWN, 250, h); // along the bar: next page, then back
		touch(MotionEvent.ACTION_MOVE, 200, h);
		touch(MotionEvent.ACTION_UP, 150, h);
		assertEquals(2, AppState.currentPage);
		touch(MotionEvent.ACTION_DOWN, 150, h);
		touch(MotionEvent.ACTION_MOVE, 200, h);
		touch(MotionEvent.ACTION_UP, 250, h);
		assertEquals(1, AppState.currentPage);

		t += 1000;
		tapAt(120, y); // tap information: a panel at the top left, which a drag moves
		int mx = AppState.screenToMap(120, y, 1), my = AppState.screenToMap(120, y, 2);
		// The popup shows the tapped point's latitude and longitude in decimal degrees, separated
		// by two spaces.
		assertEquals(AppState.formatDecimalDegrees(cLib.xy2Lat(mx, my)) + "  " + AppState.formatDecimalDegrees(cLib.xy2Lon(mx, my)), AppState.popupText);
		int l = AppState.viewLeft, top = AppState.viewTop;
		touch(MotionEvent.ACTION_DOWN, l + 10, top + 10);
		// Dragging from just inside the panel's corner moves it by (30, 90). The two sampled
		// pixels then lie inside the moved panel's opposite corners.
		touch(MotionEvent.ACTION_MOVE, l + 40, top + 100);
		touch(MotionEvent.ACTION_UP, l + 40, top + 100);
		Bitmap b = draw();
		assertEquals(Color.WHITE, b.getPixel(l + 42, top + 102));
		assertEquals(Color.WHITE, b.getPixel(l + 38 + AppState.popupWidth, top + 98 + AppState.popupHeight));

		cLib.wpDeleteAllWaypoints(); // double tap: a bubble; double tap on it: its menu
		int w = cLib.createWaypoint(cLib.xy2Lat(mx, my), cLib.xy2Lon(mx, my), -777, 0, "A", 1);
		t += 1000;
		tapAt(120, y);
		tapAt(120, y);
		// The bubble's position depends on the first style: style 0 is 50 px left, style 2 is 50
		// px right and the rest are centered. Style 1 is 70 px below and the rest are 50 px below.
		int s = TapTargets.styles[0], bx = 120 + (s == 0 ? -50 : s == 2 ? 50 : 0), by = y + (s == 1 ? 70 : 50);
		t += 1000;
		tapAt(bx, by);
		tapAt(bx, by);
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// Properties starts wpEdit with the waypoint's index as extra "0".
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(1)); // Properties
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(".wpEdit", edit.getComponent().getShortClassName());
		assertEquals(w, edit.getIntExtra("0", -1));
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(2)); // Delete
		// After Delete, the name lookup for that index returns an empty string.
		assertEquals("", cLib.wpGetName(w));
		tapAt(l + 45, top + 105); // a tap on the panel closes it
		// A tap inside the panel closes it, which leaves popupWidth at 0.
		assertEquals(0, AppState.popupWidth);
	}
}
