/*
 * Dialog button handler for the menus that cancels the dialog whose button was clicked.
 */
package VelreLia.Main;

import android.content.DialogInterface;

class MenuCancelClickListener implements DialogInterface.OnClickListener {

	final MainMenus menus;
	
	MenuCancelClickListener(MainMenus m) {
		menus = m;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {

		arg0.cancel();

	}

}
