/*
 * Holds the Gpx_Export activity it was built with and finishes it on click; no export call is made
 * here.
 */
package VelreLia.Main;

import android.view.View;

// Cancel button of the GPX export screen: closes it without exporting.
class CancelClickListener implements View.OnClickListener {

    final Gpx_Export exportActivity;

    CancelClickListener(Gpx_Export exportActivity) {
        this.exportActivity = exportActivity;
    }

    public void onClick(View view) {
        exportActivity.finish();
    }
}
