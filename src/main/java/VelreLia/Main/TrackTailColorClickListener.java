/*
 * Opens a ColorPickerDialog with the cfg_tracks screen as its context. The callback keeps this
 * listener so that it can reach that screen's swatch view.
 */
package VelreLia.Main;

import android.view.View;

class TrackTailColorClickListener implements View.OnClickListener
{
    final cfg_tracks tracksPrefs;
    TrackTailColorClickListener(final cfg_tracks s)
    { tracksPrefs=s;
    };

    @Override
    public void onClick(final View v) {
        // The picker starts at the current AppState.trackTailColor, and the callback stores the chosen
        // color.
        final ColorPickerDialog cpd = new ColorPickerDialog(tracksPrefs, AppState.trackTailColor,
                new TrackTailColorCallback(this));
        cpd.show();
    }
}
