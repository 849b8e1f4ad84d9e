package VelreLia.Main.gpx;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the outside GPX library's track (no registry serves it here): a name and segments. */
public class GpxTrack {
	String name;
	final List<GpxTrackSegment> segments = new ArrayList<GpxTrackSegment>();

	public String getName() {
		return name;
	}

	public List<GpxTrackSegment> getSegments() {
		return segments;
	}
}
