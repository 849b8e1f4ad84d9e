/*
 * Minus button for AppState.trackMinDistance, one step per click. It is clamped at 1, and
 * trackLogDistView on the tracks screen is refreshed.
 */
package VelreLia.Main;

import android.view.View;

class DecrementTrackLogDistListener implements View.OnClickListener
{
    final cfg_tracks tracksPrefs;
    DecrementTrackLogDistListener(final cfg_tracks s)
    { tracksPrefs=s;
    };

    @Override
    public void onClick(final View v) {
        AppState.trackMinDistance -= 1;
        // Kept within 1 to 1000.
        if (AppState.trackMinDistance < 1) {
            AppState.trackMinDistance = 1;
        }
        tracksPrefs.trackLogDistView.setText(AppState.formatNumber(AppState.trackMinDistance));
    }
}
