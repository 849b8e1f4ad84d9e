/*
 * Settings screen for units and display formats. onCreate translates the labels, fills two
 * spinners, position format from AppState.positionFormats and display datum from the native datum
 * strings behind a leading "Datum of Loaded Map" entry, checks the radio buttons matching
 * AppState's speed, distance, altitude and heading codes and the show-scale checkbox, then
 * attaches one listener class per control, each built with this activity. It saves through
 * ConfigStore on stop and on destroy.
 */
package VelreLia.Main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

public class cfg_units  extends Activity 
{
	/**
	 * One field per radio option; the numeric code each stands for is set in onCreate, e.g. speed
	 * 0 is kph, 1 mph, 2 knots.
	 */
	private RadioButton radioKph;
	private RadioButton radioMph;
	private RadioButton radioKnots;
	private RadioButton radioKilometers;
	private RadioButton radioMiles;
	private RadioButton radioNmMeters;
	private RadioButton radioNmFeet;
	private RadioButton radioAltMeters;
	private RadioButton radioAltFeet;
	private RadioButton radioHeadingTrue;
	private RadioButton radioHeadingMagnetic;
	
	String[] positionFormats;
	private String[] datumNames;
	TextView label;
	RadioButton spareRadio;

			   /**
			    * Saving on stop as well as in onDestroy means a screen that stops without being
			    * destroyed still writes its changes.
			    */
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
			   public void onCreate(Bundle savedInstanceState)
				 {
					 super.onCreate(savedInstanceState );
				     setContentView(R.layout.cfg_units );
				     
				     this.setTitle(Localizer.translate((String) getTitle()));
				     
				        // Each label's layout text is the key for its translation and is replaced
				        // by the result.
				        TextView  label = (TextView) findViewById(R.id.units_pf);
				        label.setText( Localizer.translate( (String) label.getText()) );
				        
						label = (TextView) findViewById(R.id.units_dd);
						label.setText( Localizer.translate( (String) label.getText()) );
						
						label = (TextView) findViewById(R.id.units_speed);
						label.setText( Localizer.translate( (String) label.getText()) );
				        
						label = (TextView) findViewById(R.id.units_dist);
						label.setText( Localizer.translate( (String) label.getText()) );
						
						label = (TextView) findViewById(R.id.units_alt);
						label.setText( Localizer.translate( (String) label.getText()) );
				        
						label = (TextView) findViewById(R.id.units_degrees);
						label.setText( Localizer.translate( (String) label.getText()) );
						
						label = (TextView)findViewById(R.id.cfg_show_scale); label.setText(Localizer.translate((String)label.getText()));
						
				        
				        
				        // Copies the first positionFormatCount entries of
				        // AppState.positionFormats, so that count must not exceed the source
				        // array's length.
				        positionFormats = new String [ AppState.positionFormatCount];
				      
				        for( int i = 0; i < AppState.positionFormatCount; i++)
				        {    
				        	String s = AppState.positionFormats[i];
				        	positionFormats[i] = s;  
				        }   
				        

				        Spinner positionFormatSpinner = (Spinner) findViewById(R.id.Spinner_position_format);
				        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, positionFormats);
				        positionFormatSpinner.setAdapter(adapter);
				    
				        adapter = (ArrayAdapter<String>) positionFormatSpinner.getAdapter(); //get the adapter
				        // The current format is located by string equality in the adapter, so the
				        // selection follows the array order; getPosition gives -1 when no entry
				        // matches.
				        int pos = adapter.getPosition( AppState.positionFormats[AppState.positionFormat] );
				        positionFormatSpinner.setSelection(pos);
				        
				        positionFormatSpinner.setOnItemSelectedListener(new PositionFormatSelectedListener(this));
				        
				        
				        // Do datums
				        int n = 0;
				        // Counts native datum indexes 1 to 199 whose string has more than one
				        // character.
				        for (int i = 1; i < 200; i++)
				        { 
				           if ( cLib.GetDatumString( i ).length() > 1)
				             n++;
				        }

				        // Slot 0 holds the loaded map's datum entry, so the array has n names plus
				        // one.
				        datumNames = new String [ n + 1 ];
				        
				        datumNames[0] = Localizer.translate( "Datum of Loaded Map" );
				        
