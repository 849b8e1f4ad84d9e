/*
 * Serves a checkbox on the cfg_routes screen. The toggle happens before onClick, so the stored
 * flag equals the box's new tick.
 */
package VelreLia.Main;

import android.view.View;
import android.widget.CheckBox;

/**
 * Copies the clicked checkbox's checked state into AppState.routeArrivalByBearing.
 */
class ToggleRouteCheck90Listener implements View.OnClickListener
{
    final cfg_routes routesPrefs;
    ToggleRouteCheck90Listener(final cfg_routes s)
    { routesPrefs=s;
    };

    @Override
    public void onClick(final View v) {
        AppState.routeArrivalByBearing = ((CheckBox) v).isChecked();
    }
}
