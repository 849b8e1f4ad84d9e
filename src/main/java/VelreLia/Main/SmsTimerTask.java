/*
 * Each run happens on the owning Timer's background thread and calls the static Sms.autoSendTick.
 */
package VelreLia.Main;

import java.util.TimerTask;

/** Sms's timer: each run sends the position when the auto-send interval has passed. */
class SmsTimerTask extends TimerTask {
	public void run() {
		Sms.autoSendTick();
	}
}
