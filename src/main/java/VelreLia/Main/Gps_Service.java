/*
 * Runs as a foreground service with an ongoing notification that opens Main when tapped, and
 * returns the same binder, built with this service, to every client that binds.
 */
package VelreLia.Main;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class Gps_Service extends Service {
	private final GpsBinder binder = new GpsBinder(this);
	private final String tag;

	public Gps_Service() {
		this.tag = "BackgroundService";
	}

	@Override 
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// START_NOT_STICKY: if the system kills the service it is not recreated until started
		// again.
		return START_NOT_STICKY;
	}
	

	@Override 
	public void onCreate() {
		super.onCreate();
        Log.i(tag, "onCreate");
		Intent notificationIntent = new Intent(this, Main.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle("VelreLia")
				.setContentText("GPS Service ...")
				.setContentIntent(pendingIntent)
				.build();
		// Going foreground in onCreate shows the notification as soon as the service exists,
		// whether it was started or bound.
		startForeground(1337, notification);

	}
	
	@Override
    public void onDestroy() { 
		super.onDestroy();
    }
}
