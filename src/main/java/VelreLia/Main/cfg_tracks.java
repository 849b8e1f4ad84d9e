/*
 * Settings screen for track display and logging. onCreate loads the layout, translates the title
 * and each static label through Localizer, then shows the current AppState values for tail color,
 * tail width, track minimum distance, file log distance and trackLineRf, sets the track tail and
 * log-to-file checkboxes, and wires each control to its own listener class built with this
 * activity. Settings are written through ConfigStore's two save calls both when the screen stops
 * and when it is destroyed.
 */
package VelreLia.Main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class cfg_tracks  extends Activity 
{
	 Context context;

	 
	private String[] labels;
	 String defaultColor = "255,255,000,000";
	 int defaultWidth = 10;

	 /**
	  * Value views are held in fields, unlike the label views, so they stay reachable after
	  * onCreate, e.g. by the listener objects built with this activity.
	  */
	 TextView trackLineRfView = null;
	 TextView trackTailWidthView = null;
	 TextView fileLogDistView = null;
	 TextView trackLogDistView = null;
	 ImageView trackTailColorView = null;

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
		    
		   /**
		    * Saves again on destroy, with the two calls in the same order as in onStop.
		    */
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
			     setContentView(R.layout.cfg_tracks );
			     
			     // The layout's title text is the lookup key for its translation; the cast
			     // requires the title to be a plain String, as for each label below.
			     this.setTitle(Localizer.translate((String) getTitle()));
			     
			        CheckBox showTrackTail = (CheckBox) findViewById(R.id.cfg_show_Track_tail);
			        showTrackTail.setText(Localizer.translate((String) showTrackTail.getText()));
			        
			        Button colorSelect = (Button) findViewById(R.id.cfg_tracktail_color);
			        colorSelect.setText(Localizer.translate((String) colorSelect.getText()));
			        
			        TextView widthText = (TextView) findViewById( R.id.cfg_tt_width); 
			        widthText.setText( Localizer.translate( (String) widthText.getText() ));
			        

			        CheckBox logTrack = (CheckBox) findViewById(R.id.cfg_log_track_2_file);
			        logTrack.setText(Localizer.translate((String) logTrack.getText()));
			        
			        TextView trackLine = (TextView) findViewById( R.id.cfg_tracklinerf); 
			        trackLine.setText( Localizer.translate( (String) trackLine.getText() ));
			        
			        TextView trackLog = (TextView) findViewById( R.id.cfg_tt_logdist); 
			        trackLog.setText( Localizer.translate( (String) trackLog.getText() ));
			        
				       TextView save = (TextView) findViewById( R.id.cfg_tt_title); 
				       save.setText( Localizer.translate( (String) save.getText() ));
				       
				       TextView showing = (TextView) findViewById( R.id.cfg_tt_title2); 
				       showing.setText( Localizer.translate( (String) showing.getText() ));
				       
					   TextView fileLog = (TextView) findViewById( R.id.cfg_filelogdist); 
					   fileLog.setText( Localizer.translate( (String) fileLog.getText() ));
			        
					   TextView writing = (TextView) findViewById( R.id.cfg_tt_title3); 
					   writing.setText( Localizer.translate( (String) writing.getText() ));
					   
			// The swatch shows the current tail color as its background.
			trackTailColorView = (ImageView) findViewById(R.id.cfg_tracktail_color2);
		    trackTailColorView.setBackgroundColor(AppState.trackTailColor);
		    
		    findViewById(R.id.cfg_tracktail_color).setOnClickListener( new TrackTailColorClickListener(this) );
		       
		    // Same checkbox as showTrackTail, found again by id; toggle flips the layout's
		    // starting state, so it matches AppState only when the layout leaves it unchecked.
		    CheckBox trackTail = (CheckBox) findViewById(R.id.cfg_show_Track_tail);
			   
			   if( AppState.showTrackTail )
				   trackTail.toggle();
			   
			      trackTail.setOnClickListener( new ShowTrackTailClickListener(this) );
			      
				   trackTailWidthView = (TextView) findViewById(R.id.cfg_tt_width2); 
				   trackTailWidthView.setText( AppState.formatNumber( AppState.trackLineWidth ));
				   
				      // Each numeric setting has a plus and a minus button, ids ending in 3 and 4,
				      // each with its own listener.
				      findViewById(R.id.cfg_tt_width3).setOnClickListener( new IncrementTrackTailWidthListener(this) );
				      
				      findViewById(R.id.cfg_tt_width4).setOnClickListener( new DecrementTrackTailWidthListener(this) ); 
				      
				   // The log distance row displays AppState.trackMinDistance.
				   trackLogDistView = (TextView) findViewById(R.id.cfg_tt_logdist2); 
				   trackLogDistView.setText( AppState.formatNumber( AppState.trackMinDistance ));
				   
				   findViewById(R.id.cfg_tt_logdist3).setOnClickListener( new IncrementTrackLogDistListener(this) );
				      
				      findViewById(R.id.cfg_tt_logdist4).setOnClickListener( new DecrementTrackLogDistListener(this) ); 
				      
				   
					   // Same checkbox as logTrack above, now set from AppState.logTrackToFile.
					   CheckBox saveTrack = (CheckBox) findViewById(R.id.cfg_log_track_2_file);
					   
					   if( AppState.logTrackToFile )
						   saveTrack.toggle();
					   
			   saveTrack.setOnClickListener( new LogTrackToFileClickListener(this) );
			   
			   
			   fileLogDistView = (TextView) findViewById(R.id.cfg_filelogdist2); 
			   fileLogDistView.setText( AppState.formatNumber( AppState.fileLogDistance ));
			   
				      findViewById(R.id.cfg_filelogdist3).setOnClickListener( new IncrementFileLogDistListener(this) );
				      
				      findViewById(R.id.cfg_filelogdist4).setOnClickListener( new DecrementFileLogDistListener(this) ); 
				      
				   trackLineRfView = (TextView) findViewById(R.id.cfg_tracklinerf2); 
				   trackLineRfView.setText( AppState.formatNumber( AppState.trackLineRf ));
				   
						      findViewById(R.id.cfg_tracklinerf3).setOnClickListener( new IncrementTrackLineRfListener(this) );
						      
						      findViewById(R.id.cfg_tracklinerf4).setOnClickListener( new DecrementTrackLineRfListener(this) ); 
			 }
		   
	}
