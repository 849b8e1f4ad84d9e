/*
 * Runs on the list's thread whenever any message arrives, so the loading dialog can be dismissed
 * and the list activity closed there.
 */
package VelreLia.Main;

import android.os.Handler;
import android.os.Message;

/** Closes the recent maps list when its map has loaded. */
class MruHandler extends Handler {

	final MruMapList list;

	MruHandler(MruMapList list) {
		this.list = list;
	}

	@Override
	public void handleMessage(Message message) {
		list.loadingDialog.dismiss();
		list.finish();
	}
}
