/*
 * Raises the editor's line width by one per click, capped at 50, and shows the new value in its
 * width text field.
 */
package VelreLia.Main;

import android.view.View;

class WidthUpListener implements View.OnClickListener {
	final UserTrackEdit parent;	
	
	WidthUpListener(final UserTrackEdit parent) {
		this.parent = parent;
	}

	public void onClick(View view)
	{
		parent.lineWidth = (parent.lineWidth + 1);
		if(parent.lineWidth > 50)
			parent.lineWidth = 50;
		parent.lineWidthText.setText(AppState.formatNumber(parent.lineWidth));
	}
}
