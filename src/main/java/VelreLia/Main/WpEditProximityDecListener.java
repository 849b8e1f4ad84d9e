/*
 * Lowers the editor's proximity time by one and shows the new value; repeated taps at 0 stay at 0.
 */
package VelreLia.Main;

import android.view.View;

// Decrease proximity time by 1
class WpEditProximityDecListener implements View.OnClickListener {

    final wpEdit editor;

    WpEditProximityDecListener(wpEdit editor) {
        this.editor = editor;
    }

    public void onClick(View view) {
        editor.proximityTime--;
        if ( editor.proximityTime < 0 ) editor.proximityTime = 0;
        editor.proximityTimeText.setText( AppState.formatNumber(editor.proximityTime) );
    }

}
