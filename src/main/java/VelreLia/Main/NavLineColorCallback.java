/*
 * Callback for the dialog opened by OpenNavLineColorListener: a chosen color is stored in
 * AppState.navLineColor, and cancelling changes nothing.
 */
package VelreLia.Main;

class NavLineColorCallback implements ColorCallback
{
    final OpenNavLineColorListener opener;
    NavLineColorCallback(final OpenNavLineColorListener o)
    { opener=o;
    };
    @Override
    public void onColorCancelled(final ColorPickerDialog cpd)
    {
    }

    @Override
    public void onColorSelected(final ColorPickerDialog cpd, final int color)
    {
        AppState.navLineColor = color;
        // The swatch is on the opener's cfg_nav screen, so it is reached through the opener.
        opener.navPrefs.navLineColorView.setBackgroundColor(AppState.navLineColor);
    }
}
