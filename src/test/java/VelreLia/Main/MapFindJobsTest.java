/*
 * Exercises the map search, map information and recent-maps list activities on small georeferenced
 * maps written into a temporary maps folder. Each test builds its maps, starts an activity through
 * Robolectric and reads the rows or names it lists. Where a row is clicked, the test waits for the
 * map to open and for the list to close. Before each test, AppState and cLib are pointed at the
 * temporary folders, the recent-maps slots are emptied, and the followed GPS position is set to 5
 * N 15 E, where the search looks.
 */
package VelreLia.Main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Find maps (cmd 1040), map information (1041) and recent maps (1908). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapFindJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void folders() throws Exception {
		String maps = tmp.newFolder("Maps").getPath();
		AppState.dataDir = tmp.newFolder("Data").getPath();
		AppState.activeMapsDir = maps;
		// cLib is given the same root, maps and data folders so that its paths match AppState's.
		cLib.SdAppPath(tmp.getRoot().getPath(), tmp.getRoot().getPath(), maps, AppState.dataDir);
		// Empty strings mark the recent-map slots as unused.
		Arrays.fill(AppState.mruMaps, "");
		AppState.followGps = AppState.gpsActive = true; // search at the GPS position
		AppState.gpsLat = 5;
		AppState.gpsLon = 15;
	}

	// a 100 x 100 px map in the maps folder from north-west (n,w) to south-east (s,e)
	private String map(String name, String datum, double n, double w, double s, double e) throws Exception {
		File f = new File(AppState.activeMapsDir, name + ".map");
		// mkdirs lets a name with a folder part, like sub/fine, be written.
		f.getParentFile().mkdirs();
		// The image is named after the whole map file, for example fine.map.png, and is left
		// blank.
		FileOutputStream out = new FileOutputStream(new File(f.getParentFile(), f.getName() + ".png"));
		Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		out = new FileOutputStream(f);
		out.write(String.format("image,%s.png\ndatum,%s\npoint,0,0,%s,%s\npoint,100,100,%s,%s\n", f.getName(), datum,
				n, w, s, e).getBytes("UTF-8"));
		out.close();
		return f.getPath();
	}

	private static void click(ListActivity a, int row, String opens) throws Exception {
		shadowOf(a.getListView()).performItemClick(row);
		// The map is not yet open when the click returns, so this polls up to 200 × 10 ms = 2 s
		// for currentMapFile to change.
		for (int i = 0; i < 200 && !opens.equals(AppState.currentMapFile); i++) Thread.sleep(10);
		assertEquals(opens, AppState.currentMapFile);
		shadowOf(Looper.getMainLooper()).idle(); // the loader's message closes the list
		assertTrue(a.isFinishing());
	}

	private static String row(ListActivity a, int i) {
		return ((TextView) a.getListAdapter().getView(i, null, a.getListView())).getText().toString();
	}

	@Test
	public void listsTheMapsCoveringThePositionMostDetailedFirstAndOpensOne() throws Exception {
		map("coarse", "WGS 84", 10, 10, 0, 20);
		String fine = map("sub/fine", "WGS 84", 6, 14, 4, 16);
		map("far", "WGS 84", 50, 10, 40, 20);
		MapFind find = Robolectric.buildActivity(MapFind.class).setup().get();
		// The far map spans 40–50 N and misses 5 N. Of the two that cover it, fine spans 4–6 N and
		// 14–16 E, a smaller area than coarse, so it is listed first.
		assertEquals(2, find.mapNames.length);
		// Field 1 of each entry is the map's path below the maps folder.
		assertEquals("sub/fine.map", AppState.getField(find.mapNames[0], 1, ""));
		assertEquals("coarse.map", AppState.getField(find.mapNames[1], 1, ""));
		click(find, 0, fine);
	}

	@Test
	public void mapInformationShowsTheOpenMapsNameAndDatum() throws Exception {
		TrackLoader.openTrack(map("tokyo", "Tokyo", 36, 139, 35, 140));
		MapInformation info = Robolectric.buildActivity(MapInformation.class).setup().get();
		assertEquals("Map Name : tokyo.map", row(info, 0));
		assertEquals("Datum : Tokyo", row(info, 1));
		// The pixel scale is shown in metres with two decimals.
		assertTrue(row(info, 3).matches("Pixel Scale : \\d+\\.\\d\\d m"));
	}

	@Test
	public void opensAMapFromTheRecentMapsListWhichListsOnlyFilledSlots() throws Exception {
		String a = map("a", "WGS 84", 10, 10, 0, 20), b = map("b", "WGS 84", 6, 14, 4, 16);
		TrackLoader.openTrack(a);
		TrackLoader.openTrack(b);
		MruMapList mru = Robolectric.buildActivity(MruMapList.class).setup().get();
		// Only the two slots filled by opening a and b are listed.
		assertEquals(2, mru.getListAdapter().getCount());
		// b was opened last and is row 0, so a is row 1.
		assertEquals("a.map", row(mru, 1));
		click(mru, 1, a);
	}

	@Test
	public void coverageIsTestedInTheMapsDatumAndUnusableMapsAreSkipped() throws Exception {
		// 5N 15E in WGS 84 is about 130 m further south in NAD27: inside this map, 5 px north of it in WGS 84
		map("nad27", "NAD27 CONUS", 4.9995, 14.99, 4.9895, 15);
		// A map file with points but no image line cannot be used and must not be listed.
		Files.write(new File(AppState.activeMapsDir, "no image.map").toPath(), "point,0,0,9,9\npoint,9,9,0,20\n".getBytes());
		String[] found = Robolectric.buildActivity(MapFind.class).setup().get().mapNames;
		assertEquals(1, found.length);
		assertEquals("nad27.map", AppState.getField(found[0], 1, ""));
		AppState.gpsLat = 50;
		// At 50 N no map covers the position, and the list holds only a placeholder entry.
		assertArrayEquals(new String[] { "No Maps found ..." }, Robolectric.buildActivity(MapFind.class).setup().get().mapNames);
	}
}
