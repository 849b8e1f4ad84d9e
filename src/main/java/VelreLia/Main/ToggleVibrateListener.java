/*
 * Handler for a cfg_general checkbox. The click flips the tick before this runs, so the value
 * assigned is the state now shown. Only the static AppState field changes, and nothing else is
 * notified here.
 */
package VelreLia.Main;

import android.view.View;
import android.widget.CheckBox;

/**
 * Copies the clicked checkbox's checked state into AppState.vibrateEnabled. The view must
 * be a CheckBox.
 */
class ToggleVibrateListener implements View.OnClickListener
{

    final cfg_general generalPrefs;

    ToggleVibrateListener(final cfg_general g)
    {
        super();
        generalPrefs=g;
    };

    @Override
    public void onClick(final View v) 
    {
        final CheckBox cb;
        cb = (CheckBox) v;
        if (cb.isChecked()) {
            AppState.vibrateEnabled = true;
        } else {
            AppState.vibrateEnabled = false;
        }
    }

}
