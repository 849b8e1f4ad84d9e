/*
 * Spinner listener on the units screen. It passes the selected position straight to
 * cLib.SetDisplayDatum, so the spinner's item order must match the datum ids. When the selection
 * is cleared, nothing changes.
 */
package VelreLia.Main;

import android.view.View;
import android.widget.AdapterView;

class DisplayDatumSelectedListener implements AdapterView.OnItemSelectedListener
{
    final cfg_units unitsPrefs;
    DisplayDatumSelectedListener(final cfg_units u)
    {
        unitsPrefs=u;
    };

    /**
     * Position 0 is the datum of the loaded map and position i the datum with id i.
     */
    @Override
    public void onItemSelected(@SuppressWarnings("rawtypes") final AdapterView parent, final View view, final int position,
            final long id)
    {
        cLib.SetDisplayDatum(position);
    }

    @Override
    public void onNothingSelected(@SuppressWarnings("rawtypes") final AdapterView parent)
    {
    }
}
