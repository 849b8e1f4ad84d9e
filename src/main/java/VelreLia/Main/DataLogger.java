/*
 * Keeps the live track tail, writes track log files, loads user tracks and draws tracks on the map
 * canvas. trackTailProcess filters each position fix and shifts kept points into 3001-slot arrays
 * (a 3000-point window plus a copy of the newest point), which trackTailPaint, saveTrackTailFile
 * and the cLib save, load and point calls all share. appendTrackLogLine writes PLT-style text
 * records to the file buildTrackLogName picks from the split mode, while trackLogProcess hands
 * each fix and its date parts to cLib. loadTrackLoadList and loadAutoLoadTracks record loaded
 * paths in trackPaths, which rewriteTrackStyle edits by index. All state is static, so every
 * caller shares one tail and one path list.
 */
package VelreLia.Main;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.Time;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;

public class DataLogger {
	/**
	 * Paths of loaded track files, filled from index 0 by the two loaders; trackPathCount is the
	 * next free slot, and rewriteTrackStyle looks files up here by index.
	 */
	public static String[] trackPaths = new String[100];
	public static int trackPathCount = 0;
	static double variance = 0.0;
	static double lastTrackLat = 0.0;
	static double lastTrackLon = 0.0;
	static double trackLogDistance = 77777.0;
	static double trackLogBearing = 7777.0;
	static int newTrackSegment = 1;
	static double lastLat = 0.0;
	static double lastLon = 0.0;
	static double lastSpeed = 0.0;
	/**
	 * 77777 marks that no fix has been seen yet. The first call to trackTailProcess skips adding
	 * distance, the sentinel passes the distance test and exceeds the 1500 m jump, so the first
	 * kept point opens a new segment. 7777 for the bearing likewise makes the first bearing
	 * difference exceed 10.
	 */
	static double bigunumbaDistance = 77777.0;
	static double bigunumbaBearing = 7777.0;
	static int ttPointCount = 0;
	/**
	 * Tail window: slots 0-2999 hold the last 3000 kept points, oldest first, and slot 3000
	 * repeats the newest; all five arrays are shifted and written together, so index i means the
	 * same point in each.
	 */
	static double[] ttLats = new double[3001];
	static double[] ttLons = new double[3001];
	static double[] ttAlts = new double[3001];
	static double[] ttSpeeds = new double[3001];
	static int[] ttSegFlags = new int[3001];
	static int loadedTrack = 0;
	/**
	 * Buffer of drawable coordinates filled by cLib for Canvas.drawLines, four floats per line
	 * segment; trackTailPaint and drawUserTracks both reuse it.
	 */
	static float[] ttPts = new float[4004];
	static double[] jniLats;
	static double[] jniLons;
	static float[] jniPts;
	
	static int[] jniTempInt;

	/**
	 * Wall-clock milliseconds of the last trSaveTrackTail call, compared in trackTailProcess so
	 * the tail is saved at most once per 600000 ms.
	 */
	static long trackTailTimer = 0;

	/**
	 * Empties the tail window so the next kept point starts a new segment, then hands the zeroed
	 * arrays to cLib.trLoadTrackTail.
	 */
	public static void trackTailClear() {
		trackTailTimer = 0; // the next point is saved at once: a tail always has its file to clear
		newTrackSegment = 1; // 1 = true. Start of a new segment.
		ttPointCount = 0;
		for (int i = 0; i < 3000; i++) {
			ttLats[i] = 0.0;
			ttLons[i] = 0.0;
			ttAlts[i] = 0.0;
			ttSpeeds[i] = 0.0;
			ttSegFlags[i] = 0;
		}
		cLib.trLoadTrackTail(ttSegFlags, ttLats, ttLons, ttAlts, ttSpeeds);
	}

