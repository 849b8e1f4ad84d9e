/*
 * Save handler for the waypoint editor. It copies every field into cLib for the waypoint at
 * editor.waypointIndex, then closes with result code 1 and the index and list position as extras.
 * Fields are written in this order: name, description, proximity time, position, proximity
 * distance, colours, proximity file. A bad position skips only the position write and shows a
 * toast, and everything else is still saved. The "Saved" toast appears before any field is
 * written.
 */
package VelreLia.Main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

// Save button
class WpEditSaveListener implements View.OnClickListener {

    final wpEdit editor;

    WpEditSaveListener(wpEdit editor) {
        this.editor = editor;
    }

    public void onClick(View view) {
        Toast.makeText(editor, Localizer.translate("Saved"), Toast.LENGTH_LONG).show();

        // Name
        String s = editor.nameEdit.getText().toString();
        cLib.wpSetWaypointName(editor.waypointIndex, s);
        // Description
        s = editor.descriptionEdit.getText().toString();
        cLib.wpSetWaypointDescription(editor.waypointIndex, s);
        cLib.wpSetProximityTime(editor.waypointIndex, editor.proximityTime);
        // Lat Lon
        double latDatum = -777;
        // Both start at -777, which the check below treats as no valid position, so a
        // positionFormat that matches neither branch is also rejected.
        double lonDatum = -777;
        // Formats 1 and 2 read the separate lat/lon fields and format 0 reads the single field.
        // Either way the parsed pair is converted from the display datum into map coordinates.
        if (AppState.positionFormat > 0) {
            double m = AppState.parseCoordinate(editor.latEdit.getText().toString());
            double n = AppState.parseCoordinate(editor.lonEdit.getText().toString());
            latDatum = cLib.latDatum2Map(m, n, cLib.GetDisplayDatum(1));
            lonDatum = cLib.lonDatum2Map(m, n, cLib.GetDisplayDatum(1));
        }
        if (AppState.positionFormat == 0) {
            s = editor.positionEdit.getText().toString();
            double m = AppState.parsePositionPart(s, 0);
            double n = AppState.parsePositionPart(s, 1);
            latDatum = cLib.latDatum2Map(m, n, cLib.GetDisplayDatum(1));
            lonDatum = cLib.lonDatum2Map(m, n, cLib.GetDisplayDatum(1));
        }
        if ((latDatum != -777) && (lonDatum != -777)) {
            cLib.wpSetWaypointLatLon(editor.waypointIndex, latDatum, lonDatum);
        } else {
            // Wrong position format
            Toast.makeText(editor, Localizer.translate("Invalid Position format"), Toast.LENGTH_LONG).show();
        }
        // Proximity
        s = editor.proximityEdit.getText().toString();
        // The typed proximity is turned into a distance by parseDistance before it is stored.
        cLib.wpSetWaypointProximity(editor.waypointIndex, AppState.parseDistance(s));

        // Colors
        cLib.wpSetForeColor(editor.waypointIndex, editor.foreColor);
        // an unchanged colour leaves a waypoint without its own following the waypoint colour
        if (editor.backColor != cLib.wpGetBackColor(editor.waypointIndex))
            cLib.wpSetBackColor(editor.waypointIndex, editor.backColor);
        // The proximity file name is stored exactly as typed, even when empty.
        s = editor.proximityFileEdit.getText().toString();
        cLib.wpSetProximityFile(editor.waypointIndex, s);

        Bundle bundle = new Bundle();
        bundle.putInt("0", editor.waypointIndex);
        bundle.putInt("1", editor.listPosition);
        Intent mIntent = new Intent();
        mIntent.putExtras(bundle);
        editor.setResult(1, mIntent);
        editor.finish();
    }

}
