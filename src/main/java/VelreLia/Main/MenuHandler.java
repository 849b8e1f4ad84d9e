/*
 * Handles messages for the menu screen on the thread that owns the handler. It refreshes the list
 * adapter, moves the download dialog's progress to MainMenus.downloadPercent, or closes the dialog
 * and starts the install.
 */
package VelreLia.Main;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;

import java.io.File;

/**
 * Menu screen messages: 1 refreshes the rows (labels with [ ON ]/[ OFF ]), 3 shows the download
 * progress, 2 ends the download (arg1 1 = complete) and hands the package to the installer.
 */
class MenuHandler extends Handler {

	final MainMenus menus;

	MenuHandler(MainMenus m) {
		menus = m;
	}

	@Override
	public void handleMessage(Message msg) {
		// Skipped while the menu has no adapter yet.
		if (msg.what == 1 && menus.getListAdapter() != null)
			((BaseAdapter) menus.getListAdapter()).notifyDataSetChanged();
		if (msg.what == 3)
			menus.downloadDialog.setProgress(MainMenus.downloadPercent);
		if (msg.what == 2) {
			menus.downloadDialog.dismiss();
			// Any arg1 other than 1 counts as a failure, and nothing is installed.
			if (msg.arg1 != 1) {
				AppState.showMessage(Localizer.translate("Download failed"));
				return;
			}
			// ACTION_VIEW with the package-archive type hands the file in downloadDir to the
			// system installer.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(AppState.downloadDir + "/velrelia1-release.apk")),
					"application/vnd.android.package-archive");
			menus.startActivity(intent);
		}
	}
}
