package VelreLia.Main.gpx;

import a.a.a.d_2;
import android.util.Xml;
import java.io.IOException;
import java.io.InputStream;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Stand-in for the outside GPX library's parser (no registry serves it here): reads a GPX 1.0 or
 * 1.1 document with Android's XmlPullParser into waypoints and tracks of segments of points.
 */
public class GpxParser {

	public GpxDocument parse(InputStream in) throws XmlPullParserException, IOException {
		XmlPullParser p = Xml.newPullParser();
		p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		p.setInput(in, null);
		GpxDocument doc = new GpxDocument();
		GpxTrack trk = null;
		GpxTrackSegment seg = null;
		GpxTrackPoint pt = null; // the open wpt or trkpt
		for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
			String n = p.getName();
			if (e == XmlPullParser.END_TAG) {
				if (n.equals("wpt") || n.equals("trkpt")) pt = null;
				else if (n.equals("trkseg")) seg = null;
				else if (n.equals("trk")) trk = null;
			} else if (e != XmlPullParser.START_TAG) {
				continue;
			} else if (n.equals("wpt") || n.equals("trkpt") && seg != null) {
				pt = n.equals("wpt") ? new GpxWaypoint() : new GpxTrackPoint();
				pt.latitude = number(p.getAttributeValue(null, "lat"));
				pt.longitude = number(p.getAttributeValue(null, "lon"));
				if (n.equals("wpt")) doc.waypoints.add((GpxWaypoint) pt);
				else seg.points.add(pt);
			} else if (n.equals("trk")) {
				doc.tracks.add(trk = new GpxTrack());
			} else if (n.equals("trkseg") && trk != null) {
				trk.segments.add(seg = new GpxTrackSegment());
			} else if (pt != null && n.equals("ele")) {
				pt.elevation = number(p.nextText());
			} else if (pt != null && n.equals("time")) {
				pt.time = d_2.parse(p.nextText());
			} else if (pt instanceof GpxWaypoint && (n.equals("name") || n.equals("desc"))) {
				if (n.equals("name")) ((GpxWaypoint) pt).name = p.nextText();
				else ((GpxWaypoint) pt).description = p.nextText();
			} else if (pt == null && seg == null && trk != null && n.equals("name")) {
				trk.name = p.nextText();
			}
		}
		return doc;
	}

	private static Double number(String s) {
		try {
			return Double.valueOf(s.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}
}
