/*
 * Callback contract for ColorPickerDialog: only onColorSelected must be implemented, because both
 * cancel hooks default to doing nothing.
 */
package VelreLia.Main;

/**
 * What a ColorPickerDialog reports: the colour chosen (ARGB), or that it was cancelled. The
 * callbacks name the cancel onColorCancelled or onCancel; the dialog calls both.
 */
interface ColorCallback {
	void onColorSelected(ColorPickerDialog dialog, int color);

	default void onColorCancelled(ColorPickerDialog dialog) {
	}

	default void onCancel(ColorPickerDialog dialog) {
	}
}
