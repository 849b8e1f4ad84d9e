/*
 * Drives the app's main view under Robolectric with native graphics. Each test launches the app,
 * renders frames into an off-screen bitmap through doDraw and sends synthetic MotionEvents stamped
 * with a steadily advancing clock. It then checks pixel colours and the AppState fields that the
 * view and ActionDispatcher change. AppState, TapTargets, cLib and MainView hold static state that
 * outlives a test, so start() resets flags before launching, and several tests end with
 * resetSettings.
 */
package VelreLia.Main;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The main screen from Main after start-up: what is drawn, and the touches and buttons on it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
	MainView view;
	/**
	 * Event time in milliseconds for every MotionEvent. touch adds 20 per event and tap adds a
	 * second after each tap, while the down time passed to obtain stays fixed at 1000.
	 */
	long t = 1000;

	@Before
	public void start() throws Exception {
		// These flags are static, so they are set before launch to undo what an earlier test may
		// have changed; emptying portraitMapPath drops a page file chosen before.
		AppState.followGps = true;
		AppState.showToolbar = false;
		AppState.showPanButtons = true;
		AppState.portraitMapPath = "";
		TapTargets.count = AppState.popupWidth = 0; // no bubbles or tap information panel left by a test before
		StartApp.launch();
		view = (MainView) AppState.mainView;
		screen();
	}

	/**
	 * Draws one frame from the current AppState into a new ARGB bitmap the size of the view, so
	 * its pixels can be read back.
	 */
	Bitmap screen() {
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.doDraw(new Canvas(b));
		return b;
	}

	// a touch of one finger, or of two at x,y and x2,y (pointer actions)
	void touch(int action, float x, float y, float... x2) {
		// The number of pointers is 1 or 2, since only x2[0] is read; both fingers share y, and
		// each pointer's id equals its index.
		int n = x2.length + 1;
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = i == 0 ? x : x2[0];
			pc[i].y = y;
		}
		t += 20;
		// The zeros and ones after the coordinates fill the meta state, button state, x and y
		// precision, device, edge flags, source and flags.
		view.dispatchTouchEvent(MotionEvent.obtain(1000, t, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		// A second of quiet after each tap keeps the next tap from pairing with it as a double
		// tap; dragTarget takes back 900 ms of it when it wants one.
		t += 1000;
	}

	/**
	 * The sum of the absolute red, green and blue differences must be under 30, with alpha
	 * ignored. For example, 250,120,0 against 240,125,5 gives 10 + 5 + 5 = 20, so the two count as
	 * near.
	 */
	static boolean near(int c, int d) {
		return Math.abs(Color.red(c) - Color.red(d)) + Math.abs(Color.green(c) - Color.green(d)) + Math.abs(Color.blue(c) - Color.blue(d)) < 30;
	}

	static int centre(Bitmap b) {
		// The middle pixel of an icon bitmap serves as its colour, to look for where the icon is
		// drawn.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	@Test
	public void drawnScreenShowsMapPositionScaleBarBottomBarAndPanButtons() throws Exception {
		// The fix is placed 30 map units right of the cursor, so the marker is drawn off the
		// cursor.
		double lat = cLib.xy2Lat(AppState.cursorX + 30, AppState.cursorY), lon = cLib.xy2Lon(AppState.cursorX + 30, AppState.cursorY);
		StartApp.fix(lat, lon);
		Bitmap s = screen();
		// The top-left pixel of the world map image gives the background colour the screen corner
		// must show.
		int world = BitmapFactory.decodeFile(AppState.appDir + "/Maps/world.png").getPixel(0, 0);
		assertTrue(near(world, s.getPixel(3, 3)));
		// mapToScreen's last argument picks the coordinate, 1 for x and 2 for y, as it is used
		// throughout these tests.
		int x = AppState.mapToScreen(cLib.LatLon2x(lat, lon), cLib.LatLon2y(lat, lon), 1), y = AppState.mapToScreen(cLib.LatLon2x(lat, lon), cLib.LatLon2y(lat, lon), 2);
		assertFalse(near(world, s.getPixel(x, y + 4)));
		// This point lies 6 px inside the scale bar, whose top is 40 px plus its height above the
		// bottom of the view.
		int sx = AppState.viewLeft + AppState.scaleBarX + 6, sy = AppState.viewTop + AppState.viewHeight - 40 - AppState.scaleBarHeight + 6;
		assertTrue(AppState.scaleBarWidth > 0 && Color.red(s.getPixel(sx, sy)) > 200);
		assertTrue(near(centre(AppState.circleGBitmap), s.getPixel((int) AppState.bottomButton2X, (int) AppState.bottomButton2Y)));
		assertTrue(near(centre(AppState.pageRightBitmap), s.getPixel((int) AppState.bottomButton4X, (int) AppState.bottomButton4Y)));
		// While GPS is being followed, the pan buttons are not drawn even though showPanButtons is
		// set.
		assertFalse(near(centre(AppState.mvbr1Bitmap), s.getPixel(AppState.panRight1X, AppState.panRight1Y)));
		tap(AppState.bottomButton2X, AppState.bottomButton2Y); // bottom bar: GPS tracking off
		assertFalse(AppState.followGps);
		s = screen();
		assertTrue(near(centre(AppState.mvbr1Bitmap), s.getPixel(AppState.panRight1X, AppState.panRight1Y)));
		assertTrue(near(centre(AppState.mvbd2Bitmap), s.getPixel(AppState.panDown2X, AppState.panDown2Y)));
		view.surfaceCreated(view.getHolder()); // the render loop: a frame, then none unasked for about 2 s
		Thread.sleep(500);
		long frame = AppState.drawStartTime;
		Thread.sleep(500);
		view.surfaceDestroyed(view.getHolder());
		// The stopped flag is static, so it is cleared again here; otherwise later frames and the
		// check in the pinch test would see it set.
		MainView.setDrawingStopped(false);
		// An unchanged start time means no frame was begun during the second half second.
		assertEquals(frame, AppState.drawStartTime);
	}

	@Test
	public void dragPansAndPinchAndZoomCommandsZoom() throws Exception {
		AppState.followGps = false;
		int cx = AppState.cursorX, cy = AppState.cursorY, z = AppState.zoomIndex;
		// Threads whose names start with Timer are counted before the drag, to compare with the
		// count after it.
		long timers = Thread.getAllStackTraces().keySet().stream().filter(th -> th.getName().startsWith("Timer")).count();
		touch(MotionEvent.ACTION_DOWN, 100, 150);
		touch(MotionEvent.ACTION_MOVE, 130, 170);
		touch(MotionEvent.ACTION_MOVE, 160, 190);
		// The pause and the repeated position leave the finger still before it lifts, ending the
		// drag without a fling.
		t += 500;
		touch(MotionEvent.ACTION_MOVE, 160, 190);
		touch(MotionEvent.ACTION_UP, 160, 190);
		assertTrue(timers >= Thread.getAllStackTraces().keySet().stream().filter(th -> th.getName().startsWith("Timer")).count()); // no thread per touch
		// A drag of 60 px right and 40 px down moves the cursor left and up by those pixels times
		// the map pixels per screen pixel, within 2. For example, at a zoom level of 2 the cursor
		// moves by 120 and 80.
		assertEquals(cx - 60 * AppState.zoomLevels[z], AppState.cursorX, 2);
		assertEquals(cy - 40 * AppState.zoomLevels[z], AppState.cursorY, 2);
		t += 1000;
		touch(MotionEvent.ACTION_DOWN, 100, 150);
		// The pointer index 1 is shifted into the action, so the second finger goes down at
		// 150,150.
		touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 150, 150);
		touch(MotionEvent.ACTION_MOVE, 100, 150, 180); // 30 px more apart: the map previewed 1.6 times about 125,150
		assertTrue(near(Color.RED, screen().getPixel(173, 48))); // the compass's N, at 155,86 unscaled
		// The fingers are now 120 px apart, 2.4 times their starting 50.
		touch(MotionEvent.ACTION_MOVE, 80, 150, 200);
		touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 80, 150, 200);
		touch(MotionEvent.ACTION_MOVE, 60, 150); // the finger left goes on and lifts fast: no pan, no fling
		touch(MotionEvent.ACTION_MOVE, 40, 150);
		touch(MotionEvent.ACTION_UP, 40, 150);
		// The view is given a moment after the last touch before its state is read.
		Thread.sleep(100);
		assertFalse(MainView.drawingStopped);
		// The pinch preview is back to scale 1, and the whole pinch ends as a single step up in
		// zoom index.
		assertEquals(1, MainView.zoomScale, 0);
		assertEquals(z + 1, AppState.zoomIndex);
		// Neither the pinch nor the fast lift moved the cursor, which still holds the earlier
		// drag.
		assertEquals(cx - 60 * AppState.zoomLevels[z], AppState.cursorX, 2);
		// Each run of command 1030 lowers the zoom index by one, taking it from z + 1 down to z -
		// 1.
		ActionDispatcher.runCommand(-1, 1030);
		ActionDispatcher.runCommand(-1, 1030);
		assertEquals(z - 1, AppState.zoomIndex);
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void theCompassRingIsSizedInPixelsOnADenseScreen() {
		assertEquals(2, AppState.density, 0);
		int x = AppState.viewLeft + AppState.screenCenterX + 71, y = AppState.viewTop + AppState.screenCenterY + 71; // 100 px out
		// The point 71 px right and 71 px down is √(71² + 71²) ≈ 100.4 px from the centre; it is
		// read first without the compass to get the plain map colour.
		AppState.showCompass = false;
		int map = screen().getPixel(x, y);
		AppState.showCompass = true; // its band lies 64 to 134 px from the centre
		assertNotEquals(map, screen().getPixel(x, y));
	}

	@Test
	public void pageButtonRunsTheCommandOfItsPageFile() {
		AppState.portraitMapPath = AppState.appDir + "/Portrait.pa1"; // as the file browser picks it
		// The flag makes the next frame read the newly set page file.
		AppState.pageFileChanged = true;
		screen();
		assertEquals(3, cLib.MaxPages());
		// With the page file, the map view takes about 90 % of the view height, within 1.
		assertEquals(AppState.viewHeight * 100 / view.getHeight(), 90, 1);
		int z = AppState.zoomIndex;
		// A point 95 % of the way down lies in the strip below the map view, where the page
		// buttons are.
		tap(view.getWidth() * 3 / 8, view.getHeight() * 95 / 100); // Zoom In
		assertEquals(z + 1, AppState.zoomIndex);
		tap(AppState.bottomButton4X, AppState.bottomButton4Y); // bottom bar: next page
		assertEquals(2, AppState.currentPage);
		assertEquals(0, cLib.PageHasMap(AppState.currentPage));
	}

	@Test
	public void routeToolbarAddsARoutePoint() {
		AppState.followGps = false;
		// The route is cleared first so the count of route points starts from zero.
		cLib.rtClearRoute();
		ActionDispatcher.runCommand(-1, 1299); // show the route toolbar
		screen();
		// The first toolbar icon adds a point at the cursor, as the latitude and longitude checks
		// confirm.
		tap(AppState.toolbarIcon1X, AppState.toolbarIcon1Y);
		assertEquals(1, cLib.rtGetRouteNumWp());
		assertEquals(cLib.xy2Lat(AppState.cursorX, AppState.cursorY), cLib.rtGetRouteWpLat(0), 1e-6);
		assertEquals(cLib.xy2Lon(AppState.cursorX, AppState.cursorY), cLib.rtGetRouteWpLon(0), 1e-6);
	}

	@Test
	public void pageFileLinesThatDoNotParseAreSkippedAndAMissingFileGivesTheBlankPage() throws Exception {
		java.io.File f = new java.io.File(AppState.appDir, "t.pa1");
		java.io.FileWriter out = new java.io.FileWriter(f);
		// The b1 line before any p1 and the one with the code x are skipped, as is the last b1
		// with only five fields. That leaves the single button Open Map on page 1 and a second
		// page with an empty slot at index 1. Neither p1 line makes a page with a map.
		out.write("b1,1031,before any page,0,0,10,10\np1\nb1,x,bad code,0,0,10,10\nb1,1205,Open Map,0,0,50,50\np1,0,0,100\nb1,1031,Zoom In,0,0\n");
		out.close();
		GpsController.setMap(f.getPath());
		assertEquals(2, cLib.MaxPages());
		assertEquals(0, cLib.PageHasMap(1) + cLib.PageHasMap(2));
		assertEquals("1205", cLib.Code(0));
		assertEquals("Open Map", cLib.NameText(0));
		assertEquals("0", cLib.Code(1));
		// A point a quarter of the way across and down falls in Open Map's box, so findButton
		// returns its index 0.
		assertEquals(0, GpsController.findButton(AppState.viewWidth / 4, AppState.viewHeight / 4));
		// A page file that does not exist gives one page that shows the map and has no buttons.
		GpsController.setMap(f.getPath() + ".gone");
		assertEquals(1, cLib.MaxPages());
		assertEquals(1, cLib.PageHasMap(1));
		assertEquals(-1, GpsController.findButton(1, 1));
	}

	// the example map opened, the map centred on it
	void exampleMap() throws Exception {
		StartApp.exampleData(new java.io.File(AppState.appDir));
		TrackLoader.openTrack(AppState.appDir + "/Maps/example.map");
		screen();
	}

	// double taps x,y for the bubbles of the targets near it, then drags the first bubble by dx,dy
	// when pressing it picks the target up
	void dragTarget(int x, int y, int dx, int dy, boolean picked) {
		// The count is reset so the assertion below sees only the bubbles from this double tap.
		TapTargets.count = 0;
		tap(x, y);
		// Taking back 900 ms of tap's pause puts the second tap's down 120 ms after the first
		// tap's up.
		t -= 900;
		tap(x, y); // double tap: numbered bubbles for the targets near it
		assertEquals(1, TapTargets.count);
		// The bubble's place depends on its style: 50 dp to the left for style 0, to the right for
		// style 2, otherwise straight below; it is 70 dp down for style 1 and 50 dp down for the
		// others. dp times density gives pixels, so with density 1 and style 0 the bubble is at x
		// - 50, y + 50.
		float bx = x + (TapTargets.styles[0] == 0 ? -50 : TapTargets.styles[0] == 2 ? 50 : 0) * AppState.density;
		float by = y + (TapTargets.styles[0] == 1 ? 70 : 50) * AppState.density;
		touch(MotionEvent.ACTION_DOWN, bx, by);
		// Pressing the bubble selects target 0 only when dragging is allowed; otherwise -1 shows
		// nothing is selected.
		assertEquals(picked ? 0 : -1, AppState.selectedTarget);
		if (picked) {
			touch(MotionEvent.ACTION_MOVE, bx + dx / 2, by + dy / 2);
			touch(MotionEvent.ACTION_MOVE, bx + dx, by + dy);
		}
		touch(MotionEvent.ACTION_UP, bx + dx, by + dy);
		// Another second of quiet, so a following double tap is not paired with this touch.
		t += 1000;
	}

	@Test
	public void aWaypointIsDrawnInTheWaypointColourAndDraggedOnlyWhenAllowed() {
		AppState.followGps = AppState.showPanButtons = false; // the waypoint lies under the pan-down button
		cLib.wpDeleteAllWaypoints();
		// The waypoint is placed 20 map units right and down from the cursor.
		int mx = AppState.cursorX + 20, my = AppState.cursorY + 20;
		int w = cLib.createWaypoint(cLib.xy2Lat(mx, my), cLib.xy2Lon(mx, my), -777, 0, "A", 1);
		AppState.waypointColor = Color.rgb(250, 120, 0); // as cfg_wp's colour picker sets it, after
		// viewLeft and viewTop shift the map view's coordinates into those of the whole screen
		// bitmap.
		int x = AppState.viewLeft + AppState.mapToScreen(mx, my, 1), y = AppState.viewTop + AppState.mapToScreen(mx, my, 2);
		assertTrue(near(AppState.waypointColor, screen().getPixel(x + 2, y - 2)));
		AppState.waypointDragging = false;
		dragTarget(x, y, 0, 0, false);
		AppState.waypointDragging = true; // Allow Dragging ticked
		dragTarget(x, y, 40, 0, true);
		double z = AppState.zoomLevels[AppState.zoomIndex];
		// A 40 px drag to the right moves the waypoint 40 × zoom map units east, for example 80 at
		// a zoom level of 2, and leaves its latitude as it was.
		assertEquals(cLib.xy2Lon(mx + 40 * z, my), cLib.wpGetLon(w), 1e-6);
		assertEquals(cLib.xy2Lat(mx, my), cLib.wpGetLat(w), 1e-6);
		// The drawing and dragging settings changed here are restored for later tests.
		AppState.resetSettings();
	}

	@Test
	public void theMarkerIsSolidOrAnOutlineFollowsTheCompassAndHasItsRangeRings() throws Exception {
		exampleMap();
		AppState.markerColor = Color.rgb(250, 120, 0);
		AppState.rrEnabled = true; // as cfg_mm sets them: two rings 500 m apart
		AppState.rrNumber = 2;
		AppState.rrInterval = 500;
		AppState.rrLineWidth = 3;
		AppState.rrColor = Color.rgb(0, 0, 255);
		StartApp.fix(cLib.xy2Lat(AppState.cursorX, AppState.cursorY), cLib.xy2Lon(AppState.cursorX, AppState.cursorY)); // course north
		int x = AppState.viewLeft + AppState.screenCenterX, y = AppState.viewTop + AppState.screenCenterY;
		Bitmap s = screen();
		// The solid marker points north, so 15 px above the centre shows its colour and 15 px to
		// the right does not.
		assertTrue(near(AppState.markerColor, s.getPixel(x, y - 15)));
		assertFalse(near(AppState.markerColor, s.getPixel(x + 15, y)));
		// r is 1000 m, the outer of two rings 500 m apart, in screen pixels: metres are divided by
		// metres per map pixel and again by map pixels per screen pixel. For example, 2 m per
		// pixel at zoom 1 gives r = 500.
		int r = (int) Math.round(1000 / AppState.metersPerPixel(AppState.gpsMapLat, AppState.gpsMapLon) / AppState.zoomLevels[AppState.zoomIndex]);
		assertTrue(near(AppState.rrColor, s.getPixel(x - r, y)));
		// Six pixels beyond the ring lies outside its 3 px line.
		assertFalse(near(AppState.rrColor, s.getPixel(x - r - 6, y)));
		AppState.pointerSolid = false;
		s = screen();
		assertFalse(near(AppState.markerColor, s.getPixel(x, y - 15)));
		boolean outline = false; // the marker's back edge, 16 px behind its centre
		// Sampling 14 to 18 px below the centre allows for a pixel or two of give in where the
		// edge falls.
		for (int k = 14; k <= 18; k++) outline |= near(AppState.markerColor, s.getPixel(x, y + k));
		assertTrue(outline);
		AppState.pointerSolid = AppState.useCompass = true;
		AppState.compassHeading = 90; // the compass says east
		s = screen();
		// With useCompass set, the compass heading rather than the course sets the direction, so
		// the tip now points east.
		assertTrue(near(AppState.markerColor, s.getPixel(x + 15, y)));
		assertFalse(near(AppState.markerColor, s.getPixel(x, y - 15)));
		AppState.resetSettings();
	}

	@Test
	public void courseUpTurnsTheMapWithWhatIsOnItAndThe3DPerspectiveTiltsIt() throws Exception {
		exampleMap();
		int mx = AppState.cursorX, my = AppState.cursorY;
		// The fix is placed at the cursor with a heading of 90.
		StartApp.fix(cLib.xy2Lat(mx, my), cLib.xy2Lon(mx, my), 90); // heading east
		AppState.followGps = AppState.showPanButtons = false;
		cLib.wpDeleteAllWaypoints();
		// A waypoint 60 map units east of the fix.
		int w = cLib.createWaypoint(cLib.xy2Lat(mx + 60, my), cLib.xy2Lon(mx + 60, my), -777, 0, "East", 1);
		int x = AppState.viewLeft + AppState.screenCenterX, y = AppState.viewTop + AppState.screenCenterY;
		// d is those 60 map units in screen pixels, for example 30 at a zoom level of 2.
		int d = (int) Math.round(60 / AppState.zoomLevels[AppState.zoomIndex]), colour = AppState.waypointColor;
		Bitmap s = screen();
		// The top-right corner of the map view is kept as a flat-view sample to compare after the
		// tilt.
		int corner = s.getPixel(AppState.viewLeft + AppState.viewWidth - 3, AppState.viewTop + 3);
		assertTrue(near(colour, s.getPixel(x + d + 2, y - 2)));
		ActionDispatcher.runCommand(-1, 1249); // Course Up: east is up
		s = screen();
		// With course up and a heading of east, the waypoint moves from right of the centre to
		// above it.
		assertTrue(near(colour, s.getPixel(x + 2, y - d - 2)));
		assertFalse(near(colour, s.getPixel(x + d + 2, y - 2)));
		AppState.waypointDragging = true;
		dragTarget(x, y - d, 0, -20, true); // up the screen: east on the map
		double z = AppState.zoomLevels[AppState.zoomIndex];
		// The 20 px drag up the screen becomes 20 × zoom map units east on the map.
		assertEquals(cLib.xy2Lon(mx + 60 + 20 * z, my), cLib.wpGetLon(w), 1e-6);
		assertEquals(cLib.xy2Lat(mx, my), cLib.wpGetLat(w), 1e-6);
		ActionDispatcher.runCommand(-1, 1249); // north up again
		ActionDispatcher.runCommand(-1, 1251); // 3D Perspective: the top corners fall away
		assertFalse(near(corner, screen().getPixel(AppState.viewLeft + AppState.viewWidth - 3, AppState.viewTop + 3)));
		// Running command 1251 again turns the perspective off, and the corner shows its flat
		// colour again.
		ActionDispatcher.runCommand(-1, 1251);
		assertTrue(near(corner, screen().getPixel(AppState.viewLeft + AppState.viewWidth - 3, AppState.viewTop + 3)));
		AppState.resetSettings();
	}
}
