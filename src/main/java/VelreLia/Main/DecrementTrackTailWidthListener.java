/*
 * Minus button for the track line width (AppState.trackLineWidth), one step per click. It is
 * clamped at 1, and trackTailWidthView is refreshed.
 */
package VelreLia.Main;

import android.view.View;

class DecrementTrackTailWidthListener implements View.OnClickListener
{
    final cfg_tracks tracksPrefs;
    DecrementTrackTailWidthListener(final cfg_tracks s)
    { tracksPrefs=s;
    };

    @Override
    public void onClick(final View v) {
        AppState.trackLineWidth -= 1;
        // Kept within 1 to 50.
        if (AppState.trackLineWidth < 1) {
            AppState.trackLineWidth = 1;
        }
        tracksPrefs.trackTailWidthView.setText(AppState.formatNumber(AppState.trackLineWidth));
    }
}
