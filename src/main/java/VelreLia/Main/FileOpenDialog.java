/*
 * Constructing it shows the dialog, and the instance itself listens to the Open button.
 */
package VelreLia.Main;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;

/**
 * Offers to pick the file the browser was asked to open (its title holds the path): Open leaves it
 * in AndroidFileBrowser.selectedFile and closes the browser.
 */
class FileOpenDialog implements DialogInterface.OnClickListener {

	final AndroidFileBrowser browser;
	final File file;

	FileOpenDialog(AndroidFileBrowser b) {
		browser = b;
		file = new File(b.getTitle().toString());
		// A folder or missing path returns before any dialog is built, so onClick is only reached
		// for a plain file.
		if (!file.isFile())
			return;
		new AlertDialog.Builder(b).setMessage(file.getName())
				.setPositiveButton(Localizer.translate("Open"), this)
				.setNegativeButton(Localizer.translate("Cancel"), null).show();
	}

	public void onClick(DialogInterface dialog, int which) {
		// The path is stored before finish, so it is already in place when the browser closes.
		AndroidFileBrowser.selectedFile = file.getPath();
		browser.finish();
	}
}
