/*
 * Click handler that raises AppState.gpsNavLineWidth by one and shows the new value on the cfg_nav
 * screen.
 */
package VelreLia.Main;

import android.view.View;

class IncrementGpsNavLineWidthListener implements View.OnClickListener
{
    final cfg_nav navPrefs;
    IncrementGpsNavLineWidthListener(final cfg_nav n) 
    { navPrefs=n;
    };

    @Override
    public void onClick(final View v) {
        AppState.gpsNavLineWidth += 1;
        // The ceiling is 50: at 50, a click gives 51, which is reset to 50.
        if (AppState.gpsNavLineWidth > 50) {
            AppState.gpsNavLineWidth = 50;
        }
        navPrefs.gpsNavLineWidthView.setText(AppState.formatNumber(AppState.gpsNavLineWidth));
    }

}
