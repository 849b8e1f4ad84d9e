package VelreLia.Main.gpx;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the outside GPX library's track segment (no registry serves it here): its points in order. */
public class GpxTrackSegment {
	final List<GpxTrackPoint> points = new ArrayList<GpxTrackPoint>();

	public List<GpxTrackPoint> getTrackPoints() {
		return points;
	}
}
