/*
 * Serves a cfg_wp checkbox. Only the in-memory AppState flag changes here, and a click on any
 * other kind of view makes the cast throw.
 */
package VelreLia.Main;

import android.view.View;
import android.widget.CheckBox;

/**
 * Copies the clicked checkbox's checked state into AppState.showWaypointDesc.
 */
class ShowWpDescClickListener implements View.OnClickListener
{
    final cfg_wp wpPrefs;
    ShowWpDescClickListener(final cfg_wp s)
    { wpPrefs=s;
    };

    @Override
    public void onClick(final View v) {
        AppState.showWaypointDesc = ((CheckBox) v).isChecked();
    }
}
