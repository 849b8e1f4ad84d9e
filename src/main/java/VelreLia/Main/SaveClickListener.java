package VelreLia.Main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

class SaveClickListener implements View.OnClickListener {
	final UserTrackEdit parent;	

	SaveClickListener(final UserTrackEdit parent) {
		this.parent = parent;
	}

	public void onClick(View view) {
		Toast.makeText(parent, Localizer.translate("Saved"), Toast.LENGTH_LONG).show();
		// Change track in user tracks
		cLib.trSetTrackWidth(parent.trackIndex + 1, parent.lineWidth);
		// Reverse Red and Blue colors.
		int argb = Color.argb(0, Color.blue(parent.trackColor), Color.green(parent.trackColor), Color.red(parent.trackColor)); // First zero is transparency.
		cLib.trSetTrackColor(parent.trackIndex + 1, argb);
		// Change track in loaded track paths
		DataLogger.rewriteTrackStyle(parent.trackIndex, parent.lineWidth, parent.trackColor);
		// Set input value to send back caller.
		Bundle bundle = new Bundle();
		bundle.putInt("0", parent.trackIndex);
		bundle.putInt("1", parent.trackPosition);
		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		// Result code 1 tells the caller the track was saved. Keys "0" and "1" carry the index and
		// position.
		parent.setResult(1, mIntent);
		parent.finish();
	}
}
