/*
 * State is static and shared between the UI thread and the NmeaReader thread. setEnabled(true)
 * finds the paired device by name, connects, opens inputReader and starts a daemon NmeaReader;
 * setEnabled(false) clears readerRunning and closes the socket. Position, speed, course, altitude
 * and accuracy come in different sentences, so the last values stay in fields until a fix combines
 * them. Fixes are posted to the main looper, so their AppState changes happen on the UI thread.
 */
package VelreLia.Main;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

/**
 * The external NMEA receiver (GPS mode 2): the paired Bluetooth device named AppState.gpsType,
 * reached over its serial port profile. NmeaReader hands each line to handleSentence; RMC and GGA
 * sentences become fixes through ViewportUtil.updateFix on the UI thread, GSV and GSA fill the
 * satellite status.
 */
final class GpsReceiver {
	private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * Volatile so a write from one thread is seen by the others without locking.
	 */
	static volatile boolean readerRunning, readerFailed;
	/**
	 * These decide which of RMC and GGA may produce a fix; RMC takes precedence when both are on.
	 */
	static volatile boolean useRmc = true, useGga = true;
	static BufferedReader inputReader;

	private static volatile boolean enabled;
	private static BluetoothSocket socket;
	private static Handler uiHandler;
	// last altitude (GGA), speed in m/s and course (RMC); each sentence type lacks the others
	private static double altitude, speed, bearing;
	private static float accuracy;

	static void setEnabled(boolean on) throws IOException {
		enabled = on;
		if (on) {
			open();
		} else {
			readerRunning = false;
			closeConnection();
		}
	}

	/** Connects again after the connection failed; report shows a message when that fails too. */
	static void restart(boolean report) {
		// While the receiver is switched off this does nothing, so a late failure cannot reconnect
		// a disabled receiver.
		if (!enabled) {
			return;
		}
		try {
			closeConnection();
			open();
		} catch (IOException e) {
			if (report) {
				AppState.showMessage(Localizer.translate("GPS could not be initialized"));
			}
		}
	}

	/**
	 * Synchronized with closeConnection so that the socket field is not replaced and closed at the
	 * same time.
	 */
	private static synchronized void open() throws IOException {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			throw new IOException("no Bluetooth");
		}
		for (BluetoothDevice d : adapter.getBondedDevices()) {
			// The first paired device whose name equals gpsType is used; a null device name never
			// matches.
			if (AppState.gpsType.equals(d.getName())) {
				socket = d.createRfcommSocketToServiceRecord(SERIAL_PORT);
				// connect blocks until the link is up or throws IOException, which passes to the
				// caller.
				socket.connect();
				inputReader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
				readerFailed = false;
				readerRunning = true;
				NmeaReader reader = new NmeaReader();
				// A daemon thread, so the reader does not keep the process alive.
				reader.setDaemon(true);
				reader.start();
				return;
			}
		}
		throw new IOException("not paired: " + AppState.gpsType);
	}

	static synchronized void closeConnection() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		socket = null;
	}

	/** The names of the paired devices, for the GPS settings screen. */
	static void refreshDeviceList() {
		ArrayList<String> names = new ArrayList<String>();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// With no Bluetooth adapter the list stays empty and the count is 0.
		Set<BluetoothDevice> paired = adapter == null ? null : adapter.getBondedDevices();
		if (paired != null) {
			for (BluetoothDevice d : paired) {
				names.add(d.getName());
			}
		}
		AppState.gpsDeviceNames = names.toArray(new String[names.size()]);
		AppState.gpsDeviceCount = names.size();
	}

	static void setReceiving(boolean receiving) {
		AppState.gpsActive = receiving;
	}

	/**
	 * One NMEA line: the checksum must match. RMC (when used) or GGA (when RMC is not) gives a
	 * fix; the other of the two only keeps its values for the next fix.
	 */
	static void handleSentence(String nmea) {
		// The line must be "$", a body without "*" or "$", then "*" and two hex digits, with
		// optional trailing whitespace.
		if (nmea == null || !nmea.matches("\\$[^*$]*\\*[0-9A-Fa-f]{2}\\s*")) {
			return;
		}
		int star = nmea.indexOf('*');
		String body = nmea.substring(1, star);
		// Both sides are compared as bytes. For example, "*A3" parses to 163, which casts to -93.
		if (NmeaSimulator.checksum(body) != (byte) Integer.parseInt(nmea.substring(star + 1).trim(), 16)) {
			return;
		}
		// Limit -1 keeps trailing empty fields, so field positions stay fixed even when the last
		// fields are blank.
		String[] f = body.split(",", -1);
		// Drops the two-letter talker, so "GPRMC" and "GNRMC" both give "RMC"; a tag whose length
		// is not five matches nothing.
		String type = f[0].length() == 5 ? f[0].substring(2) : "";
		try {
			if (type.equals("GSV")) {
				NmeaSimulator.parseSatellitesView(body);
			} else if (type.equals("GSA")) {
				NmeaSimulator.parseActiveSatellites(body);
			} else if (type.equals("RMC") && f.length > 8 && f[2].equals("A")) {
				speed = NmeaSimulator.parseSpeed(f[7], "N");
				bearing = f[8].length() > 0 ? Double.parseDouble(f[8]) : bearing;
				if (useRmc) {
					fix(f[1], f[3], f[4], f[5], f[6]);
				}
			} else if (type.equals("GGA") && f.length > 9 && f[6].length() > 0 && !f[6].equals("0")) {
				altitude = f[9].length() > 0 ? Double.parseDouble(f[9]) : altitude;
				// Accuracy is stored as HDOP times ten; for example, 1.2 gives 12.
				accuracy = f[8].length() > 0 ? Float.parseFloat(f[8]) * 10 : accuracy;
				AppState.satelliteCount = AppState.toInt(f[7]);
				// GGA makes a fix only when RMC is off, so a receiver sending both yields one fix
				// per RMC.
				if (useGga && !useRmc) {
					fix(f[1], f[2], f[3], f[4], f[5]);
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	private static void fix(String time, String lat, String ns, String lon, String ew) {
		final double la = NmeaSimulator.parseLatitude(lat, ns), lo = NmeaSimulator.parseLongitude(lon, ew);
		// Copies the shared fields now, so the posted Runnable uses this sentence's values even if
		// later lines change them.
		final double sp = speed, be = bearing, al = altitude;
		final float ac = accuracy;
		long t;
		try {
			t = NmeaSimulator.parseTimeMillis(time);
		} catch (ParseException e) {
			// If the time cannot be parsed, the device clock is used instead.
			t = System.currentTimeMillis();
		}
		final long ti = t;
		// Created on the first fix and bound to the main looper, so the Runnable runs on the UI
		// thread whichever thread calls fix.
		if (uiHandler == null) {
			uiHandler = new Handler(Looper.getMainLooper());
		}
		uiHandler.post(new Runnable() {
			public void run() {
				AppState.lastFixTime = System.currentTimeMillis();
				AppState.positionFresh = true;
				// Source 2 is GPS mode 2, and no Location object is passed.
				ViewportUtil.updateFix(2, null, la, lo, sp, be, al, ac, ti);
				MainView.requestRedraw();
			}
		});
	}
}
