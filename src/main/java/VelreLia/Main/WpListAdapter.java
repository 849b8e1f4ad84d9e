package VelreLia.Main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/** 
 * Creates the rows of the waypoint list with name, description, position,
 * distance and bearing.
 *
 * @see ArrayAdapter
 */
public class WpListAdapter extends ArrayAdapter<String>
{
	final wpList list; // pointer to the list to obtain the variables
	
	public WpListAdapter(wpList container,Context context, int textViewResourceId, String[] objects) 
	{
		super(context, textViewResourceId, objects);
		this.list = container;
	}
	
	/** 
	 * Create a row with the name and description of the waypoint and a second line with
	 * its position, distance and bearing. Each entry holds the waypoint number in its
	 * first five characters and the name from the seventh.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// inflate the row layout
		View view = list.getLayoutInflater().inflate(R.layout.wplist, parent, false);
		
		// Rows at or beyond maxWaypoints come back empty without reading any entry.
		if (position > (AppState.maxWaypoints-1)) return(view);  
	
		String text;
		
		// showingSets must match the array the adapter was built from, or the row text disagrees
		// with the row count.
		if (wpList.showingSets)
		{
			text = list.setEntries[position]; 
		}
		else
		{
			text = list.entries[position]; 
		}
		
		TextView textView = (TextView) view.findViewById(R.id.wplist2);
		// Any parse or lookup failure leaves the name line empty instead of breaking the list.
		try
		{
			// The first five characters hold the waypoint number, blank for deleted rows. For
			// example, "   12 Camp" gives number 12 and the name "Camp".
			String s1 = text.substring(0, 5).trim();
			if (s1.length() > 0)
			{
				int n1 = Integer.parseInt(s1);
				String ds1 = cLib.wpGetDescription(n1);
				if (ds1.length() > 0) textView.setText(text.substring(6) + " < Desc: " + ds1 + " >");
				else textView.setText(text.substring(6));
			}
			else
			{
				textView.setText(text.substring(6));
			}
		}
		catch (Exception e) {}
		
		
		textView = (TextView) view.findViewById(R.id.wplist3);
		try
		{
			String s1 = text.substring(0, 5).trim();
			if (s1.length() == 0)
			{
				textView.setText("-----");	    		
			}
			else
			{	    				    			
				int n1 = Integer.parseInt(s1);
				// A number of -1 leaves the second line empty.
				if (n1 != -1)
				{	    				
					double wpLat = cLib.wpGetLat(n1);
					double wpLon = cLib.wpGetLon(n1);
					// The stored position is converted to the display datum before formatting.
					double dispLat = cLib.latMap2datum(wpLat, wpLon, cLib.GetDisplayDatum(1));
					double dispLon = cLib.lonMap2datum(wpLat, wpLon, cLib.GetDisplayDatum(1));
					String ts1 = "";	    	    			
					// Formats 0 to 2 are decimal degrees, degrees-minutes and
					// degrees-minutes-seconds. Higher values are handled by GetPosition.
					if (AppState.positionFormat == 0) ts1 = AppState.formatDecimalDegrees(dispLat) + "  " + AppState.formatDecimalDegrees(dispLon);	    	    				
		    		if (AppState.positionFormat == 1) ts1 = AppState.formatDegreesMinutes(dispLat) + "  " + AppState.formatDegreesMinutes(dispLon);
		    		if (AppState.positionFormat == 2) ts1 = AppState.formatDegreesMinutesSeconds(dispLat) + "  " + AppState.formatDegreesMinutesSeconds(dispLon);
		    		if (AppState.positionFormat > 2) ts1 = cLib.GetPosition(dispLat, dispLon, AppState.positionFormat, 2);
							    	    			
					// in distance sort mode take the values from the sorted array
					if (list.mode == 1999)
					{
						ts1 = ts1 + " | " 
								+ Units.formatDistance(-1, cLib.wpGetDistSortArrayDistance(n1), 2) + " " + Units.unitLabel + " | "
								+ Units.formatBearing(-1, cLib.wpGetDistSortArrayBearing(n1), wpList.targetLat, wpList.targetLon) + " " + Units.unitLabel;
					}
					else
					{
						// Distance runs between waypoint and target, and the bearing is taken from
						// the target to the waypoint.
						ts1 = ts1 + " | " 
								+ Units.formatDistance(-1, cLib.CircleDistanceMeters(cLib.wpGetLat(n1), cLib.wpGetLon(n1), wpList.targetLat, wpList.targetLon),2) 
								+ " " + Units.unitLabel  + " | "
								+ Units.formatBearing(-1,cLib.CircleBearing(wpList.targetLat, wpList.targetLon, cLib.wpGetLat(n1), cLib.wpGetLon(n1)), wpList.targetLat, wpList.targetLon) 
								+ " " + Units.unitLabel;
					}
		    		
		    		textView.setText(ts1);	
				}
			}
    			
		}
		catch(Exception e)
		{		    			
		}
		
		ImageView ico = (ImageView) view.findViewById(R.id.wplist1);
		return(view);
	}
	
}
