/*
 * Click handler that raises AppState.rrLineWidth by one and shows the new value on the cfg_mm
 * screen.
 */
package VelreLia.Main;

import android.view.View;

class IncrementRrLineWidthListener implements View.OnClickListener
{
    final cfg_mm mmPrefs;
    IncrementRrLineWidthListener(final cfg_mm m)
    { mmPrefs=m;
    };

    @Override
    public void onClick(final View v) {
        AppState.rrLineWidth += 1;
        // The ceiling is 50: at 50, a click gives 51, which is reset to 50.
        if (AppState.rrLineWidth > 50) {
            AppState.rrLineWidth = 50;
        }
        mmPrefs.rrLineWidthView.setText(AppState.formatNumber(AppState.rrLineWidth));
    }
}
