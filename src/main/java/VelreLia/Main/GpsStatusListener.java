/*
 * Rebuilds the shared satellite table on each satellite status event from the platform's GPS
 * status. SatelliteStatus.satellites and usedInFix, both indexed by PRN, are cleared and then
 * refilled, and the count of satellites used in the fix goes into AppState. Other event types, or
 * a missing location manager, leave the table and the counts untouched.
 */
package VelreLia.Main;

import android.location.GpsSatellite;
import android.location.GpsStatus;

/**
 * Satellites from Android's GPS status, kept by PRN as the NMEA sources keep them. The counts are
 * the satellites used in the fix, as the location's "satellites" extra and NMEA's GSA give them.
 */
final class GpsStatusListener implements GpsStatus.Listener {

	public void onGpsStatusChanged(int event) {
		if (event != GpsStatus.GPS_EVENT_SATELLITE_STATUS || Main.locationManager == null) {
			return;
		}
		int used = 0;
		// Every slot is cleared first, so a satellite that dropped out of the status leaves no
		// stale entry behind.
		for (int i = 0; i < 100; i++) {
			SatelliteStatus.satellites[i] = null;
			SatelliteStatus.usedInFix[i] = false;
		}
		for (GpsSatellite s : Main.locationManager.getGpsStatus(null).getSatellites()) {
			if (s.usedInFix()) {
				used++;
			}
			int prn = s.getPrn();
			// PRNs outside 0 to 99 get no slot, but they were already counted in used if they are
			// in the fix.
			if (prn >= 0 && prn < 100) {
				SatelliteInfo info = new SatelliteInfo();
				info.elevation = s.getElevation();
				info.azimuth = s.getAzimuth();
				info.snr = s.getSnr();
				SatelliteStatus.satellites[prn] = info;
				SatelliteStatus.usedInFix[prn] = s.usedInFix();
			}
		}
		AppState.satelliteCount = used;
		AppState.satellitesInUse = used;
	}
}
