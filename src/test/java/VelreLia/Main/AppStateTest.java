package VelreLia.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Locale;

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
	public void settingsWrittenByConfigStoreAreReadBackAfterARestart() {
		AppState.dataDir = tmp.getRoot().getPath();
		AppState.showCompass = false;
		AppState.zoomIndex = 5;
		AppState.followGps = false;
		AppState.codepage = "1252";
		AppState.homeLat = -27.5;
		ConfigStore.saveSettings();
		ConfigStore.saveSettings2();
		// a new process starts from the defaults, then start-up loads the settings
		AppState.showCompass = true;
		AppState.zoomIndex = 2;
		AppState.followGps = true;
		AppState.codepage = "";
		AppState.homeLat = 0;
		ConfigStore.loadSettings();
		ConfigStore.loadSettings2();
		assertFalse(AppState.showCompass);
		assertEquals(5, AppState.zoomIndex);
		assertFalse(AppState.followGps);
		assertEquals("1252", AppState.codepage);
		assertEquals(-27.5, AppState.homeLat, 0);
	}

	@Test
	public void menuFilesAreInstalledOnAFirstStartAndKeptUntilTheVersionChanges() throws Exception {
		AppState.appDir = tmp.getRoot().getPath();
		AppState.mainView = new View(RuntimeEnvironment.getApplication());
		String dir = "System Data/Menus/Main Menu";
		AppState.makeDirs(AppState.appDir + "/" + dir);
		AppState.copyDefaults(dir, 0f); // saved version 0: first start
		File menu = new File(AppState.appDir, dir + "/Main Menu.dat");
		String shipped = new String(Files.readAllBytes(menu.toPath()), "UTF-8");
		assertTrue(shipped.startsWith("t1,"));
		FileWriter w = new FileWriter(menu);
		w.write("t1,Mine\n");
		w.close();
		AppState.copyDefaults(dir, AppState.appVersion);
		assertEquals("t1,Mine\n", new String(Files.readAllBytes(menu.toPath()), "UTF-8"));
		AppState.copyDefaults(dir, AppState.appVersion - 1);
		assertEquals(shipped, new String(Files.readAllBytes(menu.toPath()), "UTF-8"));
	}

	@Test
	public void fieldsAndNumbersOfTheLinesTheAppWritesReadBack() {
		Locale was = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			// track style line of a .plt (DataLogger), rewritten with width and colour
			String style = "0,2,255,OziCE Track Log File,1,,,,";
			assertEquals("OziCE Track Log File", AppState.getField(style, 4, ""));
			assertEquals("0", AppState.getField(style, 7, "0"));
			String line = AppState.getField(style, 1, "") + "," + AppState.formatNumber(3) + ","
					+ AppState.formatNumber(0xFFFF0000) + "," + AppState.getField(style, 4, "");
			assertEquals(-65536, AppState.toInt(AppState.getField(line, 3, "0")));
			assertEquals(4, line.split(",").length);
			// SMS position (Sms): lat, lon, alt; the receiver appends "\n"
			String sms = "7sms_VelreLia,Home," + AppState.formatNumber(-27.4698123456, 10) + ","
					+ AppState.formatNumber(153.0251, 10) + "," + AppState.formatNumber(12.5, 2) + "\n";
			assertEquals(-27.4698123456, AppState.toDouble(AppState.getField(sms, 3, "0")), 1e-10);
			assertEquals(12.5, AppState.toDouble(AppState.getField(sms, 5, "0")), 0);
			// GSA sentence with empty PRN slots (NmeaSimulator)
			assertEquals("-1", AppState.getField("GPGSA,A,3,04,,,", 5, "-1"));
		} finally {
			Locale.setDefault(was);
		}
	}

	@Test
	public void coordinateFormatsReadBack() {
		assertEquals("-00 30.0000", AppState.formatDegreesMinutes(-0.5));
		assertEquals(-0.5, AppState.parseCoordinate("-00 30.0000"), 1e-9);
		assertEquals(-27.5, AppState.parseCoordinate(AppState.formatDegreesMinutesSeconds(-27.5)), 1e-6);
		assertEquals(153.0251, AppState.parsePositionPart("-27.469800  153.025100", 1), 1e-9);
		assertEquals(-777, AppState.parseCoordinate("27 61"), 0);
	}
}
