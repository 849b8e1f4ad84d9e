/*
 * Two parallel static arrays indexed by slot. valid marks which of the 100 points entries hold
 * data.
 */
package VelreLia.Main;

/** The external receiver's 100 point slots; NmeaReader clears them when the connection fails. */
final class PointBuffer {
	static boolean[] valid = new boolean[100];
	static PointData[] points = new PointData[100];
}
