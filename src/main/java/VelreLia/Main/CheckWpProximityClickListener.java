/*
 * onClick casts the clicked view to CheckBox, so this listener must only be set on a CheckBox;
 * every click, whether it checks or unchecks, rewrites the flag.
 */
package VelreLia.Main;

import android.view.View;
import android.widget.CheckBox;

/**
 * Copies the clicked checkbox's checked state into AppState.checkWaypointProximity.
 */
class CheckWpProximityClickListener implements View.OnClickListener
{
    final cfg_wp wpPrefs;
    CheckWpProximityClickListener(final cfg_wp s)
    { wpPrefs=s;
    };

    @Override
    public void onClick(final View v) {
        AppState.checkWaypointProximity = ((CheckBox) v).isChecked();
    }
}