	/**
	 * Draws the tail in chunks: each cLib call gets the map origin, image size, zoom, datum,
	 * projection and rotation and fills ttPts, and jniFirstPoint is true only for the first call
	 * of one draw.
	 */
	public static void trackTailPaint(Canvas canvas, Paint paint) {
		// Draw quick track tail
		int jniMore = 1; // 0 = false 1 = true
		paint.setColor(AppState.trackTailColor);
		paint.setStrokeWidth(AppState.trackLineWidth);
		boolean jniFirstPoint = true;
		while (jniMore == 1) {
			int jniCount = cLib.trGetTrackTailPoints(jniFirstPoint, ttSegFlags, ttLats, ttLons, ttPts, 
					AppState.mapOriginX, AppState.mapOriginY, AppState.mapImageWidth, AppState.mapImageHeight, AppState.zoomLevels[AppState.zoomIndex], 
					AppState.mapDatum, AppState.mapProjection, AppState.getMapRotation());
			
			// Counts above 49999 mean more points follow.
			if(jniCount > 49999){
				// Example: a count of 50120 means 120 floats (30 line segments) are in ttPts and
				// another call follows; a count of 120 means this chunk is the last.
				jniCount = jniCount - 50000;
				jniMore = 1;
			}
			else
				jniMore = 0;
			if (jniCount > 2) {
				canvas.drawLines(ttPts, 0, jniCount, paint);
			}
			jniFirstPoint = false;
		}
		// Restore defaults
		paint.setStrokeWidth(1);
	}

	/**
	 * Decides whether a fix joins the tail. Distance since the last kept point is accumulated, in
	 * feet for distance units 1 and 3, and a point is kept when the fix moved and either that
	 * distance reaches trackMinDistance or the bearing turned by more than 10, or when speed
	 * changed by more than 20 percent.
	 */
	public static void trackTailProcess(double lat, double lon, double alt, double speed) {
		double bearingnow; double speeddiff; int moving;
		if (AppState.trackingEnabled == true) {
			// Get distance travelled.
			// Feet for distance units 1 and 3, as the log file distance is, and as the jump test converts it.
			if(bigunumbaDistance != 77777.0)
				bigunumbaDistance = cLib.CircleDistanceMeters(lastLat, lastLon, lat, lon) / (AppState.distanceUnits == 1 || AppState.distanceUnits == 3 ? 0.3048 : 1) + bigunumbaDistance;
			bearingnow = cLib.CircleBearing(lastLat, lastLon, lat, lon);
			speeddiff = Math.abs(lastSpeed - speed) * 3.6;
			// An identical position counts as stationary, so a stopped receiver adds points only
			// through the speed test.
			if (lastLat == lat && lastLon == lon)
				moving = 0; else moving = 1;
			lastLat = lat; lastLon = lon;
			// Example: trackMinDistance 25 keeps the stationary cutoff at 10, while 5 lowers it to
			// 5; below the cutoff the fix counts as not moving.
			double maxdistance = 10;
			if(AppState.trackMinDistance < maxdistance)
				maxdistance = AppState.trackMinDistance;
			if(bigunumbaDistance < maxdistance) moving = 0; // Minimum step is at most 10.
			// Percentage speed change
			double percent = 0.0;
			// Example: lastSpeed 10 and speed 5 give speeddiff 18, above 7.5, and percent 100. The
			// speed > 0 test avoids dividing by zero.
			if(speeddiff > 7.5 && speed > 0.0) {
				percent = Math.abs(lastSpeed - speed) / speed * 100.0;
			}

			// Because && binds tighter than ||, a speed change over 20 percent saves the point on
			// its own, without the moving test.
			if (moving == 1 && (bigunumbaDistance >= AppState.trackMinDistance || Math.abs(bearingnow - bigunumbaBearing) > 10) || percent > 20) { // Save track point
				if(AppState.distanceUnits == 1 || AppState.distanceUnits == 3) {
					// Back in metres, the 1500 m jump test below uses one unit whatever the
					// display units are.
					bigunumbaDistance = bigunumbaDistance * 0.3048; // Convert feet to meters
				}
				if(bigunumbaDistance > 1500.0) // Large jump in tracking. New segment.
					newTrackSegment = 1;
				bigunumbaDistance = 0.0;
				bigunumbaBearing = bearingnow;
				lastSpeed = speed;
				// The count stops at 3000 while the shift below still runs, so once the window is
				// full the oldest point drops off with each new one.
				if(ttPointCount < 3000)
					ttPointCount++;
				// Copying slots 1-2999 down by one discards slot 0 and frees slot 2999 for the new
				// point.
				System.arraycopy(ttLats, 1, ttLats, 0, 3000 - 1);
				System.arraycopy(ttLons, 1, ttLons, 0, 3000 - 1);
				System.arraycopy(ttAlts, 1, ttAlts, 0, 3000 - 1);
				System.arraycopy(ttSpeeds, 1, ttSpeeds, 0, 3000 - 1);
				System.arraycopy(ttSegFlags, 1, ttSegFlags, 0, 3000 - 1);
				ttSegFlags[0] = 0;
				ttLats[3000 - 1] = lat;
				ttLons[3000 - 1] = lon;
				ttAlts[3000 - 1] = alt;
				ttSpeeds[3000 - 1] = speed;
				ttSegFlags[3000 - 1] = newTrackSegment;
				// Replicate last point in the extra slot
				ttLats[3001 - 1] = lat;
				ttLons[3001 - 1] = lon;
				ttAlts[3001 - 1] = alt;
				ttSpeeds[3001 - 1] = speed;
				ttSegFlags[3001 - 1] = newTrackSegment;
				// Only the first point after a clear or a jump carries flag 1.
				newTrackSegment = 0;
				if (System.currentTimeMillis() > trackTailTimer + 600000) { // Every 10 minutes
					cLib.trSaveTrackTail(ttSegFlags, ttLats, ttLons, ttAlts, ttSpeeds);
					trackTailTimer = System.currentTimeMillis();
				}
			}
		}
	}

