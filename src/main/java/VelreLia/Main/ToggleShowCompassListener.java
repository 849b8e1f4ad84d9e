/*
 * Handler for a checkbox on the cfg_mm screen. Android toggles the box first and then calls
 * onClick, so the if/else stores the tick now displayed. Only AppState memory is touched.
 */
package VelreLia.Main;

import android.view.View;
import android.widget.CheckBox;

/**
 * Copies the clicked checkbox's checked state into AppState.showCompass. The view must be a
 * CheckBox.
 */
class ToggleShowCompassListener implements View.OnClickListener
{
    final cfg_mm mmPrefs;
    ToggleShowCompassListener(final cfg_mm m)
    { super();
        mmPrefs=m;
    };
    @Override
    public void onClick(final View v) 
    {
        final CheckBox cb;
        cb = (CheckBox) v;
        if (cb.isChecked()) {
            AppState.showCompass = true;
        } else {
            AppState.showCompass = false;
        }
    }

}
