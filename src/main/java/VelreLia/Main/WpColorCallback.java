/*
 * Receives the outcome of the picker opened by WpColorClickListener. A cancel leaves everything
 * alone. A selection updates AppState.waypointColor and repaints the cfg_wp swatch, which it
 * reaches through the opener.
 */
package VelreLia.Main;

class WpColorCallback implements ColorCallback
{
    final WpColorClickListener opener;
    WpColorCallback(final WpColorClickListener o)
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
        AppState.waypointColor = color;
        opener.wpPrefs.colorView.setBackgroundColor(AppState.waypointColor);
    }
}
