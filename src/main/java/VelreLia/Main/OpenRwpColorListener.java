/*
 * Opens a ColorPickerDialog on the cfg_routes screen, starting from AppState.rwpColor, and hands
 * RwpColorCallback this listener so it can reach the swatch.
 */
package VelreLia.Main;

import android.view.View;

class OpenRwpColorListener implements View.OnClickListener
{
    final cfg_routes routesPrefs;
    OpenRwpColorListener(final cfg_routes n) { routesPrefs= n;};
    @Override
    public void onClick(final View v) {
        final ColorPickerDialog cpd = new ColorPickerDialog(routesPrefs, AppState.rwpColor,
                new RwpColorCallback(this));
        cpd.show();
    }

}
