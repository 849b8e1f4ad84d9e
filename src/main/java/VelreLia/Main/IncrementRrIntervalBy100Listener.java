/*
 * Click handler that raises AppState.rrInterval by 100 and shows the new value on the cfg_mm
 * screen.
 */
package VelreLia.Main;

import android.view.View;

class IncrementRrIntervalBy100Listener implements View.OnClickListener
{

    final cfg_mm mmPrefs;

    IncrementRrIntervalBy100Listener(final cfg_mm m) 
    { mmPrefs=m;
    };

    @Override
    public void onClick(final View v) {
        // No ceiling is applied here, so each click adds 100.
        AppState.rrInterval += 100;
        mmPrefs.rrIntervalView.setText(AppState.formatNumber(AppState.rrInterval));
    }
}
