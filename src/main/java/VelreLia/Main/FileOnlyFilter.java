/*
 * FileFilter for plain files; folders and other entries fail isFile and are dropped.
 */
package VelreLia.Main;

import java.io.File;
import java.io.FileFilter;

/** Lets the folder picker list plain files only. */
class FileOnlyFilter implements FileFilter {

	FileOnlyFilter(FolderPickerDialog o) {
	}

	public boolean accept(File f) {
		return f.isFile();
	}
}
