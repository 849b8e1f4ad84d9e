/*
 * Opens a ColorPickerDialog on the cfg_nav screen, starting from AppState.gpsNavLineColor, and
 * hands GpsNavLineColorCallback this listener so it can reach the swatch.
 */
package VelreLia.Main;

import android.view.View;

class OpenGpsNavLineColorListener implements View.OnClickListener
{
    final cfg_nav navPrefs;
    OpenGpsNavLineColorListener(final cfg_nav n)
    { navPrefs=n;
    };

    @Override
    public void onClick(final View v) {
        final ColorPickerDialog cpd = new ColorPickerDialog(navPrefs, AppState.gpsNavLineColor,
                new GpsNavLineColorCallback(this));
        cpd.show();
    }

}
