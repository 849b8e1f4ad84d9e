/*
 * Static tables shared by the whole app and indexed directly by PRN; a slot that was never set is
 * null or false.
 */
package VelreLia.Main;

/** Satellites in view and those used in the fix, by PRN 0..99 (from NMEA or Android's GPS status). */
final class SatelliteStatus {
	static SatelliteInfo[] satellites = new SatelliteInfo[100];
	static boolean[] usedInFix = new boolean[100];
}
