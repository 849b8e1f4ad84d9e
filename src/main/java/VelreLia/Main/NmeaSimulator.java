/*
 * Replays NMEA sentences from a log file as a simulated GPS. readNextSentence reads lines from the
 * shared stream held in AppState and hands each one to parseSentence, stopping at an RMC line once
 * a valid RMC has been seen; at the end of the file it reopens the log. parseSentence checks the
 * sentence shape, then branches on the sentence type: GGA and RMC update the static position,
 * speed, bearing, altitude and time fields, while GSA and GSV fill the SatelliteStatus tables.
 * Static helpers convert coordinates, speed, UTC time of day and the XOR checksum.
 */
package VelreLia.Main;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replays an NMEA log from appDir/simulator_gps_nmea.log. The last parsed position, speed
 * in m/s, bearing and altitude are exposed as static fields.
 */
public class NmeaSimulator {

    private static final String TAG = "GpsSimulator";

    /**
     * These hold the last values taken from a valid GGA or RMC sentence, and each keeps its old
     * value when its field is empty or the fix is not valid. updateFix reads all five when its
     * source is 3.
     */
    public static double latitude = 0;
    public static double longitude = 0;
    public static double speed = 0;
    public static double bearing = 0;
    public static double altitude = 0;

    /**
     * Time from the latest accepted GGA or RMC sentence, as epoch millis from parseTimeMillis.
     */
    private static long timeMillis = 0;
    /**
     * HDOP from GGA multiplied by scaleFactor, so a field of 1.2 is stored as 12.0.
     */
    private static float hdop = 0;
    /**
     * RMC time field last used for dateMillis; dateMillis is parsed again only when this value
     * changes.
     */
    private static String lastDateField = null;
    private static boolean ggaFixValid = false;
    /**
     * Set by the first RMC with status A and never cleared, so readNextSentence stops at RMC lines
     * only from then on.
     */
    private static boolean rmcValid = false;

    private static long dateMillis;
    private static float scaleFactor = 10;

