/*
 * Runs on the menu's thread and redraws the page rows on code 1; other codes are ignored. The
 * menu's adapter must be an ArrayAdapter.
 */
package VelreLia.Main;

import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;

/** Message 1 from PageMenu's tick: the thumbnails changed, so the rows are shown again. */
class PageHandler extends Handler {
	final PageMenu menu;

	PageHandler(PageMenu menu) {
		this.menu = menu;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1)
			((ArrayAdapter<?>) menu.getListAdapter()).notifyDataSetChanged();
	}
}
