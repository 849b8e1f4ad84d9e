/*
 * Builds the map-marker settings screen from AppState: pointer colour, solidity, size and image
 * file, compass and detailed-map options, the projection line, and the rr values. Each control is
 * wired to a listener object that receives this activity. Numbers are displayed through
 * AppState.formatNumber in TextViews, and colours appear as ImageView backgrounds. The
 * pointer-file path is updated in onActivityResult from the static
 * AndroidFileBrowser.selectedFile. ConfigStore saves the settings when the screen stops or is
 * destroyed.
 */
package VelreLia.Main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

public class cfg_mm extends Activity {

	/**
	 * The swatches and value labels are fields rather than locals, so they stay reachable through
	 * this activity after onCreate. Each is null until onCreate assigns it, and any assigned
	 * inside the try block stays null if an earlier step there throws.
	 */
	ImageView projLineColorView = null;
	ImageView pointerColorView = null;
	ImageView rrColorView = null;
	TextView projLineWidthView = null;
	TextView lookaheadView = null;
	TextView rrNumberView = null;
	TextView rrIntervalView = null;
	TextView rrLineWidthView = null;
	/**
	 * Shows AppState.pointerFile and is set again in onActivityResult. It stays null if the try
	 * block in onCreate throws before reaching it.
	 */
	EditText pointerFileEdit;
	/**
	 * Labels for the pointer-size spinner, filled in onCreate.
	 */
	private String[] pointerSizes;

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
		setContentView(R.layout.cfg_mm);

