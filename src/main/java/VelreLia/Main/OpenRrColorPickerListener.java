/*
 * Opens a ColorPickerDialog on the cfg_mm screen, starting from AppState.rrColor, and hands
 * RrColorCallback this listener so it can reach the swatch.
 */
package VelreLia.Main;

import android.view.View;

class OpenRrColorPickerListener implements View.OnClickListener
{
    final cfg_mm mmPrefs;
    OpenRrColorPickerListener(final cfg_mm m)
    { mmPrefs=m;
    };

    @Override
    public void onClick(final View v) {
        final ColorPickerDialog cpd = new ColorPickerDialog(mmPrefs, AppState.rrColor,
                new RrColorCallback(this));
        cpd.show();
    }

}
