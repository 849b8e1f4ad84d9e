/*
 * Raises the editor's proximity time by one and shows the new value; repeated taps at 1000 stay at
 * 1000.
 */
package VelreLia.Main;

import android.view.View;

// Increase proximity time by 1
class WpEditProximityIncListener implements View.OnClickListener {

    final wpEdit editor;

    WpEditProximityIncListener(wpEdit editor) {
        this.editor = editor;
    }

    public void onClick(View view) {
        editor.proximityTime++;
        if ( editor.proximityTime > 1000 ) editor.proximityTime = 1000;
        editor.proximityTimeText.setText( AppState.formatNumber(editor.proximityTime) );
    }

}
