/*
 * Click handler that raises AppState.projLineWidth by one and shows the new value on the cfg_mm
 * screen.
 */
package VelreLia.Main;

import android.view.View;

class IncrementProjLineWidthListener implements View.OnClickListener
{
    final cfg_mm mmPrefs;
    IncrementProjLineWidthListener(final cfg_mm m)
    { mmPrefs=m;
    };

    @Override
    public void onClick(final View v) {
        AppState.projLineWidth += 1;
        // The ceiling is 50: at 50, a click gives 51, which is reset to 50.
        if (AppState.projLineWidth > 50) {
            AppState.projLineWidth = 50;
        }
        mmPrefs.projLineWidthView.setText(AppState.formatNumber(AppState.projLineWidth));
    }

}
