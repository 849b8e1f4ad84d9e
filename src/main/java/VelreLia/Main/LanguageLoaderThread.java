package VelreLia.Main;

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
        // A failed load throws nothing further. The browser is still notified, and the file is
        // still recorded and saved.
        try
        {
            Localizer.loadLanguage(AndroidFileBrowser.selectedFile);
        } catch (final Exception e)
        {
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
