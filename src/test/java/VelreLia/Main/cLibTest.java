/*
 * Pins the rules of cLib that the app's jobs rest on. Covered are opening calibrated maps by type,
 * converting between positions and pixels, datum lookup, distance and bearing on the sphere, SRTM
 * elevation, geoid and magnetic variation, and registration state. The map helper writes a
 * solid-colour PNG and a calibration file into the temporary folder, and each test opens what it
 * needs.
 */
package VelreLia.Main;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The rules of cLib that the app's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class cLibTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes a w x h image of one colour, then a .map naming it with WGS 84 and the given
	 * calibration lines; returns the .map path.
	 */
	private String map(String name, int w, int h, int colour, String calibration) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), name + ".png"));
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		File f = new File(tmp.getRoot(), name + ".map");
		out = new FileOutputStream(f);
		out.write(("image," + name + ".png\ndatum,WGS 84\n" + calibration).getBytes("UTF-8"));
		out.close();
		return f.getPath();
	}

	@Test
	public void mapsOpenByTypeAndConvertBothWays() throws Exception {
		// 400 x 200 px over 20 degrees of longitude and 10 of latitude is 20 px a degree, so (-25,
		// 150) maps to x = (150 - 140) * 20 = 200 and y = (-20 + 25) * 20 = 100.
		String small = map("small", 400, 200, Color.RED, "point,0,0,-20,140\npoint,400,200,-30,160\n");
		assertEquals(4, cLib.getTrack(small));
		assertEquals(200, cLib.LatLon2x(-25, 150));
		assertEquals(100, cLib.LatLon2y(-25, 150));
		assertEquals(-25, cLib.xy2Lat(200, 100), 1e-9);
		assertEquals(150, cLib.xy2Lon(200, 100), 1e-9);
		assertEquals(0, cLib.GetMapVerticleAngle(200, 100, 1, 0), 1e-9);
		Rect r = new Rect(-10, -10, 50, 50);
		// The rectangle is clipped to the image in place (-10 becomes 0), and a step of 2 gives 50
		// / 2 = 25 px across.
		Bitmap px = cLib.openMap().pixels(r, 2);
		assertEquals(new Rect(0, 0, 50, 50), r);
		assertEquals(25, px.getWidth());
		assertEquals(Color.RED, px.getPixel(3, 3));

		// three points on a turned map: the least-squares fit inverts exactly
		String turned = map("turned", 300, 300, Color.GREEN, "point,0,0,10,10\npoint,100,0,11,11\npoint,0,100,9,11\n");
		assertEquals(4, cLib.getTrack(turned));
		// A turned map reads about -45 degrees, within 1.
		assertEquals(-45, cLib.GetMapVerticleAngle(50, 50, 1, 0), 1);
		assertEquals(10.5, cLib.xy2Lat(cLib.LatLon2x(10.5, 10.7), cLib.LatLon2y(10.5, 10.7)), 0.01);

		String big = map("big", 3000, 100, Color.BLUE, "point,0,0,1,0\npoint,3000,100,0,30\n");
		cLib.CloseOZF();
		// A 3000 px wide image opens with 1 instead of 4 and still gives its pixels.
		assertEquals(1, cLib.getTrack(big));
		assertEquals(Color.BLUE, cLib.openMap().pixels(new Rect(0, 0, 100, 100), 4).getPixel(5, 5));

		cLib.CloseOZF();
		// A single calibration point does not open the map, and conversions then return 0.
		assertEquals(0, cLib.getTrack(map("bad", 10, 10, Color.RED, "point,0,0,1,1\n")));
		assertEquals(0, cLib.LatLon2x(1, 1));

		assertEquals(3, cLib.getTrack(new File("src/main/assets/Maps/world.map").getAbsolutePath()));
		// Longitude 0 falls at the middle of the world map.
		assertEquals(cLib.GetImageWidth() / 2, cLib.LatLon2x(0, 0));
		// The mask compares only the top 5, 6 and 5 bits of red, green and blue.
		assertEquals(Color.rgb(160, 200, 230) & 0xFFF8FCF8, cLib.openMap().pixels(new Rect(0, 0, 8, 8), 1).getPixel(1, 1) & 0xFFF8FCF8);
	}

	@Test
	public void datumNamesAndUnparsedPositionsPassThrough() {
		cLib.CloseOZF();
		int ed50 = cLib.FindDisplayDatumNum("European 1950");
		assertEquals("European 1950", cLib.GetDatumString(ed50));
		assertEquals("", cLib.GetDatumString(0));
		// -777 in either place comes back unconverted; srtmGetElevation returns the same value
		// where it has no data.
		assertEquals(-777, cLib.latDatum2Map(-777, 11, ed50), 0);
		assertEquals(-777, cLib.lonDatum2Map(48, -777, ed50), 0);
		cLib.SetDisplayDatum(0);
		// With datum 0 set, the call returns its argument; with ed50 set, it returns ed50.
		assertEquals(1, cLib.GetDisplayDatum(1));
		cLib.SetDisplayDatum(ed50);
		assertEquals(ed50, cLib.GetDisplayDatum(0));
		cLib.SetDisplayDatum(0);
	}

	@Test
	public void distanceAndBearingOnTheSphere() {
		// One degree along the equator is 60 x 1852 m = 111120 m.
		assertEquals(111120, cLib.CircleDistanceMeters(0, 0, 0, 1), 0.5);
		assertEquals(0, cLib.CircleDistanceMeters(-27, 153, -27, 153), 0);
		assertEquals(0, cLib.CircleBearing(0, 0, 1, 0), 1e-9);
		assertEquals(90, cLib.CircleBearing(0, 0, 0, 1), 1e-9);
		assertEquals(270, cLib.CircleBearing(0, 0, 0, -1), 1e-9);
		assertEquals(0, cLib.CircleBearing(5, 5, 5, 5), 0);
	}

	@Test
	public void elevationGeoidAndVariation() throws Exception {
		File dir = new File(tmp.getRoot(), "SRTM");
		dir.mkdirs();
		// Nine big-endian shorts make a 3 x 3 tile, row by row from the north-west corner of
		// S28E153 (lat -27 to -28, lon 153 to 154); -32768 marks a void.
		DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "S28E153.hgt")));
		for (int v : new int[] { 10, 20, 30, 40, 50, -32768, 70, 80, 90 }) out.writeShort(v);
		out.close();
		String root = tmp.getRoot().getPath();
		cLib.SdAppPath(root, root, root, root);
		assertEquals(10, cLib.srtmGetElevation(-27.01, 153.01), 0);
		assertEquals(50, cLib.srtmGetElevation(-27.5, 153.5), 0);
		assertEquals(90, cLib.srtmGetElevation(-27.99, 153.99), 0);
		// Slot 5, the middle row and right column, is the void, so it returns -777, as does a
		// position with no tile.
		assertEquals(-777, cLib.srtmGetElevation(-27.5, 153.99), 0);
		assertEquals(-777, cLib.srtmGetElevation(10, 10), 0);
		assertEquals(45.5, cLib.getGeoidValue(48.14, 11.58), 2);
		assertEquals(-104.7, cLib.getGeoidValue(5, 78), 3);
		assertEquals(11, cLib.getMagVar(2025, 6, 1, -27.47, 153.02), 2);
	}

	@Test
	public void registrationStaysUnregistered() {
		cLib.InitializeCPPcode("b", "k", "s", "i", "w", "android-id", "m", "n");
		assertNotEquals(383388383, cLib.SetLatLon(94628));
		assertNotEquals(56656556, cLib.SetUTM(57975));
		assertFalse(cLib.CheckWpFileExists("", "", 2, 49856));
		// The sixth string passed to InitializeCPPcode comes back as the size code.
		assertEquals("android-id", cLib.getSizeCode());
	}
}
