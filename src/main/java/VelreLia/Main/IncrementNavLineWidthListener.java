/*
 * Click handler that raises AppState.navLineWidth by one and shows the new value on the cfg_nav
 * screen.
 */
package VelreLia.Main;

import android.view.View;

class IncrementNavLineWidthListener implements View.OnClickListener
{
    final cfg_nav navPrefs;
    IncrementNavLineWidthListener(final cfg_nav n) { navPrefs=n;
    };

    @Override
    public void onClick(final View v) {
        AppState.navLineWidth += 1;
        // The ceiling is 50: at 50, a click gives 51, which is reset to 50.
        if (AppState.navLineWidth > 50) {
            AppState.navLineWidth = 50;
        }
        navPrefs.navLineWidthView.setText(AppState.formatNumber(AppState.navLineWidth));
    }

}