	public static void trackLogProcess(double lat, double lon, double alt, double speed) {
		if (AppState.trackingEnabled == true) {
			Time now = new Time();
			now.setToNow();
			String year = new DecimalFormat("0000").format(now.year);
			// Time.month is 0-based and weekDay is 0 for Sunday, so both get 1 added before
			// formatting (Sunday becomes 01).
			String month = new DecimalFormat("00").format(now.month + 1);
			DecimalFormat frmt = new DecimalFormat("00");
			String day = frmt.format(now.monthDay);
			String weekDay = frmt.format(now.weekDay + 1);
			double logDateTime = AppState.currentDateTime();
			cLib.trLogTrack2File(lat, lon, alt, speed, AppState.getTrackLogInterval(), AppState.trackLogOption,
			AppState.distanceUnits, AppState.trackLogSplitMode, logDateTime, year, month, day, weekDay);
		}
	}
	
	/**
	 * Returns the log path for the current split mode. Mode 0 always gives the same TrackLog.plt;
	 * modes 1 to 4 append a date stamp for the day, week, month or year plus a translated word, so
	 * the name, and with it the file, changes when that period does. Any other mode gives
	 * "TrackLog .plt".
	 */
	static String buildTrackLogName() {
		String path = "";
		if (AppState.trackLogSplitMode == 0) // No segmenting
			path = AppState.dataPath + "/TrackLogs/" + "TrackLog" + ".plt";	
		else { // Segmenting
			path = AppState.dataPath + "/TrackLogs/" + "TrackLog ";
			Time now = new Time();
			now.setToNow();
			if (AppState.trackLogSplitMode == 1) // Daily
				path = path + new DecimalFormat("0000").format(now.year) + "-"
						+ new DecimalFormat("00").format(now.month + 1) + "-"
						+ new DecimalFormat("00").format(now.monthDay) + " " + Localizer.translate("daily");
			if (AppState.trackLogSplitMode == 2) { // a week is named by the date of its Sunday
				// Example: on a Wednesday (weekDay 3) monthDay goes back 3 days; normalize(true)
				// rolls a day of 0 or less into the previous month, and year if needed, so the
				// stamp can name the previous month.
				now.monthDay -= now.weekDay;
				now.normalize(true);
			}
			if (AppState.trackLogSplitMode == 2) // Weekly
				path = path + new DecimalFormat("0000").format(now.year) + "-"
						+ new DecimalFormat("00").format(now.month + 1) + "-"
						+ new DecimalFormat("00").format(now.monthDay) + " " + Localizer.translate("weekly");
			if (AppState.trackLogSplitMode == 3) // Monthly
				path = path + new DecimalFormat("0000").format(now.year) + "-"
						+ new DecimalFormat("00").format(now.month + 1) + "-"
						+ " " + Localizer.translate("monthly");
			if (AppState.trackLogSplitMode == 4) // Yearly
				path = path + new DecimalFormat("0000").format(now.year) + "-"
						+ " " + Localizer.translate("yearly");
			path = path + ".plt";
		}
		return path;
	}
	
