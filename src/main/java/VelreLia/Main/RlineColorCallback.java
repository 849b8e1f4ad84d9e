/*
 * Callback for the dialog opened by OpenRlineColorListener: a chosen color is stored in
 * AppState.rlineColor, and cancelling changes nothing.
 */
package VelreLia.Main;

class RlineColorCallback implements ColorCallback
{
    final OpenRlineColorListener opener;
    RlineColorCallback(final OpenRlineColorListener o)
    { opener=o;
    };
    @Override
    public void onColorCancelled(final ColorPickerDialog cpd)
    {
    }

    @Override
    public void onColorSelected(final ColorPickerDialog cpd, final int color)
    {
        AppState.rlineColor = color;

        // The swatch is on the opener's cfg_routes screen, so it is reached through the opener.
        opener.routesPrefs.rlineColorView.setBackgroundColor(AppState.rlineColor);
    }
}
