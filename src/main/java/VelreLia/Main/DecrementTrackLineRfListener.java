/*
 * Minus button for AppState.trackLineRf. Unlike the other counters it may reach 0; a click at 0
 * leaves 0, and trackLineRfView is refreshed.
 */
package VelreLia.Main;

import android.view.View;

class DecrementTrackLineRfListener implements View.OnClickListener
{
    final cfg_tracks tracksPrefs;
    DecrementTrackLineRfListener(final cfg_tracks s)
    { tracksPrefs=s;
    };

    @Override
    public void onClick(final View v) {
        AppState.trackLineRf -= 1;
        // Kept within 0 to 100.
        if (AppState.trackLineRf < 0) {
            AppState.trackLineRf = 0;
        }
        tracksPrefs.trackLineRfView.setText(AppState.formatNumber(AppState.trackLineRf));
    }
}