    /**
     * Advances the replay by one RMC: lines are parsed in order until a $GPRMC line is read while
     * rmcValid holds, and that line's data is already applied because parseSentence runs before
     * the check. The first field keeps its leading $ because the raw line is split here, not the
     * body.
     */
    static void readNextSentence() {
        String strLine = null;
        TextUtils.SimpleStringSplitter sss = new TextUtils.SimpleStringSplitter(',');
        try {
            // available() reaching 0 is taken as the end of the file; both that exit and an
            // IOException fall through to the close and reopen below.
            while (AppState.simDataStream.available() != 0) {
                strLine = AppState.simDataStream.readLine();
                parseSentence(strLine);
                sss.setString(strLine);
                String gpsDataType = sss.next();
                if (rmcValid && gpsDataType.equals("$GPRMC")) return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // end of file reached or read failed
        try {
            AppState.simStream.close();
            AppState.simBuffered.close();
            AppState.simDataStream.close();
        } catch (IOException ee) {
            ee.printStackTrace();
        }
        // restart the file again
        try {
            // The stream chain is rebuilt over the same log, so the next call starts again from
            // its first line; this call returns without parsing anything more.
            AppState.simStream = new FileInputStream(AppState.appDir + "/simulator_gps_nmea.log");
            AppState.simBuffered = new BufferedInputStream(AppState.simStream);
            AppState.simDataStream = new DataInputStream(AppState.simBuffered);
            AppState.simActive = true;
        } catch (FileNotFoundException ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Returns the whole matched sentence, or null when the line does not match; only a match
     * changes any state.
     */
    public static String parseSentence(String data) {

        Log.v(TAG, "data: " + System.currentTimeMillis() + " " + data);

        String result = null;
        int i;
        String input = data;

        // The whole line must be $, then a body with no * or $, then * and two uppercase hex
        // digits, so trailing spaces or lowercase checksum digits make it fail. Example:
        // $GPGGA,...*47 gives the body GPGGA,... and the checksum 47.
        Pattern nmeaPattern = Pattern.compile("\\$([^*$]*)(?:\\*([0-9A-F][0-9A-F]))");
        Matcher m = nmeaPattern.matcher(input);

        if (m.matches()) {
            result = m.group(0);
            String body = m.group(1);
            String checksum = m.group(2);
            // The received checksum and the XOR of the body are written side by side to the
            // verbose log.
            Log.v(TAG, "data: " + System.currentTimeMillis() + " " + body + " cheksum: " + checksum + " control: " + String.format("%02X", NmeaSimulator.checksum(body)));

            TextUtils.SimpleStringSplitter sss = new TextUtils.SimpleStringSplitter(',');
            sss.setString(body);

            // The body starts with the talker and type without the $, so only GP-prefixed
            // sentences reach any branch.
            String gpsDataType = sss.next();
            if (gpsDataType.equals("GPGGA")) {
                String time_s = sss.next();
                String latitude_s = sss.next();
                String latitudeNS_s = sss.next();
                String longitude_s = sss.next();
                String longitudeWE_s = sss.next();
                String ggaFix_s = sss.next();
                String satellite_s = sss.next();
                String hdopFix_s = sss.next();
                String altitude_s = sss.next();
                sss.next();
                // The GGA fix quality must be present and not 0 for any of its fields to be taken.
                if (ggaFix_s != null && !ggaFix_s.equals("") && !ggaFix_s.equals("0")) {
                    if (!time_s.equals(lastDateField)) {
                    }
                    if (time_s != null && !time_s.equals("")) {
                        try {
                            timeMillis = parseTimeMillis(time_s);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    if (latitude_s != null && !latitude_s.equals(""))
                        latitude = parseLatitude(latitude_s, latitudeNS_s);
                    if (longitude_s != null && !longitude_s.equals(""))
                        longitude = parseLongitude(longitude_s, longitudeWE_s);
                    if (hdopFix_s != null && !hdopFix_s.equals(""))
                        hdop = Float.parseFloat(hdopFix_s) * scaleFactor;
                    if (altitude_s != null && !altitude_s.equals(""))
                        altitude = Double.parseDouble(altitude_s);
                    if (satellite_s != null && !satellite_s.equals("")) {
                        Bundle bundle = new Bundle();
                        int sats = Integer.parseInt(satellite_s);
                        bundle.putInt("satellites", sats);
                    }
                    ggaFixValid = true;
                    if (ggaFixValid && rmcValid) {
                    }
                } else if (ggaFix_s.equals("0")) {
                }
            } else if (gpsDataType.equals("GPRMC")) {
                String time_s = sss.next();
                String rmcFix_s = sss.next();
                String latitude_s = sss.next();
                String latitudeNS_s = sss.next();
                String longitude_s = sss.next();
                String longitudeEW_s = sss.next();
                String speed_s = sss.next();
                String bearing_s = sss.next();
                sss.next();
                sss.next();
                sss.next();
                // status A: a valid fix; V: void, nothing is taken from it
                if (rmcFix_s != null && rmcFix_s.equals("A")) {
                    // dateMillis is refreshed only when the time field differs from the last one
                    // seen.
                    if (!time_s.equals(lastDateField)) {
                        lastDateField = time_s;
                        try {
                            dateMillis = parseTimeMillis(time_s);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    if (time_s != null && !time_s.equals("")) {
                        try {
                            timeMillis = parseTimeMillis(time_s);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    if (latitude_s != null && !latitude_s.equals(""))
                        latitude = parseLatitude(latitude_s, latitudeNS_s);
                    if (longitude_s != null && !longitude_s.equals(""))
                        longitude = parseLongitude(longitude_s, longitudeEW_s);
                    // Speed over ground is read in knots and stored in m/s: 10 gives 10 / 3.6 *
                    // 1.852 = 5.14.
                    if (speed_s != null && !speed_s.equals(""))
                        speed = parseSpeed(speed_s, "N");
                    if (bearing_s != null && !bearing_s.equals(""))
                        bearing = Float.parseFloat(bearing_s);
                    rmcValid = true;
                    if (ggaFixValid && rmcValid) {
                    }
                } else if (rmcFix_s.equals("V")) {
                }

            } else if (gpsDataType.equals("GPGSA")) {
                // Satellite use comes from parseActiveSatellites; the splitter calls after it only
                // step through fields whose values are not kept.
                parseActiveSatellites(body);
                sss.next();
                String mode1_i = sss.next();
                i = 0;
                while (i < 12 && !"1".equals(mode1_i)) {
                    sss.next();
                    i++;
                }
                sss.next();
                sss.next();
                sss.next();
            } else if (gpsDataType.equals("GPVTG")) {
                // skip the sentence fields
                sss.next();
                sss.next();
                sss.next();
                sss.next();
                sss.next();
                sss.next();
                sss.next();
                sss.next();
            } else if (gpsDataType.equals("GPGLL")) {
                // skip the sentence fields
                sss.next();
                sss.next();
                sss.next();
                sss.next();
                sss.next();
                sss.next();
            } else if (gpsDataType.equals("GPGSV")) {
                parseSatellitesView(body);
            }
        }

        return result;
    }

    /**
     * Each GSV sentence holds up to four satellites of four fields each; for group i the PRN is
     * field 4 + i*4 + 1, followed by elevation, azimuth and SNR. Example: i = 1 reads fields 9 to
     * 12.
     */
    static void parseSatellitesView(String message) {
        int prn = 0;
        AppState.toInt(AppState.getField(message, 2, "0")); // total messages
        AppState.toInt(AppState.getField(message, 3, "0")); // message number
        // up to four satellites per message, each with 4 values
        for (int i = 0; i < 4; i++) {
            prn = AppState.toInt(AppState.getField(message, 4 + (i * 4) + 1, "-1"));
            // Only PRNs 0 to 99 are stored, and the -1 default for an absent field falls outside
            // that range. Each stored PRN gets a new SatelliteInfo, replacing any earlier entry.
            if (prn >= 0 && prn < 100) {
                SatelliteStatus.satellites[prn] = new SatelliteInfo();
                SatelliteStatus.satellites[prn].elevation = (float) AppState.toDouble(AppState.getField(message, 4 + (i * 4) + 2, "0")); // elevation
                SatelliteStatus.satellites[prn].azimuth = (float) AppState.toDouble(AppState.getField(message, 4 + (i * 4) + 3, "0")); // azimuth
                SatelliteStatus.satellites[prn].snr = (float) AppState.toDouble(AppState.getField(message, 4 + (i * 4) + 4, "0")); // signal-noise ratio
            }
        }

    }

    /**
     * Clears the count and all 100 usedInFix flags, then marks each of twelve fields from index 4
     * onward whose PRN lies in 0..99; empty fields default to -1 and are not counted.
     */
    static void parseActiveSatellites(String message) {
        int prn = 0;
        AppState.satellitesInUse = 0;
        for (int i = 0; i < 100; i++) {
            SatelliteStatus.usedInFix[i] = false;
        }
        for (int i = 0; i < 12; i++) {
            prn = AppState.toInt(AppState.getField(message, 4 + i, "-1"));
            if (prn >= 0 && prn < 100) {
                AppState.satellitesInUse++;
                SatelliteStatus.usedInFix[prn] = true;
            }
        }
    }

    /**
     * Converts an NMEA-0183-formatted latitude to degrees.
     */
    public static double parseLatitude(String latValue, String latDirection) {
        if (latValue == null || latDirection == null || latValue.equals("") || latDirection.equals(""))
            return 0;
        double latitude = 0;

        // The value is ddmm.mmmm: 4807.038 gives 48 degrees plus 0.07038 / 0.6 = 0.1173, so
        // 48.1173 for N and -48.1173 for S. A direction other than N or S returns 0.
        double Lat = Double.parseDouble(latValue);
        double Deg = Math.floor(Lat / 100.0);
        double Point = (Lat / 100.0) - Deg;
        double Point2 = Point / 0.6;
        if (latDirection.equals("S")) {
            latitude = -(Deg + Point2);
        } else if (latDirection.equals("N")) {
            latitude = Deg + Point2;
        }
        return latitude;
    }

    /**
     * Converts an NMEA-0183-formatted longitude to degrees.
     */
    public static double parseLongitude(String lonValue, String lonDirection) {
        if (lonValue == null || lonDirection == null || lonValue.equals("") || lonDirection.equals(""))
            return 0;
        double longitude = 0;

        // Uses the same dddmm.mmmm split as latitude; only W and E give a non-zero result.
        double Lon = Double.parseDouble(lonValue);
        double Deg = Math.floor(Lon / 100.0);
        double Point = (Lon / 100.0) - Deg;
        double Point2 = Point / 0.6;
        if (lonDirection.equals("W")) {
            longitude = -(Deg + Point2);
        } else if (lonDirection.equals("E")) {
            longitude = Deg + Point2;
        }
        return longitude;
    }

    public static float parseSpeed(String speedValue, String unit) {
        if (speedValue == null || unit == null || speedValue.equals("") || unit.equals("")) return 0;
        float speed = 0;

        // The value is first treated as km/h: unit K divides it by 3.6, and unit N (knots) also
        // multiplies by 1.852, so 10 knots gives 5.14 m/s. Any other unit returns 0.
        float speedmps = Float.parseFloat(speedValue) / 3.6f;
        if (unit.equals("K")) {
            speed = speedmps;
        } else if (unit.equals("N")) {
            speed = speedmps * 1.852f;
        }
        return speed;
    }

    /**
     * Parses an NMEA time field (HHmmss.sss, UTC) to epoch millis on the day
     * closest to the current time.
     *
     * @param time formatted as HHmmss.sss
     */
    public static long parseTimeMillis(String time) throws ParseException {
        long timeInMillis = 0;
        SimpleDateFormat sdf;

        // create date object on format HHmmss.SSS
        sdf = new SimpleDateFormat("HHmmss.SSS");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        try {
            if (time == null) {
                // nothing to parse
                return 0;
            }
            // current UTC midnight, used to place the time of day on a date
            long nowtime = System.currentTimeMillis();
            // Subtracting the remainder of a day in millis leaves the start of the current UTC
            // day.
            long nowMidnightUtc = nowtime - (nowtime % 86400000L);
            // The number is reformatted to ten characters with three decimals so it fits
            // HHmmss.SSS: 92204.5 becomes 092204.500. The null locale keeps the decimal point as a
            // dot.
            time = String.format((Locale) null, "%010.3f", Double.parseDouble(time));
            // Parsed in GMT, the value is the time of day in millis on the epoch day, so adding
            // today's UTC midnight places it on the current date.
            long timeOfDayMillis = sdf.parse(time).getTime();
            // adjust for early-morning/late-night wraparound
            timeInMillis = nowMidnightUtc + timeOfDayMillis;
            // now 05:00, gps 23:00 belongs to the previous day
            if (timeInMillis - nowtime > 43200000L) {
                timeInMillis -= 86400000L;
            } else if (nowtime - timeInMillis > 43200000L) {
                // now 23:00, gps 05:00 belongs to the next day
                timeInMillis += 86400000L;
            }
        } catch (android.net.ParseException pe) {
            Log.e(TAG, "Error while parsing NMEA time", pe);
        }
        return timeInMillis;
    }

    /**
     * Computes the XOR checksum of the characters.
     *
     * @param nmeaString sentence body between '$' and '*'.
     */
    public static byte checksum(String nmeaString) {
        byte chk = 0;
        for (char ch : nmeaString.toCharArray()) {
            // Each char is cast to byte before the XOR, so only its low 8 bits count. Example: A
            // (0x41) and B (0x42) give 0x03.
            chk ^= (byte) ch;
        }
        return chk;
    }
}
