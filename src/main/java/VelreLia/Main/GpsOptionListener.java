package VelreLia.Main;

import android.view.View;
import android.widget.CheckBox;

/**
 * Copies the clicked checkbox's checked state into AppState.doAltitudeGeoidFix. The view must be a
 * CheckBox.
 */
class GpsOptionListener implements View.OnClickListener
{

    final cfg_gps gpsPrefs;

    GpsOptionListener(final cfg_gps g)
    {
        super();
        gpsPrefs=g;
    }

    @Override
    public void onClick(final View v) 
    {
        final CheckBox cb;
        cb = (CheckBox) v;
        if (cb.isChecked()) {
            AppState.doAltitudeGeoidFix = true;
        } else {
            AppState.doAltitudeGeoidFix = false;
        }
    }

}
