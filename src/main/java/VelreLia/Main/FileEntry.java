/*
 * File subclass whose path is fixed at construction. An up-link made from a root, which has no
 * parent, keeps the root's own path; for example, /sdcard/maps as an up-link becomes /sdcard.
 */
package VelreLia.Main;

import java.io.File;

/**
 * One row of the folder picker. The up-link row (isUpLink) stands for the parent of the folder it
 * was made from, so tapping it goes one level up.
 */
class FileEntry extends File {

	final boolean isUpLink;

	FileEntry(FolderPickerDialog owner, String path) {
		super(path);
		isUpLink = false;
	}

	FileEntry(FolderPickerDialog owner, File f) {
		this(owner, f, false);
	}

	FileEntry(FolderPickerDialog owner, File f, boolean upLink) {
		super(upLink && f.getParent() != null ? f.getParent() : f.getPath());
		isUpLink = upLink;
	}
}
