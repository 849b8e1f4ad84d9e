/*
 * Builds the GPS settings screen: a spinner that lists the internal GPS first, followed by each
 * name in AppState.gpsDeviceNames, and a checkbox for the altitude geoid option. Each control is
 * wired to a listener that receives this activity. ConfigStore saves the settings when the screen
 * stops or is destroyed.
 */
package VelreLia.Main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

public class cfg_gps extends Activity {

	 String[] gpsTypes;
	 /**
	  * Set to a copy of AppState.gpsType at the start of onCreate.
	  */
	 String selectedGpsType = "";
	
	@Override
	public void onStop() {
		super.onStop();
		
		ConfigStore.saveSettings();
		ConfigStore.saveSettings2();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		ConfigStore.saveSettings();
		ConfigStore.saveSettings2();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cfg_gps);

		setTitle(Localizer.translate((String) getTitle()));

		this.selectedGpsType = AppState.gpsType;

		TextView textview_gpstype = (TextView) findViewById(R.id.text_gpstype);
		textview_gpstype.setText(Localizer.translate("Select GPS Type (Internal or Bluetooth)"));

		// Runs before the array is sized, because the array length and both loops below read
		// AppState.gpsDeviceCount afterwards.
		GpsReceiver.refreshDeviceList();

		// One slot per device, plus slot 0 for the internal GPS. Example: with two devices the
		// array is {"Internal GPS", name 0, name 1}.
		gpsTypes = new String[AppState.gpsDeviceCount + 1];

		gpsTypes[0] = "Internal GPS";

		for (int i = 0; i < AppState.gpsDeviceCount; i++) {
			gpsTypes[i + 1] = AppState.gpsDeviceNames[i];
		}

		Spinner gpstypespinner = (Spinner) findViewById(R.id.spinner_gpstype);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, gpsTypes);

		gpstypespinner.setAdapter(adapter);

		// Index 0 stays selected when gpsType matches no entry. If gpsType equals the second
		// device name, the selection moves to 2.
		gpstypespinner.setSelection(0);

		for (int i = 0; i < AppState.gpsDeviceCount + 1; i++) {

			// check if entry matches result in gpsTypes
			if (AppState.gpsType.equals(gpsTypes[i])) {
				gpstypespinner.setSelection(i);
			}

		}

		gpstypespinner.setOnItemSelectedListener(new GpsSpinnerListener(this));
		
		CheckBox cfg_doAltitudeGeoidFix = (CheckBox) findViewById(R.id.cfg_doAltitudeGeoidFix);
		cfg_doAltitudeGeoidFix.setText(Localizer.translate((String) cfg_doAltitudeGeoidFix.getText()));
		// toggle flips the layout's starting state, so the box ends up checked only if the layout
		// starts it unchecked.
		if (AppState.doAltitudeGeoidFix) {
			cfg_doAltitudeGeoidFix.toggle();
		}
		cfg_doAltitudeGeoidFix.setOnClickListener(new GpsOptionListener(this));
		
	}

	
}
