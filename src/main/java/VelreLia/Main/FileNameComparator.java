/*
 * Raw Comparator that casts both arguments to String. For example, "b.txt", "/storage", "A.gpx"
 * and ".." sort as "..", "/storage", "A.gpx", "b.txt".
 */
package VelreLia.Main;

import java.util.Comparator;

/**
 * Orders the browser's entries: the ".." entry first, then folders and the storage roots (they
 * start with "/"), then files; each group by name, case ignored.
 */
class FileNameComparator implements Comparator {

	FileNameComparator(AndroidFileBrowser b) {
	}

	public int compare(Object o1, Object o2) {
		String s1 = (String) o1, s2 = (String) o2;
		int g = group(s1) - group(s2);
		return g != 0 ? g : s1.compareToIgnoreCase(s2);
	}

	private static int group(String s) {
		return s.startsWith("..") ? 0 : s.startsWith("/") ? 1 : 2;
	}
}
