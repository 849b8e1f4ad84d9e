package VelreLia.Main;

import android.view.View;
import android.widget.Toast;

/**
 * Saves the waypoints as GPX under the typed file name, then closes the export screen.
 */
class GpxExportClickListener implements View.OnClickListener {
	final Gpx_Export exportActivity;

	GpxExportClickListener(Gpx_Export paramGpx_Export) {
		this.exportActivity = paramGpx_Export;
	}

	public void onClick(View paramView) {
		// "Saved" is shown before writing, whatever the result of writeGpxFile.
		Toast.makeText(this.exportActivity, Localizer.translate("Saved"), Toast.LENGTH_LONG).show();
		String fileName = this.exportActivity.filenameField.getText().toString();
		GpxImporter.writeGpxFile(fileName, 1);
		this.exportActivity.finish();
	}
}
