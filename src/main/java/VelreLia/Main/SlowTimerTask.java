/*
 * TimerTask that calls MainMenus.slowTick on every run, on the Timer's own background thread.
 */
package VelreLia.Main;

import java.util.TimerTask;

class SlowTimerTask extends TimerTask {

	final MainMenus menus;

	SlowTimerTask(MainMenus m) {
		menus = m;
	}

	@Override
	public void run() {
		menus.slowTick();
	}
}
