/*
 * A background thread reads text lines from GpsReceiver.inputReader while
 * GpsReceiver.readerRunning is set, and hands each line to GpsReceiver.handleSentence. It then
 * marks the receiver as receiving when the line's first comma field matches the selected sentence
 * type. A read error or end of stream clears the receiving state and the 100-slot point buffer,
 * and sets readerFailed, which ends the loop. After a failure, the loop's exit closes the
 * connection, waits one second and restarts the receiver.
 */
package VelreLia.Main;

import android.text.TextUtils;

import java.io.IOException;

// NMEA reader thread -------------------------------------------------------------------------------------------------------------
final class NmeaReader extends Thread {

	@Override
	public void run() {

		String NMEA; 
		String sentenceID;
		TextUtils.SimpleStringSplitter splitter;

		splitter = new TextUtils.SimpleStringSplitter(',');

		while(GpsReceiver.readerRunning) {
			try {
				NMEA = GpsReceiver.inputReader.readLine();
				// the receiver has closed the connection: handled as a read failure
				if(NMEA == null) throw new IOException("end of stream");
				GpsReceiver.handleSentence(NMEA);

				splitter.setString(NMEA);
				// The ID is the text before the first comma, e.g. "$GPRMC" for
				// "$GPRMC,123519,A,...".
				sentenceID = splitter.next();

				if(GpsReceiver.useRmc) {
					if(sentenceID.equals("$GPRMC")) GpsReceiver.setReceiving(true);
				}
				// GGA only counts when RMC is off, so RMC wins when both flags are set.
				if(GpsReceiver.useGga && !GpsReceiver.useRmc) {
					if(sentenceID.equals("$GPGGA")) GpsReceiver.setReceiving(true);
				}

			} catch (IOException e) { // thread exception
				GpsReceiver.setReceiving(false);
				
				AppState.pointCount = 0;
				// Every one of the 100 slots is marked invalid and given a fresh zeroed point, so
				// no stale fix survives the failure.
				for(int i = 0; i < 100; i++) {
					PointBuffer.valid[i] = false;
					PointBuffer.points[i] = new PointData();
					PointBuffer.points[i].x = 0.0f;
					PointBuffer.points[i].y = 0.0f;
					PointBuffer.points[i].z = 0.0f;
				}
				
				e.printStackTrace();
				// readerFailed is set before readerRunning is cleared, so the exit path below can
				// tell a failure apart from a normal stop.
				GpsReceiver.readerFailed = true;
				GpsReceiver.readerRunning = false;
			}
		}

		// A stop that clears readerRunning without readerFailed leaves here without closing or
		// restarting.
		if(GpsReceiver.readerFailed) { // reader thread exception
			GpsReceiver.closeConnection();
			AppState.sleep(1000);
			GpsReceiver.restart(false);
		}
	}
}
