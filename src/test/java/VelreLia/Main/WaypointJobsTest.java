package VelreLia.Main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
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

/** The waypoint jobs, then the rules of the waypoint store they rest on. */
@RunWith(RobolectricTestRunner.class)
public class WaypointJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void store() {
		String d = tmp.getRoot().getPath();
		cLib.SdAppPath(d, d, d, d);
		AppState.dataDir = d;
		cLib.wpDeleteAllWaypoints();
	}

	private void openMap(String datum) throws Exception {
		Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.PNG, 100,
				new FileOutputStream(new File(tmp.getRoot(), "m.png")));
		FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), "m.map"));
		out.write(("image,m.png\ndatum," + datum + "\npoint,0,0,51,9\npoint,100,100,49,11\n").getBytes("UTF-8"));
		out.close();
		assertEquals(4, cLib.getTrack(new File(tmp.getRoot(), "m.map").getPath()));
	}

	@Test
	public void exportTheWaypointsImportThemAsASetAndDeleteTheSet() {
		cLib.wpSetWaypointName(cLib.createWaypoint(50, 10, -777, 0, "gpx", 1), "Camp");
		wpExport export = Robolectric.buildActivity(wpExport.class).setup().get();
		((EditText) export.findViewById(R.id.wpx_filename)).setText("trip.wpt");
		export.findViewById(R.id.wpx_save).performClick();
		assertEquals(0, cLib.wpImportWpFile(AppState.dataDir + "/Waypoints/trip.wpt"));
		assertEquals("Camp", cLib.wpGetName(1));
		assertEquals(50, cLib.wpGetLat(1), 1e-9);

		wpSetList sets = Robolectric.buildActivity(wpSetList.class).setup().get();
		assertArrayEquals(new String[] { "gpx", "trip.wpt" }, sets.setNames);
		shadowOf(sets.getListView()).performItemClick(1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new String[] { "gpx" }, sets.setNames);
		assertEquals(1, cLib.wpNumWaypoints());
	}

	@Test
	public void slotsKeepTheirIndexUntilAReloadPacksThem() throws Exception {
		openMap("WGS 84");
		int a = cLib.createWaypoint(50, 10, -777, 0, "", 1), b = cLib.createWaypoint(50.1, 10, -777, 0, "", 1);
		int c = cLib.createWaypoint(50.2, 10, -777, 0, "x,\"y\"", 1);
		cLib.wpSetWaypointDescription(c, "two\nlines");
		assertEquals("WP0001", cLib.wpGetName(a));
		cLib.wpDeleteWaypoint(b);
		assertEquals("", cLib.wpGetName(b));
		assertEquals(0, cLib.wpGetLat(b), 0);
		assertEquals("x,\"y\"", cLib.wpGetName(c));
		assertEquals(2, cLib.wpNumWaypoints());
		assertEquals(c, cLib.wpGetWpNumberFromName("x,\"y\""));
		assertEquals("", cLib.wpGetName(-1) + cLib.wpGetName(99999));
		cLib.wpLoadBinaryWaypoints();
		assertEquals(2, cLib.wpNumWaypoints());
		assertEquals("x,\"y\"", cLib.wpGetName(1));
		assertEquals("two\nlines", cLib.wpGetDescription(1));
		assertEquals(50.2, cLib.wpGetLat(1), 1e-9);
	}

	@Test
	public void positionsAreMapDatumOutsideAndWgs84Inside() throws Exception {
		openMap("European 1950");
		int i = cLib.createWaypoint(50, 10, -777, 0, "", 1);
		assertEquals(50, cLib.wpGetLat(i), 1e-7);
		assertEquals(10, cLib.wpGetLon(i), 1e-7);
		double wgsLat = cLib.latMap2WGS84(50, 10), wgsLon = cLib.lonMap2WGS84(50, 10);
		cLib.wpSetWaypointProximity(i, 10);
		assertEquals(i, cLib.wpCheckProximityWaypoints(wgsLat, wgsLon));
		assertEquals(-1, cLib.wpCheckProximityWaypoints(wgsLat, wgsLon));
		openMap("WGS 84");
		assertEquals(wgsLat, cLib.wpGetLat(i), 1e-9);
		assertEquals(wgsLon, cLib.wpGetLon(i), 1e-9);
		assertTrue(Math.abs(wgsLat - 50) > 1e-4);
	}
}
