package VelreLia.Main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/** 
 * Creates and adds the name for each of the waypoint sets in the list.
 *
 * @see ArrayAdapter
 */
public class WpSetListAdapter extends ArrayAdapter<String>
{
	final wpSetList list; // pointer to the list to obtain the variables
	
	public WpSetListAdapter(wpSetList container,Context context, int textViewResourceId, String[] objects) 
	{
		super(context, textViewResourceId, objects);
		this.list = container;
	}
	
	/** 
	 * Create a text view with the waypoint set name.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// inflate the row layout
		View view = list.getLayoutInflater().inflate(R.layout.wpsetlist, parent, false);
		
		String text;
		
		// position indexes setNames directly, so setNames must be at least as long as the
		// adapter's array. A fresh row is inflated on every call.
		text = list.setNames[position]; 
		
		TextView textView = (TextView) view.findViewById(R.id.wpsetlist2);
		textView.setText(text);
		
		ImageView ico = (ImageView) view.findViewById(R.id.wpsetlist1);
		return(view);
	}	
}
