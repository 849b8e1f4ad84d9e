/*
 * Plus button for the route waypoint marker size. Each click raises AppState.routeWpSize by 1,
 * caps it at 50, and updates rwpSizeView.
 */
package VelreLia.Main;

import android.view.View;

class IncrementRwpSizeListener implements View.OnClickListener
{
    final cfg_routes routesPrefs;
    IncrementRwpSizeListener(final cfg_routes s)
    { routesPrefs=s;
    };

    @Override
    public void onClick(final View v) {
        AppState.routeWpSize += 1;
        // Kept within 1 to 50.
        if (AppState.routeWpSize > 50) {
            AppState.routeWpSize = 50;
        }
        // At 50 further clicks leave the value unchanged.
        routesPrefs.rwpSizeView.setText(AppState.formatNumber(AppState.routeWpSize));
    }
}
