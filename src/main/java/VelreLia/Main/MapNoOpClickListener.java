/*
 * Dialog button handler with an empty click body, for buttons that need no action.
 */
package VelreLia.Main;

import android.content.DialogInterface;

class MapNoOpClickListener implements DialogInterface.OnClickListener {

	final MainView view;
	
	MapNoOpClickListener(MainView v) {
		view = v;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
	}
	
}
