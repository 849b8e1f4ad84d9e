/*
 * Minus button for the waypoint symbol size, one step per click. It is clamped at 1 and shown in
 * wpSizeView.
 */
package VelreLia.Main;

import android.view.View;

class DecrementWpSizeListener implements View.OnClickListener
{
    final cfg_wp wpPrefs;
    DecrementWpSizeListener(final cfg_wp s)
    { wpPrefs=s;
    };

    @Override
    public void onClick(final View v) {
        AppState.waypointSize -= 1;
        // Kept within 1 to 50.
        if (AppState.waypointSize < 1) {
            AppState.waypointSize = 1;
        }
        wpPrefs.wpSizeView.setText(AppState.formatNumber(AppState.waypointSize));
    }
}
