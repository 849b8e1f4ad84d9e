/*
 * Checkbox listener for the wake-lock setting. It stores the new checked state in
 * AppState.wakeLockEnabled, then queues message 330 (checked) or 331 (unchecked) on
 * Main.mainHandler. The flag is always set before the message is queued, and the message is
 * handled after the click returns, not during it.
 */
package VelreLia.Main;

import android.view.View;
import android.widget.CheckBox;

class ToggleWakeLockListener implements View.OnClickListener
{

    final cfg_general generalPrefs;

    ToggleWakeLockListener(final cfg_general prefs)
    {
        super();
        this.generalPrefs = prefs;
    }

    // the main screen is told about the change through its handler
    @Override
    public void onClick(final View view)
    {
        final CheckBox checkBox;
        checkBox = (CheckBox) view;
        if (checkBox.isChecked())
        {
            AppState.wakeLockEnabled = true;
            Main.mainHandler.sendEmptyMessage(330);
        }
        else
        {
            AppState.wakeLockEnabled = false;
            Main.mainHandler.sendEmptyMessage(331);
        }
    }

}
