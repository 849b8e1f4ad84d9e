/*
 * Shows one route waypoint for editing: the route name, the waypoint name, and the position as
 * degrees plus decimal minutes. All of these are read from cLib using the index passed in extra
 * "0". Save hands the work to RouteWpEditSaveListener and returns both indexes with
 * RESULT_FIRST_USER, which rt2List uses to refresh the row. Cancel returns RESULT_CANCELED.
 */
package VelreLia.Main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class rt2WpEdit extends Activity {
	
	EditText routeNameEdit;
	EditText wpNameEdit;
	EditText latEdit;
	EditText lonEdit;
	
	/**
	 * Both indexes stay -1 when the activity is started without extras.
	 */
	int waypointIndex = -1;
	int listPosition = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.rt2wpedit);
		
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			waypointIndex = extras.getInt("0");
			listPosition = extras.getInt("1");
		}
			
		
		setTitle(Localizer.translate((String)getTitle()));
		
		
		
		TextView tv = (TextView) findViewById(R.id.rt2_name_label);
        tv.setText(Localizer.translate((String) tv.getText()));
        
        tv = (TextView) findViewById(R.id.rt2_wp_label);
        tv.setText(Localizer.translate((String) tv.getText()));
        
        tv = (TextView) findViewById(R.id.rt2_wp_label_lat);
        tv.setText(Localizer.translate((String) tv.getText()));
        
        tv = (TextView) findViewById(R.id.rt2_wp_label_lon);
        tv.setText(Localizer.translate((String) tv.getText()));
        
        Button bt = (Button) findViewById(R.id.rt2_wp_save);
        bt.setText(Localizer.translate((String) bt.getText()));
        
        bt = (Button) findViewById(R.id.rt2_wp_cancel);
        bt.setText(Localizer.translate((String) bt.getText()));
        
        
        routeNameEdit = (EditText) findViewById(R.id.rt2_name);
        routeNameEdit.setText(cLib.rtGetRouteName());
        
        wpNameEdit = (EditText) findViewById(R.id.rt2_wp_name);
        wpNameEdit.setText(cLib.rtGetWpName(waypointIndex));
        
    	double latdb = cLib.rtGetRouteWpLat(waypointIndex);
    	double londb = cLib.rtGetRouteWpLon(waypointIndex);
    	// ENGLISH symbols keep "." as the decimal separator whatever the device locale.
    	DecimalFormat integerFormat  = new DecimalFormat("00", new DecimalFormatSymbols(Locale.ENGLISH));
    	DecimalFormat decimalFormat  = new DecimalFormat("00.0000", new DecimalFormatSymbols(Locale.ENGLISH));
    	
    	String latStr = "";
    	String lonStr = "";
    	
    	// degrees and decimal minutes
    	double sLat = Math.signum(latdb);
    	// The sign is split off so that floor works on the magnitude: -12.5 gives 12.5, floor 12,
    	// and 0.5 times 60 is 30 minutes, shown as "-12 30.0000".
    	latdb = Math.abs(latdb);
    	double lat = Math.floor(latdb);
    	double latmins = (latdb-lat) * 60;
    	latStr = integerFormat.format(lat*sLat) + " " + decimalFormat.format(latmins);
    	
    	double sLon = Math.signum(londb);
    	londb = Math.abs(londb);
    	// Same as latitude: 48.25 gives 48 degrees and 15 minutes, shown as "48 15.0000".
    	double lon = Math.floor(londb);
    	double lonmins = (londb-lon) * 60;
    	lonStr = integerFormat.format(lon*sLon) + " " + decimalFormat.format(lonmins);

    		
        
        latEdit = (EditText) findViewById(R.id.rt2_wp_lat);
        latEdit.setText(latStr);
        
        lonEdit = (EditText) findViewById(R.id.rt2_wp_lon);
        lonEdit.setText(lonStr);
		
		((Button) findViewById(R.id.rt2_wp_save)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	
                
                // The route name, point name and position are written back, then the route can be
                // saved (RouteWpEditSaveListener).
                new RouteWpEditSaveListener(rt2WpEdit.this).onClick(view);

                // The indexes are echoed back unchanged, so rt2List knows which waypoint to read
                // and which row to relabel.
                Intent intent = new Intent();
                intent.putExtra("0", waypointIndex);
                intent.putExtra("1", listPosition);
                
                setResult(RESULT_FIRST_USER, intent);
                finish();
            }
        });
		
		((Button) findViewById(R.id.rt2_wp_cancel)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
	}
}
