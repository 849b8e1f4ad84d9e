/*
 * Click handler for a cfg_general checkbox. Android flips the box before onClick runs, so
 * isChecked gives the new state. The if/else only assigns true or false and keeps nothing else, so
 * the flag lives only in AppState memory.
 */
package VelreLia.Main;

import android.view.View;
import android.widget.CheckBox;

/**
 * Copies the clicked checkbox's checked state into AppState.checkUpdates. The view must be
 * a CheckBox.
 */
class ToggleCheckUpdatesListener implements View.OnClickListener
{

    final cfg_general generalPrefs;

    ToggleCheckUpdatesListener(final cfg_general g)
    { super();
        generalPrefs=g;
    }

    @Override
    public void onClick(final View v) 
    {
        final CheckBox cb;
        cb = (CheckBox) v;
        if (cb.isChecked()) {
            AppState.checkUpdates = true;
        } else {
            AppState.checkUpdates = false;
        }
    }

}
