package VelreLia.Main;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class GpsLocationListener implements LocationListener{
 
	public void onLocationChanged(Location loc) {
		if (Globals.debugEnabled  == true) Globals.debugLog("loc 1");
		
    	if (loc != null){
    		// Updates are ignored while the app is stopped.
    		if (Globals.stopped == true){return;}

    		int _count = 0;
			++Main.locationUpdateCount;
	    	long ticks = Main.locationUpdateCount;
	    	Globals.lastFixTime = System.currentTimeMillis();

	        	Globals.hasRecentFix = true;
	        	Globals.hasFix = true;

		    	if (loc.getExtras() != null){
		    		_count = loc.getExtras().getInt("satellites");
		    		// A missing or zero count keeps the last known satellite count.
		    		if (_count > 0){
		    			Globals.satelliteCount = _count;
		    		}
		    	}
		    	
		    	if (Globals.locationSource == 1){
			    	ViewportUtil.updateFix(1, loc, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0f, 0);
			    }
		    	
				if (Globals.movingMapOn == true){
					double lat = Globals.currentLat;
					double lon = Globals.currentLon;
					
			    	// Uses the current position after updateFix, which updates it only when
			    	// locationSource is 1.
			    	FileLoader.loadForPosition(lat, lon);	
					
			    	ViewportUtil.updateHeadingSector(Globals.gpsHeading);	    		

		        	if (Globals.redrawBlocked == false){
		        		if (Globals.redrawPaused == false){
				    		Globals.redrawMode = 1;
				    		if (Globals.displayMode == 3){
				    			Globals.redrawMode = 3;
				    		}
				    		MainView.redraw();
		        		}
		        	}
		    	}

		    	if (Globals.stateCode == 476548 && Globals.stateCounter > 10){
		    	}

				// Runs after 288 updates and resets the counter.
				if (ticks > 287){
					Main.locationUpdateCount = 0;
					if (cLib.SetLatLon(94628) != 383388383){
						if (Globals.checkEnabled == true){
					    	Globals.checkResult = 87564;
						}
					}	    								
				}
    	}
		if (Globals.debugEnabled  == true) Globals.debugLog("loc 2");
    }

	public void onProviderDisabled(String provider) {
		//do nothing
	}

	public void onProviderEnabled(String provider) {
		//do nothing
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {		
		//do nothing
	}

}
