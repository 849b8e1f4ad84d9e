package VelreLia.Main;

import android.app.ProgressDialog;

class FileCopyThread extends Thread
{
    final AndroidFileBrowser browser;

    ProgressDialog progressDialog = null;

    FileCopyThread(final AndroidFileBrowser ab)
    {
        super();
        this.browser=ab;
    }

    @Override
    public void run()
    {
        // The dialog stays up while openTrack runs. Message 0 goes to the browser only after the
        // track is opened.
        this.progressDialog = ProgressDialog.show(this.browser, "Title",
                "Message", true);
        TrackLoader.openTrack(AndroidFileBrowser.selectedFile);
        this.progressDialog.dismiss();
        this.browser.uiHandler.sendEmptyMessage(0);
    }
}
