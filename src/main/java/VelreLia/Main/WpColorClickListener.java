/*
 * Opens a ColorPickerDialog with the cfg_wp screen as its context. The callback holds this
 * listener so that it can repaint that screen's colorView.
 */
package VelreLia.Main;

import android.view.View;

class WpColorClickListener implements View.OnClickListener
{
    final cfg_wp wpPrefs;
    WpColorClickListener(final cfg_wp s)
    { wpPrefs=s;
    };

    @Override
    public void onClick(final View v) {
        // The picker starts at the current AppState.waypointColor, and the callback stores the chosen
        // color.
        final ColorPickerDialog cpd = new ColorPickerDialog(wpPrefs, AppState.waypointColor,
                new WpColorCallback(this));
        cpd.show();
    }
}
