/*
 * Listener for a cfg_wp checkbox. isChecked reports the state after the click's toggle, and that
 * state is written to AppState as it is.
 */
package VelreLia.Main;

import android.view.View;
import android.widget.CheckBox;

/**
 * Copies the clicked checkbox's checked state into AppState.showWaypointName.
 */
class ShowWpNameClickListener implements View.OnClickListener
{
    final cfg_wp wpPrefs;
    ShowWpNameClickListener(final cfg_wp s)
    { wpPrefs=s;
    };

    @Override
    public void onClick(final View v) {
        AppState.showWaypointName = ((CheckBox) v).isChecked();
    }
}
