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
        // A dialog is made and dismissed on the UI thread; this thread has no Looper.
        this.browser.runOnUiThread(new Runnable() { public void run() {
        FileCopyThread.this.progressDialog = ProgressDialog.show(FileCopyThread.this.browser, "Title",
                "Message", true);
        }});
        TrackLoader.openTrack(AndroidFileBrowser.selectedFile);
        this.browser.runOnUiThread(new Runnable() { public void run() {
        FileCopyThread.this.progressDialog.dismiss();
        }});
        this.browser.uiHandler.sendEmptyMessage(0);
    }
}