	/**
	 * Appends one fix to the file buildTrackLogName gives, writing seven header lines first when
	 * that file does not exist yet; each record is lat, lon, segment flag, altitude in feet and
	 * speed, each followed by a comma, ending in CRLF.
	 */
	static void appendTrackLogLine(double lat, double lon, double alt, double speed, int newseg) {
		// File created if does not exist.
        String path = DataLogger.buildTrackLogName();
		String filePath = path;
		if(AppState.fileExists(filePath) == false ) { // File need creating and header writing.
			// Create /TrackLogs if missing.
			if (AppState.fileExists(AppState.dataPath + "/TrackLogs") == false)
				AppState.makeDirs(AppState.dataPath + "/TrackLogs");
			BufferedWriter fileOut = null;
		    try { // false = overwrite.
		    	fileOut = (new BufferedWriter(new FileWriter(filePath, false)));
		        fileOut.write("VelreLia Track Point File Version 2.0");
		        fileOut.write(NEW_LINE_CHAR);
		        fileOut.write("WGS 84");
		        fileOut.write(NEW_LINE_CHAR);
		        fileOut.write("Altitude is in Feet");
		        fileOut.write(NEW_LINE_CHAR);
		        fileOut.write("Reserved 3");
		        fileOut.write(NEW_LINE_CHAR);
		        fileOut.write("0,2,255,OziCE Track Log File,1,,,,");
		        fileOut.write(NEW_LINE_CHAR);
		        Time now = new Time();
		        now.setToNow();
		        // The sixth header line is the track log interval as a whole number and the
		        // seventh is 0.
		        int recordingInterval = AppState.getTrackLogInterval();
		        fileOut.write(new DecimalFormat("#").format(recordingInterval));
		        fileOut.write(NEW_LINE_CHAR);
		        fileOut.write("0");
		        fileOut.write(NEW_LINE_CHAR);
		        fileOut.flush();
		    } 
		    catch (IOException e) { e.printStackTrace(); } 
		    finally { if(fileOut != null) {try {fileOut.close(); } catch (IOException e) { } } }
		}

		// Write track data and save to file.
		BufferedWriter fileOut = null;
	    try { // true = append so file is created if missing.
	    	// This writer is opened separately from the header step, so a failed header write
	    	// still lets the record be appended.
	    	fileOut = (new BufferedWriter(new FileWriter(filePath, true)));
	        // frmt1 keeps up to 7 decimals without trailing zeros: 12.5 prints as 12.5 and
	        // 0.123456789 as 0.1234568.
	        DecimalFormat frmt1 = new DecimalFormat("#.#######");
	        DecimalFormat frmt2 = new DecimalFormat("#");
	        DecimalFormat frmt3 = new DecimalFormat("#.#");
	        fileOut.write(frmt1.format(lat) + ",");
	        fileOut.write(frmt1.format(lon) + ",");
	        fileOut.write(frmt2.format(newseg) + ",");
	        fileOut.write(frmt3.format(alt * 3.28084) + ","); // metres to feet, as the header says
	        fileOut.write(frmt1.format(speed) + ",");
	        fileOut.write(NEW_LINE_CHAR);
	        fileOut.flush();
	    } 
	    catch (IOException e) { e.printStackTrace(); } 
	    finally { if(fileOut != null) {try {fileOut.close(); } catch (IOException e) { }} }
	}

