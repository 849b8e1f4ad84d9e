/*
 * Receives the colour picker's choice for the waypoint editor's background colour, stores it, and
 * shows it as the swatch's background; cancelling leaves everything unchanged.
 */
package VelreLia.Main;

class WpEditBackColorCallback implements ColorCallback {

    final WpEditBackColorListener owner;

    WpEditBackColorCallback(WpEditBackColorListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(ColorPickerDialog dialog) {
    }

    @Override
    public void onColorSelected(ColorPickerDialog dialog, int color) {
        owner.editor.backColor = color;
        owner.editor.backColorView.setBackgroundColor(owner.editor.backColor);
    }

}
