/*
 * Click handler that lowers AppState.projLineWidth by one and shows the new value on the cfg_mm
 * screen.
 */
package VelreLia.Main;

import android.view.View;

class DecrementProjLineWidthListener implements View.OnClickListener
{
    final cfg_mm mmPrefs;
    DecrementProjLineWidthListener(final cfg_mm m)
    { mmPrefs=m;
    };

    @Override
    public void onClick(final View v) {
        AppState.projLineWidth -= 1;
        // The floor is 1: at 1, a click gives 0, which is reset to 1.
        if (AppState.projLineWidth < 1) {
            AppState.projLineWidth = 1;
        }
        mmPrefs.projLineWidthView.setText(AppState.formatNumber(AppState.projLineWidth));
    }

}
