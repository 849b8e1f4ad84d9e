/*
 * Used on the cfg_tracks screen. The box has already toggled when onClick runs, so the flag
 * matches the tick the user now sees.
 */
package VelreLia.Main;

import android.view.View;
import android.widget.CheckBox;

/**
 * Copies the clicked checkbox's checked state into AppState.showTrackTail.
 */
class ShowTrackTailClickListener implements View.OnClickListener
{
    final cfg_tracks tracksPrefs;
    ShowTrackTailClickListener(final cfg_tracks s)
    { tracksPrefs=s;
    };

    @Override
    public void onClick(final View v) {
        AppState.showTrackTail = ((CheckBox) v).isChecked();
    }
}
