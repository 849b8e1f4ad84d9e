/*
 * Runs the waypoint jobs the way the app does. Commands are dispatched by number, and opened turns
 * the intent each one starts into a real activity. The list, edit and project screens are driven
 * by clicks, and their results are handed back to the list before the cLib waypoint store is
 * checked directly. Each test launches Main, closes any open map, empties the store and resets the
 * GPS and position-format settings in start. The last tests pin the store's own rules: a proximity
 * alarm raised once, slots kept until a reload packs them, and positions held in WGS 84 but read
 * in the map's datum.
 */
package VelreLia.Main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The waypoint jobs from the app's screens and commands, then the rules of the waypoint store. */
@RunWith(RobolectricTestRunner.class)
public class WaypointJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Launched fresh per test; screens started by commands are taken from its started intents.
	 */
	private Main main;

	@Before
	public void start() {
		main = Robolectric.buildActivity(Main.class).setup().get();
		// Closes any map an earlier test left open, so no stale datum affects positions before
		// openMap runs.
		cLib.CloseOZF();
		cLib.wpDeleteAllWaypoints();
		AppState.gpsActive = false;
		// Format 0 gives rows in decimal degrees, as in the row text checked in
		// createWaypointsAndListThemByNameAndByDistance.
		AppState.positionFormat = 0;
	}

	// a 100 x 100 px map from 51N 9E (top left) to 49N 11E
	private void openMap(String datum) throws Exception {
		Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.PNG, 100,
				new FileOutputStream(new File(tmp.getRoot(), "m.png")));
		FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), "m.map"));
		out.write(("image,m.png\ndatum," + datum + "\npoint,0,0,51,9\npoint,100,100,49,11\n").getBytes("UTF-8"));
		out.close();
		// 4 is the result cLibTest also expects for a small PNG map.
		assertEquals(4, cLib.getTrack(new File(tmp.getRoot(), "m.map").getPath()));
	}

	// the screen a command or a screen started
	private <T extends Activity> T opened(Activity from, Class<T> screen) {
		// Takes the intent from the activity that started the screen and builds the screen with
		// that same intent, so any extras reach it.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	private wpList list(int command) {
		ActionDispatcher.runCommand(-1, command);
		return opened(main, wpList.class);
	}

	// a tap on the row showing text, then the item of the menu it opens (if any)
	private void tap(ListActivity a, String text, int menuItem) {
		ListAdapter l = a.getListAdapter();
		int i = 0;
		while (!text.equals(l.getItem(i))) i++;
		shadowOf(a.getListView()).performItemClick(i);
		// A menuItem below 0 skips the dialog; file browser rows use that, since a tap there opens
		// no menu.
		if (menuItem >= 0) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(menuItem);
	}

	private void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the looper runs the work the confirm posts before the caller checks results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void createWaypointsAndListThemByNameAndByDistance() throws Exception {
		openMap("WGS 84");
		// 90 px from the top left at 50 px a degree is lat 51 - 1.8 = 49.2 and lon 9 + 1.8 = 10.8,
		// the position in the row text below; (10, 10) gives 50.8, 9.2.
		AppState.cursorX = AppState.cursorY = 90;
		ActionDispatcher.runCommand(-1, 1070);
		AppState.cursorX = AppState.cursorY = 10;
		ActionDispatcher.runCommand(-1, 1070);
		assertEquals("Waypoint Created", ((Button) AppState.toast.getView()).getText());
		// Rows read slot index padded to five digits, then name; names are numbered in order of
		// creation.
		assertArrayEquals(new String[] { "00000 WP0001", "00001 WP0002" }, list(1110).entries);
		wpList nearest = list(537);
		// Sorted by distance, WP0002 comes first; the title counts the waypoints.
		assertArrayEquals(new String[] { "00001 WP0002", "00000 WP0001" }, nearest.entries);
		assertEquals("Nearest Waypoint List   (2 wps)", nearest.getTitle());
		TextView row = (TextView) nearest.getListAdapter().getView(1, null, nearest.getListView()).findViewById(R.id.wplist3);
		assertEquals("49.200000  10.800000 | 211.34 kms | 147 \u00b0T", row.getText().toString());
	}

	private void search(wpList list, String text) {
		((EditText) list.findViewById(R.id.wp_search_string)).setText(text);
		list.findViewById(R.id.wp_search).performClick();
		// Idling lays out the rows.
		shadowOf(Looper.getMainLooper()).idle(); // lays the rows out
	}

	// Project Waypoint on a row: name, 90 degrees, 2 km
	private void project(wpList list, String row, String name) {
		tap(list, row, 4);
		// Peeked before opened takes the intent, so the result below can be delivered as the
		// answer to that same request.
		Intent request = shadowOf(list).peekNextStartedActivity();
		wpProject project = opened(list, wpProject.class);
		project.toNameField.setText(name);
		project.bearingField.setText("90");
		project.distanceField.setText("2");
		project.findViewById(R.id.wpp_km).performClick();
		project.findViewById(R.id.wpp_project).performClick();
		// Results are not routed back on their own here, so the project screen's code and intent
		// are handed to the list by hand.
		shadowOf(list).receiveResult(request, shadowOf(project).getResultCode(), shadowOf(project).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void editAFoundWaypointFindTheChangeAfterAReloadAndDeleteIt() {
		// Empty names, so the store names them WP0001 and WP0002.
		cLib.createWaypoint(49, 10, -777, 0, "", 1);
		cLib.createWaypoint(50, 10, -777, 0, "", 1);
		wpList list = list(1110);
		project(list, "00000 WP0001", "East"); // the last row is still searched
		// Names are searched, not indexes: WP0002 matches "2" but 00002 East does not.
		search(list, "2"); // the edit, the delete and a projection write the rows found
		project(list, "00001 WP0002", "West");
		assertArrayEquals(new String[] { "00001 WP0002", "00003 West" }, list.setEntries);
		tap(list, "00001 WP0002", 3);
		Intent request = shadowOf(list).peekNextStartedActivity();
		wpEdit edit = opened(list, wpEdit.class);
		edit.nameEdit.setText("Camp");
		edit.findViewById(R.id.wpe_mode_dm).performClick();
		// Degrees and decimal minutes: 50.0 reads 50 00.0000, so 50 30.0000 is 50 + 30/60 = 50.5.
		assertEquals("50 00.0000", edit.latEdit.getText().toString());
		edit.latEdit.setText("50 30.0000");
		edit.proximityEdit.setText("25");
		edit.findViewById(R.id.wpe_proximity_time3).performClick();
		edit.findViewById(R.id.wpe_forecolor).performClick();
		ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
		picker.bars[0].setProgress(255);
		picker.ok.performClick();
		edit.findViewById(R.id.wpe_save).performClick();
		shadowOf(list).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		// The edit renames the row both in the results found and in the full list.
		assertArrayEquals(new String[] { "00001 Camp", "00003 West" }, list.setEntries);
		assertArrayEquals(new String[] { "00000 WP0001", "00002 East", "00001 Camp", "00003 West" }, list.entries);

		// Reloading from the saved file proves the edits were written; index 1 is still Camp, as
		// nothing is deleted yet.
		cLib.wpLoadBinaryWaypoints();
		assertEquals("Camp", cLib.wpGetName(1));
		assertEquals(50.5, cLib.wpGetLat(1), 1e-6);
		assertEquals(25, cLib.wpGetProximity(1), 0);
		assertEquals(2, cLib.wpGetProximityTime(1));
		assertEquals(0xFFFF0000, cLib.wpGetForeColor(1));
		AppState.waypointColor = 0xFF00FF00; // its back colour, not changed, follows the setting
		assertEquals(0xFF00FF00, cLib.wpGetBackColor(1));
		tap(list, "00001 Camp", 5);
		yes();
		// The deleted row keeps its place, shown as [deleted], in both lists, while the count
		// drops to 3.
		assertArrayEquals(new String[] { "      [deleted]", "00003 West" }, list.setEntries);
		assertArrayEquals(new String[] { "00000 WP0001", "00002 East", "      [deleted]", "00003 West" }, list.entries);
		assertEquals(3, cLib.wpNumWaypoints());
		// Lower-case "west" still finds West.
		search(list, "west");
		assertArrayEquals(new String[] { "00003 West" }, list.setEntries);
		search(list, ""); // the full list again
		// An empty search shows all four rows again, West at index 3.
		assertEquals("00003 West", list.getListAdapter().getItem(3));
		// Restores the changed waypoint colour so later tests see the defaults.
		AppState.resetSettings();
	}

	@Test
	public void projectAWaypointAtADistanceAndBearing() {
		cLib.createWaypoint(50, 10, -777, 0, "", 1);
		wpList list = list(1110);
		project(list, "00000 WP0001", "East");
		assertArrayEquals(new String[] { "00000 WP0001", "00001 East" }, list.entries);
		// 2 km within 10 m and a bearing of 90 within 0.2 degrees.
		assertEquals(2000, cLib.CircleDistanceMeters(50, 10, cLib.wpGetLat(1), cLib.wpGetLon(1)), 10);
		assertEquals(90, cLib.CircleBearing(50, 10, cLib.wpGetLat(1), cLib.wpGetLon(1)), 0.2);
		// At the equator 2000 m / 111120 m a degree is about 0.018 degrees, so 179.999 + 0.018 =
		// 180.017 wraps to -179.983.
		cLib.createWaypoint(0, 179.999, -777, 0, "", 1); // east over the date line
		list = list(1110);
		// Read from the store, because the name was given by the store.
		project(list, "00002 " + cLib.wpGetName(2), "Fiji");
		assertEquals(-179.983, cLib.wpGetLon(3), 1e-3);
	}

	@Test
	public void exportTheWaypointsImportThemAsASetAndDeleteTheSet() throws Exception {
		// The name holds a comma; the check after the import shows it survives the file intact.
		cLib.wpSetWaypointName(cLib.createWaypoint(50, 10, -777, 0, "gpx", 1), "Camp, east");
		ActionDispatcher.runCommand(-1, 1122);
		wpExport export = opened(main, wpExport.class);
		((EditText) export.findViewById(R.id.wpx_filename)).setText("trip.wpt");
		// Saved as trip.wpt, which the browser finds below under /Data/Waypoints.
		export.findViewById(R.id.wpx_save).performClick();

		ActionDispatcher.runCommand(-1, 1237);
		AndroidFileBrowser browser = opened(main, AndroidFileBrowser.class);
		tap(browser, "/Data", -1);
		tap(browser, "/Waypoints", -1);
		tap(browser, "trip.wpt", -1);
		// The import runs on a thread, so this waits up to 2 s for the second waypoint.
		for (int i = 0; i < 200 && cLib.wpNumWaypoints() < 2; i++) Thread.sleep(10);
		assertEquals("Camp, east", cLib.wpGetName(1));
		assertEquals(50, cLib.wpGetLat(1), 1e-9);

		ActionDispatcher.runCommand(-1, 1228);
		wpSetList sets = opened(main, wpSetList.class);
		// The imported file shows as its own set, named after the file.
		assertArrayEquals(new String[] { "gpx", "trip.wpt" }, sets.setNames);
		tap(sets, "trip.wpt", 0);
		yes();
		assertArrayEquals(new String[] { "gpx" }, sets.setNames);
		// Deleting the set removes its one waypoint and leaves the first.
		assertEquals(1, cLib.wpNumWaypoints());
	}

	@Test
	public void aGpxWaypointFileThatCannotBeReadIsNotReportedLoaded() throws Exception {
		// One wpt left unclosed, one with no lat: neither can be read.
		java.nio.file.Files.write(new File(AppState.appDir, "bad.gpx").toPath(), "<gpx><wpt lat=\"50\" lon=\"10\"></gpx>".getBytes());
		java.nio.file.Files.write(new File(AppState.appDir, "nolat.gpx").toPath(), "<gpx><wpt lon=\"10\"/></gpx>".getBytes());
		for (String name : new String[] { "bad.gpx", "nolat.gpx" }) {
			ActionDispatcher.runCommand(-1, 1237);
			tap(opened(main, AndroidFileBrowser.class), name, -1);
			// Each waypoint loader is joined for up to 5 s before the message is read.
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t instanceof WaypointFileLoadThread) t.join(5000);
			assertEquals("Error reading GPX File", MenuJobsTest.message()); // the second file shows nothing more
		}
	}

	@Test
	public void aFixInsideTheRadiusRaisesTheProximityAlarmOnce() {
		// A 100 m radius around 50, 10.
		cLib.wpSetWaypointProximity(cLib.createWaypoint(50, 10, -777, 0, "", 1), 100);
		AppState.checkWaypointProximity = true;
		AppState.gpsMode = 1; // the phone's own GPS
		SoundManager.init(main);
		SoundPool sounds = ReflectionHelpers.getStaticField(SoundManager.class, "soundPool");
		String alarm = AppState.appDir + "/Sound Files/wp_proximity.wav";
		// 50.01 is about 1111 m out, so no alarm; 50.0005 is about 56 m, inside, so the sound
		// plays; 50.0004 is still inside, and no second alarm plays.
		for (double lat : new double[] { 50.01, 50.0005, 50.0004 }) {
			StartApp.fix(lat, 10);
			assertEquals(lat == 50.0005, shadowOf(sounds).wasPathPlayed(alarm));
			// Cleared per position so each assert sees only what that one played.
			shadowOf(sounds).clearPlayed();
		}
		assertEquals("Proximity entered for waypoint WP0001", ((Button) AppState.toast.getView()).getText());
	}

	@Test
	public void slotsKeepTheirIndexUntilAReloadPacksThem() throws Exception {
		openMap("WGS 84");
		int a = cLib.createWaypoint(50, 10, -777, 0, "", 1), b = cLib.createWaypoint(50.1, 10, -777, 0, "", 1);
		int c = cLib.createWaypoint(50.2, 10, -777, 0, "x,\"y\"", 1);
		cLib.wpSetWaypointDescription(c, "two\nlines");
		assertEquals("WP0001", cLib.wpGetName(a));
		// Deleting leaves b's slot in place, with an empty name and lat 0, while c keeps its
		// index.
		cLib.wpDeleteWaypoint(b);
		assertEquals("", cLib.wpGetName(b));
		assertEquals(0, cLib.wpGetLat(b), 0);
		assertEquals("x,\"y\"", cLib.wpGetName(c));
		assertEquals(2, cLib.wpNumWaypoints());
		assertEquals(c, cLib.wpGetWpNumberFromName("x,\"y\""));
		// Indexes out of range give empty names.
		assertEquals("", cLib.wpGetName(-1) + cLib.wpGetName(99999));
		// A reload packs the slots: c moves to index 1, its quoted name and two-line description
		// intact.
		cLib.wpLoadBinaryWaypoints();
		assertEquals(2, cLib.wpNumWaypoints());
		assertEquals("x,\"y\"", cLib.wpGetName(1));
		assertEquals("two\nlines", cLib.wpGetDescription(1));
		assertEquals(50.2, cLib.wpGetLat(1), 1e-9);
	}

	@Test
	public void positionsAreMapDatumOutsideAndWgs84Inside() throws Exception {
		// On a European 1950 map, positions go in and come out in that datum.
		openMap("European 1950");
		int i = cLib.createWaypoint(50, 10, -777, 0, "", 1);
		assertEquals(50, cLib.wpGetLat(i), 1e-7);
		assertEquals(10, cLib.wpGetLon(i), 1e-7);
		// Reopening with a WGS 84 map reads the stored values back unchanged, so the store held
		// the converted positions all along.
		double wgsLat = cLib.latMap2WGS84(50, 10), wgsLon = cLib.lonMap2WGS84(50, 10);
		openMap("WGS 84");
		assertEquals(wgsLat, cLib.wpGetLat(i), 1e-9);
		assertEquals(wgsLon, cLib.wpGetLon(i), 1e-9);
		// The two datums differ here by more than 1e-4 degrees, so the match above is not trivial.
		assertTrue(Math.abs(wgsLat - 50) > 1e-4);
	}
}