						  // Slot i takes native datum i when its string is longer than one
						  // character.
						  for (int i = 1; i <= n; i++)
						  { 
						   String d = cLib.GetDatumString( i );
					       if (d.length() > 1)
					       {
					          datumNames[i] = d;
					       }
						  }      
						  
						  
					        Spinner datumSpinner = (Spinner) findViewById(R.id.Spinner_display_datum);
					        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this, R.layout.spinner_item, datumNames);
					        datumSpinner.setAdapter( adapter3) ;
					    
					        adapter3 = (ArrayAdapter<String>) datumSpinner.getAdapter(); //get the adapter
					        // The native display datum value is used directly as the spinner
					        // position, so 0 selects the "Datum of Loaded Map" entry.
					        pos = cLib.GetDisplayDatum(0);
					        datumSpinner.setSelection(pos);
					        
					        datumSpinner.setOnItemSelectedListener(new DisplayDatumSelectedListener(this));
						 

				        radioKph = (RadioButton) findViewById(R.id.radio_kph);
				        radioMph = (RadioButton) findViewById(R.id.radio_mph);
				        radioKnots = (RadioButton) findViewById(R.id.radio_knots);
				        
				        // Only the button matching the stored code is toggled; a code outside 0 to
				        // 2 leaves none checked here.
				        if ( AppState.speedUnits == 0 )
				          radioKph.toggle();

				        if ( AppState.speedUnits == 1 )
						   radioMph.toggle();

						if ( AppState.speedUnits == 2 )
						   radioKnots.toggle();
				        
				        RadioGroup rdbGp1 = (RadioGroup) findViewById(R.id.rdbGp1);
				        // Attached after the initial toggle, so checking the stored unit at setup
				        // does not reach SpeedUnitsChangeListener; the other groups follow the
				        // same order.
				        rdbGp1.setOnCheckedChangeListener(new SpeedUnitsChangeListener(this));
				      
				        
				        radioKilometers = (RadioButton) findViewById(R.id.radio_kilometers);
				        radioMiles = (RadioButton) findViewById(R.id.radio_miles);
				        radioNmMeters = (RadioButton) findViewById(R.id.radio_nm_meters);
				        radioNmFeet = (RadioButton) findViewById(R.id.radio_nm_feet);
	        
			            // Distance codes 0 to 3 select the kilometers, miles, nm_meters and
			            // nm_feet buttons.
			            if ( AppState.distanceUnits == 0 )
					          radioKilometers.toggle();

							if ( AppState.distanceUnits == 1 )
							   radioMiles.toggle();

							if ( AppState.distanceUnits == 2 )
							   radioNmMeters.toggle();

							if ( AppState.distanceUnits == 3 )
							   radioNmFeet.toggle();

						
							RadioGroup rdbGp2 = (RadioGroup) findViewById(R.id.rdbGp2);
					        rdbGp2.setOnCheckedChangeListener(new DistanceUnitsChangeListener(this));	
					          
					          
						     
							 radioAltMeters = (RadioButton) findViewById(R.id.radio_alt_meters);
							 radioAltFeet = (RadioButton) findViewById(R.id.radio_alt_feet);
							           
							           // Altitude code 0 selects meters and 1 feet.
							           if ( AppState.altitudeUnits == 0 )
							        	   radioAltMeters.toggle();

											if ( AppState.altitudeUnits == 1 )
										       radioAltFeet.toggle();
					            		

									RadioGroup rdbGp3 = (RadioGroup) findViewById(R.id.rdbGp3);
							        rdbGp3.setOnCheckedChangeListener(new AltitudeUnitsChangeListener(this));
							          
							          
								     
									 radioHeadingTrue = (RadioButton) findViewById(R.id.radio_heading_true);
									 radioHeadingMagnetic = (RadioButton) findViewById(R.id.radio_heading_magnetic);
									 
									 // Heading code 0 selects true and 1 magnetic.
									 if ( AppState.headingType == 0)  
						            	 radioHeadingTrue.toggle();
									 
					          			if ( AppState.headingType == 1)
					          				radioHeadingMagnetic.toggle();
					          			
							          			

									RadioGroup rdbGp4 = (RadioGroup) findViewById(R.id.rdbGp4);
							        rdbGp4.setOnCheckedChangeListener(new HeadingChangeListener(this));	          
							          
							        // The checkbox named units is the show-scale box; toggle flips
							        // its layout state, so it matches AppState.showScale only when
							        // the layout leaves it unchecked.
							        CheckBox units = (CheckBox)findViewById(R.id.cfg_show_scale);	
							        if ( AppState.showScale )
											units.toggle();
										
												  units.setOnClickListener( new ShowScaleClickListener(this) );
										      
							        
				 }
	
	
		}
