package VelreLia.Main.gpx;

import java.util.Date;

/**
 * Stand-in for the outside GPX library's track point (no registry serves it here): WGS 84 position,
 * elevation in metres and time, each null when the file does not give it.
 */
public class GpxTrackPoint {
	Double latitude, longitude, elevation;
	Date time;

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public Double getElevation() {
		return elevation;
	}

	public Date getTime() {
		return time;
	}
}
