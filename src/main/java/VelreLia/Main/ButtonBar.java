/*
 * Static aliases that forward straight to the inherited GpsController methods, so both sets of
 * names act on the same page state.
 */
package VelreLia.Main;

/** The page layout under the names the render loop and the bottom-edge fling use (RenderThread, MapGestureListener). */
final class ButtonBar extends GpsController {

	static void rebuild() {
		refresh();
	}

	static void setLayout(String pageFile) {
		setMap(pageFile);
	}

	static void nextPage() {
		next();
	}

	static void previousPage() {
		previous();
	}
}
