/*
 * Moves waypoints and tracks between GPX files and the waypoint and track calls on cLib.
 * importWaypointsFromFile reads wpt elements with a DOM parser. importGpxFile uses the GpxParser
 * model and can import waypoints, tracks or both. Both convert WGS84 coordinates to map
 * coordinates before they create waypoints. writeGpxFile goes the other way: it walks the waypoint
 * slots and writes each named one as a wpt element with WGS84 coordinates. Import failures are
 * shown to the user and reported through return codes.
 */
package VelreLia.Main;

import VelreLia.Main.gpx.GpxDocument;
import VelreLia.Main.gpx.GpxParser;
import VelreLia.Main.gpx.GpxTrack;
import VelreLia.Main.gpx.GpxTrackPoint;
import VelreLia.Main.gpx.GpxTrackSegment;
import VelreLia.Main.gpx.GpxWaypoint;

import java.util.Date;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Imports GPX waypoints and tracks into VelreLia, and exports the current waypoints as a GPX
 * 1.0 file.
 */
public class GpxImporter {
	
	/**
	 * Returns the first text child of the first node in nl whose name matches name, ignoring case.
	 * A matching node with no text child is skipped and the search goes on, and no match gives an
	 * empty string. Only the nodes in nl are checked, not their descendants, so a wpt's child
	 * <name>Hut</name> yields Hut.
	 */
	public static String getElementText(String name, NodeList nl) {
		for (int i = 0; i < nl.getLength(); i+=1) {
			Node nd = nl.item(i);
			if (nd.getNodeName().equalsIgnoreCase(name)) {
				NodeList cl = nd.getChildNodes();
				for (int j = 0; j < cl.getLength(); j+=1) {
					Node cnd = cl.item(j);
					if (cnd.getNodeType() == Node.TEXT_NODE) 
					{
						return cnd.getNodeValue();
					}
				}
			}
		}
		return "";
	}
	
