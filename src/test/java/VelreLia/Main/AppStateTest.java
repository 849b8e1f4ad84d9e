/*
 * Checks how copyDefaults decides whether to overwrite a menu file, using a temporary app
 * directory. A saved version of 0 installs the shipped file. A saved version equal to appVersion
 * keeps a user edit. A smaller saved version replaces that edit with the shipped content again.
 */
package VelreLia.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStateTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void menuFilesAreInstalledOnAFirstStartAndKeptUntilTheVersionChanges() throws Exception {
		AppState.appDir = tmp.getRoot().getPath();
		// mainView is set to a Robolectric-backed View before any copyDefaults call.
		AppState.mainView = new View(RuntimeEnvironment.getApplication());
		String dir = "System Data/Menus/Main Menu";
		AppState.makeDirs(AppState.appDir + "/" + dir);
		AppState.copyDefaults(dir, 0f); // saved version 0: first start
		File menu = new File(AppState.appDir, dir + "/Main Menu.dat");
		String shipped = new String(Files.readAllBytes(menu.toPath()), "UTF-8");
		// The shipped text is kept so that the final assertion can compare byte for byte after the
		// reinstall.
		assertTrue(shipped.startsWith("t1,"));
		FileWriter w = new FileWriter(menu);
		w.write("t1,Mine\n");
		w.close();
		AppState.copyDefaults(dir, AppState.appVersion);
		assertEquals("t1,Mine\n", new String(Files.readAllBytes(menu.toPath()), "UTF-8"));
		// One version below the current one counts as a version change, so the user's line is
		// overwritten.
		AppState.copyDefaults(dir, AppState.appVersion - 1);
		assertEquals(shipped, new String(Files.readAllBytes(menu.toPath()), "UTF-8"));
	}
}
