/*
 * Records the heading reference picked on the units screen: the true-heading button stores 0 and
 * the magnetic button stores 1 in AppState.headingType.
 */
package VelreLia.Main;

import android.widget.RadioGroup;

/**
 * Stores the checked button's index in AppState.headingType, in the order cfg_units lists them.
 */
class HeadingChangeListener implements RadioGroup.OnCheckedChangeListener
{
    final cfg_units unitsPrefs;
    HeadingChangeListener(final cfg_units u)
    {
        unitsPrefs=u;
    };

    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId)
    {
        // Any other checked id leaves headingType as it was.
        if (checkedId == R.id.radio_heading_true) {
            AppState.headingType = 0;
        }
        if (checkedId == R.id.radio_heading_magnetic) {
            AppState.headingType = 1;
        }
    }
}
