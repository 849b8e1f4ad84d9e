/*
 * Handles Yes on the reset prompt in a fixed order: AppState.resetSettings, both ConfigStore
 * saves, a message, then refreshRequired and a redraw so the screen shows the defaults.
 */
package VelreLia.Main;

import android.content.DialogInterface;

/**
 * "Yes" on Reset All Settings: every setting of the settings screens goes back to its default (the
 * value AppState starts with) and is saved. Folders, the GPS type and the wake lock are kept.
 */
class ResetYesListener implements DialogInterface.OnClickListener {

	final MainMenus menus;

	ResetYesListener(MainMenus m) {
		menus = m;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Reset runs before the saves, so the defaults are what get written.
		AppState.resetSettings();
		ConfigStore.saveSettings();
		ConfigStore.saveSettings2();
		AppState.showMessage(Localizer.translate("All settings reset to Defaults"));
		// Set before the redraw, so the redraw sees that a refresh is needed.
		AppState.refreshRequired = true;
		MainView.redraw();
	}
}
