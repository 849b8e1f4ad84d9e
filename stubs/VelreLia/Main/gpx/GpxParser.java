package VelreLia.Main.gpx;

import android.util.Xml;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Stand-in for the outside GPX library's parser (no registry serves it here): reads a GPX 1.0 or
 * 1.1 document with Android's XmlPullParser into waypoints and tracks of segments of points.
 */
public class GpxParser {
	private static final Pattern ISO = Pattern.compile(
			"(\\d{4})-(\\d\\d)-(\\d\\d)(?:[T ](\\d\\d):(\\d\\d)(?::(\\d\\d)(?:[.,](\\d+))?)?)?\\s*(Z|[+-]\\d\\d(?::?\\d\\d)?)?");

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
				pt.time = time(p.nextText());
			} else if (pt instanceof GpxWaypoint && (n.equals("name") || n.equals("desc"))) {
				if (n.equals("name")) ((GpxWaypoint) pt).name = p.nextText();
				else ((GpxWaypoint) pt).description = p.nextText();
			} else if (pt == null && seg == null && trk != null && n.equals("name")) {
				trk.name = p.nextText();
			}
		}
		return doc;
	}

	/** The time in text such as 2024-05-01T10:20:30.5Z (ISO 8601, no zone: UTC); null when it is not one. */
	static Date time(String s) {
		Matcher m = ISO.matcher(s == null ? "" : s.trim());
		if (!m.matches()) return null;
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.clear();
		c.set(num(m.group(1)), num(m.group(2)) - 1, num(m.group(3)), num(m.group(4)), num(m.group(5)), num(m.group(6)));
		long t = c.getTimeInMillis();
		if (m.group(7) != null) t += Math.round(Double.parseDouble("0." + m.group(7)) * 1000);
		String z = m.group(8);
		if (z != null && !z.equals("Z")) {
			String d = z.replace(":", "");
			int off = num(d.substring(1, 3)) * 60 + (d.length() > 3 ? num(d.substring(3)) : 0);
			t -= (z.charAt(0) == '-' ? -off : off) * 60000L;
		}
		return new Date(t);
	}

	private static int num(String s) {
		return s == null ? 0 : Integer.parseInt(s);
	}

	private static Double number(String s) {
		try {
			return Double.valueOf(s.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}
}
