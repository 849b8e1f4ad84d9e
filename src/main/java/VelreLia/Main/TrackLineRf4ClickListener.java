package VelreLia.Main;

import android.view.View;

class TrackLineRf4ClickListener implements View.OnClickListener
{
    final cfg_tracks tracksPrefs;
    TrackLineRf4ClickListener(final cfg_tracks s)
    { tracksPrefs=s;
    };

    @Override
    public void onClick(final View v) {
        AppState.trackLineRf -= 1;
        // Kept within 0 to 100.
        if (AppState.trackLineRf < 0) {
            AppState.trackLineRf = 0;
        }
        tracksPrefs.trackLineRfView.setText(AppState.formatNumber(AppState.trackLineRf));
    }
}