	/**
	 * CRLF line end used for every line the log writers here produce.
	 */
	static final String NEW_LINE_CHAR = "\r\n";

	/**
	 * Draws user tracks 1 to 100, each with its own width and colour from cLib, fetching drawable
	 * points in chunks just as trackTailPaint does.
	 */
	public static void drawUserTracks(Canvas canvas, Paint paint) {
		paint.setAntiAlias(true);
		paint.setStrokeWidth(AppState.trackLineWidth);
		for (int i = 1; i <= 100; i++) {
			// Example: stored width 2 at screenScale 1.0 gives 2 × 1.7 + 0.5 = 3.9 pixels.
			float width = cLib.trGetTrackWidth(i) * AppState.screenScale * 1.7f + 0.5f;
			int argb = cLib.trGetTrackColor(i);
			// Stored colours are 0x00bbggrr, so red and blue are swapped back and alpha set to
			// 255; a stored 0x000000FF draws as pure red.
			paint.setARGB(255, Color.blue(argb), Color.green(argb), Color.red(argb));
			paint.setStrokeWidth(width);		
			paint.setAlpha(255);
			boolean jniFirstPoint = true;
			int jniMore = 1; // 0 = false 1 = true
			while (jniMore == 1) {
				int jniCount = cLib.trGetUserTrackPoints(jniFirstPoint, i, ttPts, 
						AppState.mapOriginX, AppState.mapOriginY, AppState.mapImageWidth, AppState.mapImageHeight, AppState.zoomLevels[AppState.zoomIndex], 
						AppState.mapDatum, AppState.mapProjection, AppState.getMapRotation());
			
			if(jniCount > 49999){
				jniCount = jniCount - 50000;
				jniMore = 1;
			}
			else
				jniMore = 0;				

				if (jniCount > 2) {
					canvas.drawLines(ttPts, 0, jniCount, paint);
				}
				jniFirstPoint = false;
			}
		}
		paint.setStrokeWidth(1);
	}

	/**
	 * Returns the lower-case text after the last dot of the file name, or null when there is no
	 * dot, the dot is first (".plt") or the dot is last ("track.").
	 */
	public static String getFileExtension(File file) {
		String name = file.getName();
		int i = name.lastIndexOf('.');
		String ext = null;
		if (i > 0 && i < name.length() - 1) {
			ext = name.substring(i + 1).toLowerCase();
		}
		return ext;
	}
	/**
	 * Same rule applied to the whole string, so a dot in a directory name counts when the file
	 * name itself has none.
	 */
	public static String getFileExtension(String fileName) {
		int i = fileName.lastIndexOf('.');
		String ext = null;
		if (i > 0 && i < fileName.length() - 1) {
			ext = fileName.substring(i + 1).toLowerCase();
		}
		return ext;
	}

