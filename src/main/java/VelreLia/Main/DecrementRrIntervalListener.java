/*
 * Click handler that lowers AppState.rrInterval by 10 and shows the new value on the cfg_mm
 * screen.
 */
package VelreLia.Main;

import android.view.View;

class DecrementRrIntervalListener implements View.OnClickListener
{

    final cfg_mm mmPrefs;

    DecrementRrIntervalListener(final cfg_mm m) 
    { mmPrefs=m;
    };

    @Override
    public void onClick(final View v) {
        AppState.rrInterval -= 10;
        // The floor is 0: at 5, a click gives -5, which is reset to 0.
        if (AppState.rrInterval < 0) {
            AppState.rrInterval = 0;
        }
        mmPrefs.rrIntervalView.setText(AppState.formatNumber(AppState.rrInterval));
    }

}
