/*
 * Static helpers. start runs MapIndex.refresh on a new background thread and returns at once.
 * showPosition converts a position to map coordinates through cLib, moves the cursor and requests
 * a reload.
 */
package VelreLia.Main;

/** Start-up map indexing and centring the map on a position chosen in a list. */
final class GeoAlarm {

	private GeoAlarm() {
	}

	/** Indexes the maps folder in the background. */
	static void start() {
		new Thread() {
			public void run() {
				MapIndex.refresh();
			}
		}.start();
	}

	/** Centres the map on a position in the open map's datum. */
	static void showPosition(double lat, double lon) {
		AppState.cursorX = cLib.LatLon2x(lat, lon);
		AppState.cursorY = cLib.LatLon2y(lat, lon);
		MainView.requestReload();
	}
}