		// Any exception in this block is printed and swallowed. The remaining steps inside the
		// block are skipped, but the projection-line and rr setup after the block still runs.
		try {
			setTitle(Localizer.translate((String) getTitle()));
			
			// These lookups only translate labels. The same views are fetched again further down
			// to set their state and listeners.
			Button cfg_pointercolor = (Button) findViewById(R.id.cfg_pointercolor); 
			cfg_pointercolor.setText(Localizer.translate((String) cfg_pointercolor.getText()));
			
			CheckBox cfg_pointersolid = (CheckBox) findViewById(R.id.cfg_pointersolid);
			cfg_pointersolid.setText(Localizer.translate((String) cfg_pointersolid.getText()));
			
			TextView cfg_pointersize_text = (TextView) findViewById(R.id.cfg_pointersize);
			cfg_pointersize_text.setText(Localizer.translate((String) cfg_pointersize_text.getText()));
			
			CheckBox cfg_detailed_map = (CheckBox) findViewById(R.id.detailed_map); 
			cfg_detailed_map.setText(Localizer.translate((String) cfg_detailed_map.getText()));
			
			CheckBox cfg_showprojline = (CheckBox) findViewById(R.id.cfg_showprojline); 
			cfg_showprojline.setText(Localizer.translate((String) cfg_showprojline.getText()));
			
			TextView cfg_projlinewidth = (TextView) findViewById(R.id.cfg_projlinewidth); 
			cfg_projlinewidth.setText(Localizer.translate((String) cfg_projlinewidth.getText()));
			
			Button cfg_projlinecolor = (Button) findViewById(R.id.cfg_projlinecolor); 
			cfg_projlinecolor.setText(Localizer.translate((String) cfg_projlinecolor.getText()));
					
			CheckBox cfg_rr_show = (CheckBox) findViewById(R.id.cfg_rr_show); 
			cfg_rr_show.setText(Localizer.translate((String) cfg_rr_show.getText()));
			
			TextView cfg_rr_number = (TextView) findViewById(R.id.cfg_rr_number); 
			cfg_rr_number.setText(Localizer.translate((String) cfg_rr_number.getText()));
			
			TextView cfg_rr_interval = (TextView) findViewById(R.id.cfg_rr_interval); 
			cfg_rr_interval.setText(Localizer.translate((String) cfg_rr_interval.getText()));
			
			TextView cfg_rr_linewidth = (TextView) findViewById(R.id.cfg_rr_linewidth); 
			cfg_rr_linewidth.setText(Localizer.translate((String) cfg_rr_linewidth.getText()));
			
			Button cfg_rr_color = (Button) findViewById(R.id.cfg_rr_color); 
			cfg_rr_color.setText(Localizer.translate((String) cfg_rr_color.getText()));
			
			CheckBox cfg_use_pointer_file = (CheckBox) findViewById(R.id.use_pointer_file);
			cfg_use_pointer_file.setText(Localizer.translate((String) cfg_use_pointer_file.getText()));
			
			CheckBox cfg_use_compass = (CheckBox) findViewById(R.id.use_compass);
			cfg_use_compass.setText(Localizer.translate((String) cfg_use_compass.getText()));
			
			TextView cfg_lookahead = (TextView) findViewById(R.id.cfg_lookahead); 
			cfg_lookahead.setText(Localizer.translate((String) cfg_lookahead.getText()));
			
			pointerColorView = (ImageView) findViewById(R.id.cfg_pointercolor2); 
			// The swatch shows the stored colour as its background, taken straight from
			// AppState.markerColor.
			pointerColorView.setBackgroundColor(AppState.markerColor);
			
			View pointer_color_button = (View) findViewById(R.id.cfg_pointercolor); 
			pointer_color_button.setOnClickListener(new OpenColorPickerListener(this));
			
			CheckBox pointer_solid = (CheckBox) findViewById(R.id.cfg_pointersolid); 
			pointer_solid.setText(Localizer.translate((String) pointer_solid.getText()));
			// toggle flips the layout's starting state, so the box ends up checked only if the
			// layout starts it unchecked.
			if (AppState.pointerSolid) {
				pointer_solid.toggle();
			}
			pointer_solid.setOnClickListener(new TogglePointerSolidListener(this));
			
			// Thirty labels, "Size 1" to "Size 30". The spinner index is AppState.markerSize
			// itself, so the stored value is expected in 0..29 and displays one higher: 4 shows
			// "Size 5".
			pointerSizes = new String[30];
			pointerSizes[0] = "Size 1";
			pointerSizes[1] = "Size 2";
			pointerSizes[2] = "Size 3";
			pointerSizes[3] = "Size 4";
			pointerSizes[4] = "Size 5";
			pointerSizes[5] = "Size 6";
			pointerSizes[6] = "Size 7";
			pointerSizes[7] = "Size 8";
			pointerSizes[8] = "Size 9";
			pointerSizes[9] = "Size 10";
			pointerSizes[10] = "Size 11";
			pointerSizes[11] = "Size 12";
			pointerSizes[12] = "Size 13";
			pointerSizes[13] = "Size 14";
			pointerSizes[14] = "Size 15";
			pointerSizes[15] = "Size 16";
			pointerSizes[16] = "Size 17";
			pointerSizes[17] = "Size 18";
			pointerSizes[18] = "Size 19";
			pointerSizes[19] = "Size 20";
			pointerSizes[20] = "Size 21";
			pointerSizes[21] = "Size 22";
			pointerSizes[22] = "Size 23";
			pointerSizes[23] = "Size 24";
			pointerSizes[24] = "Size 25";
			pointerSizes[25] = "Size 26";
			pointerSizes[26] = "Size 27";
			pointerSizes[27] = "Size 28";
			pointerSizes[28] = "Size 29";
			pointerSizes[29] = "Size 30";

			Spinner pointerSizeSpinner = (Spinner) findViewById(R.id.Spinner_pointer_size);

			ArrayAdapter<String> pointerSizeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, pointerSizes);
			pointerSizeSpinner.setAdapter(pointerSizeAdapter);
			// The selection is set before the listener is attached on the next line.
			pointerSizeSpinner.setSelection(AppState.markerSize);
			pointerSizeSpinner.setOnItemSelectedListener(new PointerSizeSpinnerListener(this));
			
