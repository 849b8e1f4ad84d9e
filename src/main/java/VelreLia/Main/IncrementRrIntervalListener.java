/*
 * Click handler that raises AppState.rrInterval by 10 and shows the new value on the cfg_mm
 * screen.
 */
package VelreLia.Main;

import android.view.View;

class IncrementRrIntervalListener implements View.OnClickListener
{
    final cfg_mm mmPrefs;
    IncrementRrIntervalListener(final cfg_mm m)
    { mmPrefs=m;
    };

    @Override
    public void onClick(final View v) {
        // No ceiling is applied here, so each click adds 10.
        AppState.rrInterval += 10;
        mmPrefs.rrIntervalView.setText(AppState.formatNumber(AppState.rrInterval));
    }
}
