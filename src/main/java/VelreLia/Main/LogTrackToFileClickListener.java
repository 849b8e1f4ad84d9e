/*
 * Turns logging of the track to a file on or off. The checkbox state becomes
 * AppState.logTrackToFile, and cLib.trLogStop runs on every click, whichever way the box went.
 */
package VelreLia.Main;

import android.view.View;
import android.widget.CheckBox;

/**
 * Copies the clicked checkbox's checked state into AppState.logTrackToFile.
 */
class LogTrackToFileClickListener implements View.OnClickListener
{
    final cfg_tracks tracksPrefs;
    LogTrackToFileClickListener(final cfg_tracks s)
    { tracksPrefs=s;
    };

    @Override
    public void onClick(final View v) {
        // The cast holds only while this listener is attached to a CheckBox.
        AppState.logTrackToFile = ((CheckBox) v).isChecked();
        cLib.trLogStop(); // a gap in the log: the next point logged starts a segment
    }
}
