/*
 * Opens a colour picker that starts at the editor's current background colour; the chosen colour
 * comes back through WpEditBackColorCallback.
 */
package VelreLia.Main;

import android.view.View;

// Background colour
class WpEditBackColorListener implements View.OnClickListener {

    final wpEdit editor;

    WpEditBackColorListener(wpEdit editor) {
        this.editor = editor;
    }

    public void onClick(View view) {
        ColorPickerDialog colorDialog = new ColorPickerDialog(editor, editor.backColor, new WpEditBackColorCallback(this));
        colorDialog.show();
    }

}
