/*
 * Receives the color picker's result for the route line. A chosen color goes to
 * AppState.routeColor and to the swatch; a cancelled pick changes nothing.
 */
package VelreLia.Main;

class RouteColorCallback implements ColorCallback
{
    final OpenRouteColorListener opener;
    RouteColorCallback(final OpenRouteColorListener o)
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
        AppState.routeColor = color;
        // The swatch is reached through the OpenRouteColorListener that opened the picker, via its
        // routesPrefs.
        opener.routesPrefs.rlinehColorView.setBackgroundColor(AppState.routeColor);
    }
}
