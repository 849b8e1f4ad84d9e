/*
 * Smooths a stream of float arrays in place. One running array is kept across calls, so each
 * result depends on every earlier reading.
 */
package VelreLia.Main;

/**
 * Exponential smoothing of sensor readings: each call moves the kept value by alpha of the way to
 * the new reading and writes it back. The first reading is taken as it is.
 */
class LowPassFilter {
	private final float alpha;
	private float[] kept;

	LowPassFilter(float alpha) {
		this.alpha = alpha;
	}

	float[] filter(float[] values) {
		if (kept == null) {
			kept = values.clone();
		}
		for (int i = 0; i < values.length; i++) {
			// Example: alpha 0.25, kept value 10, reading 18 gives 10 + 0.25 * 8 = 12. Later
			// arrays must be no longer than the first.
			kept[i] += alpha * (values[i] - kept[i]);
			values[i] = kept[i];
		}
		return values;
	}
}
