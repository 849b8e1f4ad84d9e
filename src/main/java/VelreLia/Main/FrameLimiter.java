package VelreLia.Main;

class FrameLimiter {
	/** Number of frames to draw per second */
	private int frameRate;
	/** Length of a single frame */
	private double interval;
	/** Time of the last update */
	private long lastTime;
	/** Accumulates time to determine if an update is due */
	private double accumulator;

	final MainView view;

	/**
	 * Create a new FrameLimiter with the specified frame rate
	 * 
	 * @param frameRate
	 *            The number of updates per second
	 */
	public FrameLimiter(MainView v, int frameRate) {
		super();
		
		view = v;
		
		this.frameRate = frameRate;
		reset();
	}

	/**
	 * Resets the timer.
	 */
	public void reset() {
		this.interval = 1.0 / frameRate;
		this.lastTime = System.currentTimeMillis();
		this.accumulator = 0;
	}

	/**
	 * Whether an update should be performed. Sleeps when called before the
	 * next frame is due.
	 * 
	 * @return True if the next frame is due, false otherwise
	 */
	public boolean isFrameDue() {
		long currentTime = System.currentTimeMillis();
		long deltaTime = currentTime - lastTime;
		lastTime = currentTime;
		boolean result = true;

		// accumulator is elapsed time minus one frame. At 30 fps (0.0333 s) with 10 ms since the
		// last call it is -0.0233, so the method sleeps 23 ms and reports due.
		accumulator += deltaTime / 1000.0;
		accumulator -= interval;

		if (accumulator > 0) {

			// More than a whole frame behind resets the timer instead of catching up. Between 0
			// and one frame it reports not due.
			if (accumulator > interval) {
				reset();
			} else
				result = false;
		} else {
			try {
				Thread.sleep((long) (-accumulator * 1000));
			} catch (InterruptedException e) {

			}
		}

		return result;
	}
}
