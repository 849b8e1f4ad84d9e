/*
 * Callback for the dialog opened by OpenGpsNavLineColorListener: a chosen color is stored in
 * AppState.gpsNavLineColor, and cancelling changes nothing.
 */
package VelreLia.Main;

class GpsNavLineColorCallback implements ColorCallback
{
    final OpenGpsNavLineColorListener opener;
    GpsNavLineColorCallback(final OpenGpsNavLineColorListener o)
    { opener=o;
    };
    @Override
    public void onColorCancelled(final ColorPickerDialog cpd)
    {
    }

    @Override
    public void onColorSelected(final ColorPickerDialog cpd, final int color)
    {
        AppState.gpsNavLineColor = color;
        // The swatch is on the opener's cfg_nav screen, so it is reached through the opener.
        opener.navPrefs.gpsNavLineColorView.setBackgroundColor(AppState.gpsNavLineColor);
    }
}
