/*
 * Minus button for the route waypoint label size, one step per click. It is clamped at 1, and
 * rwpNameTextSizeView shows the result.
 */
package VelreLia.Main;

import android.view.View;

class DecrementRwpNameTextSizeListener implements View.OnClickListener
{
    final cfg_routes routesPrefs;
    DecrementRwpNameTextSizeListener(final cfg_routes s)
    { routesPrefs=s;
    };

    @Override
    public void onClick(final View v) {
        AppState.routeWpTextSize -= 1;
        // Kept within 1 to 50.
        if (AppState.routeWpTextSize < 1) {
            AppState.routeWpTextSize = 1;
        }
        routesPrefs.rwpNameTextSizeView.setText(AppState.formatNumber(AppState.routeWpTextSize));
    }
}
