/*
 * Plus button for the track tail width. Each click raises AppState.trackLineWidth by 1, stops it
 * at 50, and shows the width in trackTailWidthView.
 */
package VelreLia.Main;

import android.view.View;

class IncrementTrackTailWidthListener implements View.OnClickListener
{
    final cfg_tracks tracksPrefs;
    IncrementTrackTailWidthListener(final cfg_tracks s)
    { tracksPrefs=s;
    };

    @Override
    public void onClick(final View v) {
        AppState.trackLineWidth += 1;
        // Kept within 1 to 50.
        if (AppState.trackLineWidth > 50) {
            AppState.trackLineWidth = 50;
        }
        // The view is updated after the cap, so it shows at most 50.
        tracksPrefs.trackTailWidthView.setText(AppState.formatNumber(AppState.trackLineWidth));
    }
}
