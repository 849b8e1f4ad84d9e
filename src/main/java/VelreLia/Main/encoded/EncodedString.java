/*
 * Keeps its own copy of a long array and renders it undecoded as one run of lowercase hex, sixteen
 * zero-padded digits per long, in array order.
 */
package VelreLia.Main.encoded;

/** A hidden string: its longs are kept as given and shown undecoded, as hex digits. */
public final class EncodedString {
	private final long[] data;

	public EncodedString(long[] data) {
		this.data = data.clone();
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		for (long d : data)
			s.append(String.format("%016x", d));
		return s.toString();
	}
}
