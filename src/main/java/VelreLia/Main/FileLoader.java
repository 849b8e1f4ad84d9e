/*
 * Static helpers. open records the request type in a static field of AndroidFileBrowser, then
 * starts that activity. loadForPosition asks cLib for the maps covering a point, picks the
 * smallest scale value and opens that map through TrackLoader.
 */
package VelreLia.Main;

import android.content.Context;
import android.content.Intent;

/** Commands that load files: page files through the browser, the map for a position. */
final class FileLoader {

	// how often a fix may look for a better map (ms)
	static final long CHECK_INTERVAL = 10000;

	private FileLoader() {
	}

	/** Opens the file browser for request type 4 (portrait page file) or 5 (landscape). */
	static void open(int requestType) {
		Context c = AppState.mainView.getContext();
		AndroidFileBrowser.requestType = requestType;
		c.startActivity(new Intent(c, AndroidFileBrowser.class));
	}

	/**
	 * Opens the most detailed map holding the WGS 84 position when the open map does not hold it, or,
	 * with the check for a more detailed map on, when it is not the most detailed; at most once per
	 * CHECK_INTERVAL.
	 */
	static void loadForPosition(double lat, double lon) {
		long now = System.currentTimeMillis();
		// detailedMapCheckTime is the earliest time of the next check. It is moved CHECK_INTERVAL
		// ahead before searching, so an empty search is not repeated at once.
		if (now < AppState.detailedMapCheckTime) return;
		AppState.detailedMapCheckTime = now + CHECK_INTERVAL;
		String best = null;
		double bestScale = Double.MAX_VALUE;
		boolean onMap = false;
		for (int i = 0, n = cLib.FindMaps(lat, lon); i < n; i++) {
			String s = cLib.getFindMaps(i);
			// Each entry reads "path,scale", and splitting at the last comma lets the path itself
			// hold commas. For example, "m/a,b.map,25000" gives the path "m/a,b.map" and the scale
			// 25000.
			int k = s.lastIndexOf(',');
			double scale = AppState.toDouble(s.substring(k + 1));
			onMap |= s.substring(0, k).equals(AppState.currentMapFile);
			if (scale < bestScale) {
				bestScale = scale;
				best = s.substring(0, k);
			}
		}
		cLib.freeFindMaps();
		// The map switches when the point lies off the open map, or when it lies on it and
		// detailedMap is set; nothing happens if no map was found or the best is already open.
		if (best != null && !best.equals(AppState.currentMapFile) && (!onMap || AppState.detailedMap)) {
			TrackLoader.openTrack(best);
			MainView.requestReload();
		}
	}
}
