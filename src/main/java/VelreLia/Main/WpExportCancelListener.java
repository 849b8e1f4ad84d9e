/*
 * Closes the waypoint export screen without exporting anything.
 */
package VelreLia.Main;

import android.view.View;

// Cancel button
class WpExportCancelListener implements View.OnClickListener {

    final wpExport editor;

    WpExportCancelListener(wpExport editor) {
        this.editor = editor;
    }

    public void onClick(View view) {
        editor.finish();
    }

}
