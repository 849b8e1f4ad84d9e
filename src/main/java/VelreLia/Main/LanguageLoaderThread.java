package VelreLia.Main;

import java.io.IOException;

class LanguageLoaderThread extends Thread
{
    final AndroidFileBrowser browser;

    LanguageLoaderThread(final AndroidFileBrowser ab)
    {
        super();
        this.browser=ab;
    }

    @Override
    public void run()
    {
        // A file that cannot be read is reported; the language in use and the saved language
        // file stay as they were.
        try
        {
            if (AppState.readLines(AndroidFileBrowser.selectedFile, AppState.UTF8) == null)
                throw new IOException(AndroidFileBrowser.selectedFile);
            Localizer.loadLanguage(AndroidFileBrowser.selectedFile);
        } catch (final Exception e)
        {
            this.browser.uiHandler.sendEmptyMessage(0);
            AppState.showMessage(Localizer.translate("Language File could not be Loaded"));
            return;
        }

        this.browser.uiHandler.sendEmptyMessage(0);
        AppState.showMessage(Localizer.translate("Language File Loaded - VelreLia must be Restarted"));
        AppState.languageFile = AndroidFileBrowser.selectedFile;
        // Texts translated from now on use the language at once; the message and the flag ask for
        // a restart so that screens already built show it too.
        AppState.restartRequired = true;
        ConfigStore.saveLastLanguageFile();
    }
}
