/*
 * Checkbox handler that copies the clicked box's checked state into AppState.rrEnabled.
 */
package VelreLia.Main;

import android.view.View;
import android.widget.CheckBox;

class ToggleRrListener implements View.OnClickListener
{

    final cfg_mm mmPrefs;

    ToggleRrListener(final cfg_mm m)
    { super();
        mmPrefs=m;
    }

    @Override
    public void onClick(final View v) 
    {
        final CheckBox cb;
        // The clicked view must be a CheckBox, or this cast throws ClassCastException.
        cb = (CheckBox) v;
        if (cb.isChecked()) {
            AppState.rrEnabled = true;
        } else {
            AppState.rrEnabled = false;
        }
    }

}
