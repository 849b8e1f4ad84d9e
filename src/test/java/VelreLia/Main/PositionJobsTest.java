/*
 * Starts Main with Robolectric and feeds it positions from each source: the location provider, a
 * broadcast, GPS status callbacks, NMEA over a paired Bluetooth socket, a simulator log in the app
 * folder and an incoming SMS. It also checks the battery broadcast, the foreground GPS service and
 * the compass sensors. Results are read from static fields in AppState, SatelliteStatus and cLib.
 * Because statics outlive a test, fresh runs both before and after each test to put back the GPS
 * mode and start flags and to create the Data folder on mounted external storage.
 */
package VelreLia.Main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.Button;
import android.widget.Spinner;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;

/** The position sources and the background parts that react to them, from Main as it starts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PositionJobsTest.Target22LocationManager.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PositionJobsTest {

	/** A phone serves the GpsStatus API to an app targeting API 22; Robolectric refuses it above API 30. */
	@Implements(LocationManager.class)
	public static class Target22LocationManager extends ShadowLocationManager {
		/**
		 * Keeps the listeners Main registers, so that a test can call them directly.
		 */
		static final List<GpsStatus.Listener> listeners = new ArrayList<GpsStatus.Listener>();
		/**
		 * The status that getGpsStatus returns; a test sets it before calling the listeners.
		 */
		static GpsStatus status;

		@Implementation
		protected boolean addGpsStatusListener(GpsStatus.Listener l) {
			listeners.add(l);
			return true;
		}

		@Implementation
		protected GpsStatus getGpsStatus(GpsStatus s) {
			// The object passed in is ignored, and the stored status is returned instead.
			return status;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private String dir;

	@Before
	@After
	public void fresh() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The app's folder on external storage, where write puts the test files.
		dir = Environment.getExternalStorageDirectory() + "/VelreLia";
		new File(dir, "Data").mkdirs();
		AppState.gpsMode = 1;
		AppState.simActive = false;
		AppState.doAltitudeGeoidFix = false;
		AppState.firstStart = true; // statics outlive a test: each test is a new process
	}

	private void write(String file, String text) throws Exception {
		FileWriter w = new FileWriter(new File(dir, file));
		w.write(text);
		w.close();
	}

	private static Location at(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		// The fix comes from the GPS provider and is stamped with the current time.
		l.setTime(System.currentTimeMillis());
		return l;
	}

	private void fix(double lat, double lon) {
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(at(lat, lon));
		// Idling delivers the simulated location to the listeners on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aFixFromTheLocationProviderMovesThePosition() throws Exception {
		StartApp.launch();
		fix(-27.5, 153.1);
		assertEquals(-27.5, AppState.gpsLat, 1e-9);
		// gpsMapLon takes the fix's longitude as well.
		assertEquals(153.1, AppState.gpsMapLon, 1e-9);
		assertTrue(AppState.gpsActive);
	}

	@Test
	public void aLocationBroadcastToMainMovesThePosition() throws Exception {
		StartApp.launch();
		// Main reacts to a broadcast with the action "Hello World" that carries a Location in the
		// LOCATION extra.
		app.sendBroadcast(new Intent("Hello World").putExtra("LOCATION", at(51.5, -0.125)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(51.5, AppState.gpsLat, 1e-9);
		assertEquals(-0.125, AppState.gpsLon, 1e-9);
	}

	@Test
	public void theBatteryLevelIsKept() throws Exception {
		StartApp.launch();
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(57, AppState.batteryLevel);
	}

	@Test
	public void satellitesAreCountedFromTheGpsStatus() throws Exception {
		StartApp.launch();
		// Three GPS satellites: svid 5 with C/N0 40 used in the fix, svid 7 with 20 not used, and
		// svid 9 with 35 used. So two are in use, and each C/N0 is kept as snr under its svid.
		Target22LocationManager.status = GpsStatus.create(new GnssStatus.Builder()
				.addSatellite(GnssStatus.CONSTELLATION_GPS, 5, 40, 30, 100, true, true, true, false, 0, false, 0)
				.addSatellite(GnssStatus.CONSTELLATION_GPS, 7, 20, 10, 200, true, true, false, false, 0, false, 0)
				.addSatellite(GnssStatus.CONSTELLATION_GPS, 9, 35, 60, 300, true, true, true, false, 0, false, 0).build(), 0);
		// Each kept listener is called by hand with the satellite status event.
		for (GpsStatus.Listener l : Target22LocationManager.listeners)
			l.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
		assertEquals(2, AppState.satellitesInUse);
		assertEquals(40, SatelliteStatus.satellites[5].snr, 0);
		assertFalse(SatelliteStatus.usedInFix[7]);
	}

	@Test
	public void nmeaFromThePairedBluetoothReceiverMovesThePositionInGpsMode2() throws Exception {
		// The connect permission and a single bonded device named GPS 1 are set up before launch,
		// so that the GPS settings can list the device.
		shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT");
		BluetoothDevice gps = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(gps).setName("GPS 1");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(gps));
		StartApp.launch();
		cfg_gps settings = Robolectric.buildActivity(cfg_gps.class).setup().get();
		((Spinner) settings.findViewById(R.id.spinner_gpstype)).setSelection(1); // Internal GPS, GPS 1
		shadowOf(Looper.getMainLooper()).idle();
		Robolectric.buildActivity(Main.class).setup(); // restarted for the GPS change
		// Choosing the paired receiver stores gpsMode 2.
		assertEquals(2, AppState.gpsMode);
		// Bytes written to this feeder are what the app reads from its socket to the device.
		OutputStream nmea = shadowOf(gps.createRfcommSocketToServiceRecord(UUID.randomUUID())).getInputStreamFeeder();
		nmea.write(("$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47\r\n"
				+ "$GPRMC,123519,V,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W*7D\r\n" // no fix
				+ "$GPRMC,123519,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W*6B\r\n" // bad checksum
				+ "$GPRMC,123519,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W*6A\r\n").getBytes("US-ASCII"));
		// Polls up to 300 times, 10 ms apart, for the valid RMC. The latitude 4807.038 N means 48
		// degrees and 7.038 minutes, so 48 + 7.038/60 = 48.1173.
		for (int i = 0; i < 300 && AppState.gpsLat != 48.1173; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(48.1173, AppState.gpsLat, 1e-9);
		// 01131.000 E gives 11 + 31/60 = 11.516667.
		assertEquals(11.516667, AppState.gpsLon, 1e-6);
		// RMC speed is in knots: 22.4 × 1.852 km/h ÷ 3.6 gives about 11.52 m/s.
		assertEquals(22.4 * 1.852 / 3.6, AppState.fixSpeed, 1e-4);
		// The altitude of 545.4 and the count of 8 satellites come from the GGA sentence.
		assertEquals(545.4, AppState.gpsAltitude, 1e-9);
		assertEquals(8, AppState.satelliteCount);
		assertTrue(AppState.gpsActive);
		AppState.doAltitudeGeoidFix = true; // as the GPS settings tick it: then two fixes 10 s apart at one height
		// The second pair moves the latitude from 4807.038 to 4807.100, which is 0.062 minutes or
		// about 115 m north, and 48 + 7.1/60 = 48.118333.
		nmea.write(("$GPGGA,123529,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*44\r\n"
				+ "$GPRMC,123529,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W*69\r\n"
				+ "$GPGGA,123539,4807.100,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*4F\r\n"
				+ "$GPRMC,123539,A,4807.100,N,01131.000,E,022.4,084.4,230394,003.1,W*62\r\n").getBytes("US-ASCII"));
		for (int i = 0; i < 300 && Math.abs(AppState.gpsLat - 48.118333) > 1e-6; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(48.118333, AppState.gpsLat, 1e-6);
		// Both fixes report 545.4 m, ten seconds apart, so the vertical speed comes out close to
		// zero.
		assertEquals(0, AppState.verticalSpeed, 1e-3); // the geoid 115 m on differs a little
		nmea.close(); // the receiver ends the connection
		BluetoothSocket socket = gps.createRfcommSocketToServiceRecord(UUID.randomUUID());
		// Waits up to 3 s for the connection to show as closed.
		for (int i = 0; i < 300 && socket.isConnected(); i++)
			Thread.sleep(10);
		assertFalse(socket.isConnected());
		// Once the stream ends, the GPS is no longer marked active.
		assertFalse(AppState.gpsActive);
		GpsReceiver.setEnabled(false);
	}

	@Test
	public void aSimulatorLogInTheAppFolderIsReplayedOneRecordPerFix() throws Exception {
		// Five log lines. As the checks show, each fix from the provider reads the log up to its
		// next RMC sentence and uses that in place of the provider's own position.
		write("simulator_gps_nmea.log", "$GPGGA,010203,2723.400,S,15300.000,E,1,05,1.0,20.0,M,,M,,*70\n"
				+ "$GPRMC,010203,A,2723.400,S,15300.000,E,010.0,090.0,150124,011.0,E*67\n"
				+ "$GPGSA,A,3,04,05,,09,12,,,24,,,,,2.5,1.3,2.1*39\n"
				+ "$GPRMC,010204,A,2723.460,S,15300.060,E,010.0,090.0,150124,011.0,E*60\n"
				+ "$GPRMC,010205,V,2724.000,S,15301.000,E,000.0,000.0,150124,011.0,E*7C\n");
		StartApp.launch();
		assertTrue(AppState.simActive);
		fix(10, 10);
		// 2723.400 S gives -(27 + 23.4/60) = -27.39, and the height of 20.0 comes from the GGA
		// line.
		assertEquals(-27.39, AppState.gpsLat, 1e-9);
		assertEquals(153.0, AppState.gpsLon, 1e-9);
		assertEquals(20.0, AppState.gpsAltitude, 1e-9);
		fix(10, 10);
		// The second step reads the GSA line, which lists five satellites (04, 05, 09, 12 and 24),
		// and then the RMC at 2723.460 S, which gives -(27 + 23.46/60) = -27.391.
		assertEquals(-27.391, AppState.gpsLat, 1e-9);
		assertEquals(5, AppState.satellitesInUse);
		fix(10, 10); // a void record (no fix): the position holds
		assertEquals(-27.391, AppState.gpsLat, 1e-9);
		fix(10, 10); // the end of the log: it starts again
		fix(10, 10);
		// After the end of the log it starts over, and the first record's position comes back.
		assertEquals(-27.39, AppState.gpsLat, 1e-9);
	}

	@Test
	public void aPositionBySmsBecomesAWaypointAndTheOwnPositionIsSentBySms() throws Exception {
		// Settings as key,value lines; SEND_TO is the number the position goes to, and NAME is the
		// sender name put in the text, as the checks below show.
		write("Data/sms_data.txt", "; sms\nACTIVE,TRUE\nALT_IN_DESC,TRUE\nNAME,Me\nSEND_TO,5550001\n");
		StartApp.launch();
		String body = "sms_VelreLia,Bob,-27.5,153.1,12";
		ByteArrayOutputStream pdu = new ByteArrayOutputStream(); // SMS-DELIVER from 1234, UCS-2 text
		pdu.write(new byte[] { 0, 4, 4, (byte) 0x81, 0x21, 0x43, 0, 8, 0x52, 0x10, 0x51, 0x21, 0x43, 0, 0 });
		// The user-data length is given in bytes: UCS-2 takes two per character, so the
		// 31-character body gives 62.
		pdu.write(body.length() * 2);
		pdu.write(body.getBytes("UTF-16BE"));
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] { pdu.toByteArray() });
		// Sent as an ordered broadcast, with the PDU under the pdus extra.
		app.sendOrderedBroadcast(sms, null);
		shadowOf(Looper.getMainLooper()).idle();
		// The sender name in the body becomes a waypoint named "(sms) Bob"; a result of -1 would
		// mean it was not found.
		int wp = cLib.wpGetWpNumberFromName("(sms) Bob");
		assertTrue(wp > -1);
		assertEquals(-27.5, cLib.wpGetLat(wp), 1e-9);
		// With ALT_IN_DESC set, the body's last field, 12, goes into the description as "(Alt =
		// 12) " with a trailing space.
		assertEquals("(Alt = 12) ", cLib.wpGetDescription(wp));

		fix(-27.25, 153.5);
		// Sends the position just set by the fix to SEND_TO, under the name Me.
		ActionDispatcher.runCommand(-1, 1293); // Send SMS Position
		assertEquals("5550001", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertTrue(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText()
				.startsWith("sms_VelreLia,Me,-27.25"));
		write("Data/sms_data.txt", "ACTIVE,TRUE\nSEND_TO,\n"); // the number left out
		// Launching again reads the new settings.
		StartApp.launch();
		ActionDispatcher.runCommand(-1, 1293);
		shadowOf(Looper.getMainLooper()).idle();
		// With no number, sending fails and a toast reports it.
		assertEquals("SMS position could not be Sent", ((Button) AppState.toast.getView()).getText().toString());
	}

	@Test
	public void theGpsServiceRunsInTheForegroundWithItsNotification() throws Exception {
		StartApp.launch();
		// Launching Main starts the GPS service; its intent is taken so the service can be built
		// from it.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(Gps_Service.class.getName(), started.getComponent().getClassName());
		// startCommand with flags 0 and start id 1 runs onStartCommand, which puts the service in
		// the foreground.
		Gps_Service service = Robolectric.buildService(Gps_Service.class, started).create().startCommand(0, 1).get();
		Notification n = shadowOf(service).getLastForegroundNotification();
		assertEquals(1337, shadowOf(service).getLastForegroundNotificationId());
		assertEquals("GPS Service ...", n.extras.getString(Notification.EXTRA_TEXT));
		// Tapping the notification opens Main.
		assertEquals(Main.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void sensorEventsTurnTheCompassHeading() throws Exception {
		Main main = StartApp.launch().get();
		SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
		// lying flat, the field's horizontal part along the device's +x: north is to the right
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 0, 0, 9.81f }).build());
		// Gravity along +z means the device lies flat, face up. With north along +x, the top edge
		// (+y) points west, which is 270 degrees.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)).setValues(new float[] { 22, 0, -40 }).build());
		assertEquals(270, main.deviceHeading, 1e-3);
		// compassHeading may differ from the device heading by the magnetic variation, which is
		// why the tolerance is 10 degrees.
		assertEquals(270, AppState.compassHeading, 10); // plus the magnetic variation
	}
}
