/*
 * Exports waypoints through cLib to the typed file name inside dataDir/Waypoints, creating that
 * folder first if it does not exist, then closes the screen. The "Saved" toast is shown before the
 * export runs.
 */
package VelreLia.Main;

import android.view.View;
import android.widget.Toast;

// Save button
class WpExportSaveListener implements View.OnClickListener {

    final wpExport editor;

    WpExportSaveListener(wpExport editor) {
        this.editor = editor;
    }

    public void onClick(View view) {
        Toast.makeText(editor, Localizer.translate("Saved"), Toast.LENGTH_LONG).show();

        // Name
        String fileName = editor.fileName.getText().toString();
        if ( !AppState.fileExists(AppState.dataDir+"/Waypoints") ) AppState.makeDirs(AppState.dataDir+"/Waypoints");
        cLib.wpExportWaypoints(AppState.dataDir+"/Waypoints/"+fileName );
        editor.finish();
    }

}
