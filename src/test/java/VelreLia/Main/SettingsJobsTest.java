/*
 * Drives the configuration screens the way a user would. Each test installs the default
 * Configuration and Update menus into a temporary app folder and opens a menu activity. It taps a
 * row by its action code, builds the screen that row started from the captured intent, and then
 * clicks, selects or picks colours on that screen. Results are read from AppState's static fields,
 * from swatch backgrounds and labels, and by reloading them through ConfigStore. Settings live in
 * statics that outlive a test, so each test first sets the values its assertions depend on.
 */
package VelreLia.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

/** The settings screens, the colour picker, the file browser and the folder picker, driven through their own controls. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	/**
	 * Each test gets a fresh root, and dataDir and appDir point into it, so saved settings and
	 * installed menus from one test never reach the next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The menu activity that tap and open act on; the update test replaces it with the Update
	 * Menu.
	 */
	private MainMenus menu;

	@Before
	public void installMenus() throws Exception {
		// The paths are set before the menus are copied, because makeDirs and copyDefaults are
		// given paths under appDir.
		AppState.dataDir = tmp.getRoot().getPath();
		AppState.appDir = tmp.newFolder("app").getPath();
		AppState.mainView = new View(RuntimeEnvironment.getApplication());
		// Both menus are installed here, but only the update test opens the Update Menu, by
		// rebuilding the menu activity.
		for (String m : new String[] { "Configuration Menu", "Update Menu" }) {
			AppState.makeDirs(AppState.appDir + "/System Data/Menus/" + m);
			AppState.copyDefaults("System Data/Menus/" + m, 0f);
		}
		menu = menu("Configuration Menu");
	}

	/** A menu as the app shows it, from the menus installed in the app folder. */
	private static MainMenus menu(String name) {
		// For "Configuration Menu" the DatFile extra is "/Configuration Menu/Configuration
		// Menu.dat", a path relative to the menus folder.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MainMenus.class)
				.putExtra("DatFile", "/" + name + "/" + name + ".dat").putExtra("Type", "menu");
		// setup() runs create, start and resume, so the list rows exist before any tap.
		return Robolectric.buildActivity(MainMenus.class, i).setup().get();
	}

	/** Taps the menu row with this code and opens the screen it starts. */
	private <T extends Activity> ActivityController<T> open(int code, Class<T> screen) {
		tap(code);
		// Takes the intent the tapped row started. If no row had the code, this is null and the
		// next line throws.
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// The screen is built from the same intent, so any extras the menu put on it reach the
		// screen.
		return Robolectric.buildActivity(screen, next).setup();
	}

	private void tap(int code) {
		// Scans actionCodes for the code and clicks every row position holding it; a code not in
		// the menu clicks nothing.
		for (int i = 0; i < menu.actionCodes.length; i++)
			if (menu.actionCodes[i] == code)
				shadowOf(menu.getListView()).performItemClick(i);
		// Drains posted work so the started intent and any dialog exist before the caller looks
		// for them.
		idle();
	}

	private static void idle() {
		// Runs the tasks queued on the main looper, which under Robolectric do not run by
		// themselves while the test thread holds control.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	private static void select(Activity a, int spinner, int position) {
		((Spinner) a.findViewById(spinner)).setSelection(position);
		idle();
	}

	/** Clicks a colour button, sets the picker's sliders and presses OK or Cancel. */
	private static void pickColour(Activity a, int button, int rgb, boolean ok) {
		click(a, button);
		// The colour button opens the picker as a dialog, which is found as the latest dialog
		// shown.
		ColorPickerDialog d = (ColorPickerDialog) ShadowDialog.getLatestDialog();
		// Subtraction binds tighter than the shift, and the shift tighter than the mask, so bar i
		// gets (rgb >> (16 - 8i)) & 0xFF. For 0x204060 the three bars get 0x20, 0x40 and 0x60,
		// that is red, green and blue.
		for (int i = 0; i < 3; i++)
			d.bars[i].setProgress(rgb >> 16 - 8 * i & 0xFF);
		(ok ? d.ok : d.cancel).performClick();
		idle();
		// Both OK and Cancel must close the picker.
		assertFalse(d.isShowing());
	}

	private static int swatch(Activity a, int id) {
		// The ColorDrawable colour includes alpha, which is why the assertions expect values such
		// as 0xFF204060 for a picked 0x204060.
		return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
	}

	/** Taps the row of the folder at path, if listed. */
	private static boolean pick(ListView list, String path) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((File) list.getAdapter().getItem(i)).getPath().equals(path)) {
				// No view is passed; position and id are both the row index.
				list.performItemClick(null, i, i);
				return true;
			}
		return false;
	}

	@Test
	public void eachScreenChangesItsSettingsThroughItsOwnControlsAndTheyAreSavedAndLoaded() {
		// general: the code page spinner
		ActivityController<cfg_general> gen = open(3001, cfg_general.class);
		// Position 5 must end up as codePages[5], so the spinner rows follow that array's order.
		select(gen.get(), R.id.Spinner_codepage, 5);
		assertEquals(gen.get().codePages[5], AppState.codepage);
		// Each screen is paused and stopped before the next one opens, so only one configuration
		// screen is resumed at a time.
		gen.pause().stop();

		// GPS: the receiver spinner lists the paired devices
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothDevice mouse = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(mouse).setName("GPS Mouse");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(mouse));
		// gpsType is cleared so that the assertion can only pass if the selection wrote it;
		// position 1 yields the bonded device's name.
		AppState.gpsType = "";
		ActivityController<cfg_gps> gps = open(3005, cfg_gps.class);
		select(gps.get(), R.id.spinner_gpstype, 1);
		assertEquals("GPS Mouse", AppState.gpsType);
		gps.pause().stop();

		// map screen: a toggle
		AppState.showCompass = true;
		ActivityController<cfg_mm> mm = open(3003, cfg_mm.class);
		click(mm.get(), R.id.show_compass);
		assertFalse(AppState.showCompass);
		pickColour(mm.get(), R.id.cfg_pointercolor, 0x204060, true);
		// The picked pointer colour shows on the separate swatch view cfg_pointercolor2, with full
		// alpha.
		assertEquals(0xFF204060, swatch(mm.get(), R.id.cfg_pointercolor2));
		mm.pause().stop();

		// waypoints: a stepper and a colour
		AppState.waypointSize = 5;
		ActivityController<cfg_wp> wp = open(3026, cfg_wp.class);
		click(wp.get(), R.id.cfg_wp_size3);
		assertEquals(6, AppState.waypointSize);
		assertEquals("6", ((TextView) wp.get().findViewById(R.id.cfg_wp_size2)).getText().toString());
		pickColour(wp.get(), R.id.cfg_wp_color, 0x123456, true);
		assertEquals(0xFF123456, AppState.waypointColor);
		assertEquals(0xFF123456, swatch(wp.get(), R.id.cfg_wp_color2));
		// White is dialled in and then cancelled, so the waypoint colour stays 0xFF123456.
		pickColour(wp.get(), R.id.cfg_wp_color, 0xFFFFFF, false);
		assertEquals(0xFF123456, AppState.waypointColor);
		wp.pause().stop();

		// routes: the colour of the second route line
		ActivityController<cfg_routes> rt = open(3024, cfg_routes.class);
		pickColour(rt.get(), R.id.cfg_rlineh_color, 0x00FF80, true);
		assertEquals(0xFF00FF80, AppState.routeColor);
		assertEquals(0xFF00FF80, swatch(rt.get(), R.id.cfg_rlineh_color2));
		rt.pause().stop();

		// units: the display datum spinner, a radio group and the scale toggle
		AppState.showScale = true;
		// From speedUnits 0, the mph radio sets 1. Display datum position 3 is read back through
		// cLib.GetDisplayDatum(0) as 3.
		AppState.speedUnits = 0;
		ActivityController<cfg_units> un = open(3002, cfg_units.class);
		select(un.get(), R.id.Spinner_display_datum, 3);
		click(un.get(), R.id.radio_mph);
		click(un.get(), R.id.cfg_show_scale);
		assertEquals(3, cLib.GetDisplayDatum(0));
		assertEquals(1, AppState.speedUnits);
		assertFalse(AppState.showScale);
		un.pause().stop();

		// navigation lines: a stepper; tracks: a toggle
		AppState.gpsNavLineWidth = 3;
		ActivityController<cfg_nav> nav = open(3025, cfg_nav.class);
		click(nav.get(), R.id.cfg_gpsnavlinewidth3);
		assertEquals(4, AppState.gpsNavLineWidth);
		nav.pause().stop();
		AppState.showTrackTail = true;
		ActivityController<cfg_tracks> tr = open(3004, cfg_tracks.class);
		click(tr.get(), R.id.cfg_show_Track_tail);
		assertFalse(AppState.showTrackTail);
		tr.pause().stop();

		// the receiver chosen is kept in its own file (the settings are MenuJobsTest's restart)
		AppState.gpsType = "";
		// Clearing gpsType and reloading it proves the selection was written to storage, not just
		// to the static field.
		ConfigStore.loadGpsType();
		assertEquals("GPS Mouse", AppState.gpsType);
	}

	@Test
	public void resetAllSettingsRestoresTheDefaults() {
		// Both values are set away from their defaults, so the reset must visibly change them.
		AppState.waypointSize = 9;
		AppState.routeLineWidth = 7;
		tap(3006);
		// Row 3006 asks for confirmation first; only the positive button resets.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(5, AppState.waypointSize);
		assertEquals(3, AppState.routeLineWidth);
		// After dirtying the field again, loading gives 5 back, so the reset also saved the
		// defaults.
		AppState.waypointSize = 9;
		ConfigStore.loadSettings();
		assertEquals(5, AppState.waypointSize);
	}

	@Test
	public void steppersStopAtTheirLimits() {
		ActivityController<cfg_routes> rt = open(3024, cfg_routes.class);
		// The values are set after the screen is open, so the steppers must act on AppState's
		// values at click time.
		AppState.routeLineWidth = 1;
		AppState.routeProximityDistance = 9995;
		click(rt.get(), R.id.cfg_rline_width4);
		click(rt.get(), R.id.cfg_rprox_width3);
		assertEquals(1, AppState.routeLineWidth);
		// From 9995, one press ends exactly at 10000, both in AppState and in the label, while the
		// line width stays at 1.
		assertEquals(10000, AppState.routeProximityDistance);
		assertEquals("10000", ((TextView) rt.get().findViewById(R.id.cfg_rprox_width2)).getText().toString());
	}

	@Test
	public void fileBrowserListsAFolderAndReturnsTheChosenPointerFile() throws Exception {
		// Markers holds a three-line pointer file and a text file; the browser is expected to list
		// only the pointer file.
		File markers = new File(AppState.appDir, "Markers");
		assertTrue(markers.mkdir());
		File arrow = new File(markers, "arrow.mmp");
		FileWriter w = new FileWriter(arrow);
		w.write("0,-20\n8,8\n-8,8\n");
		w.close();
		new File(markers, "notes.txt").createNewFile();
		// Cleared so that an earlier test's selection cannot satisfy the assertions.
		AndroidFileBrowser.selectedFile = null;
		ActivityController<cfg_mm> mm = open(3003, cfg_mm.class);
		click(mm.get(), R.id.wpe_button_pointer_file);
		// The pointer button starts the browser for a result; the test builds the browser from
		// that request itself.
		Intent request = shadowOf(mm.get()).getNextStartedActivityForResult().intent;
		AndroidFileBrowser browser = Robolectric.buildActivity(AndroidFileBrowser.class, request).setup().get();
		assertTrue(tapEntry(browser, "/Markers"));
		// After stepping into the folder, the browser's title is the folder's full path.
		assertEquals(markers.getPath(), browser.getTitle().toString());
		assertEquals(2, browser.getListAdapter().getCount()); // ".. up one level" and the .mmp file
		assertTrue(tapEntry(browser, "arrow.mmp"));
		assertTrue(browser.isFinishing());
		// The result carries RESULT_CANCELED and no data, yet pointerFile is still set, so the
		// chosen path does not travel in the result intent.
		shadowOf(mm.get()).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertEquals(arrow.getPath(), AppState.pointerFile);
		// Three, one for each coordinate line written to arrow.mmp.
		assertEquals(3, AppState.customMarkerPointCount);
	}

	private static boolean tapEntry(AndroidFileBrowser b, String entry) {
		for (int i = 0; i < b.getListAdapter().getCount(); i++)
			if (b.getListAdapter().getItem(i).equals(entry)) {
				shadowOf(b.getListView()).performItemClick(i);
				return true;
			}
		return false;
	}

	@Test
	public void folderPickerReturnsTheChosenDataFolder() throws Exception {
		// data2 holds a sub folder and a one-waypoint file, so choosing it can be seen both in
		// dataPath and in the loaded waypoints.
		File data2 = new File(tmp.getRoot(), "data2");
		assertTrue(new File(data2, "sub").mkdirs());
		Files.write(new File(data2, "waypoints.dat").toPath(), "Far,-27.43,153.00\r\n".getBytes("UTF-8"));
		// Starts from a different, empty data folder, so that picking data2 is a real change.
		AppState.dataPath = tmp.newFolder("data").getPath();
		ActivityController<cfg_general> gen = open(3001, cfg_general.class);
		click(gen.get(), R.id.data_file_path1);
		FolderPickerDialog picker = gen.get().pathPicker;
		ListView list = (ListView) picker.findViewById(R.id.folders);
		// it starts beside the data folder (or at /storage, which offers the data folder)
		TextView folder = (TextView) picker.findViewById(R.id.current_folder);
		if (!folder.getText().toString().equals(tmp.getRoot().getPath())) {
			pick(list, AppState.dataPath);
			pick(list, tmp.getRoot().getPath());
		}
		// Steps into data2, then into sub, then back out through sub's up entry, whose path is
		// data2 again.
		assertTrue(pick(list, data2.getPath()));
		assertTrue(pick(list, new File(data2, "sub").getPath()));
		assertTrue(pick(list, data2.getPath())); // the up entry
		picker.findViewById(R.id.ok_btn).performClick();
		assertFalse(picker.isShowing());
		assertEquals(data2.getPath(), AppState.dataPath);
		assertEquals(data2.getPath(), ((TextView) gen.get().findViewById(R.id.data_file_path2)).getText().toString());
		// Confirming the folder loads its waypoints: one waypoint, "Far".
		assertEquals(1, cLib.wpNumWaypoints()); // the chosen folder's waypoints
		assertEquals("Far", cLib.wpGetName(0));
		click(gen.get(), R.id.map_file_path1); // the maps folder: Open Map File starts there
		assertTrue(pick((ListView) gen.get().pathPicker.findViewById(R.id.folders), data2.getPath()));
		gen.get().pathPicker.findViewById(R.id.ok_btn).performClick();
		assertEquals(data2.getPath(), AppState.mapFolder);
		// dataPath is cleared and reloaded to prove the chosen folder was saved.
		AppState.dataPath = "";
		ConfigStore.loadFilePaths();
		assertEquals(data2.getPath(), AppState.dataPath);
	}

	@Test
	public void updateIsCheckedAndDownloadedFromTheUpdateServer() throws Exception {
		// The served folder offers version "9.5" and a 5000-byte package, and the asserted
		// download size is checked against it.
		File site = tmp.newFolder("site");
		Files.write(new File(site, "velrelia_version.txt").toPath(), "9.5\n".getBytes("UTF-8"));
		Files.write(new File(site, "velrelia1-release.apk").toPath(), new byte[5000]);
		UpdateServer server = new UpdateServer(0, site);
		try {
			AppState.updateUrl = server.url() + "velrelia_version.txt";
			AppState.downloadDir = tmp.getRoot() + "/Download";
			// The check and download rows, 3022 and 3023, live in the Update Menu, so the menu
			// activity is rebuilt from it.
			menu = menu("Update Menu");
			tap(3022);
			AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(Localizer.updateAvailableText, shadowOf(notice).getMessage().toString());
			// The negative button only dismisses the notice; the download is started separately by
			// tapping 3023.
			notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			idle();
			assertFalse(notice.isShowing());
			tap(3023);
			// The download runs off the main thread. This waits up to 200 × 25 ms = 5 s, draining
			// the looper each turn, until the install activity is started.
			for (int i = 0; i < 200 && shadowOf(menu).peekNextStartedActivity() == null; i++) {
				Thread.sleep(25);
				idle();
			}
			Intent install = shadowOf(menu).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals(5000, new File(AppState.downloadDir, "velrelia1-release.apk").length());
			// The progress dialog must be closed once the package has been written.
			assertFalse(menu.downloadDialog.isShowing());
			AppState.updateUrl = server.url() + "gone.txt"; // a version file that cannot be read
			tap(3022);
			assertEquals("No update available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		} finally {
			// Stopped in finally so a failed assertion does not leave the server running.
			server.stop();
		}
	}
}
