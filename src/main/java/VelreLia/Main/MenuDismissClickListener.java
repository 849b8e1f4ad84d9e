/*
 * View click handler that dismisses the menus' about popup, whichever view was clicked.
 */
package VelreLia.Main;

import android.view.View;

class MenuDismissClickListener implements View.OnClickListener {

	final MainMenus menus;
	
	MenuDismissClickListener(MainMenus m) {
		menus = m;
	}

	@Override
	public void onClick(View v) {
		menus.aboutPopup.dismiss();
	}
}
