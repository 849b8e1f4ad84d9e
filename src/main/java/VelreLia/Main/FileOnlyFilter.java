package VelreLia.Main;

import java.io.File;
import java.io.FileFilter;

/** Lets the folder picker list plain files only. */
class FileOnlyFilter implements FileFilter {

	final FolderPickerDialog owner;

	FileOnlyFilter(FolderPickerDialog o) {
		owner = o;
	}

	public boolean accept(File f) {
		return f.isFile();
	}
}
