/*
 * Receives the outcome of the picker opened by TrackTailColorClickListener. A cancel changes
 * nothing. A selection updates AppState.trackTailColor and repaints the swatch, which it reaches
 * through the opener's tracksPrefs.
 */
package VelreLia.Main;

class TrackTailColorCallback implements ColorCallback
{
    final TrackTailColorClickListener opener;
    TrackTailColorCallback(final TrackTailColorClickListener o)
    { opener=o;
    };

    @Override
    public void onColorCancelled(final ColorPickerDialog cpd)
    {
    }

    @Override
    public void onColorSelected(final ColorPickerDialog cpd, final int color)
    {
        // The chosen color is stored, and the swatch view is repainted to match.
        AppState.trackTailColor = color;
        opener.tracksPrefs.trackTailColorView.setBackgroundColor(AppState.trackTailColor);
    }
}
