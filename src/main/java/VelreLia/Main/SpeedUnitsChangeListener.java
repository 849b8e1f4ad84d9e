/*
 * Radio group listener that maps the checked button's id to a number: kph 0, mph 1, knots 2. Any
 * other id, including the -1 that RadioGroup passes when the check is cleared, leaves the stored
 * value as it was.
 */
package VelreLia.Main;

import android.widget.RadioGroup;

/**
 * Stores the checked button's index in AppState.speedUnits, in the order cfg_units lists them.
 */
class SpeedUnitsChangeListener implements RadioGroup.OnCheckedChangeListener
{
    final cfg_units unitsPrefs;
    SpeedUnitsChangeListener(final cfg_units u)
    {
        unitsPrefs=u;
    };

    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId)
    {
        if (checkedId == R.id.radio_kph) {
            AppState.speedUnits = 0;
        }
        if (checkedId == R.id.radio_mph) {
            AppState.speedUnits = 1;
        }
        if (checkedId == R.id.radio_knots) {
            AppState.speedUnits = 2;
        }
    }
}
