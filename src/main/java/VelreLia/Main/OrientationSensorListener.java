/*
 * Turns accelerometer and magnetic field readings into a compass heading. Each reading is copied
 * into Main's shared gravity or geomagnetic array and run through its filter. The accelerometer
 * path also keeps a decaying change in acceleration magnitude, with running minimum and maximum in
 * AppState. After either kind of reading, updateOrientation builds a rotation matrix from both
 * arrays, adds the display rotation to the azimuth, applies magnetic variation when cLib has it,
 * and stores the result in AppState.compassHeading.
 */
package VelreLia.Main;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.format.Time;
import android.view.Display;
import android.view.Surface;

class OrientationSensorListener implements SensorEventListener {
	final Main main;
	public float sensorHeading;
	/**
	 * Magnitude of the latest accelerometer vector; prevAccelMagnitude holds the one before it.
	 */
	private float accelMagnitude;
	public volatile float sensorAzimuth;
	public volatile float sensorTilt;
	public volatile float sensorRoll;
	public volatile float smoothingFactor;
	private float prevAccelMagnitude;
	/**
	 * Decaying sum of magnitude changes: each reading scales it by 0.9 and adds the newest change.
	 */
	private float filteredAccel;
	
	OrientationSensorListener(Main paramMain) {
		this.main = paramMain;
		this.sensorAzimuth = 0.0f;
		this.sensorRoll = 0.0f;
		this.smoothingFactor = 0.05f;
		this.sensorHeading = 0.0f;
	}

	public void onAccuracyChanged(Sensor paramSensor, int paramInt) {
	}
	
	  public void onSensorChanged(SensorEvent event) {
		  if (AppState.debugEnabled  == true) AppState.logDebug("sensor 1");
		 
		    // Gets the value of the sensor that has been changed
		    switch (event.sensor.getType()) {  
		      case Sensor.TYPE_ACCELEROMETER:
		    	// Only the first three values are copied, and the filter runs on them before the
		    	// orientation is computed.
		    	System.arraycopy(event.values, 0, this.main.gravityValues, 0, 3);
		    	main.accelFilter.filter(main.gravityValues);
		    	
		      	float x = event.values[0];
		    	float y = event.values[1];
		    	float z = event.values[2];
		 
		    	prevAccelMagnitude = accelMagnitude;
		    	accelMagnitude = (float) Math.sqrt(x*x + y*y + z*z);
		    	filteredAccel *= 0.9f;
		    	// For example, from 0.5, a magnitude going from 9.8 to 10.3 gives 0.45 + 0.5 =
		    	// 0.95. On a steady device the value decays toward 0.
		    	filteredAccel += (accelMagnitude - prevAccelMagnitude);
		    	  
		    	AppState.accelFiltered = filteredAccel;
		    	// -777 marks the minimum and maximum as unset, so the first reading sets both.
		    	if (AppState.accelMax == -777){
		    		AppState.accelMax = AppState.accelFiltered;
		    	}
		    	if (AppState.accelFiltered > AppState.accelMax){
		    		AppState.accelMax = AppState.accelFiltered;
		    	}
		    	if (AppState.accelMin == -777){
		    		AppState.accelMin = AppState.accelFiltered;
		    	}
		    	if (AppState.accelFiltered < AppState.accelMin){
		    		AppState.accelMin = AppState.accelFiltered;
		    	}
		    	break;
		      case Sensor.TYPE_MAGNETIC_FIELD:
		    	System.arraycopy(event.values, 0, this.main.geomagneticValues, 0, 3);
		    	main.magFilter.filter(main.geomagneticValues);
		    	break;
		      default:
		        // Other sensor types return before the orientation update.
		        return;
		    }
		    
		    updateOrientation();
			if (AppState.debugEnabled  == true) AppState.logDebug("sensor 2");
		  }
	  
		 private void updateOrientation() {

			  // getRotationMatrix returns false when the two vectors can't give a matrix, for
			  // example in free fall, and compassHeading then keeps its last value.
			  if (SensorManager.getRotationMatrix(main.rotationMatrix, null, main.gravityValues, main.geomagneticValues)) {
				  // 'deviceHeading' is the device's heading in degrees.
				  // This value ranges from 0.0 to 360.0
				  // This is the angle between the direction in which the device is pointing and magnetic north.
				 
			    // Gets the device's orientation in terms of heading, pitch and roll.
			    // 'orientationAngles' is an array that holds three elements:
			    // the device's heading, pitch, and roll.
			    SensorManager.getOrientation(main.rotationMatrix, main.orientationAngles);  // orientation contains azimuth, pitch and roll

			    // getOrientation gives the azimuth in radians from -π to π, so in degrees it runs
			    // from -180 to 180.
			    float azimuth = (float)Math.toDegrees(main.orientationAngles[0]);  
			    float pitch = (float)Math.toDegrees(main.orientationAngles[1]); 
			    float roll = (float)Math.toDegrees(main.orientationAngles[2]);  

			    int screenRotation = 0;
			    // Display rotation is read only on Froyo and later; older versions use 0.
			    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				    Display display = main.getWindowManager().getDefaultDisplay();
					screenRotation = display.getRotation();
					switch (screenRotation) {
					case Surface.ROTATION_90:
							screenRotation = 90;
					    break;
					case Surface.ROTATION_180:
						screenRotation = 180;
					    break;
					case Surface.ROTATION_270:
						screenRotation = 270;
					    break;
					default:
						screenRotation = 0;
					}
			    }	    
			     
			    // The display rotation in degrees is added: an azimuth of -30 on a display rotated
			    // 90 gives 60.
			    main.deviceHeading = (azimuth + screenRotation); 
			    
			    // The sum lies between -180 and 450, so one correction in each direction brings it
			    // into 0 to 360: -170 at rotation 0 gives 190, and 170 at 270 gives 440, then 80.
			    if (main.deviceHeading < 0) {
			    	main.deviceHeading = main.deviceHeading + 360;
			    }  
			    if (main.deviceHeading >= 360) {
			    	main.deviceHeading = main.deviceHeading - 360;
			    }
			    
				// Variation is looked up for today's date in GMT at the stored GPS position. Time
				// counts months from 0, so 1 is added.
				Time now = new Time("gmt");
				now.setToNow();	    	    
				double magVar = cLib.getMagVar(now.year, now.month+1, now.monthDay, AppState.gpsLat, AppState.gpsLon);
			    // Without variation data the heading from the sensors is stored unchanged.
			    double temp = main.deviceHeading;
				
				// -777 means no magnetic variance data available
				if(magVar != -777){
				    // For example, a heading of 355 with a variation of 10 gives 365, wrapped to
				    // 5.
				    temp = main.deviceHeading + magVar;
				    if (temp < 0) temp += 360;
				    if (temp >= 360) temp -= 360;
				}
				AppState.compassHeading = temp;				
			  }   
			}
}
