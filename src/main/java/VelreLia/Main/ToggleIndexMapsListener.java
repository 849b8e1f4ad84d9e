/*
 * Click handler for a checkbox on the cfg_general screen. By the time onClick is called the box
 * has already flipped, so the branch taken matches the new tick. Only the AppState field is
 * written; nothing is kept in this listener.
 */
package VelreLia.Main;

import android.view.View;
import android.widget.CheckBox;

/**
 * Copies the clicked checkbox's checked state into AppState.indexMapsOnStart. The view must be a
 * CheckBox, or the cast throws.
 */
class ToggleIndexMapsListener implements View.OnClickListener
{

    final cfg_general generalPrefs;

    ToggleIndexMapsListener(final cfg_general prefs)
    {
        super();
        this.generalPrefs = prefs;
    }

    @Override
    public void onClick(final View view)
    {
        final CheckBox checkBox;
        checkBox = (CheckBox) view;
        if (checkBox.isChecked())
        {
            AppState.indexMapsOnStart = true;
        } else
        {
            AppState.indexMapsOnStart = false;
        }
    }

}
