/*
 * Minus button on the tracks screen: lowers AppState.fileLogDistance by one, clamps it at the
 * floor and shows the result in fileLogDistView.
 */
package VelreLia.Main;

import android.view.View;

class DecrementFileLogDistListener implements View.OnClickListener
{
    final cfg_tracks tracksPrefs;
    DecrementFileLogDistListener(final cfg_tracks s)
    { tracksPrefs=s;
    };

    @Override
    public void onClick(final View v) {
        AppState.fileLogDistance -= 1;
        // Kept within 1 to 1000.
        if (AppState.fileLogDistance < 1) {
            AppState.fileLogDistance = 1;
        }
        // Refreshing the view here keeps the screen in step with AppState.
        tracksPrefs.fileLogDistView.setText(AppState.formatNumber(AppState.fileLogDistance));
    }
}
