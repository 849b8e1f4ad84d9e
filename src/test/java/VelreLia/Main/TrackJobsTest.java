package VelreLia.Main;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the track store the track and GPX jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class TrackJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	String d;

	// a data folder and a 100 px map of 50 px a degree, top left 51N 9E
	@Before
	public void dataAndMap() throws Exception {
		d = AppState.dataPath = AppState.appDir = tmp.getRoot().getPath();
		cLib.SdAppPath(d, d, d, d);
		cLib.trClearAllTracks();
		Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.PNG, 100,
				new FileOutputStream(new File(d, "m.png")));
		write("m.map", "image,m.png\ndatum,WGS 84\npoint,0,0,51,9\npoint,100,100,49,11\n");
		assertEquals(4, cLib.getTrack(d + "/m.map"));
	}

	private File write(String name, String text) throws Exception {
		File f = new File(d, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return f;
	}

	// floats of the lines drawn for a user track, in pixels of the map at 1:1 from its top left
	private float[] pts = new float[4004];

	private int lines(int track) {
		return cLib.trGetUserTrackPoints(true, track, pts, 0, 0, 100, 100, 1, 1, 0, 0);
	}

	@Test
	public void tracksStopAtOneHundredAndPointsAtOneHundredThousand() throws Exception {
		assertEquals(1, cLib.trkCreateNewTrack());
		for (int i = 0; i < 100000; i++) cLib.trkAddTrackPoint(102, 50, 10, 0, 0, 0);
		assertEquals(98, cLib.trkAddTrackPoint(102, 50, 10, 0, 0, 0));
		File f = write("t.plt", "a\r\nWGS 84\r\nb\r\nc\r\n0,2,255,t\r\n10\r\n0\r\n50,10,1,\r\n");
		assertEquals(99, cLib.trLoadTrackFile(f.getPath(), 0)); // the track is made, empty
		assertEquals(0, cLib.trLoadTrackFile(d + "/missing.plt", 0)); // takes its number all the same
		for (int k = 4; k <= 100; k++) cLib.trkCreateNewTrack();
		assertEquals(-1, cLib.trkCreateNewTrack());
		assertEquals(99, cLib.trkAddTrackPoint(102, 50, 10, 1, 0, 0));
		assertEquals(-1, cLib.trLoadTrackFile(f.getPath(), 0));
		cLib.trClearAllTracks();
		assertEquals(1, cLib.trkCreateNewTrack());
	}

	@Test
	public void reductionThinsStraightRunsButKeepsSegmentEnds() {
		cLib.trkCreateNewTrack();
		for (int i = 0; i < 10; i++) cLib.trkAddTrackPoint(102, 50 + i * 0.001, 10, i == 0 || i == 5 ? 1 : 0, 0, 0);
		cLib.trkAddTrackPoint(102, 50.0095, 10.01, 0, 0, 0);
		cLib.trReduceTrack(1, 5);
		assertEquals(5, cLib.trNumTrackPointsLoaded());
		assertEquals(12, lines(1));
	}

	@Test
	public void tailLinesSkipEmptySlotsBreakAtSegmentsAndComeInBatches() {
		int[] f = new int[3001];
		double[] la = new double[3001], lo = new double[3001];
		for (int i = 1000; i < 3001; i++) {
			la[i] = 50 + i * 1e-6;
			lo[i] = 10;
		}
		f[2000] = 1;
		assertEquals(54000, cLib.trGetTrackTailPoints(true, f, la, lo, pts, 0, 0, 100, 100, 1, 1, 0, 0));
		assertEquals(3992, cLib.trGetTrackTailPoints(false, f, la, lo, pts, 0, 0, 100, 100, 1, 1, 0, 0));
	}
}
