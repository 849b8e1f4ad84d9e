/*
 * Opens a ColorPickerDialog on the cfg_routes screen, starting from AppState.routeColor, with a
 * RouteColorCallback built from this listener.
 */
package VelreLia.Main;

import android.view.View;

class OpenRouteColorListener implements View.OnClickListener
{
    final cfg_routes routesPrefs;
    OpenRouteColorListener(final cfg_routes n){ routesPrefs=n;};
    @Override
    public void onClick(final View v) {
        final ColorPickerDialog cpd = new ColorPickerDialog(routesPrefs, AppState.routeColor,
                new RouteColorCallback(this));
        cpd.show();
    }
}
