/*
 * Draws the data strip only while AppState.showLegend is set. A background is drawn first, then
 * four LabelBox entries are built from AppState values and each is passed to
 * MapDrawer.drawLabelBox.
 */
package VelreLia.Main;

import android.graphics.Canvas;
import android.graphics.Paint;

/** The data labels over the map when the legend is on: speed, altitude, course and satellites in a strip. */
final class LabelLayer {

	static void draw(Canvas c, Paint p) {
		if (!AppState.showLegend)
			return;
		MapDrawer.drawLegendBackground(0, 0, c);
		String[] titles = { "Speed km/h", "Altitude m", "Course", "Satellites" };
		// Speed is multiplied by 3.6 to give km/h. A heading of -777 is shown as ---.
		String[] values = { AppState.formatNumber(AppState.fixSpeed * 3.6, 1), AppState.formatNumber(AppState.gpsAltitude, 0),
				AppState.heading == -777 ? "---" : AppState.formatNumber(AppState.heading, 0), AppState.formatNumber(AppState.satellitesInUse) };
		// A screen wider than 1.2 to 1 stacks 105 px boxes down the right edge, 56 px apart.
		// Otherwise the boxes sit along the bottom, each a quarter of the width minus 20. Example:
		// 800 px gives 195 px boxes at x = 4, 203, 402 and 601.
		boolean side = AppState.screenAspect > 1.2;
		for (int i = 0; i < titles.length; i++) {
			LabelBox b = new LabelBox();
			b.width = side ? 105 : (AppState.screenWidth - 20) / 4;
			b.height = 50;
			b.x = side ? AppState.screenWidth - 109 : 4 + i * (b.width + 4);
			b.y = side ? 4 + i * 56 : AppState.screenHeight - 111;
			b.title = Localizer.translate(titles[i]);
			b.value = values[i];
			MapDrawer.drawLabelBox(c, b);
		}
	}
}
