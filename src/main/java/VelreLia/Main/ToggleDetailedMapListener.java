/*
 * Belongs to the cfg_mm screen. Because the toggle comes before the click callback, each click
 * writes the tick as now shown, and repeated clicks alternate the flag between true and false.
 */
package VelreLia.Main;

import android.view.View;
import android.widget.CheckBox;

/**
 * Copies the clicked checkbox's checked state into AppState.detailedMap. The view must be a
 * CheckBox.
 */
class ToggleDetailedMapListener implements View.OnClickListener
{
    final cfg_mm mmPrefs;
    ToggleDetailedMapListener(final cfg_mm m)
    { super();
        mmPrefs=m;
    }

    @Override
    public void onClick(final View v) {
        final CheckBox cb=(CheckBox)v;
        if (cb.isChecked())
        {
            AppState.detailedMap = true;
        }
        else
        { AppState.detailedMap = false;
        }
    }

}
