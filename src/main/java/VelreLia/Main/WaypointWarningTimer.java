/*
 * CountDownTimer whose ticks do nothing. When the time given to the constructor runs out, onFinish
 * shows the localized check text through AppState.showMessage. Its callbacks run on the looper of
 * the thread that created it.
 */
package VelreLia.Main;

import android.os.CountDownTimer;

/**
 * Started when cLib.CheckWpFileExists (a registration check) fails: three seconds after the start
 * it tells the user that this copy is not registered.
 */
class WaypointWarningTimer extends CountDownTimer {
	final Main main;

	WaypointWarningTimer(Main main, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.main = main;
	}

	public void onTick(long millisUntilFinished) {
	}

	public void onFinish() {
		AppState.showMessage(Localizer.translate(Localizer.checkText));
	}
}
