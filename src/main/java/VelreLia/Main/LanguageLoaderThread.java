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
        // Both the message and the flag call for a restart before the loaded language is used.
        AppState.restartRequired = true;
        ConfigStore.saveLastLanguageFile();
    }
}
