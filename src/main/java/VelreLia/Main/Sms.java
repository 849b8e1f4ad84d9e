/*
 * Shares the device's GPS position by text message and turns incoming position texts into map
 * waypoints. start loads settings from sms_data.txt in the data directory and arms a timer only if
 * that load succeeds; the timer's task first fires after 30 seconds and then every 20 seconds.
 * autoSendTick uses the shared nextSendTime to decide whether an automatic send is due.
 * sendPosition writes a comma-joined payload carrying the marker sms_VelreLia, and onReceive looks
 * for that marker before calling importSmsWaypoint. All settings are static, so loadSettings must
 * run before the other paths behave as configured.
 */
package VelreLia.Main;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Timer;

public class Sms  extends BroadcastReceiver{

	private static Timer timer = null;

	static boolean active = false;
	static boolean autoSend = false;
	static boolean altInDesc = false;
	static int staticLock = 25;
	static String id = "";
	static String name = "xxx";
	/**
	 * Minutes between automatic sends; 10 gives a gap of 10*60*1000 = 600000 ms.
	 */
	static int interval = 10;
	static String[] sendTo = new String[20];
	static int sendToCount = 0;
	
	/**
	 * Wall-clock deadline in milliseconds for the next automatic send. A skipped or failed send
	 * leaves it in the past, so the next tick tries again.
	 */
	static long nextSendTime = 0;
	static double lastLat = 0;
	static double lastLon = 0;
	
	public static void start() {
		if(loadSettings()){
			nextSendTime = System.currentTimeMillis()+(interval*60*1000);
			timer = new Timer();
			timer.schedule(new SmsTimerTask(), 30000,20000);
		}
	}
	
	static void autoSendTick(){
		if(autoSend && System.currentTimeMillis()>=nextSendTime){
			// The deadline only moves on a true result. False comes back when the device has not
			// moved staticLock meters or the send threw, so the check repeats at the next
			// 20-second tick.
			if(sendPosition(false)){
				nextSendTime = System.currentTimeMillis()+(interval*60*1000);
			}
		}
	}

    public static boolean sendPosition(boolean force) {
    	
    	// Inactive and no-recipient cases report true, so autoSendTick still pushes the deadline
    	// forward instead of retrying on every tick.
    	if(!active){return true;} 
    	if(sendToCount == 0){
    		AppState.showMessage(Localizer.translate("SMS Position - No phone numbers to send to!"));
    		return true;
    	} 
    	
    	// skip sending while the position has not moved far enough
    	if(!force){
    		if(cLib.CircleDistanceMeters(AppState.gpsLat,AppState.gpsLon,lastLat,lastLon)<staticLock){
    			return false;
    		}
    	}
    	
    	// Stored before sending, so a send that then fails still becomes the reference point for
    	// the next distance check.
    	lastLat = AppState.gpsLat;
    	lastLon = AppState.gpsLon;
    	
        // The id is joined to the marker with no separator, so together they form the first comma
        // field. Name, latitude, longitude and altitude follow as fields 2 to 5, the positions
        // importSmsWaypoint reads back.
        String data=AppState.cleanText(id)+"sms_VelreLia";
        
    	data = data+","+AppState.cleanText(name);
    	
    	data = data+","+AppState.cleanText(AppState.formatNumber(AppState.gpsLat,10));
    	data = data+","+AppState.cleanText(AppState.formatNumber(AppState.gpsLon,10));
    	data = data+","+AppState.cleanText(AppState.formatNumber(AppState.gpsAltitude,2));
      	
       	try{
	         	
	        Intent sentIntent = new Intent(AppState.mainView.getContext(),Sms.class);
	        PendingIntent sentPI = PendingIntent.getActivity(AppState.mainView.getContext(), 0, sentIntent,0);
	   		SmsManager sm = SmsManager.getDefault();
	   		for(int i=0;i<sendToCount;i++){
	   			sm.sendTextMessage(sendTo[i], null, data, sentPI, null);
	   		}
	   		AppState.showMessage(Localizer.translate("SMS position Sent"));
       	}
       	catch(Exception e){
       		AppState.showMessage(Localizer.translate("SMS position could not be Sent"));
       		return false;
       	}
       	
    	return true;
    }

