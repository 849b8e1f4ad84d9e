/*
 * Opens a ColorPickerDialog on the cfg_routes screen, starting from AppState.rlineColor, and hands
 * RlineColorCallback this listener so it can reach the swatch.
 */
package VelreLia.Main;

import android.view.View;

class OpenRlineColorListener implements View.OnClickListener
{
    final cfg_routes routesPrefs;
    OpenRlineColorListener(final cfg_routes n){ routesPrefs=n;};
    @Override
    public void onClick(final View v) {
        final ColorPickerDialog cpd = new ColorPickerDialog(routesPrefs, AppState.rlineColor,
                new RlineColorCallback(this));
        cpd.show();
    }

}
