/*
 * Dialog handler that does no work of its own: the click passes command 1280 to
 * ActionDispatcher.runCommand with -1 as the first argument.
 */
package VelreLia.Main;

import android.content.DialogInterface;

/**
 * "Yes" on Index the Maps: the same as command 1280 (index, then "Maps Indexed").
 */
class IndexMapsYesListener implements DialogInterface.OnClickListener {

	final MainMenus menus;

	IndexMapsYesListener(MainMenus m) {
		menus = m;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ActionDispatcher.runCommand(-1, 1280);
	}
}
