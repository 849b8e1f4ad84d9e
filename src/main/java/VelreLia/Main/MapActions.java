package VelreLia.Main;

/** Map actions of the main view's bottom buttons and taps on the map. */
final class MapActions {

	/** 4 zooms out, 5 zooms in (the zoom commands 1030 and 1031). */
	static void perform(int action) {
		if (action == 4)
			ActionDispatcher.runCommand(-1, 1030);
		if (action == 5)
			ActionDispatcher.runCommand(-1, 1031);
	}

	/** A tap on the map with tap information on: shows the position tapped. */
	static void handleMapTap(double lat, double lon) {
		AppState.showMessage(AppState.formatDecimalDegrees(lat) + "  " + AppState.formatDecimalDegrees(lon));
	}
}
