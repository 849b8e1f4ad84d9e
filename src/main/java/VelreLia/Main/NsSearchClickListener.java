/*
 * Runs a name search when its button is clicked. It reads the search text, sets nsList.searchMode,
 * and gives the list a new adapter with one empty item per row. NsListAdapter then loads each
 * row's record from cLib by position.
 */
package VelreLia.Main;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

/** Lists the places whose name holds the search text, or all places when it is empty. */
class NsSearchClickListener implements View.OnClickListener {

	final nsList list;

	NsSearchClickListener(nsList list) {
		this.list = list;
	}

	public void onClick(View v) {
		EditText text = (EditText) list.findViewById(R.id.ns_search_string);
		String str = text.getText().toString();
		// With no search text the full recordCount is listed.
		int count = list.recordCount;
		nsList.searchMode = str.length() > 0;
		if (nsList.searchMode) {
			// when checked only names starting with the search text match
			AppState.nsSearchFromStart = ((CheckBox) list.findViewById(R.id.ns_left)).isChecked();
			InputMethodManager imm = (InputMethodManager) list.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
			// The keyboard is hidden first, then cLib.nsSearch returns how many records match.
			count = cLib.nsSearch(str, AppState.nsSearchFromStart);
			// limit the number of results shown, as the waypoint search does
			if (count > 500) {
				Toast.makeText(list, Localizer.translate("Too many results found"), Toast.LENGTH_LONG).show();
				count = 500;
			}
		}
		// The String array is all nulls; only its length matters to the adapter.
		list.setListAdapter(new NsListAdapter(list, list, R.layout.nslist, new String[count]));
	}
}
