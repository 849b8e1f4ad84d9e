/*
 * Attached to a cfg_routes checkbox. Every click stores the box's state after the toggle, so
 * consecutive clicks alternate the AppState flag.
 */
package VelreLia.Main;

import android.view.View;
import android.widget.CheckBox;

/**
 * Copies the clicked checkbox's checked state into AppState.showRouteProximity.
 */
class ToggleRwpProximityListener implements View.OnClickListener
{
    final cfg_routes routesPrefs;
    ToggleRwpProximityListener(final cfg_routes s)
    { routesPrefs=s;
    };

    @Override
    public void onClick(final View v) {
        AppState.showRouteProximity = ((CheckBox) v).isChecked();
    }
}
