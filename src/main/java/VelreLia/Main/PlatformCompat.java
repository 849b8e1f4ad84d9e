/*
 * Lifts StrictMode's thread checks for the calling thread: apply installs a policy that permits
 * every operation the policy would otherwise flag.
 */
package VelreLia.Main;

import android.os.StrictMode;

/**
 * Calls that need Android 2.3 (API 9), kept out of Main so older systems never load them: the
 * app does its file and network work on the threads it chooses, so the thread policy allows all.
 */
final class PlatformCompat {
	static void apply() {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
	}
}
