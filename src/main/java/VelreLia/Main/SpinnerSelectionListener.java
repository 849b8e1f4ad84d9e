/*
 * Spinner listener on the cfg_general screen: the selected position indexes
 * generalPrefs.codePages, and that entry becomes AppState.codepage.
 */
package VelreLia.Main;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener
{

    final cfg_general generalPrefs;

    SpinnerSelectionListener(final cfg_general g)
    {  super();
        generalPrefs=g;
    }

    @Override
    public void onItemSelected(@SuppressWarnings("rawtypes") final AdapterView parent, final View view, final int position,
            final long id)
    {
        // Unlike GpsSpinnerListener, nothing is saved or announced here, and the position must lie
        // within codePages.
        AppState.codepage = generalPrefs.codePages[position];

    }

    @Override
    public void onNothingSelected(@SuppressWarnings("rawtypes") final AdapterView parent)
    {
    }

}
