/*
 * Builds the route settings screen from AppState: route waypoint colour, size, names and name text
 * size; the route line width and its two colours; the proximity display and its distance; and the
 * arrival-by-bearing check. Each number is displayed through AppState.formatNumber with increment
 * and decrement controls. Each colour is an ImageView swatch with a picker button. Every control
 * gets a listener object that receives this activity, and ConfigStore saves the settings when the
 * screen stops or is destroyed.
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

public class cfg_routes extends Activity {
	
	Context  ctx;
	
	/**
	 * The swatch and value views are fields rather than locals, so they stay reachable through
	 * this activity after onCreate. Each is null until onCreate assigns it.
	 */
	ImageView rwpColorView = null;
	ImageView rlineColorView = null;
	ImageView rlinehColorView = null;
	ImageView extraColorView = null; 
	TextView rwpSizeView = null;
	TextView rwpNameTextSizeView = null; 
	TextView rlineWidthView = null;  
	TextView extraTextView = null;
	TextView proxWidthView = null;
	
	String defaultColor =  "255,255,000,000";
	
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
		setContentView(R.layout.cfg_routes);
		
		setTitle(Localizer.translate((String) getTitle()));
		
		// These lookups only translate labels. Several of the same views are fetched again below
		// to set state and listeners.
		Button cfg_rwp_color = (Button) findViewById(R.id.cfg_rwp_color); 
		cfg_rwp_color.setText(Localizer.translate((String) cfg_rwp_color.getText()));
		
		TextView cfg_rwp_size = (TextView) findViewById(R.id.cfg_rwp_size); 
		cfg_rwp_size.setText(Localizer.translate((String) cfg_rwp_size.getText()));
		
		CheckBox cfg_show_rwp_names = (CheckBox) findViewById(R.id.cfg_show_rwp_names);
		cfg_show_rwp_names.setText(Localizer.translate((String) cfg_show_rwp_names.getText()));
		
		TextView cfg_rwpname_textsize = (TextView) findViewById(R.id.cfg_rwpname_textsize); 
		cfg_rwpname_textsize.setText(Localizer.translate((String) cfg_rwpname_textsize.getText()));  
		
		TextView cfg_rline_width = (TextView) findViewById(R.id.cfg_rline_width); 
		cfg_rline_width.setText(Localizer.translate((String) cfg_rline_width.getText()));
		
		Button cfg_rline_color = (Button) findViewById(R.id.cfg_rline_color); 
		cfg_rline_color.setText(Localizer.translate((String) cfg_rline_color.getText()));
		
		Button cfg_rlineh_color = (Button) findViewById(R.id.cfg_rlineh_color); 
		cfg_rlineh_color.setText(Localizer.translate((String) cfg_rlineh_color.getText()));
		
		CheckBox cfg_show_rwp_proximity = (CheckBox) findViewById(R.id.cfg_show_rwp_proximity);
		cfg_show_rwp_proximity.setText(Localizer.translate((String) cfg_show_rwp_proximity.getText()));
		
		TextView cfg_rprox_width = (TextView) findViewById(R.id.cfg_rprox_width); 
		cfg_rprox_width.setText(Localizer.translate((String) cfg_rprox_width.getText()));
		
		CheckBox cfg_route_check90 = (CheckBox) findViewById(R.id.cfg_route_check90);
		cfg_route_check90.setText(Localizer.translate((String) cfg_route_check90.getText()));
		
		rwpColorView = (ImageView) findViewById(R.id.cfg_rwp_color2); 
		// The swatch background is AppState.rwpColor, and the cfg_rwp_color button opens its
		// picker listener.
		rwpColorView.setBackgroundColor(AppState.rwpColor);
		
		View color_button_rwp = (View) findViewById(R.id.cfg_rwp_color); 
		color_button_rwp.setOnClickListener(new  OpenRwpColorListener(this));
		
		rwpSizeView = (TextView) findViewById(R.id.cfg_rwp_size2);
		// The waypoint size comes from AppState.routeWpSize. cfg_rwp_size3 and cfg_rwp_size4 get
		// the increment and decrement listeners.
		rwpSizeView.setText(AppState.formatNumber(AppState.routeWpSize));
		
		View cfg_rwp_size3 = (View) findViewById(R.id.cfg_rwp_size3); 
		cfg_rwp_size3.setOnClickListener(new IncrementRwpSizeListener(this));
		
		View cfg_rwp_size4 = (View) findViewById(R.id.cfg_rwp_size4); 
		cfg_rwp_size4.setOnClickListener(new DecrementRwpSizeListener(this));
		
		CheckBox rwp_names = (CheckBox) findViewById(R.id.cfg_show_rwp_names); 
		// toggle flips the layout's starting state, so the box ends up checked only if the layout
		// starts it unchecked.
		if (AppState.showRouteWpNames) {
			rwp_names.toggle();
		}
		rwp_names.setOnClickListener(new ToggleRwpNamesListener(this));
		
		rwpNameTextSizeView = (TextView) findViewById(R.id.cfg_rwpname_textsize2);
		// The name text size comes from AppState.routeWpTextSize. Views 3 and 4 step it up and
		// down through their listeners.
		rwpNameTextSizeView.setText(AppState.formatNumber(AppState.routeWpTextSize));
		
		View cfg_rwpname_textsize3 = (View) findViewById(R.id.cfg_rwpname_textsize3); 
		cfg_rwpname_textsize3.setOnClickListener(new IncrementRwpNameTextSizeListener(this));
		
		View cfg_rwpname_textsize4 = (View) findViewById(R.id.cfg_rwpname_textsize4); 
		cfg_rwpname_textsize4.setOnClickListener(new DecrementRwpNameTextSizeListener(this));
		
		CheckBox rwp_proximity = (CheckBox) findViewById(R.id.cfg_show_rwp_proximity); 
		// Checked when AppState.showRouteProximity is set, following the same toggle rule as the
		// names checkbox.
		if (AppState.showRouteProximity) {
			rwp_proximity.toggle();
		}
		rwp_proximity.setOnClickListener(new ToggleRwpProximityListener(this));
		
		rlineWidthView = (TextView) findViewById(R.id.cfg_rline_width2); 
		// The line width comes from AppState.routeLineWidth and is adjusted by cfg_rline_width3
		// and cfg_rline_width4.
		rlineWidthView.setText(AppState.formatNumber(AppState.routeLineWidth));
		
		View cfg_rline_width3 = (View) findViewById(R.id.cfg_rline_width3); 
		cfg_rline_width3.setOnClickListener(new IncrementRlineWidthListener(this)); 
		
		View cfg_rline_width4 = (View) findViewById(R.id.cfg_rline_width4); 
		cfg_rline_width4.setOnClickListener(new DecrementRlineWidthListener(this));
		
		rlineColorView = (ImageView) findViewById(R.id.cfg_rline_color2); 
		// Swatch for AppState.rlineColor, opened through the cfg_rline_color button.
		rlineColorView.setBackgroundColor(AppState.rlineColor);
		
		View color_button_rline = (View) findViewById(R.id.cfg_rline_color); 
		color_button_rline.setOnClickListener(new OpenRlineColorListener(this));
		
		// routeColor is a separate colour from rlineColor, with its own swatch and picker.
		rlinehColorView = (ImageView) findViewById(R.id.cfg_rlineh_color2); 
		rlinehColorView.setBackgroundColor(AppState.routeColor);
		
		View color_button_rlineh = (View) findViewById(R.id.cfg_rlineh_color); 
		color_button_rlineh.setOnClickListener(new OpenRouteColorListener(this));
		
		// The view is named proxWidthView but shows AppState.routeProximityDistance.
		proxWidthView = (TextView) findViewById(R.id.cfg_rprox_width2); 
		// cfg_rprox_width3 and cfg_rprox_width4 below increment and decrement this distance.
		proxWidthView.setText(AppState.formatNumber(AppState.routeProximityDistance)); 
		
		View cfg_rprox_width3 = (View) findViewById(R.id.cfg_rprox_width3); 
		cfg_rprox_width3.setOnClickListener(new IncrementProxWidthListener(this)); 
		
		View cfg_rprox_width4 = (View) findViewById(R.id.cfg_rprox_width4); 
		cfg_rprox_width4.setOnClickListener(new DecrementProxWidthListener(this));   
		
		// The cfg_route_check90 box reflects AppState.routeArrivalByBearing and is checked when
		// that flag is set.
		CheckBox route_check90 = (CheckBox) findViewById(R.id.cfg_route_check90); 
		if (AppState.routeArrivalByBearing) {
			route_check90.toggle();
		}
		route_check90.setOnClickListener(new ToggleRouteCheck90Listener(this));
		
        }
  }
