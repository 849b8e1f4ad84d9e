/*
 * Cancel handler for the waypoint editor. It closes the editor with RESULT_CANCELED and returns
 * the waypoint index under key "0" and the list position under key "1".
 */
package VelreLia.Main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

// Cancel button
class WpEditCancelListener implements View.OnClickListener {

    final wpEdit editor;

    WpEditCancelListener(wpEdit editor) {
        this.editor = editor;
    }

    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("0", editor.waypointIndex);
        bundle.putInt("1", editor.listPosition);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        editor.setResult(wpEdit.RESULT_CANCELED, intent);
        editor.finish();
    }

}
