package VelreLia.Main;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.Toast;

class WpProjectOkListener implements View.OnClickListener
{
	final wpProject project; // pointer to the list to obtain the variables
	WpProjectOkListener(wpProject container) { this.project = container; }
	
	/** 
	 * Projects a new waypoint from the selected one by the bearing and distance entered.
	 * If a field is empty, return with a message.
	 */
	public void onClick(View view) 
	{	
		// fromName is reused to hold each field's text in turn.
		project.fromName = project.toNameField.getText().toString();
		
		if (project.fromName.length() == 0)
		{
			Toast.makeText(project, Localizer.translate("Waypoint Name must be entered."), Toast.LENGTH_LONG).show();
			return;
		}

		String waypointName = project.fromName;
		
		project.fromName = project.bearingField.getText().toString();
		if (project.fromName.length() == 0)
		{
			Toast.makeText(project, Localizer.translate("Bearing must be entered."), Toast.LENGTH_LONG).show();
			return;
		}
		Double bearing = AppState.toDouble(project.fromName); 
		
		project.fromName = project.distanceField.getText().toString();

		if (project.fromName.length() == 0)
		{
			Toast.makeText(project, Localizer.translate("Distance must be entered."), Toast.LENGTH_LONG).show();
			return;
		}
		
		Double distance = AppState.toDouble(project.fromName); 
		
		final double fromLat = cLib.wpGetLat(project.fromWaypoint);
		final double fromLon = cLib.wpGetLon(project.fromWaypoint);
		
		// apply the magnetic variation when the second bearing option is selected
		if (project.bearingUnitGroup.indexOfChild(project.findViewById(project.bearingUnitGroup.getCheckedRadioButtonId())) == 1)
		{
			// obtain magnetic variation
			project.time = new Time("gmt");
			project.time.setToNow();
			// Time months are zero-based, hence the +1. A result of -777.0 leaves the bearing
			// unchanged.
			double var = cLib.getMagVar(project.time.year,project.time.month + 1,project.time.monthDay,fromLat,fromLon);
			if (var != -777.0)
			{
				bearing = var + bearing;
				// Wraps the bearing into 0 to 360. For example, 355 plus a variation of 10 gives
				// 365, which becomes 5.
				if (bearing < 0.0) bearing = 360.0 + bearing;
				if (bearing >= 360.0) bearing = bearing - 360.0;
			}
		}
		
		int index = project.distanceUnitGroup.indexOfChild(project.findViewById(project.distanceUnitGroup.getCheckedRadioButtonId()));
		// Index follows the order of the radio buttons. Any other index leaves the distance
		// unconverted.
		if (index == 0) distance = distance * 0.000539956803;  	// meters to nm 
		if (index == 1) distance = distance * 0.539956803;		// km to nm
		if (index == 2) distance = distance * 0.000164579;      // feet to nm
		if (index == 3) distance = distance * 0.868976;         // miles to nm
		if (index == 4) distance = distance * 1.0;              // nm to nm
		
		// convert nautical miles to an angular distance in radians
		distance = distance * 3.14159265358 / 10800.0;
		
		// Converts degrees to radians, since 57.2957... degrees make one radian.
		final double bearRad = bearing / 57.29577951308232;
			
		// ellipsoid factor used to convert between geodetic and reduced latitude
		Double ff = 0.9966471893352525;
		final double cc = (fromLat / 57.29577951308232);
		final double lat1 = Math.atan(Math.tan(cc) * ff * ff);		
		
		// Destination latitude from the adjusted start latitude, the angular distance and the
		// bearing.
		final double lat2 = Math.asin(Math.sin(lat1) * Math.cos(distance) + Math.cos(lat1) * Math.sin(distance) * Math.cos(bearRad));
		Double dlon = Math.atan2(Math.sin(bearRad) * Math.sin(distance) * Math.cos(lat1), Math.cos(distance) - Math.sin(lat1) * Math.sin(lat2));
		// The longitude is negated and offset by pi before wrapping. The pi is removed and the
		// sign restored after, so the result is centred on zero again.
		dlon = -fromLon / 57.29577951308232 - dlon + 3.14159265358;
		double lon2 = project.wrapAngle(dlon, 2.0 * 3.14159265358) - 3.14159265358;
		lon2 = -lon2;
		lon2 = lon2 * 57.29577951308232;
		
		// convert back to geodetic latitude
		final double alat2 = Math.atan(Math.tan(lat2) / ff / ff) * 57.29577951308232;
		
		// A negative index means creation failed, so the name is not set. That index is still
		// returned to the parent.
		final int wp = MapWaypointDrawer.createWaypoint(alat2, lon2, -777.0, "", AppState.currentDateTime());
		if (wp > -1) cLib.wpSetWaypointName(wp, waypointName);
		
		Toast.makeText(project, Localizer.translate("Waypoint Projected"), Toast.LENGTH_LONG).show();
		
		// return the new waypoint to the parent
		Bundle bundle = new	Bundle();
        // Key "0" carries the new waypoint index and key "1" the original list position. Result
        // code 1 marks a projection.
        bundle.putInt("0", wp);
        bundle.putInt("1", project.fromPosition);
       	Intent mIntent = new Intent();
    	mIntent.putExtras(bundle);
        project.setResult(1, mIntent);
        project.finish();
	}
}
