/*
 * Opens a colour picker that starts at the editor's current foreground colour; the chosen colour
 * comes back through WpEditForeColorCallback.
 */
package VelreLia.Main;

import android.view.View;

// Foreground colour
class WpEditForeColorListener implements View.OnClickListener {

    final wpEdit editor;

    WpEditForeColorListener(wpEdit editor) {
        this.editor = editor;
    }

    public void onClick(View view) {
        ColorPickerDialog colorDialog = new ColorPickerDialog(editor, editor.foreColor, new WpEditForeColorCallback(this));
        colorDialog.show();
    }

}
