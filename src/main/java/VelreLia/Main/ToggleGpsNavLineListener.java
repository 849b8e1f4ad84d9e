/*
 * Checkbox handler that copies the clicked box's checked state into AppState.gpsNavLineEnabled.
 */
package VelreLia.Main;

import android.view.View;
import android.widget.CheckBox;

class ToggleGpsNavLineListener implements View.OnClickListener
{

    final cfg_nav navPrefs;

    ToggleGpsNavLineListener(final cfg_nav n) { 
        super();
        navPrefs=n;
    }

    @Override
    public void onClick(final View v)
    {
        // The clicked view must be a CheckBox, or this cast throws ClassCastException.
        final CheckBox cb=(CheckBox)v;
        if (cb.isChecked()) {
            AppState.gpsNavLineEnabled = true;
        } else {
            AppState.gpsNavLineEnabled = false;
        }
    }

}
