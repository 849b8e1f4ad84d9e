package VelreLia.Main;

import java.io.File;
import java.io.FileFilter;

/** Lets the folder picker list folders only. */
class DirectoryFilter implements FileFilter {

	final FolderPickerDialog owner;

	DirectoryFilter(FolderPickerDialog o) {
		owner = o;
	}

	public boolean accept(File f) {
		return f.isDirectory();
	}
}
