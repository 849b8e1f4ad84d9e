/*
 * Plus button for the track log distance. Each click raises AppState.trackMinDistance by 1, caps
 * it at 1000, and shows it in trackLogDistView.
 */
package VelreLia.Main;

import android.view.View;

class IncrementTrackLogDistListener implements View.OnClickListener
{
    final cfg_tracks tracksPrefs;
    IncrementTrackLogDistListener(final cfg_tracks s)
    { tracksPrefs=s;
    };

    @Override
    public void onClick(final View v) {
        AppState.trackMinDistance += 1;
        // Kept within 1 to 1000.
        if (AppState.trackMinDistance > 1000) {
            AppState.trackMinDistance = 1000;
        }
        // The view reflects the capped value, never 1001.
        tracksPrefs.trackLogDistView.setText(AppState.formatNumber(AppState.trackMinDistance));
    }
}
