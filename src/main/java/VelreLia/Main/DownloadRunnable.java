/*
 * Meant to run off the UI thread, because downloadUpdate blocks; only the message posted to
 * menus.handler reaches the UI.
 */
package VelreLia.Main;

/**
 * Downloads the new version, which the update server keeps beside its version file
 * (AppState.updateUrl), then tells the menu: message 2, arg1 1 when the file came complete.
 */
class DownloadRunnable implements Runnable {

	final MainMenus menus;

	DownloadRunnable(MainMenus m) {
		menus = m;
	}

	public void run() {
		// Keeps everything up to and including the last slash. For example, dir/ver gives
		// dir/velrelia1-release.apk.
		String url = AppState.updateUrl.substring(0, AppState.updateUrl.lastIndexOf('/') + 1) + "velrelia1-release.apk";
		AppState.makeDirs(AppState.downloadDir);
		boolean ok = menus.downloadUpdate(url);
		menus.handler.obtainMessage(2, ok ? 1 : 0, 0).sendToTarget();
	}
}
