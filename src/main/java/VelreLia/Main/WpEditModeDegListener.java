/*
 * Switches the waypoint editor to separate latitude and longitude fields: it hides the combined
 * position field and its label and shows the two field pairs. The format is written to AppState
 * and saved through ConfigStore.saveSettings2 before the fields are refilled, so the choice stays
 * in effect after this editor closes.
 */
package VelreLia.Main;

import android.view.View;

class WpEditModeDegListener implements View.OnClickListener {

    final wpEdit editor;

    WpEditModeDegListener(wpEdit editor) {
        this.editor = editor;
    }

    /**
     * Format 3, separate fields in plain degrees, saved as a setting at once. Both fields are
     * refilled from editor.lat and editor.lon, so unsaved edits to them are lost.
     */
    public void onClick(View view) {
        editor.positionEdit.setVisibility(View.GONE);
        editor.latEdit.setVisibility(View.VISIBLE);
        editor.lonEdit.setVisibility(View.VISIBLE);
        editor.latLabel.setVisibility(View.VISIBLE);
        editor.lonLabel.setVisibility(View.VISIBLE);
        editor.positionLabel.setVisibility(View.GONE);
        AppState.positionFormat = 3;
        ConfigStore.saveSettings2();
        // The texts are kept in latText and lonText as well as being shown in the fields.
        editor.latText = AppState.formatDecimalDegrees(editor.lat);
        editor.lonText = AppState.formatDecimalDegrees(editor.lon);
        editor.latEdit.setText(editor.latText);
        editor.lonEdit.setText(editor.lonText);
    }

}
