/*
 * Wired to a checkbox on the cfg_units screen. Android toggles the box before it calls onClick, so
 * the value stored is the one now shown.
 */
package VelreLia.Main;

import android.view.View;
import android.widget.CheckBox;

/**
 * Copies the clicked checkbox's checked state into AppState.showScale.
 */
class ShowScaleClickListener implements View.OnClickListener
{
    final cfg_units unitsPrefs;
    ShowScaleClickListener(final cfg_units s)
    { unitsPrefs=s;
    };

    @Override
    public void onClick(final View v) {
        AppState.showScale = ((CheckBox) v).isChecked();
    }
}
