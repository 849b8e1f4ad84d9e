/*
 * Click handler that lowers AppState.rrInterval by 100 and shows the new value on the cfg_mm
 * screen.
 */
package VelreLia.Main;

import android.view.View;

class DecrementRrIntervalBy100Listener implements View.OnClickListener
{

    final cfg_mm mmPrefs;

    DecrementRrIntervalBy100Listener(final cfg_mm m) { 
        mmPrefs=m;
    }

    @Override
    public void onClick(final View v) {
        AppState.rrInterval -= 100;
        // The floor is 0: at 50, a click gives -50, which is reset to 0.
        if (AppState.rrInterval < 0) {
            AppState.rrInterval = 0;
        }
        mmPrefs.rrIntervalView.setText(AppState.formatNumber(AppState.rrInterval));
    }

}
