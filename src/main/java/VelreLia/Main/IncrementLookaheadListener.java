/*
 * Click handler that raises AppState.lookahead by one and shows the new value on the cfg_mm
 * screen.
 */
package VelreLia.Main;

import android.view.View;

class IncrementLookaheadListener implements View.OnClickListener
{
    final cfg_mm mmPrefs;
    IncrementLookaheadListener(final cfg_mm m)
    { mmPrefs=m;
    };

    @Override
    public void onClick(final View v) {
        AppState.lookahead += 1;
        // The ceiling is 5: at 5, a click gives 6, which is reset to 5.
        if (AppState.lookahead > 5) {
            AppState.lookahead = 5;
        }
        mmPrefs.lookaheadView.setText(AppState.formatNumber(AppState.lookahead));
    }
}
