/*
 * Tests routes end to end from Main, and then cLib's route rules directly. The first test builds a
 * route with commands at cursor positions, lists and edits it in rt2List and rt2WpEdit, saves it
 * with rt2Save, clears it, loads it back through the file browser and navigates along it. The
 * route is held in cLib's static state, so clear resets the navigation and the route, and calls
 * CloseOZF, after every test.
 */
package VelreLia.Main;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** Routes: built on the map, listed, edited, saved, loaded and navigated; then the route rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RouteJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void clear() {
		RouteHelper.clearNavigation();
		cLib.rtClearRoute();
		cLib.CloseOZF();
	}

	/**
	 * Reads the text of row i as the adapter builds it.
	 */
	private static String row(rt2List list, int i) {
		return ((TextView) list.getListAdapter().getView(i, null, list.getListView()).findViewById(R.id.wplist2)).getText().toString();
	}

	@Test
	public void buildListEditSaveClearLoadAndNavigateARoute() throws Exception {
		Main main = StartApp.launch().get();
		AppState.followGps = false;
		cLib.rtClearRoute();
		int x = AppState.cursorX, y = AppState.cursorY;
		for (int i = 0; i < 3; i++) { // route toolbar: add at the end, then insert between
			// With the cursor at x, x+40 and x+80, 1294 appends three points in order.
			AppState.cursorX = x + 40 * i;
			ActionDispatcher.runCommand(-1, 1294);
		}
		AppState.cursorX = x + 20;
		AppState.cursorY = y + 5;
		// 1295 at x+20, just off the line, inserts the point between the first two, so it ends up
		// at index 1.
		ActionDispatcher.runCommand(-1, 1295);
		assertEquals(4, cLib.rtGetRouteNumWp());
		assertEquals(x + 20, cLib.LatLon2x(cLib.rtGetRouteWpLat(1), cLib.rtGetRouteWpLon(1)));

		ActionDispatcher.runCommand(-1, 1125);
		rt2List list = Robolectric.buildActivity(rt2List.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Four points plus a total row make five rows.
		assertEquals(5, list.getListAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idle(); // lays the rows out
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		list.getListView().getChildAt(4).performLongClick(); // the total row: no menu
		assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
		// Row 1 shows its index as 00001 and the new point's name, RP004, because it was the
		// fourth point made.
		assertEquals("00001 RP004", row(list, 1));
		list.selectedPosition = list.contextPosition = 1;
		// Sets the positions the context menu acts on, then chooses the item with id 2.
		list.onMenuItemSelected(0, new RoboMenuItem(2)); // Edit Properties
		Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
		rt2WpEdit ed = Robolectric.buildActivity(rt2WpEdit.class, edit).setup().get();
		double lat = cLib.xy2Lat(x + 20, y + 30), lon = cLib.xy2Lon(x + 20, y + 30);
		ed.routeNameEdit.setText("Walk");
		ed.wpNameEdit.setText("Bridge");
		ed.latEdit.setText(AppState.formatDegreesMinutes(lat));
		ed.lonEdit.setText(AppState.formatDegreesMinutes(lon));
		ed.findViewById(R.id.rt2_wp_save).performClick();
		// Hands the editor's result back to the list, as the platform does when the editor
		// returns.
		shadowOf(list).receiveResult(edit, shadowOf(ed).getResultCode(), shadowOf(ed).getResultIntent());
		assertEquals("00001 Bridge", row(list, 1));
		// The edited point now lies at y+30 on the map, the place whose coordinates were typed in.
		assertEquals(y + 30, cLib.LatLon2y(cLib.rtGetRouteWpLat(1), cLib.rtGetRouteWpLon(1)));

		// rt2Save is the next screen that main started after the edit.
		rt2Save save = Robolectric.buildActivity(rt2Save.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) save.findViewById(R.id.rtx_filename)).setText("walk");
		save.findViewById(R.id.rtx_save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(save).getResultCode());
		double[] saved = { cLib.rtGetRouteWpLat(3), cLib.rtGetRouteWpLon(3) };

		ActionDispatcher.runCommand(-1, 1250); // Clear Route, Yes
		// Clear Route asks first, and the positive button clears the route.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, cLib.rtGetRouteNumWp());

		ActionDispatcher.runCommand(-1, 1212); // route file browser
		AndroidFileBrowser fb = Robolectric.buildActivity(AndroidFileBrowser.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListAdapter files = fb.getListAdapter();
		for (int i = 0; i < files.getCount(); i++)
			if (files.getItem(i).toString().endsWith("walk.rt2")) shadowOf(fb.getListView()).performItemClick(i);
		assertEquals(4, cLib.rtGetRouteNumWp());
		assertEquals("Walk", cLib.rtGetRouteName());
		assertEquals("Bridge", cLib.rtGetWpName(1));
		assertEquals(saved[0], cLib.rtGetRouteWpLat(3), 1e-6);
		assertEquals(saved[1], cLib.rtGetRouteWpLon(3), 1e-6);

		StartApp.fix(cLib.rtGetRouteWpLat(0), cLib.rtGetRouteWpLon(0));
		// With the fix on point 0, starting navigation targets the nearest point, RP001.
		ActionDispatcher.runCommand(-1, 1060); // start navigation: the nearest point
		assertEquals("RP001", AppState.navTargetName);
		StartApp.fix(cLib.rtGetRouteWpLat(0), cLib.rtGetRouteWpLon(0)); // reached: on to the next
		assertEquals("Bridge", AppState.navTargetName);
		assertEquals(cLib.rtGetRouteWpLat(1), AppState.navTargetLat, 1e-6);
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
		// Deleting index 0 shifts the rest down, but names stay as they were made, so the first
		// point is now RP002.
		cLib.rtDeleteWp(0);
		assertEquals(154, cLib.rtGetRouteWpLon(0), 1e-9);
		assertEquals("RP002", cLib.rtGetWpName(0));
		// 156.1 is nearest to the point at 156, which is now index 2.
		assertEquals(2, cLib.rtFindNearestWpRoute(-27, 156.1));
		// Index 3 is past the three points and reads 0.
		assertEquals(0, cLib.rtGetRouteWpLat(3), 0);
		assertEquals("", cLib.rtGetWpName(-1));
		while (cLib.rtGetRouteNumWp() < 500) assertTrue(cLib.rtAddWp2Route(-20, 150) >= 0);
		// 500 points fit, and the 501st is refused with -1.
		assertEquals(-1, cLib.rtAddWp2Route(-20, 150));
		cLib.rtClearRoute();
		// An empty route has no nearest point, so the result is -1.
		assertEquals(-1, cLib.rtFindNearestWpRoute(-27, 153));
	}

	@Test
	public void aMissingRouteFileClearsTheRouteAndSavedNamesLoseTheirCommas() throws Exception {
		cLib.CloseOZF();
		cLib.rtAddWp2Route(49.5, 0.5);
		// Loading a file that does not exist empties the route and clears its name.
		cLib.rtLoadRouteFile(new File(tmp.getRoot(), "none.rt2").getPath(), 0);
		assertEquals(0, cLib.rtGetRouteNumWp());
		assertEquals("", cLib.rtGetRouteName());
		cLib.rtAddWp2Route(49.5, 0.5);
		cLib.rtSetWaypointName(0, "Le Havre, east");
		cLib.appDir = tmp.getRoot().getPath();
		// A bare file name is saved under cLib.appDir, and 0 means it was saved.
		assertEquals(0, cLib.rtSaveRouteFile("ed.rt2"));
		String[] w = new String(Files.readAllBytes(new File(tmp.getRoot(), "ed.rt2").toPath()), "UTF-8").split("\r\n");
		// The header line is R followed by two empty fields.
		assertEquals("R,,", w[0]);
		assertEquals(0.5, Double.parseDouble(AppState.getField(w[1], 4, "")), 1e-6);
		// The comma in the name is written as a space, so "Le Havre, east" becomes "Le Havre
		// east" with two spaces, and the line keeps its field count.
		assertEquals("Le Havre  east", AppState.getField(w[1], 5, ""));
		// Saving into a folder that does not exist returns 1.
		assertEquals(1, cLib.rtSaveRouteFile(new File(tmp.getRoot(), "no/such/dir.rt2").getPath()));
	}
}
