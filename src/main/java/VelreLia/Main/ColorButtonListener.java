/*
 * Opens a ColorPickerDialog seeded with the editor's current trackColor, and the chosen colour
 * comes back through ColorPickedListener.
 */
package VelreLia.Main;

import android.view.View;

class ColorButtonListener implements View.OnClickListener
{
	final UserTrackEdit parent;

	ColorButtonListener(final UserTrackEdit parent) {
		this.parent = parent;
	}

	public void onClick(View view)
	{
		new ColorPickerDialog(parent, parent.trackColor, new ColorPickedListener(this)).showPicker();
	}

}
