/*
 * All state is static: the page definitions live in cLib, and this class turns their percent
 * rectangles into pixels. setPage clamps the page number and calls refresh, which places the map
 * panel. draw redoes the layout when the canvas size changes or a new page file was picked, then
 * paints the map panel and the buttons. findButton hit-tests with the same rectangles. laidWidth
 * and laidHeight tie these together, so refresh must run before buttons are drawn or hit.
 */
package VelreLia.Main;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The page layout on the main view (cLib's pages, README "File formats"): lays out the current
 * page's map panel for the view size, draws the page and finds its buttons. Pages count from 1.
 */
class GpsController {
	static int viewWidth, viewHeight, screenWidth, screenHeight;
	// size the current layout was made for
	private static int laidWidth, laidHeight;

	static void init() {
		AppState.currentPage = 1;
	}

	/** Reads a page file (a missing one gives the blank map page) and lays out the current page. */
	static void setMap(String pageFile) {
		cLib.loadPages(pageFile);
		setPage(AppState.currentPage);
	}

	/** Places the map panel of the current page (the whole view for a page without a map). */
	static void refresh() {
		// The canvas size seen by draw wins over the view size. While neither is known, the
		// previous layout stays.
		int w = screenWidth > 0 ? screenWidth : viewWidth, h = screenHeight > 0 ? screenHeight : viewHeight;
		if (w <= 0 || h <= 0)
			return;
		laidWidth = w;
		laidHeight = h;
		cLib.Pages p = cLib.pages();
		// Map rectangles are percents as left, top, right and bottom. For example, {0, 10, 100,
		// 90} on 480x800 gives left 0, top 80, width 480 and height 640.
		int[] m = cLib.PageHasMap(AppState.currentPage) == 1 ? p.map[AppState.currentPage - 1] : new int[] { 0, 0, 100, 100 };
		AppState.viewLeft = w * m[0] / 100;
		AppState.viewTop = h * m[1] / 100;
		AppState.viewWidth = w * m[2] / 100 - AppState.viewLeft;
		AppState.viewHeight = h * m[3] / 100 - AppState.viewTop;
		// The centre is measured from the panel's own corner, not the screen's.
		AppState.screenCenterX = AppState.viewWidth / 2;
		AppState.screenCenterY = AppState.viewHeight / 2;
	}

	/** Draws the current page: its map panel (outside manual mode, which draws the map itself) and its buttons. */
	static void draw(Canvas c) {
		// a page file picked in the file browser, or a new view size
		if (AppState.pageFileChanged) {
			AppState.pageFileChanged = false;
			screenWidth = c.getWidth();
			screenHeight = c.getHeight();
			// A width-to-height ratio above 1.2 picks the landscape file. For example, 800x480
			// gives 1.67 and takes the landscape file, while 480x800 gives 0.6 and takes the
			// portrait one.
			setMap(1.0 * screenWidth / screenHeight > 1.2 ? AppState.landscapeMapPath : AppState.portraitMapPath);
		} else if (c.getWidth() != laidWidth || c.getHeight() != laidHeight) {
			screenWidth = c.getWidth();
			screenHeight = c.getHeight();
			refresh();
		}
		if (cLib.PageHasMap(AppState.currentPage) == 1 && !AppState.manualMode) {
			// drawingMap is true only while MainView.drawMap runs.
			AppState.drawingMap = true;
			MainView.drawMap(c);
			AppState.drawingMap = false;
		}
		cLib.Pages p = cLib.pages();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(16 * AppState.density);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < p.code.length; i++) {
			if (p.page[i] != AppState.currentPage)
				continue;
			Rect r = buttonRect(p, i);
			paint.setStyle(Paint.Style.FILL);
			paint.setARGB(190, 57, 129, 155);
			c.drawRect(r, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setARGB(255, 255, 255, 255);
			c.drawRect(r, paint);
			paint.setStyle(Paint.Style.FILL);
			String value = statText(p.code[i]);
			float dy = value == null ? 0 : paint.getTextSize() * 0.6f; // a value goes under the name
			c.drawText(Localizer.translate(p.name[i]), r.exactCenterX(), r.exactCenterY() + paint.getTextSize() / 3 - dy, paint);
			if (value != null)
				c.drawText(value, r.exactCenterX(), r.exactCenterY() + paint.getTextSize() / 3 + dy, paint);
		}
	}

	/**
	 * The value a button shows whose command is a statistic it resets, in the Units screen's units
	 * ("---" while unset); null for other commands.
	 */
	static String statText(int code) {
		switch (code) {
		case 114: // speeds are m/s; speedUnits 0 km/h, 1 mph, 2 knots
			// speedUnits must be 0 to 2 or the array lookup throws. For example, 10 m/s in mph is
			// 10 * 2.2369363, about 22.4, shown with one decimal.
			return stat(AppState.maxSpeed, new double[] { 3.6, 2.2369363, 1.9438445 }[AppState.speedUnits], 1,
					new String[] { "km/h", "mph", "knots" }[AppState.speedUnits]);
		case 119:
		case 121: // altitudes are metres; altitudeUnits 0 metres, 1 feet
			return stat(code == 119 ? AppState.maxAltitude : AppState.minAltitude, AppState.altitudeUnits == 1 ? 3.2808399 : 1, 0,
					AppState.altitudeUnits == 1 ? "ft" : "m");
		case 128:
		case 140:
			return stat(code == 128 ? AppState.accelMax : AppState.accelMin, 1, 2, "m/s\u00b2");
		case 132:
		case 160:
		case 135:
		case 161:
		case 138:
		case 162: // trip counters 1-3 in metres
			// Each counter has two codes: 132 and 160 read odometer1, 135 and 161 read odometer2,
			// and 138 and 162 read odometer3.
			double m = code == 132 || code == 160 ? AppState.odometer1 : code == 135 || code == 161 ? AppState.odometer2 : AppState.odometer3;
			return Units.formatDistance(-1, m, 2) + " " + Units.unitLabel;
		}
		return null;
	}

	private static String stat(double v, double factor, int decimals, String unit) {
		// -777 is the unset marker, so a value never measured shows "---" instead of a scaled
		// number.
		return v == -777 ? "---" : AppState.formatNumber(v * factor, decimals) + " " + unit;
	}

	/** The id of the current page's button at x,y (its command is cLib.Code(id)), or -1. */
	static int findButton(int x, int y) {
		cLib.Pages p = cLib.pages();
		// Returns the first match in definition order, so where buttons overlap, the earlier one
		// wins.
		for (int i = 0; i < p.code.length; i++)
			if (p.page[i] == AppState.currentPage && buttonRect(p, i).contains(x, y))
				return i;
		return -1;
	}

	private static Rect buttonRect(cLib.Pages p, int i) {
		int[] r = p.rect[i];
		// Uses the same percent scaling as the map panel, against the last laid-out size. For
		// example, {10, 90, 50, 100} on 480x800 gives 48,720 to 240,800.
		return new Rect(laidWidth * r[0] / 100, laidHeight * r[1] / 100, laidWidth * r[2] / 100, laidHeight * r[3] / 100);
	}

	static void next() {
		setPage(AppState.currentPage + 1);
	}

	static void previous() {
		setPage(AppState.currentPage - 1);
	}

	/** Shows page n, kept within the pages there are; the map levels are these pages too. */
	static void setPage(int page) {
		// The page is clamped to 1..MaxPages, so next on the last page stays there; with no pages
		// it is 1. currentLevel always follows the page.
		AppState.currentPage = AppState.currentLevel = Math.max(1, Math.min(page, cLib.MaxPages()));
		refresh();
		MainView.requestReload();
	}
}
