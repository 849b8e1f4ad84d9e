/*
 * Opens a ColorPickerDialog on the cfg_mm screen, starting from AppState.projLineColor, and hands
 * BackgroundColorCallback this listener so it can reach the swatch.
 */
package VelreLia.Main;

import android.view.View;

class OpenBackgroundColorListener implements View.OnClickListener
{
    final cfg_mm mmPrefs;
    OpenBackgroundColorListener(final cfg_mm m)
    { mmPrefs=m;
    };

    @Override
    public void onClick(final View v) {
        final ColorPickerDialog cpd = new ColorPickerDialog(mmPrefs, AppState.projLineColor,
                new BackgroundColorCallback(this));
        cpd.show();
    }

}
