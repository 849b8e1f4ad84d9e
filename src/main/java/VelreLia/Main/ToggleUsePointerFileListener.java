/*
 * Serves a checkbox of the cfg_mm screen. When onClick runs the box already shows its new tick,
 * and the if/else writes exactly that tick to AppState.
 */
package VelreLia.Main;

import android.view.View;
import android.widget.CheckBox;

/**
 * Copies the clicked checkbox's checked state into AppState.usePointerFile. The view must be
 * a CheckBox.
 */
class ToggleUsePointerFileListener implements View.OnClickListener
{

    final cfg_mm mmPrefs;

    ToggleUsePointerFileListener(final cfg_mm m) 
    { super();
        mmPrefs=m;
    };

    @Override
    public void onClick(final View v)
    {
        final CheckBox cb;
        cb = (CheckBox) v;
        if (cb.isChecked()) {
            AppState.usePointerFile = true;
        } else {
            AppState.usePointerFile = false;
        }
    }

}
