/*
 * Click handler that holds one MainMenus and finishes it on any click; it sets no result.
 */
package VelreLia.Main;

import android.view.View;

/**
 * Back: closes this menu, one level up.
 */
class BackClickListener implements View.OnClickListener {

	final MainMenus menus;

	BackClickListener(MainMenus m) {
		menus = m;
	}

	@Override
	public void onClick(View v) {
		menus.finish();
	}
}
