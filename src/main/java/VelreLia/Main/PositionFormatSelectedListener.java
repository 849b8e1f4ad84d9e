/*
 * Spinner listener for the position format. Each selection writes the spinner position straight
 * into AppState.positionFormat, with no save here. When nothing is selected, the stored value
 * stays as it was.
 */
package VelreLia.Main;

import android.view.View;
import android.widget.AdapterView;

class PositionFormatSelectedListener implements AdapterView.OnItemSelectedListener
{
    final cfg_units unitsPrefs;
    PositionFormatSelectedListener(final cfg_units u)
    {
        unitsPrefs=u;
    };

    /**
     * The spinner lists AppState.positionFormats in order, so the position is the format index.
     */
    @Override
    public void onItemSelected(@SuppressWarnings("rawtypes") final AdapterView parent, final View view, final int position,
            final long id)
    {
        // There is no bounds check; the spinner's own item count keeps the index in range.
        AppState.positionFormat = position;
    }

    @Override
    public void onNothingSelected(@SuppressWarnings("rawtypes") final AdapterView parent)
    {
    }
}
