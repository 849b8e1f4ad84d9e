/*
 * Turns view actions into work. perform passes the zoom codes on to ActionDispatcher. handleMapTap
 * puts the tapped position into AppState's popup fields and asks MainView to redraw so the popup
 * appears.
 */
package VelreLia.Main;

import android.graphics.Paint;

/** Map actions of the main view's bottom buttons and taps on the map. */
final class MapActions {

	/** 4 zooms out, 5 zooms in (the zoom commands 1030 and 1031). */
	static void perform(int action) {
		// Codes other than 4 and 5 do nothing.
		if (action == 4)
			ActionDispatcher.runCommand(-1, 1030);
		if (action == 5)
			ActionDispatcher.runCommand(-1, 1031);
	}

	/** A tap on the map with tap information on: shows the position tapped in the popup panel, sized to the text. */
	static void handleMapTap(double lat, double lon) {
		AppState.popupText = AppState.formatDecimalDegrees(lat) + "  " + AppState.formatDecimalDegrees(lon);
		Paint p = new Paint();
		p.setTextSize(20); // as MainView.doDraw draws it
		// 20 px of padding is added to both the measured text width and the measured text height.
		AppState.popupWidth = AppState.textWidth(p, AppState.popupText) + 20;
		AppState.popupHeight = (int) (p.descent() - p.ascent()) + 20;
		MainView.requestRedraw();
	}
}
