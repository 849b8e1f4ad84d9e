/*
 * Plus button for the route line width. Each click raises AppState.routeLineWidth by 1, stops it
 * at 50, and writes the width into rlineWidthView.
 */
package VelreLia.Main;

import android.view.View;

class IncrementRlineWidthListener implements View.OnClickListener
{
    final cfg_routes routesPrefs;
    IncrementRlineWidthListener(final cfg_routes s)
    { routesPrefs=s;
    };

    @Override
    public void onClick(final View v) {
        AppState.routeLineWidth += 1;
        // Kept within 1 to 50.
        if (AppState.routeLineWidth > 50) {
            AppState.routeLineWidth = 50;
        }
        // Written after the clamp, so the view never shows 51.
        routesPrefs.rlineWidthView.setText(AppState.formatNumber(AppState.routeLineWidth));
    }
}
