/*
 * Opens the file browser from the waypoint editor; its result returns to the editor's
 * onActivityResult under request code 1.
 */
package VelreLia.Main;

import android.content.Intent;
import android.view.View;

// Select proximity file
class WpEditBrowseFileListener implements View.OnClickListener {

    final wpEdit editor;

    WpEditBrowseFileListener(wpEdit editor) {
        this.editor = editor;
    }

    public void onClick(View view) {
        Intent intent = new Intent(AppState.mainView.getContext(), AndroidFileBrowser.class);
        // This is set before startActivityForResult, so the value is already in place when the
        // browser activity starts.
        AndroidFileBrowser.requestType = 11;
        editor.startActivityForResult(intent, 1);
    }

}
