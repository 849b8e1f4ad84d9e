package VelreLia.Main.gpx;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the outside GPX library's document (no registry serves it here): its waypoints and tracks. */
public class GpxDocument {
	final List<GpxWaypoint> waypoints = new ArrayList<GpxWaypoint>();
	final List<GpxTrack> tracks = new ArrayList<GpxTrack>();

	public List<GpxWaypoint> getWaypoints() {
		return waypoints;
	}

	public List<GpxTrack> getTracks() {
		return tracks;
	}
}
