/*
 * Plain mutable holder with no behaviour; a new instance has all three values at zero.
 */
package VelreLia.Main;

/** One satellite in view: elevation and azimuth in degrees, signal-to-noise ratio in dB. */
class SatelliteInfo {
	float elevation, azimuth, snr;
}
