/*
 * Click handler for the GPX export screen: it writes all waypoints to the file named in the
 * screen's text field, shows a translated toast with the result, and closes the screen.
 */
package VelreLia.Main;

import android.view.View;
import android.widget.Toast;

class GpxExportClickListener implements View.OnClickListener {
	final Gpx_Export exportActivity;

	GpxExportClickListener(Gpx_Export paramGpx_Export) {
		this.exportActivity = paramGpx_Export;
	}

	public void onClick(View paramView) {
		// "Saved" is shown only when writeGpxFile has written the file.
		String fileName = this.exportActivity.filenameField.getText().toString();
		int saved = GpxImporter.writeGpxFile(fileName, 1);
		Toast.makeText(this.exportActivity, Localizer.translate(saved == 1 ? "Saved" : "Error writing GPX File"), Toast.LENGTH_LONG).show();
		// The screen closes after both success and failure.
		this.exportActivity.finish();
	}
}