	public static void loadTrackLoadList() {
		String trackLoadList = new String();
		if (AppState.fileExists(AppState.dataPath + "/TrackLoadList.txt") == true) {
			FileInputStream fstreamIn = null;
			try {
				fstreamIn = new FileInputStream(AppState.dataPath + "/TrackLoadList.txt");
				// Get the object of DataInputStream
				BufferedInputStream bufferedInputStream = new BufferedInputStream(fstreamIn);
				DataInputStream in = new DataInputStream(bufferedInputStream);
				// Each line is a path relative to dataPath. Blank lines and lines starting with
				// ";" are skipped. Files loaded are recorded in trackPaths (GPX: a track each); .gpx go to
				// GpxImporter and all others to the native loader.
				while (in.available() != 0) {
					// Trimming first lets lines of only spaces and indented ";" lines be skipped
					// too.
					String strLinee = in.readLine().trim();
					if (strLinee.length() != 0) {
						String firstChar = strLinee.substring(0, 1);
						if(firstChar.equals(";") == false) {
							String path = AppState.dataPath + "/" + strLinee;
							// Listed paths that do not exist are passed over without a message.
							if (AppState.fileExists(path) == true) {
								String extension = DataLogger.getFileExtension(path);
								if(path.toUpperCase().endsWith(".GPX")) {
									int trackCount = 3;
									loadedTrack = GpxImporter.importGpxFile(path, trackCount);									
								}
								else
									loadedTrack = cLib.trLoadTrackFile(path, AppState.trackLoadOption);
								File file = new File(path); // Just for name.
								String trackName = file.getName();
								if(!path.toUpperCase().endsWith(".GPX") && loadedTrack != -1) { // GpxImporter records each GPX track itself; -1 made no track
								trackPaths[trackPathCount] = path;
								trackPathCount++;
								}
							}
						}
					}
				}
				fstreamIn.close();
				bufferedInputStream.close();
				in.close();
			} 
			catch (FileNotFoundException e) { e.printStackTrace(); }
			catch (IOException e) { e.printStackTrace(); }
			finally { if(fstreamIn != null) {try {fstreamIn.close(); } catch (IOException e) { } } }
		}
	}

	/**
	 * Loads the .gpx and .plt files found directly inside the "Auto Load Tracks" folder. The
	 * extension is lower-cased, so ".GPX" also counts. GPX files go to GpxImporter, and PLT files
	 * go to cLib and into trackPaths.
	 */
	public static void loadAutoLoadTracks() {
		if(AppState.fileExists(AppState.dataPath + "/Auto Load Tracks")) {
			try {
				File dir = new File(AppState.dataPath);
				File autoLoadTracks = new File(dir, "Auto Load Tracks");
				// listFiles returns null when the folder cannot be listed; the resulting
				// exception, like any other, is swallowed by the catch below and ends the scan.
				for (File file : autoLoadTracks.listFiles()) {
					if (file.isFile()) {
						// Check extension for type of file.
						String path = file.getName();
						String extension = DataLogger.getFileExtension(file);
						if("gpx".equals(extension)) {
							path = AppState.dataPath + "/Auto Load Tracks/" + path;
							int trackCount = 3;
							GpxImporter.importGpxFile(path, trackCount);
							// Stops once 100 paths are recorded, the size of trackPaths.
							if(trackPathCount > 99)
								break;
						}
						if("plt".equals(extension)) {
							path = AppState.dataPath + "/Auto Load Tracks/" + path;
							if (AppState.fileExists(path) == true)
								cLib.trLoadTrackFile(path, AppState.trackLoadOption);
							trackPaths[trackPathCount] = path;
							trackPathCount++;
							if(trackPathCount > 99)
								break;
						}

					}
				}
			}
			catch(Exception ex) {}
		}
	}
	
