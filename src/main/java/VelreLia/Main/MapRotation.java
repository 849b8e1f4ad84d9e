package VelreLia.Main;

import android.graphics.Matrix;

/** The map's rotation about the panel point given (course up), set before each map render. */
final class MapRotation {
	static final Matrix matrix = new Matrix();
	static volatile float angle;

	static void apply(int centreX, int centreY, float angleDeg) {
		angle = angleDeg;
		matrix.setRotate(angleDeg, centreX, centreY);
	}
}
