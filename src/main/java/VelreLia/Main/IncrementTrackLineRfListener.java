/*
 * Plus button for AppState.trackLineRf. Each click adds 1, caps the value at 100, and shows it in
 * the tracks screen's trackLineRfView.
 */
package VelreLia.Main;

import android.view.View;

class IncrementTrackLineRfListener implements View.OnClickListener
{
    final cfg_tracks tracksPrefs;
    IncrementTrackLineRfListener(final cfg_tracks s)
    { tracksPrefs=s;
    };

    @Override
    public void onClick(final View v) {
        AppState.trackLineRf += 1;
        // Kept within 0 to 100.
        if (AppState.trackLineRf > 100) {
            AppState.trackLineRf = 100;
        }
        // Shown after the cap, so 100 is the highest number displayed.
        tracksPrefs.trackLineRfView.setText(AppState.formatNumber(AppState.trackLineRf));
    }
}