			CheckBox use_pointer_file = (CheckBox) findViewById(R.id.use_pointer_file);
			use_pointer_file.setText(Localizer.translate((String) use_pointer_file.getText()));
			if (AppState.usePointerFile) {
				use_pointer_file.toggle();
			}
			use_pointer_file.setOnClickListener(new ToggleUsePointerFileListener(this));
			
			pointerFileEdit = (EditText)findViewById(R.id.wpe_pointer_file);
			// Shows the stored path. onActivityResult overwrites it when a file is chosen.
			pointerFileEdit.setText(AppState.pointerFile);
			
			Button wpe_button_pointer_file = (Button) findViewById(R.id.wpe_button_pointer_file);
			wpe_button_pointer_file.setText(Localizer.translate((String) wpe_button_pointer_file.getText()));
			wpe_button_pointer_file.setOnClickListener(new OpenFileBrowserListener(this));	

			lookaheadView = (TextView) findViewById(R.id.cfg_lookahead2);
			// cfg_lookahead3 and cfg_lookahead4 below get the increment and decrement listeners
			// for this value.
			lookaheadView.setText(AppState.formatNumber(AppState.lookahead));
			
			View cfg_lookahead3 = (View) findViewById(R.id.cfg_lookahead3); 
			cfg_lookahead3.setOnClickListener(new IncrementLookaheadListener(this));	
			
			View cfg_lookahead4 = (View) findViewById(R.id.cfg_lookahead4); 
			cfg_lookahead4.setOnClickListener(new DecrementLookaheadListener(this));

			CheckBox show_compass = (CheckBox) findViewById(R.id.show_compass);
			show_compass.setText(Localizer.translate((String) show_compass.getText()));
			if (AppState.showCompass) {
				show_compass.toggle();
			}
			show_compass.setOnClickListener(new ToggleShowCompassListener(this));
			
			CheckBox use_compass = (CheckBox) findViewById(R.id.use_compass);
			use_compass.setText(Localizer.translate((String) use_compass.getText()));
			if (AppState.useCompass) {
				use_compass.toggle();
			}
			use_compass.setOnClickListener(new ToggleUseCompassListener( this));
			
