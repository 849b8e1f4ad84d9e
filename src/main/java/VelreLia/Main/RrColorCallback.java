/*
 * Callback for the dialog opened by OpenRrColorPickerListener: a chosen color is stored in
 * AppState.rrColor, and cancelling changes nothing.
 */
package VelreLia.Main;

class RrColorCallback implements ColorCallback
{
    final OpenRrColorPickerListener opener;
    RrColorCallback(final OpenRrColorPickerListener o)
    { opener=o;
    };
    @Override
    public void onColorCancelled(final ColorPickerDialog cpd)
    {
    }

    @Override
    public void onColorSelected(final ColorPickerDialog cpd, final int color)
    {
        AppState.rrColor = color;
        // The swatch is on the opener's cfg_mm screen.
        opener.mmPrefs.rrColorView.setBackgroundColor(AppState.rrColor);
    }
}
