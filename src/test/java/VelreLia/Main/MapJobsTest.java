/*
 * Builds a two-colour map image and its calibration file in a temporary folder, opens it through
 * TrackLoader and checks what AppState derives from it: map type, recent slot, zoom levels and
 * cursor. It then renders views of given sizes into AppState.mapBitmap and reads pixels to check
 * placement, the background beyond the map's edge and rescaling. A second, much larger image is
 * opened as another map type, and a green loading tile handed to cLib is shown until tiles are
 * decoded, depending on redrawMode.
 */
package VelreLia.Main;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Opening a map the way the app does and rendering the view of it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// w x h image: left half red, right half blue; lat 10..0 top to bottom, lon 20..30 left to right
	private String map(int w, int h) throws Exception {
		// dataDir is pointed at the temporary folder on every call, before any map is opened.
		AppState.dataDir = tmp.getRoot().getPath();
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		for (int x = w / 2; x < w; x++)
			for (int y = 0; y < h; y++)
				b.setPixel(x, y, Color.BLUE);
		FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), "m.png"));
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		File f = new File(tmp.getRoot(), "m.map");
		out = new FileOutputStream(f);
		// For example, a 400 px width spread over 10 degrees of longitude gives 40 px per degree.
		out.write(("image,m.png\ndatum,WGS 84\npoint,0,0,10,20\npoint," + w + "," + h + ",0,30\n").getBytes("UTF-8"));
		out.close();
		return f.getPath();
	}

	private void view(int w, int h) {
		AppState.mapBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		AppState.screenCenterX = w / 2;
		AppState.screenCenterY = h / 2;
		// renderMap is given the origin that updateMapState has just set from the cursor, centre
		// and zoom, so the two must run in this order.
		AppState.updateMapState(1);
		AppState.renderMap(AppState.mapOriginX, AppState.mapOriginY, AppState.zoomLevels[AppState.zoomIndex], AppState.redrawMode);
	}

	@Test
	public void openedMapIsShownAtTheViewsCentreAndZoom() throws Exception {
		String path = map(400, 200);
		TrackLoader.openTrack(path);
		// The 400 × 200 image opens as type 4, while the 3000 × 600 image in the next test opens
		// as type 1.
		assertEquals(4, AppState.mapType);
		assertEquals(path, AppState.currentMapFile);
		assertEquals(path, AppState.mruMaps[0]);
		assertEquals(1, AppState.mapCount);
		// Seven levels run from 2 map px per view px down to 0.2, and the default level is 1.
		assertEquals(7, AppState.zoomCount);
		assertEquals(2.0, AppState.zoomLevels[0], 0);
		assertEquals(0.2, AppState.zoomLevels[6], 0);
		assertEquals(1.0, AppState.zoomLevels[AppState.defaultScaleIndex], 0);
		assertEquals(400, AppState.mapImageWidth);
		assertEquals(200, AppState.mapImageHeight);
		// The cursor starts at the image centre, 400/2 and 200/2.
		assertEquals(200, AppState.cursorX);
		assertEquals(100, AppState.cursorY);

		// 200 x 100 view at 2 map px per view px: the whole map, red left, blue right
		AppState.zoomIndex = 0;
		AppState.backgroundColor = Color.BLACK;
		view(200, 100);
		// At zoom 2 the origin is 200 − 100 × 2 = 0, and the 200 × 100 view spans all 400 × 200
		// map pixels.
		assertEquals(0, AppState.mapOriginX);
		assertEquals(Color.RED, AppState.mapBitmap.getPixel(10, 50));
		assertEquals(Color.BLUE, AppState.mapBitmap.getPixel(190, 50));
		// 1:1 around (160, 20): the top left shows the background beyond the map's edge
		AppState.zoomIndex = AppState.defaultScaleIndex;
		// At 1:1 the view's top-left is map 160 − 100 = 60 by 20 − 50 = −30. View 5,5 lies above
		// the map and shows black, view x 50 is map x 110, which is red, and view 199,99 is map
		// 259,69, which is blue.
		AppState.cursorX = 160;
		AppState.cursorY = 20;
		view(200, 100);
		assertEquals(Color.BLACK, AppState.mapBitmap.getPixel(5, 5));
		assertEquals(Color.RED, AppState.mapBitmap.getPixel(50, 50));
		assertEquals(Color.BLUE, AppState.mapBitmap.getPixel(199, 99));

		// A scaleFactor above 1 counts as scaled. rescaleMap turns the 200 × 100 bitmap into 100 ×
		// 50, and its bottom-right corner still shows blue.
		AppState.scaleFactor = 2;
		assertTrue(AppState.isScaled());
		AppState.rescaleMap(200, 100, 100, 50);
		AppState.scaleFactor = 1;
		assertFalse(AppState.isScaled());
		assertEquals(100, AppState.mapBitmap.getWidth());
		assertEquals(Color.BLUE, AppState.mapBitmap.getPixel(99, 49));

		new File(tmp.getRoot(), "m.png").delete(); // a map that cannot be opened leaves none open
		TrackLoader.openTrack(path);
		assertEquals(0, AppState.mapCount);
	}

	@Test
	public void largeMapShowsTheLoadingTileUntilDecoded() throws Exception {
		Bitmap tile = Bitmap.createBitmap(128, 128, Bitmap.Config.RGB_565);
		tile.eraseColor(Color.GREEN);
		// 128 × 128 pixels at 2 bytes each in RGB_565, copied to a native-order direct buffer that
		// cLib keeps as the loading tile.
		ByteBuffer buf = ByteBuffer.allocateDirect(128 * 128 * 2).order(ByteOrder.nativeOrder());
		tile.copyPixelsToBuffer(buf.asShortBuffer());
		cLib.SetLoadTile(buf.asShortBuffer());
		TrackLoader.openTrack(map(3000, 600));
		assertEquals(1, AppState.mapType);
		// percentages 25 and 10 from the image, then the fixed levels; the 1:1 level kept
		assertEquals(10, AppState.zoomCount);
		// 10 and 4 map px per view px are 100/10 and 100/25, from the two percentages.
		assertEquals(10.0, AppState.zoomLevels[0], 0);
		assertEquals(4.0, AppState.zoomLevels[1], 0);
		assertEquals(1.0, AppState.zoomLevels[AppState.zoomIndex], 0);

		// x 1500 is the red–blue border, so at 1:1 the origin is 1400, view x 50 is red and view x
		// 150 is blue once decoded.
		AppState.cursorX = 1500;
		AppState.redrawMode = 3; // fast: nothing decoded yet
		view(200, 100);
		assertEquals(Color.GREEN, AppState.mapBitmap.getPixel(50, 50));
		// Mode 1 decodes the image, so its real colours replace the loading tile.
		AppState.redrawMode = 1;
		view(200, 100);
		assertEquals(Color.RED, AppState.mapBitmap.getPixel(50, 50));
		assertEquals(Color.BLUE, AppState.mapBitmap.getPixel(150, 50));
		AppState.redrawMode = 3; // decoded tiles stay
		view(200, 100);
		assertEquals(Color.BLUE, AppState.mapBitmap.getPixel(150, 50));

		// a stop left set after a pinch or a popup drag ends no later paint
		cLib.setExitPaint(true);
		view(200, 100);
		assertEquals(Color.RED, AppState.mapBitmap.getPixel(50, 50));
		// The render clears the stop flag once it has used it, and the paint above still went
		// ahead.
		assertFalse(cLib.exitPaint());
	}
}
