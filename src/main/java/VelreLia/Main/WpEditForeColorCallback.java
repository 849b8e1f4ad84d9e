/*
 * Receives the colour picker's choice for the waypoint editor's foreground colour, stores it, and
 * shows it as the swatch's background; cancelling leaves everything unchanged.
 */
package VelreLia.Main;

class WpEditForeColorCallback implements ColorCallback {

    final WpEditForeColorListener owner;

    WpEditForeColorCallback(WpEditForeColorListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(ColorPickerDialog dialog) {
    }

    @Override
    public void onColorSelected(ColorPickerDialog dialog, int color) {
        owner.editor.foreColor = color;
        owner.editor.foreColorView.setBackgroundColor(owner.editor.foreColor);
    }
}
