/*
 * Attached to a cfg_wp checkbox. The tick has already toggled when onClick runs, so the stored
 * flag is the state now shown.
 */
package VelreLia.Main;

import android.view.View;
import android.widget.CheckBox;

/**
 * Copies the clicked checkbox's checked state into AppState.waypointDragging.
 */
class WpDraggingClickListener implements View.OnClickListener
{
    final cfg_wp wpPrefs;
    WpDraggingClickListener(final cfg_wp s)
    { wpPrefs=s;
    };

    @Override
    public void onClick(final View v) {
        AppState.waypointDragging = ((CheckBox) v).isChecked();
    }
}
