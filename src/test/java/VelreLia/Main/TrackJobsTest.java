/*
 * Drives the app's track and GPX jobs through Robolectric screens and checks the cLib track store
 * underneath them. Covered jobs are live GPS positions feeding the in-memory tail and the file
 * log, file browser picks that load PLT and GPX files on a loader thread, the track list's
 * property editor, and GPX import and export. Each test starts from dataAndMap, which points every
 * app folder at a fresh temporary folder, empties tracks and waypoints, zeroes the loaded-path
 * count and opens a 100 px calibrated map so drawing calls return pixels. Static stores outlive a
 * test, so this reset is what lets assertions expect track 1 and path slot 0.
 */
package VelreLia.Main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import VelreLia.Main.gpx.GpxDocument;
import VelreLia.Main.gpx.GpxParser;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The track and GPX jobs, then the rules of the track store they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackJobsTest {

	/**
	 * A new empty folder per test, deleted afterwards, so files written by one test never reach
	 * another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Path of that folder, set before each test; every helper that writes files puts them under
	 * it.
	 */
	String d;

	// a data folder and a 100 px map of 50 px a degree, top left 51N 9E
	@Before
	public void dataAndMap() throws Exception {
		// Data path and app folder both point at the temporary folder, so the browser, track logs
		// and loaders all read and write there.
		d = AppState.dataPath = AppState.appDir = tmp.getRoot().getPath();
		cLib.SdAppPath(d, d, d, d);
		// Tracks, waypoints and the path count are static and would carry over from earlier tests
		// without this clearing.
		cLib.trClearAllTracks();
		cLib.wpDeleteAllWaypoints();
		DataLogger.trackPathCount = 0;
		// A blank image: only its size matters, since the calibration ties its corners to
		// positions.
		Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.PNG, 100,
				new FileOutputStream(new File(d, "m.png")));
		// The two corner points span 2 degrees over 100 px each way, so 50 px a degree and lat 50,
		// lon 10 falls at pixel (50, 50).
		write("m.map", "image,m.png\ndatum,WGS 84\npoint,0,0,51,9\npoint,100,100,49,11\n");
		// 4 is the result cLibTest also expects for a small PNG map, so setup stops here if the
		// map did not open.
		assertEquals(4, cLib.getTrack(d + "/m.map"));
	}

	/**
	 * Writes the text as UTF-8, replacing any old content; no parent folder is made, so it must
	 * already exist.
	 */
	private File write(String name, String text) throws Exception {
		File f = new File(d, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return f;
	}

	// floats of the lines drawn for a user track, in pixels of the map at 1:1 from its top left
	private float[] pts = new float[4004];

	/**
	 * Draws the whole 100 x 100 view at scale 1 into pts and returns how many floats it wrote,
	 * four per line: 4 is one line, 12 is three.
	 */
	private int lines(int track) {
		return cLib.trGetUserTrackPoints(true, track, pts, 0, 0, 100, 100, 1, 1, 0, 0);
	}

	/**
	 * Each latitude becomes one location at lon 10, 120 m altitude, stamped now, handled in the
	 * order given; Main must already be launched.
	 */
	private void fixes(double... lats) {
		for (double lat : lats) {
			Location l = new Location("gps");
			l.setLatitude(lat);
			l.setLongitude(10);
			l.setAltitude(120);
			l.setTime(System.currentTimeMillis());
			// Calling the listener directly runs the app's location handling on the test thread,
			// with no provider involved.
			Main.gpsListener.onLocationChanged(l);
		}
	}

	// picks a file in the browser as the user does (through the folders named first), and waits
	// for its loader thread
	private void pick(int requestType, String... names) throws Exception {
		AndroidFileBrowser.requestType = requestType;
		AndroidFileBrowser b = Robolectric.buildActivity(AndroidFileBrowser.class).setup().get();
		ListView v = b.getListView();
		// Each name is looked up in the listing as it stands; clicking a folder row changes it, so
		// the next name is searched inside that folder, and a name not found is passed over.
		for (String name : names)
			for (int i = 0; i < v.getCount(); i++)
				if (name.equals(v.getItemAtPosition(i))) {
					shadowOf(v).performItemClick(i);
					break;
				}
		// Up to 500 rounds of 10 ms, about 5 s, idling the main looper each round so work the
		// loader posts back can run.
		for (int i = 0; i < 500 && !b.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(b.isFinishing());
	}

	@Test
	public void tailRecordedFromFixesIsSavedOnStopAndBackAtStart() throws Exception {
		ActivityController<Main> main = StartApp.launch();
		// The newest position lands in the last tail slot, index 2999, and older ones sit just
		// before it.
		fixes(50, 50.01, 50.02);
		assertEquals(50.02, DataLogger.ttLats[2999], 1e-9);
		main.pause().stop();
		// Zeroing the in-memory tail makes the relaunch prove the values came from the copy saved
		// on stop.
		java.util.Arrays.fill(DataLogger.ttLats, 0);
		StartApp.launch();
		// Order survives the restart: the oldest of the three at 2997, the newest at 2999.
		assertEquals(50.0, DataLogger.ttLats[2997], 1e-9);
		assertEquals(50.02, DataLogger.ttLats[2999], 1e-9);
	}

	@Test
	public void fixesLoggedToFileLoadAsAUserTrackAndABrokenGpxShowsOnlyItsErrorAndAFullTableTakesNoRow() throws Exception {
		StartApp.launch();
		// So 50.001 and 50.00101 (about 111 m from 50) are skipped, and 50.002 (about 222 m) is
		// written.
		AppState.fileLogDistance = 150; // cfg_tracks: points at least 150 m apart in the file
		AppState.logTrackToFile = true;
		fixes(50, 50.001, 50.00101, 50.002);
		ActionDispatcher.runCommand(-1, 1072); // Log Track to File off and on, no fix between
		ActionDispatcher.runCommand(-1, 1072);
		fixes(50.004); // after the gap: a new segment
		AppState.trackLogSplitMode = 2; // weekly: one file a week, named by the date of its Sunday
		fixes(50.01);
		AppState.trackLogSplitMode = 0;
		java.util.Calendar sunday = java.util.Calendar.getInstance();
		sunday.setTimeInMillis(org.robolectric.shadows.ShadowSystem.currentTimeMillis()); // the app's clock
		// DAY_OF_WEEK is 1 on Sunday, so adding 1 minus the day steps back to this week's Sunday:
		// a Wednesday (4) goes back 3 days.
		sunday.add(java.util.Calendar.DAY_OF_MONTH, 1 - sunday.get(java.util.Calendar.DAY_OF_WEEK));
		// %tF prints the date as year-month-day, which is how the weekly file is named.
		assertTrue(new File(AppState.dataPath, String.format("TrackLogs/TrackLog %tF weekly.plt", sunday)).exists());
		AppState.logTrackToFile = false;
		// 120 m / 0.3048 = 393.7 ft; the 1 in the third field marks the start of a segment, as in
		// the plt lines these tests write.
		assertTrue(new String(java.nio.file.Files.readAllBytes(new File(AppState.dataPath, "TrackLogs/TrackLog.plt").toPath()))
				.contains("\r\n50.004,10,1,393.7,")); // 120 m in feet
		// Walks /Data, then /TrackLogs, then picks the log; request type 3 is the one these tests
		// use to load a track.
		pick(3, "/Data", "/TrackLogs", "TrackLog.plt");
		assertEquals(AppState.dataPath + "/TrackLogs/TrackLog.plt", DataLogger.trackPaths[0]);
		// The file holds 50, 50.002 and 50.004, while 50.01 went to the weekly file.
		assertEquals(3, cLib.trNumTrackPointsLoaded()); // 50.001, 111 m on, was not logged
		// One line from 50 to 50.002; 50.004 starts a new segment with nothing after it in this
		// file.
		assertEquals(4, lines(1));
		AppState.fileLogDistance = 10;
		// The trk is never closed, so the file cannot be parsed.
		java.nio.file.Files.write(new File(AppState.appDir, "bad.gpx").toPath(), "<gpx><trk></gpx>".getBytes());
		int toasts = ShadowToast.shownToastCount();
		// Cleared so the wait below ends only when the loader sets it again.
		AppState.trackListChanged = false;
		pick(3, "bad.gpx");
		for (int i = 0; i < 500 && !AppState.trackListChanged; i++) Thread.sleep(10); // the loader's end
		assertEquals("Error reading GPX File", MenuJobsTest.message());
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		java.nio.file.Files.write(new File(AppState.appDir, "wpt.gpx").toPath(), "<gpx><wpt lat=\"50\" lon=\"10\"/></gpx>".getBytes());
		pick(13, "wpt.gpx"); // waypoints only: no error
		// The browser can finish before its loader thread does, so each GPX loader is joined for
		// up to 5 s before the message is read.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof GpxFileLoadThread) t.join(5000);
		assertEquals("GPX File Loaded", MenuJobsTest.message());
		assertEquals(toasts + 3, ShadowToast.shownToastCount()); // "Waypoint Created", then this, no error
		while (cLib.trkCreateNewTrack() > -1); // the track table full: a GPX track not made takes no row
		java.nio.file.Files.write(new File(AppState.appDir, "full.gpx").toPath(), "<gpx><trk><name>a</name></trk></gpx>".getBytes());
		pick(3, "full.gpx");
		// Still only TrackLog.plt: the broken file, the waypoint-only file and the file loaded
		// into a full table add no path.
		assertEquals(1, DataLogger.trackPathCount);
	}

	/**
	 * Folders named like volume ids show in the browser with an "(sdcard external)" suffix; each
	 * row must open its own folder.
	 */
	@Test
	public void eachOfTwoVolumeLikeFoldersOpensFromItsOwnRow() throws Exception {
		new File(d, "1A2B-3C4D").mkdir();
		new File(d, "5E6F-7A8B").mkdir();
		// The smallest track file used here: header lines, then a single point at 50, 10.
		write("1A2B-3C4D/a.plt", "a\r\nWGS 84\r\nb\r\nc\r\n0,2,255,t\r\n10\r\n0\r\n50,10,1,\r\n");
		write("5E6F-7A8B/b.plt", "a\r\nWGS 84\r\nb\r\nc\r\n0,2,255,t\r\n10\r\n0\r\n50,10,1,\r\n");
		pick(3, "/1A2B-3C4D (sdcard external)", "a.plt");
		pick(3, "/5E6F-7A8B (sdcard external)", "b.plt");
		assertEquals(d + "/1A2B-3C4D/a.plt", DataLogger.trackPaths[0]);
		assertEquals(d + "/5E6F-7A8B/b.plt", DataLogger.trackPaths[1]);
	}

	@Test
	public void startUpLoadsEveryAutoLoadTrackAndAListPastOneHundredAndTheTrackPastThemTakesNoRow() throws Exception {
		File data = new File(android.os.Environment.getExternalStorageDirectory(), "VelreLia/Data");
		String plt = "a\r\nWGS 84\r\nb\r\nc\r\n0,2,255,t\r\n10\r\n0\r\n50,10,1,\r\n";
		for (String name : new String[] { "a.plt", "notes", "b.plt", "readme", "c.plt" }) // two without an extension
			StartApp.write(new File(data, "Auto Load Tracks/" + name), plt);
		StringBuilder list = new StringBuilder();
		for (int i = 0; i < 101; i++) {
			StartApp.write(new File(data, "t" + i + ".plt"), plt);
			list.append("t" + i + ".plt\r\n");
		}
		StartApp.write(new File(data, "TrackLoadList.txt"), list.toString());
		StartApp.launch();
		assertFalse(AppState.firstStart); // start-up ran to its end
		// Three auto-load tracks, then list entries t0 to t96 fill the 100 slots, so t96 sits at
		// index 3 + 96 = 99; the two names without an extension are not loaded.
		assertEquals(100, DataLogger.trackPathCount);
		assertEquals(AppState.dataPath + "/t96.plt", DataLogger.trackPaths[99]); // after the three auto-load tracks
		AppState.trackListChanged = false;
		// Loading a 101st track is refused with a message, and the count stays at 100.
		pick(3, "/Data", "t100.plt");
		for (int i = 0; i < 500 && !AppState.trackListChanged; i++) Thread.sleep(10); // the loader's end
		assertEquals("Track NOT Loaded - Number Tracks Exceeded", MenuJobsTest.message());
		assertEquals(100, DataLogger.trackPathCount);
	}

	@Test
	public void trackColourAndWidthEditedFromTheTrackListAreKept() throws Exception {
		write("t.plt", "VelreLia Track Point File Version 2.0\r\nWGS 84\r\nAltitude is in Feet\r\nReserved 3\r\n"
				+ "0,2,255,t,1,,,,\r\n10\r\n0\r\n50,10,1,0,0,\r\n50.1,10,0,0,0,\r\n");
		String gpx = "<gpx><trk><name>a</name></trk>" // a track without points, still a row
				+ "<trk><name>b</name><trkseg><trkpt lat=\"50\" lon=\"10\"/></trkseg></trk></gpx>";
		write("two.gpx", gpx);
		// The GPX loads first and takes tracks 1 and 2; t.plt becomes track 3, so list rows 0 to 2
		// are tracks 1 to 3.
		pick(3, "two.gpx");
		pick(3, "t.plt");
		UserTrackList list = Robolectric.buildActivity(UserTrackList.class).setup().get();
		assertEquals(3, list.getListView().getCount()); // a row a track
		// A GPX track's row is named after the file, then a dash, then the track name.
		assertEquals("two.gpx-b", list.getListView().getItemAtPosition(1));
		assertEquals("t.plt", list.getListView().getItemAtPosition(2));
		// Row 2 is track 3, the plt track whose saved width and colour are checked below.
		list.selectedPosition = 2;
		list.onMenuItemSelected(0, new RoboMenuItem(1)); // Edit Properties
		UserTrackEdit e = Robolectric.buildActivity(UserTrackEdit.class, shadowOf(list).getNextStartedActivity()).setup().get();
		e.findViewById(R.id.utc_line_width3).performClick();
		e.findViewById(R.id.utc_line_width3).performClick();
		e.findViewById(R.id.ute_track_color).performClick();
		ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
		// With the first bar at 0 and the third at 255 the saved colour reads 0xFF0000, blue in
		// 0x00BBGGRR order.
		picker.bars[0].setProgress(0);
		picker.bars[2].setProgress(255);
		picker.ok.performClick();
		e.findViewById(R.id.ute_save).performClick();
		assertEquals(4, cLib.trGetTrackWidth(3));
		assertEquals(0xFF0000, cLib.trGetTrackColor(3)); // blue, 0x00BBGGRR
		// The other tracks keep their width: the edit touches only the selected one.
		assertEquals(2, cLib.trGetTrackWidth(2));
		// The GPX file stays byte for byte the same after the edit.
		assertEquals(gpx, new String(java.nio.file.Files.readAllBytes(new File(d, "two.gpx").toPath()), "UTF-8"));
		// Clearing and reloading t.plt proves the new width and colour were written into the file
		// itself, not only held in memory.
		cLib.trClearAllTracks();
		pick(3, "t.plt");
		assertEquals(4, cLib.trGetTrackWidth(1));
		assertEquals(0xFF0000, cLib.trGetTrackColor(1));
	}

	@Test
	public void gpxImportMakesWaypointsAndATrackOfTwoSegments() throws Exception {
		write("in.gpx", "<?xml version=\"1.0\"?>\n<gpx version=\"1.1\" xmlns=\"http://www.topografix.com/GPX/1/1\">"
				+ "<wpt lat=\"50.5\" lon=\"10.5\"><name>Hut</name><desc>dry</desc></wpt><wpt lat=\"49.5\" lon=\"9.5\"><name>Well</name></wpt>"
				+ "<trk><name>walk</name><trkseg><trkpt lat=\"50\" lon=\"10\"/><trkpt lat=\"50.1\" lon=\"10\"/>"
				+ "<trkpt lat=\"50.2\" lon=\"10\"/></trkseg><trkseg><trkpt lat=\"49.5\" lon=\"10\"/><trkpt lat=\"49.6\" lon=\"10\"/></trkseg></trk></gpx>");
		// Request type 8 brings in both the waypoints and the track from one file.
		pick(8, "in.gpx");
		assertEquals(2, cLib.wpNumWaypoints());
		assertEquals("Hut", cLib.wpGetName(0));
		assertEquals("dry", cLib.wpGetDescription(0));
		assertEquals(49.5, cLib.wpGetLat(1), 1e-9);
		// 3 + 2 points from the two segments.
		assertEquals(5, cLib.trNumTrackPointsLoaded());
		assertEquals(12, lines(1)); // two lines, then one: segments are not joined
		// The whole file takes one path row.
		assertEquals(1, DataLogger.trackPathCount);
		assertEquals(0x0000FF, cLib.trGetTrackColor(1)); // the first track is red, 0x00BBGGRR
	}

	@Test
	public void waypointsExportedAsGpxParseBack() throws Exception {
		cLib.createWaypoint(51.5, 11.5, -777, 0, "Gone", 45000);
		cLib.createWaypoint(50.5, 10.5, -777, 0, "Hut", 45000);
		cLib.createWaypoint(49.5, 9.5, -777, 0, "Well", 45000);
		cLib.wpDeleteWaypoint(0); // its slot stays empty: the export still has every waypoint
		Gpx_Export e = Robolectric.setupActivity(Gpx_Export.class);
		((EditText) e.findViewById(R.id.wpx_filename)).setText("none/out.gpx"); // no such folder: not saved
		e.findViewById(R.id.wpx_save).performClick();
		assertEquals("Error writing GPX File", ShadowToast.getTextOfLatestToast());
		e = Robolectric.setupActivity(Gpx_Export.class);
		((EditText) e.findViewById(R.id.wpx_filename)).setText("out.gpx");
		e.findViewById(R.id.wpx_save).performClick();
		// A successful save closes the screen.
		assertTrue(e.isFinishing());
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		// Parsed back with the app's own GPX parser: two waypoints, the emptied slot left out, and
		// Well second.
		GpxDocument doc = new GpxParser().parse(new FileInputStream(new File(d, "out.gpx")));
		assertEquals(2, doc.getWaypoints().size());
		assertEquals("Well", doc.getWaypoints().get(1).getName());
		assertEquals(49.5, doc.getWaypoints().get(1).getLatitude(), 1e-6);
		assertEquals(9.5, doc.getWaypoints().get(1).getLongitude(), 1e-6);
	}

	@Test
	public void tracksStopAtOneHundredAndPointsAtOneHundredThousand() throws Exception {
		// Numbering starts at 1 after the clear in setup.
		assertEquals(1, cLib.trkCreateNewTrack());
		for (int i = 0; i < 100000; i++) cLib.trkAddTrackPoint(102, 50, 10, 0, 0, 0);
		assertEquals(98, cLib.trkAddTrackPoint(102, 50, 10, 0, 0, 0));
		File f = write("t.plt", "a\r\nWGS 84\r\nb\r\nc\r\n0,2,255,t\r\n10\r\n0\r\n50,10,1,\r\n");
		assertEquals(99, cLib.trLoadTrackFile(f.getPath(), 0)); // the track is made, empty
		assertEquals(0, cLib.trLoadTrackFile(d + "/missing.plt", 0)); // takes its number all the same
		// Numbers 1 to 3 are already taken (the new track, t.plt and missing.plt), so k from 4 to
		// 100 makes 97 more and fills all 100.
		for (int k = 4; k <= 100; k++) cLib.trkCreateNewTrack();
		assertEquals(-1, cLib.trkCreateNewTrack());
		assertEquals(99, cLib.trkAddTrackPoint(102, 50, 10, 1, 0, 0));
		// With the table full a file load also returns -1.
		assertEquals(-1, cLib.trLoadTrackFile(f.getPath(), 0));
		cLib.trClearAllTracks();
		// Clearing the store starts numbering at 1 again.
		assertEquals(1, cLib.trkCreateNewTrack());
	}

	@Test
	public void reductionThinsStraightRunsButKeepsSegmentEnds() {
		cLib.trkCreateNewTrack();
		// Ten points due north, 0.001 degrees (about 111 m) apart, with segment starts at i = 0
		// and i = 5; the point added next turns east.
		for (int i = 0; i < 10; i++) cLib.trkAddTrackPoint(102, 50 + i * 0.001, 10, i == 0 || i == 5 ? 1 : 0, 0, 0);
		cLib.trkAddTrackPoint(102, 50.0095, 10.01, 0, 0, 0);
		cLib.trReduceTrack(1, 5);
		// 11 points thinned to 5: the two segment starts and the turn stay.
		assertEquals(5, cLib.trNumTrackPointsLoaded());
		// Three lines of four floats each, none joining the two segments.
		assertEquals(12, lines(1));
	}

	@Test
	public void tailLinesSkipEmptySlotsBreakAtSegmentsAndComeInBatches() {
		// Slots 0 to 999 stay at 0, 0 and count as empty; slots 1000 to 3000 hold points 1e-6
		// degrees apart.
		int[] f = new int[3001];
		double[] la = new double[3001], lo = new double[3001];
		for (int i = 1000; i < 3001; i++) {
			la[i] = 50 + i * 1e-6;
			lo[i] = 10;
		}
		// A flag at 2000 breaks the line there.
		f[2000] = 1;
		// pts holds 4004 floats (1001 lines), so the tail is drawn over repeated calls: one with
		// the first flag true, then one with it false.
		assertEquals(54000, cLib.trGetTrackTailPoints(true, f, la, lo, pts, 0, 0, 100, 100, 1, 1, 0, 0));
		assertEquals(3992, cLib.trGetTrackTailPoints(false, f, la, lo, pts, 0, 0, 100, 100, 1, 1, 0, 0));
	}
}
