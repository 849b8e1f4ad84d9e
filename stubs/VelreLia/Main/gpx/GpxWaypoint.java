package VelreLia.Main.gpx;

/**
 * Stand-in for the outside GPX library's waypoint (no registry serves it here): a point as a track
 * point has, with a name and a description.
 */
public class GpxWaypoint extends GpxTrackPoint {
	String name, description;

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
