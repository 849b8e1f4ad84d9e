package VelreLia.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The settings screens, the colour picker and the folder picker, driven through their own controls. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void dataFolder() {
		AppState.dataDir = tmp.getRoot().getPath();
	}

	/** Opens a settings screen as the menu does (an Intent for its class). */
	private static <T extends Activity> ActivityController<T> open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks a colour button, sets the picker's sliders and presses OK or Cancel. */
	private static void pickColour(Activity a, int button, int rgb, boolean ok) {
		click(a, button);
		ColorPickerDialog d = (ColorPickerDialog) ShadowDialog.getLatestDialog();
		for (int i = 0; i < 3; i++)
			d.bars[i].setProgress(rgb >> 16 - 8 * i & 0xFF);
		(ok ? d.ok : d.cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
	}

	private static int swatch(Activity a, int id) {
		return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void eachScreenChangesItsSettingsThroughItsOwnControlsAndTheyAreSavedAndLoaded() {
		// waypoints: a stepper and a colour
		ActivityController<cfg_wp> wp = open(cfg_wp.class);
		AppState.waypointSize = 5;
		click(wp.get(), R.id.cfg_wp_size3);
		assertEquals(6, AppState.waypointSize);
		assertEquals("6", ((TextView) wp.get().findViewById(R.id.cfg_wp_size2)).getText().toString());
		pickColour(wp.get(), R.id.cfg_wp_color, 0x123456, true);
		assertEquals(0xFF123456, AppState.waypointColor);
		assertEquals(0xFF123456, swatch(wp.get(), R.id.cfg_wp_color2));
		pickColour(wp.get(), R.id.cfg_wp_color, 0xFFFFFF, false);
		assertEquals(0xFF123456, AppState.waypointColor);
		wp.pause().stop();

		// routes: the colour of the second route line
		ActivityController<cfg_routes> rt = open(cfg_routes.class);
		pickColour(rt.get(), R.id.cfg_rlineh_color, 0x00FF80, true);
		assertEquals(0xFF00FF80, AppState.routeColor);
		assertEquals(0xFF00FF80, swatch(rt.get(), R.id.cfg_rlineh_color2));
		rt.pause().stop();

		// units: the display datum spinner, a radio group and the scale toggle
		AppState.showScale = true;
		AppState.speedUnits = 0;
		ActivityController<cfg_units> un = open(cfg_units.class);
		((Spinner) un.get().findViewById(R.id.Spinner_display_datum)).setSelection(3);
		click(un.get(), R.id.radio_mph);
		click(un.get(), R.id.cfg_show_scale);
		assertEquals(3, cLib.GetDisplayDatum(0));
		assertEquals(1, AppState.speedUnits);
		assertFalse(AppState.showScale);
		un.pause().stop();

		// navigation lines: a stepper; tracks: a toggle
		AppState.gpsNavLineWidth = 3;
		ActivityController<cfg_nav> nav = open(cfg_nav.class);
		click(nav.get(), R.id.cfg_gpsnavlinewidth3);
		assertEquals(4, AppState.gpsNavLineWidth);
		nav.pause().stop();
		AppState.showTrackTail = true;
		ActivityController<cfg_tracks> tr = open(cfg_tracks.class);
		click(tr.get(), R.id.cfg_show_Track_tail);
		assertFalse(AppState.showTrackTail);
		tr.pause().stop();

		// a new start loads what the screens saved when they closed
		AppState.waypointSize = 5;
		AppState.waypointColor = 0;
		AppState.routeColor = 0;
		AppState.showScale = true;
		cLib.SetDisplayDatum(0);
		ConfigStore.loadSettings();
		assertEquals(6, AppState.waypointSize);
		assertEquals(0xFF123456, AppState.waypointColor);
		assertEquals(0xFF00FF80, AppState.routeColor);
		assertFalse(AppState.showScale);
		assertEquals(3, cLib.GetDisplayDatum(0));
	}

	@Test
	public void steppersStopAtTheirLimits() {
		ActivityController<cfg_routes> rt = open(cfg_routes.class);
		AppState.routeLineWidth = 1;
		AppState.routeProximityDistance = 9995;
		click(rt.get(), R.id.cfg_rline_width4);
		click(rt.get(), R.id.cfg_rprox_width3);
		assertEquals(1, AppState.routeLineWidth);
		assertEquals(10000, AppState.routeProximityDistance);
		assertEquals("10000", ((TextView) rt.get().findViewById(R.id.cfg_rprox_width2)).getText().toString());
	}

	@Test
	public void folderPickerReturnsTheChosenFolder() throws Exception {
		File maps = new File(tmp.getRoot(), "maps");
		assertTrue(new File(maps, "sub").mkdirs());
		AppState.dataPath = tmp.newFolder("data").getPath();
		final String[] chosen = new String[1];
		final FolderPickerDialog[] picker = new FolderPickerDialog[1];
		picker[0] = new FolderPickerDialog(Robolectric.buildActivity(Activity.class).setup().get(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				chosen[0] = picker[0].getSelectedPath();
			}
		}, 0, 0);
		picker[0].show();
		ListView list = (ListView) picker[0].findViewById(R.id.folders);
		// it starts beside the data folder (or at /storage, which offers the data folder)
		TextView folder = (TextView) picker[0].findViewById(R.id.current_folder);
		if (!folder.getText().toString().equals(tmp.getRoot().getPath())) {
			pick(list, AppState.dataPath);
			pick(list, tmp.getRoot().getPath());
		}
		assertTrue(pick(list, maps.getPath()));
		assertTrue(pick(list, new File(maps, "sub").getPath()));
		assertTrue(pick(list, maps.getPath())); // the up entry
		picker[0].findViewById(R.id.ok_btn).performClick();
		assertEquals(maps.getPath(), chosen[0]);
		assertFalse(picker[0].isShowing());
	}

	/** Taps the row of the folder at path, if listed. */
	private static boolean pick(ListView list, String path) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((File) list.getAdapter().getItem(i)).getPath().equals(path)) {
				list.performItemClick(null, i, i);
				return true;
			}
		return false;
	}
}
