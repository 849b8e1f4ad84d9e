/*
 * Click listener for a cfg_mm checkbox. The box's checked state has flipped before the callback,
 * and that new state is assigned as it is; the listener holds nothing else.
 */
package VelreLia.Main;

import android.view.View;
import android.widget.CheckBox;

/**
 * Copies the clicked checkbox's checked state into AppState.useCompass. The view must be a
 * CheckBox.
 */
class ToggleUseCompassListener implements View.OnClickListener
{
    final cfg_mm mmPrefs;

    ToggleUseCompassListener(final cfg_mm m)
    { super();
        mmPrefs=m;
    }

    @Override
    public void onClick(final View v)
    {
        final CheckBox cb=(CheckBox)v;
        if (cb.isChecked()) {
            AppState.useCompass = true;
        } else {
            AppState.useCompass = false;
        }
    }

}
