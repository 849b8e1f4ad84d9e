/*
 * Countdown timer that calls MainView.refreshStatus on every tick and once more when it finishes,
 * so the loading screen gets a last redraw when time runs out.
 */
package VelreLia.Main;

import android.os.CountDownTimer;

/** Redraws the loading screen once a second while start-up runs, up to AppState.loadTimeoutMs. */
class ProgressTimer extends CountDownTimer {
	final Main main;

	ProgressTimer(Main main, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.main = main;
	}

	public void onTick(long millisUntilFinished) {
		MainView.refreshStatus();
	}

	public void onFinish() {
		MainView.refreshStatus();
	}
}
