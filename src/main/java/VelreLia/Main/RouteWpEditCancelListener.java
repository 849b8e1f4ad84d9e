/*
 * Cancel handler for the route waypoint editor. It closes the editor with RESULT_CANCELED and
 * returns the waypoint index under key "0" and the list position under key "1".
 */
package VelreLia.Main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

// Cancel button
class RouteWpEditCancelListener implements View.OnClickListener {

    final rt2WpEdit editor;

    RouteWpEditCancelListener(rt2WpEdit editor) {
        this.editor = editor;
    }

    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("0", editor.waypointIndex);
        bundle.putInt("1", editor.listPosition);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        editor.setResult(rt2WpEdit.RESULT_CANCELED, intent);
        editor.finish();
    }

}
