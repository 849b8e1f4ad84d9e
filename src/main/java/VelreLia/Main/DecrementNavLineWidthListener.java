/*
 * Click handler that lowers AppState.navLineWidth by one and shows the new value on the cfg_nav
 * screen.
 */
package VelreLia.Main;

import android.view.View;

class DecrementNavLineWidthListener implements View.OnClickListener
{
    final cfg_nav navPrefs;
    DecrementNavLineWidthListener(final cfg_nav n) { navPrefs=n;};

    @Override
    public void onClick(final View v) {
        AppState.navLineWidth -= 1;
        // The floor is 3: at 3, a click gives 2, which is reset to 3.
        if (AppState.navLineWidth < 3) {
            AppState.navLineWidth = 3;
        }
        navPrefs.navLineWidthView.setText(AppState.formatNumber(AppState.navLineWidth));
    }

}
