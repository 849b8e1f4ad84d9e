/*
 * Handler for a cfg_mm checkbox. The tick flips before the listener is called, so after each click
 * the assignment mirrors the box. The flag lives in AppState and nothing else is written here.
 */
package VelreLia.Main;

import android.view.View;
import android.widget.CheckBox;

/**
 * Copies the clicked checkbox's checked state into AppState.pointerSolid. The view must be a
 * CheckBox.
 */
class TogglePointerSolidListener implements android.view.View.OnClickListener
{
    final cfg_mm mmPrefs;
    TogglePointerSolidListener(final cfg_mm m)
    {
        super();
        mmPrefs=m;
    };
    @Override
    public void onClick(final View v) 
    {
        final CheckBox cb;
        cb = (CheckBox) v;
        if (cb.isChecked()) {
            AppState.pointerSolid = true;
        } else {
            AppState.pointerSolid = false;
        }
    }
}
