/*
 * Cancel button of the UserTrackEdit screen. It hands the track's index and position back to the
 * calling activity with result code 0, then closes the screen. The position comes from
 * parent.trackPosition as it stands.
 */
package VelreLia.Main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class TrackEditCancelListener implements View.OnClickListener {
	final UserTrackEdit parent;

	TrackEditCancelListener(final UserTrackEdit parent) {
		this.parent = parent;
	}

	public void onClick(View view) {
		// Set input value to send back caller.
		Bundle bundle = new Bundle();
		bundle.putInt("0", parent.trackIndex); // Index in DataLogger.trackPaths[] of track.
		bundle.putInt("1", parent.trackPosition);
		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		// Result code 0 tells the caller nothing changed. It uses the same bundle keys as
		// SaveClickListener, so the caller reads both results the same way.
		parent.setResult(0, mIntent);
		parent.finish();
	}
}
