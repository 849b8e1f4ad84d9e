/*
 * Holds two shared matrices for drawing the map. apply sets matrix to a rotation by angleDeg about
 * the given centre and records the angle. tilt maps a w x h panel onto a trapezoid placed at left,
 * top. Each method reuses its one static Matrix, so a later call overwrites what an earlier caller
 * received.
 */
package VelreLia.Main;

import android.graphics.Matrix;

/** The map's rotation about the panel point given (course up), set before each map render. */
final class MapRotation {
	static final Matrix matrix = new Matrix();
	static volatile float angle;
	// 3D Perspective (1251): the panel tilted away from the viewer, its far (top) edge narrowed
	static final Matrix tilt = new Matrix();

	static void apply(int centreX, int centreY, float angleDeg) {
		angle = angleDeg;
		matrix.setRotate(angleDeg, centreX, centreY);
	}

	/** The tilt of a w x h panel drawn with its top left at left, top. */
	static Matrix tilt(int left, int top, int w, int h) {
		// The top corners move in by a fifth of the width on each side while the bottom stays full
		// width. With w = 500 the top edge runs from 100 to 400.
		tilt.setPolyToPoly(new float[] { 0, 0, w, 0, w, h, 0, h }, 0,
				new float[] { w / 5f, 0, w * 4 / 5f, 0, w, h, 0, h }, 0, 4);
		tilt.postTranslate(left, top);
		return tilt;
	}
}
