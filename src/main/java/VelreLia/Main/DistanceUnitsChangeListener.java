/*
 * Maps the radio ids to values: radio_kilometers 0, radio_miles 1, radio_nm_meters 2,
 * radio_nm_feet 3.
 */
package VelreLia.Main;

import android.widget.RadioGroup;

/**
 * Stores the checked button's index in AppState.distanceUnits, in the order cfg_units lists them.
 */
class DistanceUnitsChangeListener implements RadioGroup.OnCheckedChangeListener
{
    final cfg_units unitsPrefs;
    DistanceUnitsChangeListener(final cfg_units u)
    {
        unitsPrefs=u;
    };

    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId)
    {
        // The checks are independent ifs. Any other id, such as -1 when the group is cleared,
        // leaves distanceUnits unchanged.
        if (checkedId == R.id.radio_kilometers) {
            AppState.distanceUnits = 0;
        }
        if (checkedId == R.id.radio_miles) {
            AppState.distanceUnits = 1;
        }
        if (checkedId == R.id.radio_nm_meters) {
            AppState.distanceUnits = 2;
        }
        if (checkedId == R.id.radio_nm_feet) {
            AppState.distanceUnits = 3;
        }
    }
}