	public static boolean loadSettings() {
		
		String line;

		// Every setting is reset to its default first, so keys missing from the file, or a missing
		// file, leave defaults rather than values from an earlier load.
		id = "";
		active=false;
		autoSend=false;
		altInDesc=false;
		name = "xxx";
		interval = 10;
		staticLock = 25;
		sendToCount = 0;

		boolean isOk = false;

		if(!AppState.fileExists(AppState.dataPath + "/sms_data.txt"))return isOk;

		try {
			FileInputStream fstream;
			fstream = new FileInputStream(AppState.dataPath + "/sms_data.txt");

			BufferedInputStream bp = new BufferedInputStream(fstream);
			DataInputStream in = new DataInputStream(bp);

			while (in.available() != 0) {
				line = in.readLine().trim(); 
				if ((line.length() != 0) && (!line.substring(0,1).equals(";"))) {
					
					String tag = AppState.getField(line,1,"").toUpperCase();

					if (tag.equals("ACTIVE")){
						if(AppState.getField(line,2,"xxx").toUpperCase().equals("TRUE")){active = true;}
					}						
					if (tag.equals("AUTO_SEND")){
						if(AppState.getField(line,2,"xxx").toUpperCase().equals("TRUE")){autoSend = true;}
					}
					if (tag.equals("ALT_IN_DESC")){
						if(AppState.getField(line,2,"xxx").toUpperCase().equals("TRUE")){altInDesc = true;}
					}											
					if (tag.equals("ID"))id = AppState.getField(line,2,"");
					if (tag.equals("NAME"))name = AppState.getField(line,2,"xxx");
					if (tag.equals("INTERVAL"))interval = AppState.toInt(AppState.getField(line,2,"10"));
					if (tag.equals("STATIC_LOCK"))staticLock = AppState.toInt(AppState.getField(line,2,"25"));
					// SEND_TO lines past the twentieth are dropped to stay inside the array.
					if (tag.equals("SEND_TO") && sendToCount<20){
						sendTo[sendToCount] = AppState.getField(line,2,"");
						sendToCount++;
					}					
				}
			}

			fstream.close();
			bp.close();
			in.close();

			// Only a complete read returns true. An IOException partway keeps the values parsed so
			// far but returns false, so start arms no timer.
			isOk = true;
			
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace(); 
		} 
		return isOk;
	}
	
	public static void importSmsWaypoint(String txt){
		
        // Lookup is by this prefixed name, so repeat messages carrying the same name move one
        // waypoint instead of adding new ones.
        String wpName = "(sms) "+AppState.getField(txt,2,"xxx");
        double wpLat = AppState.toDouble(AppState.getField(txt,3,"0"));
        double wpLon = AppState.toDouble(AppState.getField(txt,4,"0"));
        double wpAlt = AppState.toDouble(AppState.getField(txt,5,"0"));
        
        double lat0 =cLib.latWGS842Map(wpLat,wpLon);
        double lon0 =cLib.lonWGS842Map(wpLat,wpLon);
        
        int wp = cLib.wpGetWpNumberFromName(wpName);
        
    	if(wp==-1){
    		wp = cLib.createWaypoint(lat0,lon0,wpAlt,AppState.wpSymbol,"",AppState.currentDateTime());
    		cLib.wpSetWaypointName(wp,wpName);
    	}
    	
    	if(wp>-1){
    		if(altInDesc){
    			String des = cLib.wpGetDescription(wp);
    			// A previous altitude prefix is cut by skipping past the first ')' and the space
    			// after it. For example, '(Alt = 120) camp' becomes 'camp', then '(Alt = 135)
    			// camp' for an altitude of 135 rounded to whole units.
    			if(des.indexOf("(Alt = ")==0)des = des.substring(des.indexOf(")")+2);
    			cLib.wpSetWaypointDescription(wp,"(Alt = "+AppState.formatNumber(wpAlt,0)+") "+des);
    		}
    		cLib.wpSetWaypointLatLon(wp,lat0,lon0);
    	}
    	
    	MainView.requestRedraw();
	}
	
    public void onReceive(Context context, Intent intent) {
    	
    	if(!active)return;
    	
        //---get the SMS message passed in---
        Bundle bundle = intent.getExtras();        
        
        if (bundle != null)
        {
            //---retrieve the SMS message received---
            Object[] pdus = (Object[]) bundle.get("pdus");
            SmsMessage[] msgs = new SmsMessage[pdus.length];            
            String str = "";            
            for (int i=0; i<msgs.length; i++){
                msgs[i] = SmsMessage.createFromPdu((byte[])pdus[i]);                
                str += "SMS from " + msgs[i].getOriginatingAddress();                      
                str += " :";
                str += msgs[i].getMessageBody().toString();
                str += "\n";        
            }
            //---import the received position as a waypoint---
            if(str.indexOf("sms_VelreLia")>-1){
            	// Only texts containing the marker stop the ordered broadcast, so lower-priority
            	// receivers never see position messages while ordinary texts pass on.
            	abortBroadcast();
                AppState.showMessage(Localizer.translate("SMS position Received"));
                importSmsWaypoint(str);
            }
        }               
    }

}
