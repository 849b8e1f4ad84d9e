/*
 * Checkbox handler that copies the clicked box's checked state into AppState.projLineEnabled.
 */
package VelreLia.Main;

import android.view.View;
import android.widget.CheckBox;

class ProjLineOptionListener implements View.OnClickListener
{

    final cfg_mm mmPrefs;

    ProjLineOptionListener(final cfg_mm m)
    {
        super();
        mmPrefs=m;
    }

    @Override
    public void onClick(final View v) 
    {
        final CheckBox cb;
        // The clicked view must be a CheckBox, or this cast throws ClassCastException.
        cb = (CheckBox) v;
        if (cb.isChecked()) {
            AppState.projLineEnabled = true;
        } else {
            AppState.projLineEnabled = false;
        }

    }

}
