/*
 * Click handler that lowers AppState.rrNumber by one and shows the new value on the cfg_mm screen.
 */
package VelreLia.Main;

import android.view.View;

class DecrementRrNumberListener implements View.OnClickListener
{
    final cfg_mm mmPrefs;
    DecrementRrNumberListener(final cfg_mm m) {
        mmPrefs=m;
    }

    @Override
    public void onClick(final View v) {
        AppState.rrNumber -= 1;
        // The floor is 1: at 1, a click gives 0, which is reset to 1.
        if (AppState.rrNumber < 1) {
            AppState.rrNumber = 1;
        }
        mmPrefs.rrNumberView.setText(AppState.formatNumber(AppState.rrNumber));
    }
}
