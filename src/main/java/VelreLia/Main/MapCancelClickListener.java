/*
 * Dialog button handler that only cancels the dialog whose button was clicked.
 */
package VelreLia.Main;

import android.content.DialogInterface;

class MapCancelClickListener implements DialogInterface.OnClickListener {

	final MainView view;
	
	MapCancelClickListener(MainView v) {
		view = v;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {

		arg0.cancel();

	}

}
