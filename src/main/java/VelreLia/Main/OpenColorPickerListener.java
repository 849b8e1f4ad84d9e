/*
 * Opens a ColorPickerDialog on the cfg_mm screen, starting from AppState.markerColor, and hands
 * ColorPickerCallback this listener so it can reach the swatch.
 */
package VelreLia.Main;

import android.view.View;

class OpenColorPickerListener implements View.OnClickListener
{
    final cfg_mm mmPrefs;
    OpenColorPickerListener(final cfg_mm m)
    { mmPrefs=m;
    };

    @Override
    public void onClick(final View v) {
        final ColorPickerDialog cpd = new ColorPickerDialog(mmPrefs, AppState.markerColor,
                new ColorPickerCallback(this));
        cpd.show();
    }

}
