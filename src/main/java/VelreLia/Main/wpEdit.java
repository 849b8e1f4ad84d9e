/*
 * Loads one waypoint from cLib by index into an editing form, then wires its buttons to listener
 * objects. The listeners are built with this activity and read the public fields set here.
 * Coordinates are read in map terms and converted to the display datum once, in onCreate. The same
 * values are then written as decimal degrees into the single field and in the chosen format into
 * the separate fields. Only the group that matches positionFormat is left visible. A sound file
 * picked in the file browser comes back through onActivityResult and replaces the proximity file
 * text.
 */
package VelreLia.Main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Edits one waypoint (the list's "Edit Properties", the map's "Properties"): extra "0" the waypoint
 * index and "1" the list row, both returned by Save (result 1) and Cancel. The position is shown in
 * the display datum; its fields follow AppState.positionFormat (0 one field, 1 DM, 2 DMS, 3 degrees).
 */
public class wpEdit extends Activity {

	/**
	 * The index defaults of -1 stay in place when the activity is started without extras, and that
	 * -1 is then passed unchanged to every cLib getter below.
	 */
	int waypointIndex = -1, listPosition = -1, proximityTime, foreColor, backColor;
	double lat, lon;
	String latText, lonText;
	EditText nameEdit, descriptionEdit, positionEdit, latEdit, lonEdit, proximityEdit, proximityFileEdit;
	TextView latLabel, lonLabel, positionLabel, proximityTimeText;
	View foreColorView, backColorView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wpedit);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			waypointIndex = extras.getInt("0");
			listPosition = extras.getInt("1");
		}
		setTitle(Localizer.translate((String) getTitle()));
		translate(findViewById(android.R.id.content));

		nameEdit = (EditText) findViewById(R.id.wpe_name);
		descriptionEdit = (EditText) findViewById(R.id.wpe_desc);
		positionEdit = (EditText) findViewById(R.id.wpe_position);
		latEdit = (EditText) findViewById(R.id.wpe_lat);
		lonEdit = (EditText) findViewById(R.id.wpe_lon);
		proximityEdit = (EditText) findViewById(R.id.wpe_proximity);
		proximityFileEdit = (EditText) findViewById(R.id.wpe_proximity_file);
		positionLabel = (TextView) findViewById(R.id.wpe_position_label);
		latLabel = (TextView) findViewById(R.id.wpe_lat_label);
		lonLabel = (TextView) findViewById(R.id.wpe_lon_label);
		proximityTimeText = (TextView) findViewById(R.id.wpe_proximity_time2);
		foreColorView = findViewById(R.id.wpe_forecolor2);
		backColorView = findViewById(R.id.wpe_backcolor2);

		int i = waypointIndex, f = AppState.positionFormat;
		double mapLat = cLib.wpGetLat(i), mapLon = cLib.wpGetLon(i);
		// Each datum coordinate is computed from both map coordinates, so mapLat and mapLon must
		// both be read before either conversion.
		lat = cLib.latMap2datum(mapLat, mapLon, cLib.GetDisplayDatum(1));
		lon = cLib.lonMap2datum(mapLat, mapLon, cLib.GetDisplayDatum(1));
		nameEdit.setText(cLib.wpGetName(i));
		descriptionEdit.setText(cLib.wpGetDescription(i));
		positionEdit.setText(AppState.formatDecimalDegrees(lat) + " " + AppState.formatDecimalDegrees(lon));
		// Format 1 gives degrees and minutes and format 2 gives degrees, minutes and seconds.
		// Every other value, 0 and 3 included, falls back to decimal degrees, so format 3 shows
		// plain degrees in the two separate fields.
		latText = f == 1 ? AppState.formatDegreesMinutes(lat) : f == 2 ? AppState.formatDegreesMinutesSeconds(lat) : AppState.formatDecimalDegrees(lat);
		lonText = f == 1 ? AppState.formatDegreesMinutes(lon) : f == 2 ? AppState.formatDegreesMinutesSeconds(lon) : AppState.formatDecimalDegrees(lon);
		latEdit.setText(latText);
		lonEdit.setText(lonText);
		// These two loops are exact complements: format 0 shows only the single position field and
		// its label, and any other format shows only the latitude and longitude pairs.
		for (View v : new View[] { positionEdit, positionLabel }) v.setVisibility(f == 0 ? View.VISIBLE : View.GONE);
		for (View v : new View[] { latEdit, lonEdit, latLabel, lonLabel }) v.setVisibility(f == 0 ? View.GONE : View.VISIBLE);
		proximityEdit.setText(AppState.formatNumber(cLib.wpGetProximity(i), 0));
		proximityTime = cLib.wpGetProximityTime(i);
		proximityTimeText.setText(AppState.formatNumber(proximityTime));
		proximityFileEdit.setText(cLib.wpGetProximityFile(i));
		foreColor = cLib.wpGetForeColor(i);
		backColor = cLib.wpGetBackColor(i);
		foreColorView.setBackgroundColor(foreColor);
		backColorView.setBackgroundColor(backColor);

		// ids and on are parallel arrays paired by index, so a button added to one array needs its
		// listener at the same position in the other. If ids grows past on, the wiring loop throws
		// at the first unmatched index.
		int[] ids = { R.id.wpe_mode_single, R.id.wpe_mode_dm, R.id.wpe_mode_dms, R.id.wpe_mode_deg,
				R.id.wpe_proximity_time3, R.id.wpe_proximity_time4, R.id.wpe_button_proximity_file, R.id.wpe_forecolor,
				R.id.wpe_backcolor, R.id.wpe_save, R.id.wpe_cancel };
		View.OnClickListener[] on = { new WpEditModeSingleFieldListener(this), new WpEditModeDmListener(this),
				new WpEditModeDmsListener(this), new WpEditModeDegListener(this), new WpEditProximityIncListener(this),
				new WpEditProximityDecListener(this), new WpEditBrowseFileListener(this), new WpEditForeColorListener(this),
				new WpEditBackColorListener(this), new WpEditSaveListener(this), new WpEditCancelListener(this) };
		for (int k = 0; k < ids.length; k++) findViewById(ids[k]).setOnClickListener(on[k]);
	}

	// the labels and buttons of the layout in the language loaded
	private static void translate(View v) {
		// Walks the whole view tree depth first and translates only plain TextViews such as labels
		// and buttons. EditText is a TextView subclass, so it is excluded explicitly to keep the
		// loaded waypoint values from being run through the translator.
		if (v instanceof ViewGroup)
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) translate(((ViewGroup) v).getChildAt(k));
		else if (v instanceof TextView && !(v instanceof EditText))
			((TextView) v).setText(Localizer.translate(((TextView) v).getText().toString()));
	}

	// the sound file picked in the browser (WpEditBrowseFileListener)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picked path is read from the browser's static field rather than from the returned
		// intent, and the result code is not consulted.
		String f = AndroidFileBrowser.selectedFile;
		// Only request 1 is handled, and only when the path ends in .wav in any letter case. Any
		// other pick leaves the current proximity file text unchanged.
		if (requestCode == 1 && f != null && f.toUpperCase().endsWith(".WAV")) proximityFileEdit.setText(f);
	}
}