	/**
	 * Reads every wpt element with DOM and creates one waypoint for each. Returns 0, or -2 when
	 * the file cannot be read or parsed, after telling the user. Only
	 * parser, configuration and I/O exceptions are caught here.
	 */
	public static int importWaypointsFromFile(String fileName) {
	
		File importFile = new File(fileName);
		String fileTitle = importFile.getName();

		DocumentBuilder builder;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setExpandEntityReferences(false);

		FileInputStream in = null;
		try {
			builder = factory.newDocumentBuilder();

			in = new FileInputStream(importFile);
			Document dom = builder.parse(in);
			Element root = dom.getDocumentElement();
			// getElementsByTagName finds wpt elements at any depth in document order, so i is the
			// waypoint's position in the file and picks its default name.
			NodeList items = root.getElementsByTagName("wpt");
			for (int i=0;i<items.getLength();i++){
				Node item = items.item(i);
				NamedNodeMap attrs = item.getAttributes();
				NodeList cnl = item.getChildNodes();
				
				String name = GpxImporter.getElementText("name", cnl);
				if(name.length()==0){
					// A waypoint whose name text is missing or empty gets AppState's default name
					// for index i.
					name = AppState.defaultWaypointName(i);
				}
				
				String desc = GpxImporter.getElementText("desc", cnl);
				if(desc.length()==0){
					// An empty desc falls back to the cmt text, which may be empty as well.
					desc = GpxImporter.getElementText("cmt", cnl);
				}
				
				// Both attributes must be present and numeric. A missing one makes getNamedItem
				// return null, and a malformed one throws NumberFormatException. Neither is caught
				// here, so the exception leaves the method, and waypoints created before it are
				// kept.
				Double wgslat = Double.parseDouble(attrs.getNamedItem("lat").getTextContent());
				Double wgslon = Double.parseDouble(attrs.getNamedItem("lon").getTextContent());
				// The WGS84 position is converted into the map's coordinate system before the
				// waypoint is stored.
				Double mapLatLon = cLib.latWGS842Map(wgslat, wgslon);
				Double mapLonLon = cLib.lonWGS842Map(wgslat, wgslon);
				
				// Every waypoint gets the import time as its time stamp; any time element in the
				// file is not read on this path.
				double time = AppState.currentDateTime();
				// The file's own name, for example hike.gpx, is passed along with each waypoint.
				int _num = MapWaypointDrawer.createWaypoint(mapLatLon,mapLonLon,-777,fileTitle,time);
				// A negative number means no waypoint was created, so no name or description is
				// set.
				if(_num > -1){
					cLib.wpSetWaypointName(_num, name);
					cLib.wpSetWaypointDescription(_num, desc);			
				}
			}
			in.close();
			return 0;
			
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		} catch (FileNotFoundException fnf) {
			fnf.printStackTrace();
		} catch (SAXException se) {
			se.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		finally { if(in != null) {try {in.close(); } catch (IOException e) { } } }
		// Every caught exception falls through to this message and -2, because the success path
		// has already returned.
		AppState.showMessage(Localizer.translate("Error reading GPX File"));
		return -2;
	}
	
	/**
	 * Returns i modulo n in the range 0 to n-1 for positive n, including for negative i: for i =
	 * -1 and n = 6, -1 % 6 is -1, plus 6 is 5, and 5 % 6 is 5.
	 */
	private static int positiveModulo(int i, int n) {
	    return (i % n + n) % n;
	}
	
	/**
	 * option 1 imports waypoints and tracks, 2 imports waypoints only, and 3 imports tracks only.
	 * Returns 98 or 99 when adding a track point fails, -2 when the file cannot be read, else 0.
	 */
	public static int importGpxFile(String fname, int option){
		final String TAG = GpxImporter.class.getSimpleName();
        
		GpxParser parser = new GpxParser();
    	GpxDocument _gpx = null;

    	FileInputStream fin = null;
    	try {
			fin = new FileInputStream(fname);
			_gpx = parser.parse(fin);
			try {
				fin.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			} catch (XmlPullParserException ex) {
				ex.printStackTrace();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			finally { if(fin != null) {try {fin.close(); } catch (IOException e) { } } }
    	// A parse or I/O failure leaves _gpx null, and the method then returns -2 without importing
    	// anything.
    	if (_gpx != null) {
	    	// These are declared outside the loops. A waypoint or point whose coordinate getter
	    	// throws keeps the previous item's value, which is 0 for the first item.
	    	double lat = 0, wgslon = 0;
	    	
	    	// Send Waypoints to VelreLia
		    if (option == 1 || option == 2){	
		    	List<GpxWaypoint> _wp = _gpx.getWaypoints();
		    	int numWpt = _wp.size();
		    	for (int i = 0; i < numWpt; i++) {
		    		GpxWaypoint wpt = _wp.get(i);
		    		String _name = "";
		    		// Each getter has its own try block, so one failing field leaves only that
		    		// value at its default.
		    		try {_name = wpt.getName();} catch (Exception e) {}
		    		try {lat = wpt.getLatitude();} catch (Exception e) {}
		    		try {wgslon = wpt.getLongitude();} catch (Exception e) {}
		    		double altmeters = 0;
		    		try {altmeters = wpt.getElevation();} catch (Exception e) {}
		    		// For example, an elevation of 100 m is stored as 328.084.
		    		double _alt = altmeters * 3.28084; // means convert altitude from meters to feet
			    	String _desc = "";
		    		try {_desc = wpt.getDescription();} catch (Exception e) {}
		    		
		    		double _time = 0;
		    		try {
		    			Date tim = wpt.getTime();
		    			if (tim != null) {
			    			long millis = tim.getTime(); 
							// Milliseconds become fractional days plus 25569: 86,400,000 ms, one
							// day, gives 1 + 25569 = 25570. A waypoint without a time keeps 0.
							_time =  ((double)millis / 1000.0) / 60.0 / 60.0 / 24.0 + 25569; 
		    			}
		    		} catch (Exception e) {}
					if(_name == null || _name.length() == 0){
						_name = AppState.defaultWaypointName(i);
					}
					if(_desc == null || _desc.length() == 0){
						// A null description becomes empty, so the setter below is never given
						// null.
						_desc = "";
					}
					
					Double mapLatLon = cLib.latWGS842Map(lat, wgslon);
					Double mapLonLon = cLib.lonWGS842Map(lat, wgslon);
					// Waypoints from this path are tagged "gpx" rather than with the file name,
					// and they carry the file's converted time.
					int _num = MapWaypointDrawer.createWaypoint(mapLatLon,mapLonLon,-777,"gpx",_time);
					if(_num > -1){
						cLib.wpSetWaypointName(_num, _name);
						cLib.wpSetWaypointDescription(_num, _desc);
						// Waypoint elevation is set in feet, while track points below receive
						// meters.
						cLib.wpSetWaypointElevation(_num, _alt);
					}

				}
		    }

	    	// Send Tracks to VelreLia
		    if (option == 1 || option == 3) {
		    	List<GpxTrack> _tr = _gpx.getTracks();
		    	int numTrk = _tr.size(); 
		    	if (numTrk > 0) {
		        	for (int i = 0; i < numTrk; i++) {
		        		GpxTrack trk = _tr.get(i);
		        		Log.d(TAG, "track " + i + ":");
		    			String _name = ""; 
		    			try{ _name = trk.getName(); } catch(Exception e) {}
		    			if(_name == null || _name.length() == 0){
		    				_name = "";
		    			}
						// A new track is created for each GPX track, even one without segments,
						// and the number returned selects its colour.
						int ttl = cLib.trkCreateNewTrack();
						int color = 0;
						// Colours cycle through six values by track number: track 1 gives c = 0
						// (red), track 7 wraps back to 0, and a track number of 0 gives c = 5
						// (cyan).
						int c = positiveModulo(ttl-1, 6);
				    	if(c == 0){color = -65536;}	//red
				    	if(c == 1){color = -16776961;}	//blue
				    	if(c == 2){color = -16711936;}	//green		
				    	if(c == 3){color = -65281;}	//magenta
				    	if(c == 4){color = -256;}	//yellow
				    	if(c == 5){color = -16711681; }	//cyan
		            	// reverseBytes followed by >>> 8 turns the ARGB int into a 0xBBGGRR value
		            	// with alpha dropped: red 0xFFFF0000 becomes 0x0000FF and blue 0xFF0000FF
		            	// becomes 0xFF0000.
		            	cLib.trSetTrackColor(ttl,Integer.reverseBytes(color) >>> 8);
		            	cLib.trSetTrackWidth(ttl,2);
		            	
				    	// Despite its name, this counts points across the track's segments so far,
				    	// not segments.
				    	int numTrkSeg = 0;					    	
				    	List<GpxTrackSegment> _tseg = trk.getSegments();
				    	for (int j = 0; j < _tseg.size(); j++) {
				    		GpxTrackSegment trkSeg = _tseg.get(j); 
				    		Log.d(TAG, "  segment " + j + ":");
				        	List<GpxTrackPoint> _pt = trkSeg.getTrackPoints();
				        	
							// 1 marks the first point of a segment
							int first = 1;
				        	numTrkSeg += _pt.size();
				        	for (GpxTrackPoint trkpt : _pt) {
				        		
				        		try {lat = trkpt.getLatitude();} catch (Exception e) {}
				        		try {wgslon = trkpt.getLongitude();} catch (Exception e) {}
				        		double altmeters = 0;
				        		try {altmeters = trkpt.getElevation();} catch (Exception e) {}
				        		double _time = 0;
					    		try {
					    			Date tim = trkpt.getTime();
					    			if (tim != null) {
						    			long millis = tim.getTime(); 
										_time =  ((double)millis / 1000.0) / 60.0 / 60.0 / 24.0 + 25569; 
					    			}
					    		} catch (Exception e) {}
					    		
				        		// Each point is added with its WGS84 coordinates and its elevation
				        		// in meters. first is 1 only for the opening point of each segment
				        		// and 0 after it.
				        		int z = cLib.trkAddTrackPoint(102,lat, wgslon,first,altmeters,_time);
				        		first = 0;
				        		// A 99 or 98 ends the whole import at once. Waypoints and tracks
				        		// added so far stay, and the current track's path is not recorded.
				        		if(z == 99){
									AppState.showMessage(Localizer.translate("Could not create Track Point"));
									return z;
				        		} else if(z == 98){
				        			AppState.showMessage(Localizer.translate("Number of TrackPoints Exceeded"));
				        			return z;
				        		}
				        	}
				    	
					    	// Reduction runs once per track, after its last segment, and only if
					    	// at least one point was added. With segments of 0 and 5 points, it
					    	// runs after the second segment.
					    	if(numTrkSeg > 0 && j == _tseg.size() - 1){
					    		cLib.trReduceTrack(ttl, AppState.trackLineRf);
					    	}
				    	}
				    	// every track made takes its row, one without points too; -1 made none
						if (ttl > -1) DataLogger.trackPaths[DataLogger.trackPathCount++] = fname + "-" + _name;
					}	    	
		    	}
		    }
		} else {
				// A failed parse is reported once and returns -2 with nothing imported.
				AppState.showMessage(Localizer.translate("Error reading GPX File"));
				return -2;
		    }
		// An option other than 1, 2 or 3 reaches this line with nothing imported and returns 0.
		return 0;
	}
	
	// Escapes characters that have a special meaning in XML text
	private static String escapeXml(String text) {
		if (text == null) {
			return null;
		}
		// & is replaced first so the & in entities added later is not escaped again: a<b&c becomes
		// a&lt;b&amp;c.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	/**
	 * Writes all waypoints to AppState.appDir. Returns 1 when written, 0 on an IOException or
	 * when the storage root is not writable and nothing is written.
	 */
	public static int writeGpxFile(String fileName, int opt) {
		File gpxfile;		
		BufferedWriter out = null;
		try {
			// Writability is checked on the external storage root, but the file goes into
			// AppState.appDir. If the root is not writable, nothing is written and the method
			// returns 0 at the end.
			if(Environment.getExternalStorageDirectory().canWrite()){			
				File root = new File(AppState.appDir);
				gpxfile = new File(root, fileName);
				// createNewFile leaves an existing file alone, and the FileWriter then truncates
				// it, so an export with the same name is replaced.
				gpxfile.createNewFile();
				FileWriter gpxwriter = new FileWriter(gpxfile);
			    out = new BufferedWriter(gpxwriter);
				
				// The root element opens with GPX 1.0 namespace and schema attributes; no XML
				// declaration line is written.
				out.write("<gpx\n");
				out.write("version=\"1.0\"\n");
				out.write("creator=\"VelreLia Version 3954s - http://www.velrelia.com\"\n");
				out.write("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n");
				out.write("xmlns=\"http://www.topografix.com/GPX/1/0\"\n");
				out.write("xsi:schemaLocation=\"http://www.topografix.com/GPX/1/0 http://www.topografix.com/GPX/1/0/gpx.xsd\">");
				out.write("\n");
				
				// c counts the waypoints still to be written. Slots are scanned from 0 until c
				// reaches 0 or 100000 slots have been checked. With three waypoints in slots 0, 2
				// and 5, the loop stops after slot 5.
				int c=cLib.wpNumWaypoints();
				for (int i=0;c>0 && i<100000;i++){
					String name = cLib.wpGetName(i);
					if (name.length() == 0) continue; else c--; // a deleted waypoint leaves its slot empty
					double lat = cLib.wpGetLat(i);
					double lon = cLib.wpGetLon(i);
					// Stored map coordinates are converted back to WGS84 for the file.
					double wgslat = cLib.latMap2WGS84(lat, lon);
					double wgslon = cLib.lonMap2WGS84(lat, lon);
					String pos = "lat=\"" + AppState.formatDecimalDegrees(wgslat) + "\" lon=\"" + AppState.formatDecimalDegrees(wgslon) + "\"";
					double ot = cLib.wpGetTime(i);
					String sDate = AppState.formatTime(ot);
					// Each waypoint becomes one wpt element with name, desc and time children.
					out.write("<wpt "+ pos + ">\n<name>" + escapeXml(name) + "</name>\n<desc>" + escapeXml(cLib.wpGetDescription(i)) + "</desc>\n<time>" + sDate + "</time>\n</wpt>\n");
				}
				out.write("</gpx>\n");
				out.close();
				return 1;
			}
	      } catch (IOException e) {
	    	 Log.e("Cant write", "Could not write file " + e.getMessage());
	         return 0;
	      }
	      finally { if(out != null) {try {out.close(); } catch (IOException e) { } } }
        return 0;
	}

}
