/*
 * Plus button for the size of route waypoint names. Each click raises AppState.routeWpTextSize by
 * 1, caps it at 50, and shows it in rwpNameTextSizeView.
 */
package VelreLia.Main;

import android.view.View;

class IncrementRwpNameTextSizeListener implements View.OnClickListener
{
    final cfg_routes routesPrefs;
    IncrementRwpNameTextSizeListener(final cfg_routes s)
    { routesPrefs=s;
    };

    @Override
    public void onClick(final View v) {
        AppState.routeWpTextSize += 1;
        // Kept within 1 to 50.
        if (AppState.routeWpTextSize > 50) {
            AppState.routeWpTextSize = 50;
        }
        // The number shown always matches the stored value.
        routesPrefs.rwpNameTextSizeView.setText(AppState.formatNumber(AppState.routeWpTextSize));
    }
}
