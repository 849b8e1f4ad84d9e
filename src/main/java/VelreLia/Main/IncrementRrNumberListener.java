/*
 * Click handler that raises AppState.rrNumber by one and shows the new value on the cfg_mm screen.
 */
package VelreLia.Main;

import android.view.View;

class IncrementRrNumberListener implements View.OnClickListener
{
    final cfg_mm mmPrefs;
    IncrementRrNumberListener(final cfg_mm m){
        mmPrefs=m;
    };

    @Override
    public void onClick(final View v) {
        AppState.rrNumber += 1;
        // The ceiling is 50: at 50, a click gives 51, which is reset to 50.
        if (AppState.rrNumber > 50) {
            AppState.rrNumber = 50;
        }
        mmPrefs.rrNumberView.setText(AppState.formatNumber(AppState.rrNumber));
    }
}
