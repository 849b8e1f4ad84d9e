package VelreLia.Main;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

// ***************************************************************************

public class MapInformation extends ListActivity   {
	
	// *************************************************************************

	String[] infoValues;
    
	// ***********************************************************************
	// List Map Information

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        infoValues = new String[4];

        MapInfoAdapter adapter = new MapInfoAdapter(this, this, R.layout.std_list, infoValues);
        setListAdapter(adapter);

        String s = (String) getTitle();
        s = Localizer.translate(s);
        setTitle(s);

	}

	// ***************************************************************************
	// Data entry

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

	}

	// ***************************************************************************
}
