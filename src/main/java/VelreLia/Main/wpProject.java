/*
 * An activity collects a target name, bearing and distance, each with a unit choice, for a
 * waypoint projected from the source waypoint. The source's index and list position come from
 * intent extras "0" and "1". onCreate shows the source name, localizes the labels, and attaches
 * Project and Cancel listeners that are given this activity and can read its fields. wrapAngle
 * brings an angle into the range 0 up to range.
 */
package VelreLia.Main;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.Time;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

// project waypoint ---------------------------------------------------------------------------------------------------------
public class wpProject extends Activity {

	RadioGroup bearingUnitGroup;
	RadioGroup distanceUnitGroup;

	EditText toNameField;

	EditText bearingField;
	EditText distanceField;

	/**
	 * Stays -1 when the activity starts without extras.
	 */
	int fromWaypoint = -1;
	/**
	 * Not used here; kept so the list position can be handed back with the result.
	 */
	int fromPosition = -1;
	String fromName;
	
	Time time;
			
	/**
	 * A non-negative angle has whole multiples of range removed, e.g. 370 with range 360 gives 10,
	 * and 720 gives 0.
	 * A negative angle has them added until it is not negative, e.g. -10 gives 350.
	 */
	double wrapAngle(double angle, double range) {

		double result;

		if(angle >= 0.0) {
			// The cast to long drops the fraction of the quotient, which for non-negative angles
			// matches floor.
			result = angle - (double) ((long) (angle / range)) * range;
		} else {
			// Floor rounds down, e.g. -370 / 360 gives -2, so -370 + 720 = 350.
			result = angle - Math.floor(angle / range) * range;
		}
		return result;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
		setContentView(R.layout.wpproject);

		// get extra mode information from intent
		Bundle t = getIntent().getExtras();
		if(t!=null) {
			fromWaypoint = t.getInt("0");
			fromPosition = t.getInt("1");
		}
		
        // localize form fields
		setTitle(Localizer.translate((String)getTitle()));

		TextView text = (TextView) findViewById(R.id.wpp_label_fromwp); text.setText(Localizer.translate((String)text.getText()));
		// The source name comes straight from cLib by index and is not translated.
		text = (TextView) findViewById(R.id.wpp_fromname); text.setText(cLib.wpGetName(fromWaypoint));
		text = (TextView) findViewById(R.id.wpp_label_towp); text.setText(Localizer.translate((String)text.getText()));
		text = (TextView) findViewById(R.id.wpp_label_bearing); text.setText(Localizer.translate((String)text.getText()));
		text = (TextView) findViewById(R.id.wpp_label_distance); text.setText(Localizer.translate((String)text.getText()));
		
		toNameField = (EditText) findViewById(R.id.wpp_toname);
		bearingField = (EditText) findViewById(R.id.wpp_bearing);
		distanceField = (EditText) findViewById(R.id.wpp_distance);
		
		bearingUnitGroup = (RadioGroup) findViewById(R.id.wpp_radio_bearingunit);
		distanceUnitGroup = (RadioGroup) findViewById(R.id.wpp_radio_distanceunit);

        Button button = (Button) findViewById(R.id.wpp_project); button.setText(Localizer.translate((String)button.getText()));
        // okButton keeps the project button before the variable is reused for cancel.
        Button okButton = button;
        button = (Button) findViewById(R.id.wpp_cancel); button.setText(Localizer.translate((String)button.getText()));

		okButton.setOnClickListener(new WpProjectOkListener(this));
		
		Button cancelButton = (Button) findViewById(R.id.wpp_cancel);
		cancelButton.setOnClickListener(new WpProjectCancelListener(this));				
		
	}

}
