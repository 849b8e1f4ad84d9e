/*
 * Click handler that lowers AppState.lookahead by one and shows the new value on the cfg_mm
 * screen.
 */
package VelreLia.Main;

import android.view.View;

class DecrementLookaheadListener implements View.OnClickListener
{
    final cfg_mm mmPrefs;
    DecrementLookaheadListener(final cfg_mm m){
        mmPrefs=m;
    };

    @Override
    public void onClick(final View v) {
        AppState.lookahead -= 1;
        // The floor is 0: at 0, a click gives -1, which is reset to 0.
        if (AppState.lookahead < 0) {
            AppState.lookahead = 0;
        }
        mmPrefs.lookaheadView.setText(AppState.formatNumber(AppState.lookahead));
    }
}
