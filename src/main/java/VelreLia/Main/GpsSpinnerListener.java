/*
 * Spinner listener on the cfg_gps screen: the chosen entry of gpsPrefs.gpsTypes becomes
 * AppState.gpsType, a translated restart notice is shown when it differs from
 * gpsPrefs.selectedGpsType, and the choice is saved.
 */
package VelreLia.Main;

import android.view.View;
import android.widget.AdapterView;

class GpsSpinnerListener implements AdapterView.OnItemSelectedListener
    {
        final cfg_gps gpsPrefs;
        GpsSpinnerListener(final cfg_gps g)
        {
            gpsPrefs=g;
        };

        @Override
        public void onItemSelected(@SuppressWarnings("rawtypes") final AdapterView parent, final View view, final int position,
                final long id)
        {
            // The position indexes gpsTypes directly, so the spinner's items must line up with
            // that array.
            AppState.gpsType = gpsPrefs.gpsTypes[position];

            // The comparison is with selectedGpsType, so picking that entry again shows no notice.
            if (!gpsPrefs.selectedGpsType.equals(AppState.gpsType))
            {
                final String msg = "Quit VelreLia and restart for GPS change.";
                AppState.showMessage(Localizer.translate(msg));
            }

            // The save runs on every selection, whether or not the notice was shown.
            ConfigStore.saveGpsType();

        }

        @Override
        public void onNothingSelected(@SuppressWarnings("rawtypes") final AdapterView parent)
        {
        }

    }
