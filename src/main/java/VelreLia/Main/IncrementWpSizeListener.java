/*
 * Plus button for the waypoint marker size. Each click raises AppState.waypointSize by 1, caps it
 * at 50, and shows it in wpSizeView.
 */
package VelreLia.Main;

import android.view.View;

class IncrementWpSizeListener implements View.OnClickListener
{
    final cfg_wp wpPrefs;
    IncrementWpSizeListener(final cfg_wp s)
    { wpPrefs=s;
    };

    @Override
    public void onClick(final View v) {
        AppState.waypointSize += 1;
        // Kept within 1 to 50.
        if (AppState.waypointSize > 50) {
            AppState.waypointSize = 50;
        }
        // The capped value is shown, so 50 repeats at the top.
        wpPrefs.wpSizeView.setText(AppState.formatNumber(AppState.waypointSize));
    }
}
