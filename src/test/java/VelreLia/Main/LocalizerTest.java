/*
 * Writes a small language file to a temporary folder, loads it through Localizer and checks the
 * translated texts and the translator, language and version fields it sets in AppState. It then
 * loads a file that does not exist and checks that texts come back untranslated and the language
 * name is emptied.
 */
package VelreLia.Main;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalizerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void languageFileTranslatesTextsAndNamesItsTranslators() throws Exception {
		File f = tmp.newFile("deutsch.azl");
		// The file starts with a byte-order mark, then comma-separated translators, the language
		// and its version, then pairs of original and translated lines. The trailing space of
		// "Zoom " belongs to both key and translation. "No" is followed by an empty line, and the
		// check below shows an empty translation leaves the original text.
		Files.write(f.toPath(), "\uFEFFAnna, Ben\nDeutsch\n1.2\nZoom \nVergr\u00f6\u00dferung \nYes\nJa\nNo\n\n".getBytes("UTF-8"));
		Localizer.loadLanguage(f.getPath());
		assertEquals("Vergr\u00f6\u00dferung 5", Localizer.translate("Zoom ") + 5);
		assertEquals("Ja", Localizer.translate("Yes"));
		assertEquals("No", Localizer.translate("No"));
		// The space after the comma is trimmed, and the unused third translator slot is empty.
		assertEquals("Anna|Ben||Deutsch|1.2", AppState.translator1 + "|" + AppState.translator2 + "|"
				+ AppState.translator3 + "|" + AppState.translationLanguage + "|" + AppState.translationVersion);
		Localizer.loadLanguage(tmp.getRoot() + "/missing.azl");
		assertEquals("Yes|", Localizer.translate("Yes") + "|" + AppState.translationLanguage);
	}
}
