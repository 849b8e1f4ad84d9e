/*
 * Save handler for the route waypoint editor. It writes the route name, the waypoint name and, if
 * both coordinates parse, the position into cLib. It then opens rt2Save and closes the editor with
 * result code 1 and the same extras as cancel.
 */
package VelreLia.Main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

// Save button
class RouteWpEditSaveListener implements View.OnClickListener {

    final rt2WpEdit editor;

    RouteWpEditSaveListener(rt2WpEdit editor) {
        this.editor = editor;
    }

    public void onClick(View view) {
        cLib.rtSetRouteName(editor.routeNameEdit.getText().toString());
        String s = editor.wpNameEdit.getText().toString();
        cLib.rtSetWaypointName(editor.waypointIndex, s);
        double lat = AppState.parseCoordinate(editor.latEdit.getText().toString());
        double lon = AppState.parseCoordinate(editor.lonEdit.getText().toString());
        // A -777 from either parse counts as an invalid entry; the position is left unchanged, and
        // the names are still saved and rt2Save still opens.
        if ((lat != -777) && (lon != -777)) {
            cLib.rtSetWaypointLatLon(editor.waypointIndex, lat, lon);
        } else {
            AppState.showMessage(Localizer.translate("Invalid Position format"));
        }
        Intent intent = new Intent(AppState.mainView.getContext(), rt2Save.class);
        AppState.mainView.getContext().startActivity(intent);
        Bundle bundle = new Bundle();
        bundle.putInt("0", editor.waypointIndex);
        bundle.putInt("1", editor.listPosition);
        Intent mIntent = new Intent();
        mIntent.putExtras(bundle);
        editor.setResult(1, mIntent);
        editor.finish();
    }

}
