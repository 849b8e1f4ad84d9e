/*
 * All the work happens in the constructor. It shows a long Toast for the browser's title path:
 * name and length for a plain file, otherwise the translated "Not found" with the path.
 */
package VelreLia.Main;

import android.widget.Toast;

import java.io.File;

/**
 * Shown when the browser is asked to open a path that is no folder (its title holds the path):
 * the file's name and size, or that it was not found.
 */
class FileInfoDialog {

	FileInfoDialog(AndroidFileBrowser b) {
		File f = new File(b.getTitle().toString());
		String text = f.isFile() ? f.getName() + " : " + f.length() + " bytes"
				: Localizer.translate("Not found") + " : " + f.getPath();
		Toast.makeText(b, text, Toast.LENGTH_LONG).show();
	}
}
