package VelreLia.Main;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Routes: built on the map, listed, edited, saved, loaded and navigated; then the route rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RouteJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File write(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	@Test
	public void pointsStayInOrderCompactOnDeleteAndStopAt500() {
		cLib.CloseOZF();
		cLib.rtClearRoute();
		cLib.rtAddWp2Route(-27, 153);
		cLib.rtAddWp2Route(-27, 154);
		cLib.rtAddWp2Route(-27, 156);
		// "insert" goes into the leg it lengthens least, not first
		assertEquals(2, cLib.rtInsertRouteWp(-27.1, 155));
		assertEquals(4, cLib.rtGetRouteNumWp());
		assertEquals(155, cLib.rtGetRouteWpLon(2), 1e-9);
		cLib.rtDeleteWp(0);
		assertEquals(154, cLib.rtGetRouteWpLon(0), 1e-9);
		assertEquals("RP002", cLib.rtGetWpName(0));
		assertEquals(2, cLib.rtFindNearestWpRoute(-27, 156.1));
		assertEquals(0, cLib.rtGetRouteWpLat(3), 0);
		assertEquals("", cLib.rtGetWpName(-1));
		while (cLib.rtGetRouteNumWp() < 500) assertTrue(cLib.rtAddWp2Route(-20, 150) >= 0);
		assertEquals(-1, cLib.rtAddWp2Route(-20, 150));
		cLib.rtClearRoute();
		assertEquals(-1, cLib.rtFindNearestWpRoute(-27, 153));
	}

	@Test
	public void routeFilesPickTheChosenRouteAndHoldWgs84UnderAnotherMapDatum() throws Exception {
		File rte = write("walks.rte", "R,First,one\r\nW,1,-27,153,A\r\nR,Second,two\r\nW,1,-28,150,B\r\nW,2,-28.5,150.5,C\r\n");
		cLib.rtLoadRouteFile(rte.getPath(), 1);
		assertEquals("Second", cLib.rtGetRouteName());
		assertEquals(2, cLib.rtGetRouteNumWp());
		assertEquals("C", cLib.rtGetWpName(1));
		cLib.rtLoadRouteFile(new File(tmp.getRoot(), "none.rt2").getPath(), 0);
		assertEquals(0, cLib.rtGetRouteNumWp());
		assertEquals("", cLib.rtGetRouteName());

		// a map in European 1950: the route API speaks its datum, the file keeps WGS 84
		Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), "ed.png"));
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		File map = write("ed.map", "image,ed.png\ndatum,European 1950\npoint,0,0,50,0\npoint,100,100,49,1\n");
		assertEquals(4, cLib.getTrack(map.getPath()));
		double lat = cLib.latWGS842Map(49.5, 0.5), lon = cLib.lonWGS842Map(49.5, 0.5);
		assertTrue(Math.abs(lat - 49.5) > 1e-4);
		cLib.rtAddWp2Route(lat, lon);
		cLib.rtSetWaypointName(0, "Le Havre, east");
		assertEquals(lat, cLib.rtGetRouteWpLat(0), 1e-7);
		cLib.dataDir = tmp.getRoot().getPath();
		assertEquals(0, cLib.rtSaveRouteFile("ed.rt2"));
		String[] w = new String(Files.readAllBytes(new File(tmp.getRoot(), "ed.rt2").toPath()), "UTF-8").split("\r\n");
		assertEquals("R,,", w[0]);
		assertEquals(0.5, Double.parseDouble(AppState.getField(w[1], 4, "")), 1e-6);
		assertEquals("Le Havre  east", AppState.getField(w[1], 5, ""));
		assertEquals(1, cLib.rtSaveRouteFile(new File(tmp.getRoot(), "no/such/dir.rt2").getPath()));
		cLib.CloseOZF();
		cLib.rtClearRoute();
	}
}
