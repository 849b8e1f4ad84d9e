/*
 * Shows and edits the colour and line width of one loaded track, chosen by the list position
 * passed in extra "0". onCreate translates the fixed labels and reads the current colour and width
 * from the track store. It then hands this activity to the colour, width, save and cancel
 * listeners, which work on the fields set here.
 */
package VelreLia.Main;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class UserTrackEdit  extends Activity{
	
	EditText nameEdit;
	EditText descEdit;
	EditText countEdit;
	EditText lengthEdit;
	EditText startEdit;
	EditText endEdit;
	
	int trackIndex=-1;
	int trackPosition=-1;
	int trackColor;
	int lineWidth = 2;
	
	TextView lineWidthText;
	ImageView trackColorView = null; 
    
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_track_edit);
        
        Bundle extras = getIntent().getExtras();
    	if (extras !=null) { 
    		// Without extras both stay -1, so the track store is then queried with index 0.
    		trackIndex=extras.getInt("0");
    		trackPosition=extras.getInt("1");
    	}
    	
    	setTitle(Localizer.translate((String)getTitle()));
    	
		Button bt1 = (Button) findViewById(R.id.ute_track_color);
		bt1.setText(Localizer.translate((String)bt1.getText()));
		TextView tv1 = (TextView) findViewById(R.id.ute_line_width);
		tv1.setText(Localizer.translate((String)tv1.getText())); 
		bt1 = (Button) findViewById(R.id.ute_save);
		bt1.setText(Localizer.translate((String)bt1.getText()));
		bt1 = (Button) findViewById(R.id.ute_cancel);
		bt1.setText(Localizer.translate((String)bt1.getText()));
        
    	// The store is addressed with the list position plus one, so the first list entry reads
    	// track 1; the colour is rebuilt fully opaque below.
    	trackColor = cLib.trGetTrackColor(trackIndex+1);
		// stored color has red and blue swapped
		trackColor = Color.argb(255,Color.blue(trackColor),Color.green(trackColor),Color.red(trackColor));
		trackColorView = (ImageView)findViewById(R.id.ute_track_color2);
		trackColorView.setBackgroundColor(trackColor);
		View tc = findViewById(R.id.ute_track_color);
		tc.setOnClickListener(new ColorButtonListener(this));
		 
		lineWidthText = (TextView)findViewById(R.id.ute_line_width2);
		lineWidth = cLib.trGetTrackWidth(trackIndex+1);
		lineWidthText.setText(AppState.formatNumber(lineWidth));
		findViewById(R.id.utc_line_width3).setOnClickListener(new WidthUpListener(this));
		findViewById(R.id.utc_line_width4).setOnClickListener(new WidthDownListener(this));
		
		Button save = (Button) findViewById(R.id.ute_save);
		save.setOnClickListener(new SaveClickListener(this));
		Button cancel = (Button) findViewById(R.id.ute_cancel);
		cancel.setOnClickListener(new TrackEditCancelListener(this));

    }	
}
