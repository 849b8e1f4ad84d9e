/*
 * Minus button for the waypoint label text size, one step per click. It is clamped at 1 and shown
 * in wpNameSizeView.
 */
package VelreLia.Main;

import android.view.View;

class DecrementWpNameSizeListener implements View.OnClickListener
{
    final cfg_wp wpPrefs;
    DecrementWpNameSizeListener(final cfg_wp s)
    { wpPrefs=s;
    };

    @Override
    public void onClick(final View v) {
        AppState.waypointTextSize -= 1;
        // Kept within 1 to 50.
        if (AppState.waypointTextSize < 1) {
            AppState.waypointTextSize = 1;
        }
        wpPrefs.wpNameSizeView.setText(AppState.formatNumber(AppState.waypointTextSize));
    }
}
