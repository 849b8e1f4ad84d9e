/*
 * Plus button for the file log distance. Each click raises AppState.fileLogDistance by 1, stops it
 * at 1000, and shows the new value in the tracks screen's fileLogDistView.
 */
package VelreLia.Main;

import android.view.View;

class IncrementFileLogDistListener implements View.OnClickListener
{
    final cfg_tracks tracksPrefs;
    IncrementFileLogDistListener(final cfg_tracks s)
    { tracksPrefs=s;
    };

    @Override
    public void onClick(final View v) {
        AppState.fileLogDistance += 1;
        // Kept within 1 to 1000.
        if (AppState.fileLogDistance > 1000) {
            AppState.fileLogDistance = 1000;
        }
        // The view is set after the cap, so at the top a click only redraws 1000.
        tracksPrefs.fileLogDistView.setText(AppState.formatNumber(AppState.fileLogDistance));
    }
}
