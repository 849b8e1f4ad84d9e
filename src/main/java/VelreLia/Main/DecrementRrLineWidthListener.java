/*
 * Click handler that lowers AppState.rrLineWidth by one and shows the new value on the cfg_mm
 * screen.
 */
package VelreLia.Main;

import android.view.View;

class DecrementRrLineWidthListener implements View.OnClickListener
{

    final cfg_mm mmPrefs;

    DecrementRrLineWidthListener(final cfg_mm m)
    { mmPrefs=m;

    };

    @Override
    public void onClick(final View v) {
        AppState.rrLineWidth -= 1;
        // The floor is 1: at 1, a click gives 0, which is reset to 1.
        if (AppState.rrLineWidth < 1) {
            AppState.rrLineWidth = 1;
        }
        mmPrefs.rrLineWidthView.setText(AppState.formatNumber(AppState.rrLineWidth));
    }

}
