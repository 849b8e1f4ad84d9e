/*
 * FileFilter for File.listFiles; the picker passed to the constructor is not kept.
 */
package VelreLia.Main;

import java.io.File;
import java.io.FileFilter;

/** Lets the folder picker list folders only. */
class DirectoryFilter implements FileFilter {

	DirectoryFilter(FolderPickerDialog o) {
	}

	public boolean accept(File f) {
		return f.isDirectory();
	}
}
