/*
 * Shows the names in MruMapList.mruNames. Both the count and the row text come from that array,
 * not from the items passed to the constructor.
 */
package VelreLia.Main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/** Rows of the recent maps list: the map's path under the maps folder. */
class MruAdapter extends ArrayAdapter<String> {

	final MruMapList list;

	MruAdapter(MruMapList list, Context context, int resource, String[] items) {
		super(context, resource, items);
		this.list = list;
	}

	/** The filled entries only: an empty slot would open the maps folder itself and close the map. */
	@Override
	public int getCount() {
		int n = 0;
		while (n < list.mruNames.length && list.mruNames[n].length() > 0) n++;
		return n;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and each row gets the mru_map icon on its left.
		TextView row = (TextView) list.getLayoutInflater().inflate(R.layout.mrumaps, parent, false);
		row.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mru_map, 0, 0, 0);
		row.setText(list.mruNames[position]);
		return row;
	}
}
