/*
 * Keeps a table from English text to translated text. loadLanguage reads a file, fills AppState's
 * translator, language and version fields from its first three lines, and then installs a new
 * table. translate returns the mapped text, or the argument unchanged when there is no entry. Both
 * methods are static and share the one volatile table reference.
 */
package VelreLia.Main;

import java.util.HashMap;

/**
 * The one translation class. A language file is UTF-8 text: line 1 the translator names (up to
 * three, comma separated), line 2 the language, line 3 the translation version, then pairs of
 * lines, the English text and its translation. Lines are taken as they are, since many texts
 * keep leading or trailing spaces. Without a loaded file every text stays English.
 */
public class Localizer {

	static final String noMapText = "No Map Loaded";
	static final String updateAvailableText = "A new version of VelreLia is available. Use Download Update in the Update Menu.";
	static final String noticeText = "A new version of VelreLia is available. See the Update Menu.";
	static final String deletedLabel = "deleted";
	static final String checkTitle = "Unregistered Version";
	static final String checkText = "This copy of VelreLia is not registered.";
	static final String promptCounter = "Are you sure you want to reset the Trip Counter ?";
	static final String promptValue = "Are you sure you want to reset this value ?";
	static final String promptMaxSpeed = "Are you sure you want to reset the Maximum Speed ?";
	static final String promptMaxAltitude = "Are you sure you want to reset the Maximum Altitude ?";
	static final String promptMinAltitude = "Are you sure you want to reset the Minimum Altitude ?";
	static final String promptMaxAcceleration = "Are you sure you want to reset the Maximum Acceleration ?";
	static final String promptMinAcceleration = "Are you sure you want to reset the Minimum Acceleration ?";
	static final String messageReset = "Trip Counter Reset";
	static final String messageOn = "Trip Counter is ON";
	static final String messageOff = "Trip Counter is OFF";

	// Swapped in one assignment, so readers on other threads see the old or the new table.
	private static volatile HashMap<String, String> texts = new HashMap<String, String>();

	/**
	 * The lookup is exact, so a key that differs only in spaces or case falls back to the English
	 * argument.
	 */
	public static String translate(String text) {
		String t = texts.get(text);
		return t == null ? text : t;
	}

	/**
	 * Loads a language file and sets the header values the splash shows. A file that cannot be
	 * read leaves English and empty header values. An empty translation keeps the English text.
	 */
	public static void loadLanguage(String path) {
		HashMap<String, String> map = new HashMap<String, String>();
		// head keeps an empty string for each header line the file lacks, so the trims below
		// always have text to work on.
		String[] lines = AppState.readLines(path, AppState.UTF8), head = {"", "", ""};
		if (lines == null)
			lines = new String[0];
		System.arraycopy(lines, 0, head, 0, Math.min(3, lines.length));
		for (int i = 3; i + 1 < lines.length; i += 2)
			if (lines[i + 1].length() > 0)
				map.put(lines[i], lines[i + 1]);
		// Removes a U+FEFF byte order mark the file may start with, then splits on commas. Each
		// name is trimmed, and names past the third are ignored.
		String[] names = head[0].replace("\uFEFF", "").split(",");
		AppState.translator1 = names.length > 0 ? names[0].trim() : "";
		AppState.translator2 = names.length > 1 ? names[1].trim() : "";
		AppState.translator3 = names.length > 2 ? names[2].trim() : "";
		AppState.translationLanguage = head[1].trim();
		AppState.translationVersion = head[2].trim();
		// Installed even after a failed read: the table is then empty, which turns every text back
		// to English.
		texts = map;
		// the Load Language File row names the language in use, as the splash does
		AppState.customMenuDescription = translate("Language") + " : " + (AppState.translationLanguage.length() > 0 ? AppState.translationLanguage : "English");
	}
}
