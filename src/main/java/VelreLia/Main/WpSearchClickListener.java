package VelreLia.Main;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Filters the waypoint list by the text entered in the search box.
 */
class WpSearchClickListener implements View.OnClickListener
{	
	/**
	 * Keeps the list so the click can read its entries and waypoint count and replace its adapter.
	 */
	final wpList list; // pointer to the list to obtain the variables
	WpSearchClickListener(wpList container) { this.list = container; }
	
	/** 
	 * Shows the full list when the search text is empty, otherwise the matching waypoints.
	 */
	public void onClick(View v) 
	{	
		String str;
		int count;
		EditText text;
		
		text = (EditText) list.findViewById(R.id.wp_search_string);
        str = text.getText().toString();
        
        if (str.length() == 0)
        {
            // showingSets tells WpListAdapter to read rows from entries rather than setEntries.
            wpList.showingSets = false; // show the full list
            list.setListAdapter(new WpListAdapter(list,list,R.layout.wplist,list.entries));
        	((BaseAdapter)list.getListAdapter()).notifyDataSetChanged();	
        }
        else
        {
       	    // when checked only names starting with the search text match
            AppState.wpSearchFromStart = ((CheckBox) list.findViewById(R.id.wp_left)).isChecked();
          	
            // hide soft keyboard
            InputMethodManager imm = (InputMethodManager)list.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
            
            // find all waypoints with strings specified
            wpList.showingSets = true;
            Toast.makeText(list, Localizer.translate("Searching ..."), Toast.LENGTH_LONG).show();
        
            // Sized for every waypoint so all matches fit; only the first count slots are filled.
            list.matchedNames = new String[list.waypointCount];
            count = 0;
        
            for (int c = 0; c < list.waypointCount; c++) 
            {
            	// The first characters hold the waypoint number, so matching starts at the name
            	// from the seventh. Both sides are upper-cased, so case is ignored.
            	String listStr = list.entries[c].substring(6).toUpperCase();
            	
            	str = str.toUpperCase();            	
            	int index = listStr.indexOf(str);
            		
            	if (AppState.wpSearchFromStart) 
            	{
            		// Index 0 means the name begins with the search text.
            		if (index == 0) 
            		{
            			list.matchedNames[count] = list.entries[c];
            			count++;
            		}
            	}
            	else 
	       	    {
            		if (index >= 0) 
            		{
            			list.matchedNames[count] = list.entries[c];
            			count++;
            		}
            	}
            }
        
            if (count < 0) count = 0;

            // limit the number of results shown
            final int listMaxSize = 500;
            // Matches past 500 are dropped in list order. For example, 620 matches show the first
            // 500.
            if (count > listMaxSize)
            {
            	Toast.makeText(list, Localizer.translate("Too many results found"), Toast.LENGTH_LONG).show();
            	count = listMaxSize;
            }
             
            list.setEntries = new String[count];
        
            for (int c = 0; c < count; c++) list.setEntries[c] = list.matchedNames[c];
        
            // now repaint the list
            list.setListAdapter(new WpListAdapter(list,list,R.layout.wplist,list.setEntries));
        	((BaseAdapter)list.getListAdapter()).notifyDataSetChanged();
        }
    }
}
