/*
 * Receives the colour picked in the dialog, stores it in the editor's trackColor through the
 * button listener and repaints the swatch view; cancelling changes nothing.
 */
package VelreLia.Main;

	class ColorPickedListener implements ColorCallback
	{
		final ColorButtonListener parent;

		ColorPickedListener(final ColorButtonListener parent) {
			this.parent = parent;
		}

		public void onColorSelected(ColorPickerDialog dialog, int color) {
			parent.parent.trackColor = color;
			parent.parent.trackColorView.setBackgroundColor(color);
		}

		public void onCancel(ColorPickerDialog dialog) {
		}
	}
