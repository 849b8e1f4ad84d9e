/*
 * Opens a ColorPickerDialog on the cfg_nav screen, starting from AppState.navLineColor, and hands
 * NavLineColorCallback this listener so it can reach the swatch.
 */
package VelreLia.Main;

import android.view.View;

class OpenNavLineColorListener implements View.OnClickListener
{
    final cfg_nav navPrefs;
    OpenNavLineColorListener(final cfg_nav n) {

        navPrefs=n;
    };

    @Override
    public void onClick(final View v) {
        final ColorPickerDialog cpd = new ColorPickerDialog(navPrefs, AppState.navLineColor,
                new NavLineColorCallback(this));
        cpd.show();
    }

}
