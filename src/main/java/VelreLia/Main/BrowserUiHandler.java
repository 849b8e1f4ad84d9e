/*
 * Handler tied to the looper of the thread that creates it, so a loader thread can post message 0
 * to close the browser there.
 */
package VelreLia.Main;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 from a loader thread: the picked file is done, so the progress dialog and the browser
 * close.
 */
class BrowserUiHandler extends Handler {

	final AndroidFileBrowser browser;

	BrowserUiHandler(AndroidFileBrowser b) {
		browser = b;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 0)
			return;
		// The dialog may never have been shown, so null is checked before it is dismissed.
		if (browser.progressDialog != null)
			browser.progressDialog.dismiss();
		browser.finish();
	}
}
