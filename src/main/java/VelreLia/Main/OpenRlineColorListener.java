package VelreLia.Main;

import android.view.View;

class OpenRlineColorListener implements View.OnClickListener
{
    final cfg_routes routesPrefs;
    OpenRlineColorListener(final cfg_routes n){ routesPrefs=n;};
    @Override
    public void onClick(final View v) {
        // The picker starts at the current AppState.routeLineColor, and the callback stores the chosen
        // color.
        final ColorPickerDialog cpd = new ColorPickerDialog(routesPrefs, AppState.routeLineColor,
                new RlineColorCallback(this));
        cpd.show();
    }

}