	/**
	 * Rewrites the file at trackPaths[trackIndex] through temp.txt in dataPath, replacing only its
	 * fifth line (index 4) with the name field, width, swapped colour and transparency field.
	 * Every line is written back with a CRLF ending, then the original is deleted and the temp
	 * file renamed over it.
	 */
	public static void rewriteTrackStyle(int trackIndex, int width, int color) {
		FileWriter fstream = null;
		BufferedReader in = null;
		BufferedWriter out = null;
		try {
			File dir = new File(AppState.dataPath);
			File inputFile = new File(trackPaths[trackIndex]);
			File tempFile = new File(dir, "temp.txt");
			if (tempFile.createNewFile() == true) { }
			fstream = new FileWriter(tempFile);
			in = new BufferedReader(new FileReader(inputFile));
			out = new BufferedWriter(fstream);
			String lineIn = null;
			int lineCount = 0;
			while ((lineIn = in.readLine()) != null) {
				if(lineCount == 4) {
					//c-style 0x00bbggrr
					String routeName = AppState.getField(lineIn, 1, "");
					String transparency = AppState.getField(lineIn, 4, "");
					// Example: color 0xFFFF0000 (red) becomes Color.argb(0, 0, 0, 255) =
					// 0x000000FF = 255, the bbggrr value written to the file.
					int argb = Color.argb(0, Color.blue(color), Color.green(color), Color.red(color)); // First zero is transparency.					
					lineIn = routeName + "," + AppState.formatNumber(width) + "," + AppState.formatNumber(argb) + "," + transparency;
				}
				out.write(lineIn);
				out.write("\r\n");
				lineCount++;
			}
			in.close();
			out.close();
			fstream.close();
			inputFile.delete();
			tempFile.renameTo(inputFile);
			} catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			try { if (in != null) in.close(); } catch (IOException e) { }
			try { if (out != null) out.close(); else if (fstream != null) fstream.close(); } catch (IOException e) { }
		}
	}
	
	/**
	 * Writes the whole tail to a file named from "tt". The header is added only when the file is
	 * new. Slots where lat and lon are both 0 are skipped. Speed is not written.
	 */
	public static void saveTrackTailFile() {
		BufferedWriter fileOut = null;
        String trackLog = "tt";
		String path = AppState.makeFileName(trackLog, "plt");
		String filePath = AppState.dataPath + "/TrackLogs/" + path;
		if(AppState.fileExists(filePath) == false) { // File need creating.
			// Create /TrackLogs if missing.
			if (AppState.fileExists(AppState.dataPath + "/TrackLogs") == false)
				AppState.makeDirs(AppState.dataPath + "/TrackLogs");
		    try { // false = overwrite.
		    	fileOut = (new BufferedWriter(new FileWriter(filePath, false)));
		        fileOut.write("VelreLia Track Point File Version 2.0");
		        fileOut.write("\r\n");
		        fileOut.write("WGS 84");
		        fileOut.write("\r\n");
		        fileOut.write("Altitude is in Feet");
		        fileOut.write("\r\n");
		        fileOut.write("Reserved 3");
		        fileOut.write("\r\n");
		        fileOut.write("0,2,255,OziCE Track Log File,1,,,,");
		        fileOut.write("\r\n");
		        Time now = new Time();
		        now.setToNow();
		        int recordingInterval = AppState.getTrackLogInterval();
		        fileOut.write(new DecimalFormat("#").format(recordingInterval));
		        fileOut.write("\r\n");
		        fileOut.write("0");
		        fileOut.write("\r\n");
		        fileOut.flush();
		    } catch (IOException e) { e.printStackTrace();
			} finally { if(fileOut != null) {try {fileOut.close(); } catch (IOException e) { }} }
		}
	   	// Write track data and save to file.
		try { // true = append so file is created if missing.
	    	// Each call appends the whole tail after whatever the file already holds.
	    	fileOut = (new BufferedWriter(new FileWriter(filePath, true)));
			// Slots 0-2999 run oldest to newest; the duplicate newest point in slot 3000 is not
			// written.
			for(int i = 0; i < 3000; i++) {
		        double lat = DataLogger.ttLats[i];
				double lon = DataLogger.ttLons[i];
				double alt = DataLogger.ttAlts[i];
				int segflag = DataLogger.ttSegFlags[i];
		        DecimalFormat frmt1 = new DecimalFormat("#.#######");
		        DecimalFormat frmt2 = new DecimalFormat("#");
		        DecimalFormat frmt3 = new DecimalFormat("#.#");
		        if(lat != 0 || lon != 0) {
		        fileOut.write(frmt1.format(lat) + ",");
		        fileOut.write(frmt1.format(lon) + ",");
		        fileOut.write(frmt2.format(segflag) + ",");
		        fileOut.write(frmt3.format(alt * 3.28084) + ","); // metres to feet, as the header says
		        fileOut.write("\r\n");
		        }
			}
	        fileOut.flush();
	    } catch (IOException e) { 
	    	e.printStackTrace();
	    } finally { 
	    	if(fileOut != null) {try {fileOut.close(); } catch (IOException e) { } }
	    }
	}
}
