/*
 * A dialog click handler that resets the one statistic picked by the code given when it is
 * created, whatever the button argument is, and then redraws the main view. Extremes go back to
 * -777 and counters to 0; an unknown code resets nothing but still redraws.
 */
package VelreLia.Main;

import android.content.DialogInterface;

final class ResetClickListener implements DialogInterface.OnClickListener {
		final int actionCode;
		ResetClickListener(int code) {this.actionCode = code;}
		@Override
		public void onClick(DialogInterface di, int arg) {
    		switch (actionCode) {
			case 112:
				AppState.statValue112 = 0;
				break;
			case 114:
								// Resetting the maximum speed also clears the stored speed
								// history.
								ViewportUtil.resetSpeedHistory();
								AppState.maxSpeed = -777;
				break;
			case 119: AppState.maxAltitude = -777; break;
			case 121: AppState.minAltitude = -777; break;
			case 128:
								AppState.accelMax = -777;
				break;
			case 132:
								AppState.odometer1 = 0;
				break;
			case 135:
								AppState.odometer2 = 0;
				break;
			case 138: AppState.odometer3 = 0; break;
			case 140:
								AppState.accelMin = -777;
				break;
			}
			MainView.redraw();
		}
}
