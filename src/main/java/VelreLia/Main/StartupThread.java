/*
 * Runs Main.runStartup off the UI thread, then sends message 40 through Main.handler to signal
 * that startup has finished.
 */
package VelreLia.Main;

class StartupThread extends Thread {
	final Main main;

	StartupThread(Main paramMain) {
		this.main = paramMain;
	}

	public void run() {
		this.main.runStartup();
		Main.handler.sendEmptyMessage(40);
	}
}
