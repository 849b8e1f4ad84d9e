/*
 * Maps a touch point to the button under it by testing bitmap-sized squares around centres kept in
 * AppState. Each finder first checks its visibility flag, and the pan and toolbar finders also
 * check that the map is shown. hit returns a 1-based index. The toolbar finder and the bottom-bar
 * finder turn that index into a command or id through their tables.
 */
package VelreLia.Main;

import android.graphics.Bitmap;

/**
 * Hit tests for the buttons MainView draws around the map, at the centres its drawing stored and
 * only while it draws them; -1 when none is hit.
 */
final class ScreenButtons {
	// route toolbar icons 1 to 7: their commands (MenuHintTask names them)
	private static final int[] TOP_CODES = { 1294, 1295, 1125, 1124, 1250, 1297, 1299 };
	// bottom bar: previous page, GPS tracking, options menu, next page (MainView.handleTouch)
	private static final int[] BOTTOM_IDS = { 20, 3, 8, 21 };

	/**
	 * Pan and toolbar buttons respond only on a page with a map, and only while neither GPS
	 * following nor manual mode is on.
	 */
	private static boolean onMap() {
		return !AppState.followGps && !AppState.manualMode && cLib.PageHasMap(AppState.currentPage) == 1;
	}

	/** 1/2 right small/large, 3/4 left, 5/6 up, 7/8 down. */
	static int findPanButton(int x, int y) {
		if (!AppState.showPanButtons || !onMap())
			return -1;
		// Centres are passed in the order small right, large right, left, up, down, so hit's
		// 1-based index is already the pan code.
		return hit(x, y, AppState.mvbr1Bitmap, AppState.panRight1X, AppState.panRight1Y, AppState.panRight2X, AppState.panRight2Y,
				AppState.panLeft1X, AppState.panLeft1Y, AppState.panLeft2X, AppState.panLeft2Y, AppState.panUp1X, AppState.panUp1Y,
				AppState.panUp2X, AppState.panUp2Y, AppState.panDown1X, AppState.panDown1Y, AppState.panDown2X, AppState.panDown2Y);
	}

	/** The command of the route toolbar icon hit. */
	static int findTopButton(int x, int y) {
		if (!AppState.showToolbar || !onMap())
			return -1;
		int i = hit(x, y, AppState.routeWpAddBitmap, AppState.toolbarIcon1X, AppState.toolbarIcon1Y, AppState.toolbarIcon2X,
				AppState.toolbarIcon2Y, AppState.toolbarIcon3X, AppState.toolbarIcon3Y, AppState.toolbarIcon4X, AppState.toolbarIcon4Y,
				AppState.toolbarIcon5X, AppState.toolbarIcon5Y, AppState.toolbarIcon6X, AppState.toolbarIcon6Y, AppState.toolbarIcon7X,
				AppState.toolbarIcon7Y);
		// Index 1..7 selects TOP_CODES[0..6], so the order of the icon centres must match that
		// table.
		return i < 0 ? -1 : TOP_CODES[i - 1];
	}

	static int findBottomButton(int x, int y) {
		if (!AppState.showBottomBar)
			return -1;
		// The bottom bar has no map condition; its buttons respond whenever the bar is shown.
		int i = hit(x, y, AppState.circleGBitmap, AppState.bottomButton1X, AppState.bottomButton1Y, AppState.bottomButton2X,
				AppState.bottomButton2Y, AppState.bottomButton3X, AppState.bottomButton3Y, AppState.bottomButton4X, AppState.bottomButton4Y);
		return i < 0 ? -1 : BOTTOM_IDS[i - 1];
	}

	// 1-based number of the centre (x,y pairs) whose button-sized square holds the point
	private static int hit(int x, int y, Bitmap b, float... c) {
		// Without the bitmap the buttons are not drawn, so nothing can be hit.
		if (b == null)
			return -1;
		// A point counts if it lies within half the bitmap size of a centre: with a 48-pixel-wide
		// bitmap, x may be up to 24 away. Where squares overlap, the first centre listed wins.
		for (int i = 0; i < c.length; i += 2)
			if (Math.abs(x - c[i]) <= b.getWidth() / 2 && Math.abs(y - c[i + 1]) <= b.getHeight() / 2)
				return i / 2 + 1;
		return -1;
	}
}
