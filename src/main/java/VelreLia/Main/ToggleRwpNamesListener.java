/*
 * Listener for a cfg_routes checkbox. It writes the already toggled state on each click and keeps
 * no state of its own.
 */
package VelreLia.Main;

import android.view.View;
import android.widget.CheckBox;

/**
 * Copies the clicked checkbox's checked state into AppState.showRouteWpNames.
 */
class ToggleRwpNamesListener implements View.OnClickListener
{
    final cfg_routes routesPrefs;
    ToggleRwpNamesListener(final cfg_routes s)
    { routesPrefs=s;
    };

    @Override
    public void onClick(final View v) {
        AppState.showRouteWpNames = ((CheckBox) v).isChecked();
    }
}
