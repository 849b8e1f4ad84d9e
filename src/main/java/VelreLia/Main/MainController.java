/*
 * Holds Main's start and shut-down steps. release stops location updates to Main.gpsListener when
 * a location manager exists, then turns GpsReceiver off.
 */
package VelreLia.Main;

import java.io.IOException;

/**
 * Main's start and end: init runs first in onCreate, which does its own set-up, so it has nothing
 * to prepare; release, in onDestroy, stops the position sources onCreate started.
 */
class MainController {
	final Main main;

	MainController(Main main) {
		this.main = main;
	}

	void init() {
	}

	void release() {
		if (Main.locationManager != null) {
			Main.locationManager.removeUpdates(Main.gpsListener);
		}
		// An IOException from switching the receiver off is dropped, so shutdown continues.
		try {
			GpsReceiver.setEnabled(false);
		} catch (IOException e) {
		}
	}
}
