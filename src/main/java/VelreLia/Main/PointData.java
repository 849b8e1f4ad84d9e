/*
 * Three plain float coordinates with no checks or behaviour.
 */
package VelreLia.Main;

/** One point of the receiver's point buffer. */
class PointData {
	float x, y, z;
}
