package VelreLia.Main;

import android.content.DialogInterface;

/**
 * Resets the one statistic picked by the code, then redraws the view. Some statistics go back to 0
 * and others to -777. Code 114 also clears the speed history. An unknown code resets nothing but
 * still redraws.
 */
final class ResetClickListener implements DialogInterface.OnClickListener {
		final int actionCode;
		ResetClickListener(int code) {this.actionCode = code;}
		@Override
		public void onClick(DialogInterface di, int arg) {
    		switch (actionCode) {
			case 112:
				Globals.statValue112 = 0;
				break;
			case 114:
								GpsFeed.resetSpeedHistory();
								Globals.statValue114 = -777;
				break;
			case 119: Globals.statValue119 = -777; break;
			case 121: Globals.statValue121 = -777; break;
			case 128:
								Globals.statValue128 = -777;
				break;
			case 132:
								Globals.statValue132 = 0;
				break;
			case 135:
								Globals.statValue135 = 0;
				break;
			case 138: Globals.statValue138 = 0; break;
			case 140:
								Globals.statValue140 = -777;
				break;
			}
			MainView.redraw();
		}
}
