/*
 * Writes a small set of example data and starts Main the way the launcher does, then waits until
 * start-up has fully ended; StartupJobsTest reuses these helpers. exampleData writes a calibrated
 * map image, waypoints and an auto-load track into the app folder. launch sets firstStart, builds
 * Main and calls awaitStartup, which polls that flag and then joins the start-up thread. fix
 * delivers locations straight to Main's GPS listener. The one test chains these steps, opens the
 * example map through the browser, and saves the drawn screen.
 */
package VelreLia.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start (README, "Start"): puts example data in the app folder (a map, a waypoint file, a track
 * file), launches Main through its launcher intent as Android does, lets start-up run to its end,
 * opens the example map through the map file browser, saves what MainView draws to a PNG
 * (-Dstart.png, default target/velrelia-start.png) and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * The parent folders are created first, so nested targets such as "Data/Auto Load
	 * Tracks/walk.plt" can be written.
	 */
	static void write(File f, String text) throws IOException {
		f.getParentFile().mkdirs();
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}

	static void exampleData(File app) throws IOException {
		// The 600×400 image matches the calibration in example.map: pixel (0,0) is -27.40,152.95
		// and pixel (600,400) is -27.50,153.10. The blue band and the grey diagonal make the map
		// recognisable in the saved screen.
		Bitmap b = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		Paint p = new Paint();
		c.drawColor(Color.rgb(200, 230, 190));
		p.setColor(Color.rgb(90, 150, 230));
		c.drawRect(0, 250, 600, 300, p);
		p.setColor(Color.GRAY);
		p.setStrokeWidth(8);
		c.drawLine(0, 40, 600, 380, p);
		new File(app, "Maps").mkdirs();
		FileOutputStream out = new FileOutputStream(new File(app, "Maps/example.png"));
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		write(new File(app, "Maps/example.map"), "image,example.png\ndatum,WGS 84\npoint,0,0,-27.40,152.95\npoint,600,400,-27.50,153.10\n");
		// All three waypoints lie inside the map. For example, Home at -27.43,153.00 is between
		// -27.40 and -27.50 and between 152.95 and 153.10.
		write(new File(app, "Data/waypoints.dat"), "Home,-27.43,153.00\r\nBridge,-27.46,153.04\r\nSummit,-27.48,153.08\r\n");
		// The only file in Auto Load Tracks, which is why callers expect exactly one track path
		// after start-up. Its points also lie inside the map.
		write(new File(app, "Data/Auto Load Tracks/walk.plt"), "VelreLia Track Point File Version 2.0\r\nWGS 84\r\n"
				+ "Altitude is in Feet\r\nReserved 3\r\n0,3,255,walk,1,,,,\r\n0\r\n0\r\n-27.42,152.97,1,0,0,\r\n"
				+ "-27.45,153.02,0,0,0,\r\n-27.47,153.07,0,0,0,\r\n");
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Main from its launcher intent, as Android starts it, until start-up is done (as on a phone,
	// the window builds the options menu before start-up has ended)
	static ActivityController<Main> launch() throws InterruptedException {
		// Set before building, because an unmounted card stops start-up with a dialog.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Start-up is expected to clear this flag, and awaitStartup polls it.
		AppState.firstStart = true;
		ActivityController<Main> c = Robolectric.buildActivity(Main.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		idle();
		awaitStartup();
		return c;
	}

	// until start-up has ended: its thread sends "start-up complete" (message 40) last
	static void awaitStartup() throws InterruptedException {
		// Polls for up to 3000 × 10 ms = 30 s, then joins any StartupThread for up to 30 s more.
		// That way the thread's last message has been posted, and the final idle delivers it.
		for (int i = 0; i < 3000 && AppState.firstStart; i++)
			Thread.sleep(10);
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof StartupThread)
				t.join(30000);
		idle();
	}

	// a fix of the phone's GPS, as its listener gets it
	static void fix(double lat, double lon) {
		fix(lat, lon, 0);
	}

	/**
	 * The location is given provider "gps" and carries the course as its bearing. It reaches
	 * Main.gpsListener directly, without passing through LocationManager.
	 */
	static void fix(double lat, double lon, float course) {
		Location l = new Location("gps");
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setBearing(course);
		Main.gpsListener.onLocationChanged(l);
	}

	@Test
	public void start() throws Exception {
		exampleData(new File(Environment.getExternalStorageDirectory(), "VelreLia"));
		// An optional update URL from the velrelia.updateUrl system property; when it is set, the
		// summary also reports the update check.
		if (System.getProperty("velrelia.updateUrl") != null)
			AppState.updateUrl = System.getProperty("velrelia.updateUrl");
		Main main = launch().get();
		assertNull(AppState.loadingBitmap); // splash cleared

		ActionDispatcher.runCommand(-1, 1205); // Open Map File, as the menu does
		// The browser is built from the intent that command 1205 started, and every entry ending
		// in example.map is clicked.
		AndroidFileBrowser fb = Robolectric.buildActivity(AndroidFileBrowser.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListAdapter files = fb.getListAdapter();
		for (int i = 0; i < files.getCount(); i++)
			if (files.getItem(i).toString().endsWith("example.map"))
				shadowOf(fb.getListView()).performItemClick(i);
		// Waits up to 500 × 10 ms = 5 s for the map load, then advances the looper by a second.
		for (int i = 0; i < 500 && !AppState.fileLoadFinished; i++)
			Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the status ticker titles the map

		MainView view = (MainView) AppState.mainView;
		Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// doDraw is called directly into a bitmap the size of the view.
		view.doDraw(new Canvas(screen));
		File png = new File(System.getProperty("start.png", "target/velrelia-start.png"));
		png.getAbsoluteFile().getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		System.out.println("VelreLia started: title \"" + main.getTitle() + "\"");
		System.out.println("  map: " + AppState.requestedMapFile + " (" + cLib.GetImageWidth() + "x" + cLib.GetImageHeight() + ")");
		System.out.println("  waypoints: " + cLib.wpNumWaypoints() + ", tracks: " + DataLogger.trackPathCount);
		if (System.getProperty("velrelia.updateUrl") != null)
			System.out.println("  update available: " + AppState.checkForUpdate(true));
		System.out.println("  screen: " + png.getAbsolutePath());
		// The assertions come after the PNG and the summary, so both are produced even when an
		// assertion fails.
		assertTrue(AppState.requestedMapFile.endsWith("example.map"));
		assertEquals(3, cLib.wpNumWaypoints());
		assertEquals(1, DataLogger.trackPathCount);
	}
}
