/*
 * Callback for the dialog opened by OpenRwpColorListener: a chosen color is stored in
 * AppState.rwpColor, and cancelling changes nothing.
 */
package VelreLia.Main;

class RwpColorCallback implements ColorCallback
{
    final OpenRwpColorListener opener;
    RwpColorCallback(final OpenRwpColorListener o)
    { opener=o;
    };

    @Override
    public void onColorCancelled(final ColorPickerDialog cpd)
    {
    }

    @Override
    public void onColorSelected(final ColorPickerDialog cpd, final int color)
    {
        AppState.rwpColor = color;
        // The swatch is on the opener's cfg_routes screen.
        opener.routesPrefs.rwpColorView.setBackgroundColor(AppState.rwpColor);
    }
}