			CheckBox detailed_map = (CheckBox) findViewById(R.id.detailed_map);
			detailed_map.setText(Localizer.translate((String) detailed_map.getText()));
			if (AppState.detailedMap) {
				detailed_map.toggle();
			}
			detailed_map.setOnClickListener(new ToggleDetailedMapListener(this));
			
		} catch (Exception e) {
			// Only the stack trace is printed, so the screen opens with whatever setup completed
			// before the failure.
			e.printStackTrace();
		}
		
		// Sits outside the try block, so this setup runs even if the block above threw.
		CheckBox cfg_showprojline = (CheckBox) findViewById(R.id.cfg_showprojline); 
		cfg_showprojline.setText(Localizer.translate((String) cfg_showprojline.getText()));
		if (AppState.projLineEnabled) {
			cfg_showprojline.toggle();
		}
		cfg_showprojline.setOnClickListener(new ProjLineOptionListener(this));

		projLineWidthView = (TextView) findViewById(R.id.cfg_projlinewidth2);
		projLineWidthView.setText(AppState.formatNumber(AppState.projLineWidth));
		
		View cfg_projlinewidth3 = (View) findViewById(R.id.cfg_projlinewidth3); 
		cfg_projlinewidth3.setOnClickListener(new IncrementProjLineWidthListener(this));	
		
		View cfg_projlinewidth4 = (View) findViewById(R.id.cfg_projlinewidth4); 
		cfg_projlinewidth4.setOnClickListener(new DecrementProjLineWidthListener(this));	
		
		projLineColorView = (ImageView) findViewById(R.id.cfg_projlinecolor2); 
		projLineColorView.setBackgroundColor(AppState.projLineColor);
		
		View proj_color_button = (View) findViewById(R.id.cfg_projlinecolor); 
		proj_color_button.setOnClickListener(new OpenBackgroundColorListener(this));

		CheckBox cfg_rr_show = (CheckBox) findViewById(R.id.cfg_rr_show); 
		// Only the state and listener are set here; this label's text was already translated
		// inside the try block.
		if (AppState.rrEnabled) {
			cfg_rr_show.toggle();
		}
		cfg_rr_show.setOnClickListener(new ToggleRrListener(this));

		rrNumberView = (TextView) findViewById(R.id.cfg_rr_number2);
		// The value text comes from formatNumber. cfg_rr_number3 and cfg_rr_number4 get the
		// increment and decrement listeners.
		rrNumberView.setText(AppState.formatNumber(AppState.rrNumber));
		
		View cfg_rr_number3 = (View) findViewById(R.id.cfg_rr_number3); 
		cfg_rr_number3.setOnClickListener(new IncrementRrNumberListener(this));	
		
		View cfg_rr_number4 = (View) findViewById(R.id.cfg_rr_number4); 
		cfg_rr_number4.setOnClickListener(new DecrementRrNumberListener(this));

		rrIntervalView = (TextView) findViewById(R.id.cfg_rr_interval2);
		rrIntervalView.setText(AppState.formatNumber(AppState.rrInterval));
		
		View cfg_rr_interval3 = (View) findViewById(R.id.cfg_rr_interval3); 
		cfg_rr_interval3.setOnClickListener(new IncrementRrIntervalListener(this));
		
		View cfg_rr_interval4 = (View) findViewById(R.id.cfg_rr_interval4); 
		cfg_rr_interval4.setOnClickListener(new DecrementRrIntervalListener(this));
		
		View cfg_rr_interval5 = (View) findViewById(R.id.cfg_rr_interval5); 
		// rr interval has a second pair of controls, cfg_rr_interval5 and cfg_rr_interval6, wired
		// to the By100 listeners, in addition to the single-step pair above.
		cfg_rr_interval5.setOnClickListener(new IncrementRrIntervalBy100Listener(this));
		
		View cfg_rr_interval6 = (View) findViewById(R.id.cfg_rr_interval6); 
		cfg_rr_interval6.setOnClickListener(new DecrementRrIntervalBy100Listener(this));
		
		rrLineWidthView = (TextView) findViewById(R.id.cfg_rr_linewidth2);
		rrLineWidthView.setText(AppState.formatNumber(AppState.rrLineWidth));
		
		View cfg_rr_linewidth3 = (View) findViewById(R.id.cfg_rr_linewidth3); 
		cfg_rr_linewidth3.setOnClickListener(new IncrementRrLineWidthListener(this));	
		
		View cfg_rr_linewidth4 = (View) findViewById(R.id.cfg_rr_linewidth4); 
		cfg_rr_linewidth4.setOnClickListener(new DecrementRrLineWidthListener(this));	

		rrColorView = (ImageView) findViewById(R.id.cfg_rr_color2); 
		// Swatch background is AppState.rrColor; cfg_rr_color opens its picker listener.
		rrColorView.setBackgroundColor(AppState.rrColor);
		
		View color_button = (View) findViewById(R.id.cfg_rr_color); 
		color_button.setOnClickListener(new OpenRrColorPickerListener(this));
		
	}
	
	/**
	 * Checks neither requestCode nor resultCode. Whenever AndroidFileBrowser.selectedFile is
	 * non-null, that path is shown in pointerFileEdit, stored in AppState.pointerFile and loaded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       
        if (AndroidFileBrowser.selectedFile != null) {
        	
            pointerFileEdit.setText(AndroidFileBrowser.selectedFile);
            
            // use selected file
            AppState.pointerFile = AndroidFileBrowser.selectedFile;       
            
            // Loads from the path just stored in AppState.pointerFile.
            AppState.loadPointerFile(AppState.pointerFile);
            
        }
        	
    }	
	
}
