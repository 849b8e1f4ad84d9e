/*
 * Plus button for the route proximity distance. Each click adds 10 to
 * AppState.routeProximityDistance, caps it at 10000, and shows the result in proxWidthView.
 */
package VelreLia.Main;

import android.view.View;

class IncrementProxWidthListener implements View.OnClickListener
{
    final cfg_routes routesPrefs;
    IncrementProxWidthListener(final cfg_routes s)
    { routesPrefs=s;
    };

    @Override
    public void onClick(final View v) {
        AppState.routeProximityDistance += 10;
        // Kept within 10 to 10000.
        if (AppState.routeProximityDistance > 10000) {
            AppState.routeProximityDistance = 10000;
        }
        routesPrefs.proxWidthView.setText(AppState.formatNumber(AppState.routeProximityDistance));
    }
}
