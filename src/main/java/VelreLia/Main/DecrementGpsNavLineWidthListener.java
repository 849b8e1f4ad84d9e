/*
 * Click handler that lowers AppState.gpsNavLineWidth by one and shows the new value on the cfg_nav
 * screen.
 */
package VelreLia.Main;

import android.view.View;

class DecrementGpsNavLineWidthListener implements View.OnClickListener
{
    final cfg_nav navPrefs;
    DecrementGpsNavLineWidthListener(final cfg_nav n)
    { navPrefs=n;
    };

    @Override
    public void onClick(final View v) {
        AppState.gpsNavLineWidth -= 1;
        // The floor is 3: at 3, a click gives 2, which is reset to 3.
        if (AppState.gpsNavLineWidth < 3) {
            AppState.gpsNavLineWidth = 3;
        }
        navPrefs.gpsNavLineWidthView.setText(AppState.formatNumber(AppState.gpsNavLineWidth));
    }

}
