/*
 * Settings screen for waypoint drawing. onCreate translates the layout's labels, shows the current
 * waypoint color swatch and the waypoint and name text sizes from AppState, sets five checkboxes
 * (name, description, proximity display, proximity check, dragging) from AppState flags, and gives
 * each control a listener class built with this activity. ConfigStore's two save calls run on both
 * stop and destroy.
 */
package VelreLia.Main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class cfg_wp  extends Activity 
{
	 Context context;

	 String defaultColor = "255,255,000,000";

	 /**
	  * Views assigned in onCreate are held in fields so they stay reachable afterwards, e.g. by
	  * the listener objects built with this activity.
	  */
	 ImageView colorView = null;
	 ImageView wpColorView = null;
	 ImageView wpNameColorView = null;
	 ImageView wpDescColorView = null;
	 TextView wpSizeView = null;
	 TextView wpNameSizeView = null;
	 TextView wpDescView = null;
	 TextView wpProximityView = null;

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
			     setContentView(R.layout.cfg_wp );
			     
			     // The layout's title text is the lookup key for its translation; the cast
			     // requires a plain String, as for each label below.
			     this.setTitle(Localizer.translate((String) getTitle()));
			     
				        Button colorSelect = (Button) findViewById(R.id.cfg_wp_color);
				        colorSelect.setText(Localizer.translate((String) colorSelect.getText()));
				        
				        TextView sizeText = (TextView) findViewById( R.id.cfg_wp_size); 
				        sizeText.setText( Localizer.translate( (String) sizeText.getText() ));
				        
				        TextView nameSizeText = (TextView) findViewById( R.id.cfg_wpname_size); 
				        nameSizeText.setText( Localizer.translate( (String) nameSizeText.getText() ));
			     
			        
			        // Only the label text is set here; the same checkboxes are found again by id
			        // below to set their state.
			        CheckBox nameText = (CheckBox) findViewById(R.id.cfg_show_wp_name);
			        nameText.setText(Localizer.translate((String) nameText.getText()));
			        
			        
			        CheckBox descText = (CheckBox) findViewById(R.id.cfg_show_wp_desc);
			        descText.setText(Localizer.translate((String) descText.getText()));
			        
			        
			        CheckBox proxText = (CheckBox) findViewById(R.id.cfg_show_wp_proximity);
			        proxText.setText(Localizer.translate((String) proxText.getText()));
			        
			        CheckBox checkProxText = (CheckBox) findViewById(R.id.cfg_check_wp_proximity);
			        checkProxText.setText(Localizer.translate((String) checkProxText.getText()));
			        
			        CheckBox dragText = (CheckBox) findViewById(R.id.cfg_wp_dragging);
			        dragText.setText(Localizer.translate((String) dragText.getText()));

			        
			    colorView = (ImageView) findViewById(R.id.cfg_wp_color2);
			    // The swatch shows AppState.waypointColor as its background.
			    colorView.setBackgroundColor(AppState.waypointColor);
			    
			    findViewById(R.id.cfg_wp_color).setOnClickListener( new WpColorClickListener(this) );
			       
			    
					   wpSizeView = (TextView) findViewById(R.id.cfg_wp_size2); 
					   wpSizeView.setText( AppState.formatNumber( AppState.waypointSize ));
					      
						      // Each size has a plus and a minus button, ids ending in 3 and 4,
						      // each with its own listener.
						      findViewById(R.id.cfg_wp_size3).setOnClickListener( new IncrementWpSizeListener(this) );
				  
					      findViewById(R.id.cfg_wp_size4).setOnClickListener( new DecrementWpSizeListener(this) ); 
					      
			   
			   
			   	      
					   wpNameSizeView = (TextView) findViewById(R.id.cfg_wpname_size2); 
					   wpNameSizeView.setText( AppState.formatNumber( AppState.waypointTextSize ));
					      
						      findViewById(R.id.cfg_wpname_size3).setOnClickListener( new IncrementWpNameSizeListener(this) );
				   
					      findViewById(R.id.cfg_wpname_size4).setOnClickListener( new DecrementWpNameSizeListener(this) ); 
					   
					   
					      // toggle flips the layout's starting state, so each checkbox matches its
					      // AppState flag only when the layout leaves it unchecked.
					      CheckBox paint5 = (CheckBox) findViewById(R.id.cfg_show_wp_name);
					      if( AppState.showWaypointName )
				        	  paint5.toggle();
				    	      
					      paint5.setOnClickListener( new ShowWpNameClickListener(this) );
					      
					   CheckBox paint6 = (CheckBox) findViewById(R.id.cfg_show_wp_desc);
					      if( AppState.showWaypointDesc )
				        	  paint6.toggle();
				    	      
					      paint6.setOnClickListener( new ShowWpDescClickListener(this) );
					      
					   CheckBox paint7 = (CheckBox) findViewById(R.id.cfg_show_wp_proximity);
					      if( AppState.showWaypointProximity )
				        	  paint7.toggle();
				    	      
					      paint7.setOnClickListener( new ShowWpProximityClickListener(this) );
					      
					    // Unlike showWaypointProximity above, this box follows
					    // AppState.checkWaypointProximity.
					    CheckBox paint8 = (CheckBox) findViewById(R.id.cfg_check_wp_proximity);
					    if( AppState.checkWaypointProximity )
					    	paint8.toggle();

					    paint8.setOnClickListener( new CheckWpProximityClickListener(this) );
					      
				    CheckBox paint9 = (CheckBox) findViewById(R.id.cfg_wp_dragging);
				    if( AppState.waypointDragging )
			        	paint9.toggle();
			    	      
				    // Dragging follows AppState.waypointDragging and gets its own click listener.
				    paint9.setOnClickListener( new WpDraggingClickListener(this) );
			        
			 }
		   
	}
