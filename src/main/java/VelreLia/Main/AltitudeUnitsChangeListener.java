/*
 * Radio-group listener that turns the altitude unit buttons into index 0 (meters) or 1 (feet) in
 * AppState.altitudeUnits. Any other checked id leaves the stored value unchanged.
 */
package VelreLia.Main;

import android.widget.RadioGroup;

/**
 * Stores the checked button's index in AppState.altitudeUnits, in the order cfg_units lists them.
 */
class AltitudeUnitsChangeListener implements RadioGroup.OnCheckedChangeListener
{
    final cfg_units unitsPrefs;
    AltitudeUnitsChangeListener(final cfg_units u)
    {
        unitsPrefs=u;
    };

    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId)
    {
        if (checkedId == R.id.radio_alt_meters) {
            AppState.altitudeUnits = 0;
        }
        if (checkedId == R.id.radio_alt_feet) {
            AppState.altitudeUnits = 1;
        }
    }
}
