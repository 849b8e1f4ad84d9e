/*
 * Builds the navigation line settings screen for two lines, the GPS nav line and the nav line.
 * Each has a width displayed through AppState.formatNumber, increment and decrement controls, and
 * a colour swatch with its own colour button; the GPS nav line also has an on/off checkbox. Every
 * control gets a listener object that receives this activity. ConfigStore saves the settings when
 * the screen stops or is destroyed.
 */
package VelreLia.Main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class cfg_nav extends Activity {

	Context ctx;
	String  defaultColor = "255,255,000,000";
	
	/**
	 * The swatch and width views are fields rather than locals, so they stay reachable through
	 * this activity after onCreate. Each is null until onCreate assigns it.
	 */
	ImageView gpsNavLineColorView = null;
	ImageView navLineColorView = null;
	ImageView extraColorView = null; 
	ImageView extraColorView2 = null; 
	TextView gpsNavLineWidthView = null;
	TextView navLineWidthView = null;
	TextView extraTextView = null;	
	TextView extraTextView2 = null;	
	
	@Override
	public void onStop() {
		super.onStop();
		
		// Saving here as well as in onDestroy keeps the changes even if the process ends after
		// onStop without onDestroy.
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
		setContentView(R.layout.cfg_nav);
		
		setTitle(Localizer.translate((String) getTitle()));
		
		// Same view as gpsnavline below. CheckBox is a subclass of Button, so this cast works for
		// translating the label, and the later CheckBox cast handles its state.
		Button cfg_show_gpsnavline = (Button) findViewById(R.id.cfg_show_gpsnavline); 
		cfg_show_gpsnavline.setText(Localizer.translate((String) cfg_show_gpsnavline.getText()));
		
		TextView cfg_gpsnavlinewidth = (TextView) findViewById(R.id.cfg_gpsnavlinewidth); 
		cfg_gpsnavlinewidth.setText(Localizer.translate((String) cfg_gpsnavlinewidth.getText()));
		
		Button cfg_gpsnavlinecolor = (Button) findViewById(R.id.cfg_gpsnavlinecolor); 
		cfg_gpsnavlinecolor.setText(Localizer.translate((String) cfg_gpsnavlinecolor.getText()));
		
		TextView cfg_navlinewidth = (TextView) findViewById(R.id.cfg_navlinewidth); 
		cfg_navlinewidth.setText(Localizer.translate((String) cfg_navlinewidth.getText()));
		
		Button cfg_navlinecolor = (Button) findViewById(R.id.cfg_navlinecolor); 
		cfg_navlinecolor.setText(Localizer.translate((String) cfg_navlinecolor.getText()));
		
		CheckBox gpsnavline = (CheckBox) findViewById(R.id.cfg_show_gpsnavline); 
		// toggle flips the layout's starting state, so the box ends up checked only if the layout
		// starts it unchecked.
		if (AppState.gpsNavLineEnabled) {
			gpsnavline.toggle();
		}
		gpsnavline.setOnClickListener(new ToggleGpsNavLineListener(this));
		
		gpsNavLineWidthView = (TextView) findViewById(R.id.cfg_gpsnavlinewidth2);
		// The width text comes from formatNumber. cfg_gpsnavlinewidth3 and cfg_gpsnavlinewidth4
		// get the increment and decrement listeners.
		gpsNavLineWidthView.setText(AppState.formatNumber(AppState.gpsNavLineWidth));
		
		View cfg_gpsnavlinewidth3 = (View) findViewById(R.id.cfg_gpsnavlinewidth3); 
		cfg_gpsnavlinewidth3.setOnClickListener(new IncrementGpsNavLineWidthListener(this));	
		
		View cfg_gpsnavlinewidth4 = (View) findViewById(R.id.cfg_gpsnavlinewidth4); 
		cfg_gpsnavlinewidth4.setOnClickListener(new DecrementGpsNavLineWidthListener(this));	
		
		gpsNavLineColorView = (ImageView) findViewById(R.id.cfg_gpsnavlinecolor2); 
		// The swatch shows AppState.gpsNavLineColor as its background colour.
		gpsNavLineColorView.setBackgroundColor(AppState.gpsNavLineColor);
		
		View color_button = (View) findViewById(R.id.cfg_gpsnavlinecolor); 
		color_button.setOnClickListener(new OpenGpsNavLineColorListener(this));
		
		navLineWidthView = (TextView) findViewById(R.id.cfg_navlinewidth2);
		// The nav line's width controls follow the same pattern as the GPS nav line: views 3 and 4
		// increment and decrement.
		navLineWidthView.setText(AppState.formatNumber(AppState.navLineWidth));
		
		View cfg_navlinewidth3 = (View) findViewById(R.id.cfg_navlinewidth3); 
		cfg_navlinewidth3.setOnClickListener(new IncrementNavLineWidthListener(this));
		
		View cfg_navlinewidth4 = (View) findViewById(R.id.cfg_navlinewidth4); 
		cfg_navlinewidth4.setOnClickListener(new DecrementNavLineWidthListener(this));
		
		navLineColorView = (ImageView) findViewById(R.id.cfg_navlinecolor2); 
		navLineColorView.setBackgroundColor(AppState.navLineColor);
		
		// cfg_navlinecolor is both the label button translated above and the trigger for this
		// line's colour picker.
		View color_button2 = (View) findViewById(R.id.cfg_navlinecolor); 
		color_button2.setOnClickListener(new OpenNavLineColorListener(this));
		
	}
	
}
