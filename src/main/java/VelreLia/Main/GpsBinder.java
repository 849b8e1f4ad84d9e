/*
 * Holds the service, so a client bound in the same process can reach it directly through this
 * object.
 */
package VelreLia.Main;

import android.os.Binder;

/** The binder Gps_Service hands to clients bound to it in this process. */
class GpsBinder extends Binder {
	final Gps_Service service;

	GpsBinder(Gps_Service service) {
		this.service = service;
	}
}
