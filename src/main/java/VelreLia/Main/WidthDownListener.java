/*
 * Lowers the editor's line width by one per click, never below 1, and shows the new value in its
 * width text field.
 */
package VelreLia.Main;

import android.view.View;

class WidthDownListener implements View.OnClickListener {
	final UserTrackEdit parent;	
	
	WidthDownListener(final UserTrackEdit parent) {
		this.parent = parent;
	}

	public void onClick(View view)
	{
		parent.lineWidth = (parent.lineWidth - 1);
		if(parent.lineWidth < 1)
			parent.lineWidth = 1;
		parent.lineWidthText.setText(AppState.formatNumber(parent.lineWidth));
	}
}
