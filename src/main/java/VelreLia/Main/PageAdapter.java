/*
 * Draws the page list rows for PageMenu. The row text comes from the position, the translated word
 * Page and menu.pageFormat. The icon comes from menu.thumbnails at the same index, so thumbnails
 * must have at least as many slots as there are rows.
 */
package VelreLia.Main;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/** One row per page of the page layout: "Page n", with its thumbnail when there is one. */
class PageAdapter extends ArrayAdapter<String> {
	final PageMenu menu;

	PageAdapter(PageMenu menu, Context context, int resource, String[] items) {
		super(context, resource, items);
		this.menu = menu;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) menu.getLayoutInflater().inflate(R.layout.page_menu, parent, false);
		// Positions start at 0, so the first row is numbered 1.
		row.setText(Localizer.translate("Page") + " " + menu.pageFormat.format(position + 1));
		// A null thumbnail gives a text-only row.
		if (menu.thumbnails[position] != null)
			row.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(menu.getResources(), menu.thumbnails[position]), null, null, null);
		return row;
	}
}
