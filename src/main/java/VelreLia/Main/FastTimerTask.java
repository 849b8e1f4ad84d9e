/*
 * Timer task that calls menus.fastTick on the Timer's own thread, not the UI thread.
 */
package VelreLia.Main;

import java.util.TimerTask;

class FastTimerTask extends TimerTask {

	final MainMenus menus;

	FastTimerTask(MainMenus m) {
		menus = m;
	}

	@Override
	public void run() {
		menus.fastTick();
	}
}
