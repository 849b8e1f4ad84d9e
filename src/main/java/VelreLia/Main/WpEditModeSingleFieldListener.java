/*
 * Switches the waypoint editor to the single position field, hides the separate lat/lon fields and
 * their labels, and saves positionFormat 0 straight away; unlike the other two modes it leaves the
 * field's text as it is.
 */
package VelreLia.Main;

import android.view.View;

class WpEditModeSingleFieldListener implements View.OnClickListener {

    final wpEdit editor;

    WpEditModeSingleFieldListener(wpEdit editor) {
        this.editor = editor;
    }

    public void onClick(View view) {
        editor.positionEdit.setVisibility(View.VISIBLE);
        editor.latEdit.setVisibility(View.GONE);
        editor.lonEdit.setVisibility(View.GONE);
        editor.latLabel.setVisibility(View.GONE);
        editor.lonLabel.setVisibility(View.GONE);
        editor.positionLabel.setVisibility(View.VISIBLE);
        AppState.positionFormat = 0;
        ConfigStore.saveSettings2();
    }

}
