/*
 * Checks the names database that cLib reads. loadRawResource copies the bundled world cities data
 * into namesDir, nsOpenDatabase returns the record count or -1, and nsLoadRecord selects the
 * record that the nsGet calls then read.
 */
package VelreLia.Main;

import static org.junit.Assert.*;

import android.content.res.Resources;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Name search (cmd 1090) over the world cities that start-up installs, and the names file rules. */
@RunWith(RobolectricTestRunner.class)
public class NameSearchJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void startUpInstallsTheWorldCitiesOnceAndTheyOpen() throws Exception {
		// The install lands in the temporary folder.
		AppState.namesDir = tmp.getRoot().getPath();
		Resources r = RuntimeEnvironment.getApplication().getResources();
		AppState.loadRawResource(r.openRawResource(R.raw.world_cities_zip), 7, AppState.appVersion);
		AppState.loadRawResource(r.openRawResource(R.raw.world_cities_types), 8, AppState.appVersion);
		String names = AppState.namesDir + "/world cities.names";
		assertTrue(cLib.nsOpenDatabase(names) > 250);
		cLib.nsLoadRecord(0);
		assertEquals("Abu Dhabi", cLib.nsGetName());
		assertEquals("Capital", cLib.nsGetType());
		assertEquals(54.37, cLib.nsGetLon(), 1e-9);
		// an installed file is kept while the app version is the same
		Files.write(new File(names).toPath(), "Home,1,2\n".getBytes());
		// With the same appVersion the copy is skipped, so the one-line file written by hand is
		// still the one that opens.
		AppState.loadRawResource(r.openRawResource(R.raw.world_cities_zip), 7, AppState.appVersion);
		assertEquals(1, cLib.nsOpenDatabase(names));
	}

	@Test
	public void badLinesUnknownTypesAndMissingFiles() throws Exception {
		File f = tmp.newFile("my places.names");
		Files.write(f.toPath(), "Camp,-27.5,153\nno position\nWell,x,1\nHut,1,2,9\n".getBytes());
		// Only Camp and Hut count: one line has no position, and in another the latitude is not a
		// number.
		assertEquals(2, cLib.nsOpenDatabase(f.getPath()));
		cLib.nsLoadRecord(1);
		assertEquals("Hut", cLib.nsGetName());
		// Hut's fourth field names no known type, so its type reads as empty.
		assertEquals("", cLib.nsGetType());
		cLib.nsLoadRecord(2);
		// Index 2 is past the two records, so the name reads as empty.
		assertEquals("", cLib.nsGetName());
		assertEquals(-1, cLib.nsOpenDatabase(tmp.getRoot() + "/gone.names"));
	}
}
