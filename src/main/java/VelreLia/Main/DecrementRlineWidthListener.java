/*
 * Minus button for the route line width, one step per click. Values below 1 are clamped, and
 * rlineWidthView shows the new value.
 */
package VelreLia.Main;

import android.view.View;

class DecrementRlineWidthListener implements View.OnClickListener
{
    final cfg_routes routesPrefs;
    DecrementRlineWidthListener(final cfg_routes s)
    { routesPrefs=s;
    };

    @Override
    public void onClick(final View v) {
        AppState.routeLineWidth -= 1;
        // Kept within 1 to 50.
        if (AppState.routeLineWidth < 1) {
            AppState.routeLineWidth = 1;
        }
        routesPrefs.rlineWidthView.setText(AppState.formatNumber(AppState.routeLineWidth));
    }
}
