package a.a.a;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the date-time type of the outside GPX library (no registry serves it here): a GPX
 * time, ISO 8601, as epoch milliseconds. f_() is the member GpxImporter calls.
 */
public class d_2 {
	private static final Pattern ISO = Pattern.compile(
			"(\\d{4})-(\\d\\d)-(\\d\\d)(?:[T ](\\d\\d):(\\d\\d)(?::(\\d\\d)(?:[.,](\\d+))?)?)?\\s*(Z|[+-]\\d\\d(?::?\\d\\d)?)?");
	private final long millis;

	private d_2(long millis) {
		this.millis = millis;
	}

	/** The time in text such as 2024-05-01T10:20:30.5Z (no zone: UTC); null when it is not one. */
	public static d_2 parse(String s) {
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
		return new d_2(t);
	}

	private static int num(String s) {
		return s == null ? 0 : Integer.parseInt(s);
	}

	/** Milliseconds since 1970-01-01 00:00 UTC. */
	public long f_() {
		return millis;
	}
}
