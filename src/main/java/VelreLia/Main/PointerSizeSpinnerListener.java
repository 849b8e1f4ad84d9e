/*
 * Spinner listener for the marker size. Each selection writes the spinner position into
 * AppState.markerSize. When nothing is selected, the stored value stays as it was.
 */
package VelreLia.Main;

import android.view.View;
import android.widget.AdapterView;

class PointerSizeSpinnerListener implements AdapterView.OnItemSelectedListener
{
    final cfg_mm mmPrefs;

    PointerSizeSpinnerListener(final cfg_mm m)
    {
        // Object's constructor, which adds nothing here.
        super();
        mmPrefs=m;
    };

    /**
     * The raw spinner position is stored, so mode indices follow the order of the spinner's items.
     */
    @Override
    public void onItemSelected(@SuppressWarnings("rawtypes") final AdapterView parent, final View view, final int position, final long id) 
    { AppState.markerSize= position;
    }

    @Override
    public void onNothingSelected(@SuppressWarnings("rawtypes") final AdapterView parent)
    {
    }

}
