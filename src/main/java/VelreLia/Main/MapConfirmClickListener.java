/*
 * Dialog button handler whose click calls AppState.quit, whichever dialog or button fired it.
 */
package VelreLia.Main;

import android.content.DialogInterface;

class MapConfirmClickListener implements DialogInterface.OnClickListener {

	final MainView view;
	
	MapConfirmClickListener(MainView v) {
		view = v;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {

		AppState.quit();

	}

}
