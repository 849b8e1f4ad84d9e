/*
 * Callback for the dialog opened by OpenBackgroundColorListener: a chosen color is stored in
 * AppState.projLineColor, and cancelling changes nothing.
 */
package VelreLia.Main;

class BackgroundColorCallback implements ColorCallback
{
    final OpenBackgroundColorListener opener;
    BackgroundColorCallback(final OpenBackgroundColorListener o)
    { opener=o;
    };
    @Override
    public void onColorCancelled(final ColorPickerDialog cpd)
    {
    }

    @Override
    public void onColorSelected(final ColorPickerDialog cpd, final int color)
    {
        AppState.projLineColor = color;
        // The swatch is on the opener's cfg_mm screen, so it is reached through the opener.
        opener.mmPrefs.projLineColorView.setBackgroundColor(AppState.projLineColor);
    }
}
