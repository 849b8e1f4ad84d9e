/*
 * Set on a checkbox of the cfg_wp screen. Each click writes the toggled state straight through, so
 * consecutive clicks alternate the flag.
 */
package VelreLia.Main;

import android.view.View;
import android.widget.CheckBox;

/**
 * Copies the clicked checkbox's checked state into AppState.showWaypointProximity.
 */
class ShowWpProximityClickListener implements View.OnClickListener
{
    final cfg_wp wpPrefs;
    ShowWpProximityClickListener(final cfg_wp s)
    { wpPrefs=s;
    };

    @Override
    public void onClick(final View v) {
        AppState.showWaypointProximity = ((CheckBox) v).isChecked();
    }
}
