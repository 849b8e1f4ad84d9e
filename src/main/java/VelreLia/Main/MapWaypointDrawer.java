package VelreLia.Main;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Display waypoints on the map display interface.
 */
public class MapWaypointDrawer
{
	static int defaultLimit = 200;
            
    public static void draw(Canvas c, Paint p)
    {
         if (AppState.showWaypoints == true)
         {
        	 int normalSize = AppState.waypointSize;
        	 // draw all waypoints that are visible on the screen
        	 int count;
        	 // Receives the indexes of the waypoints on screen. Only the first count slots, at
        	 // most 500, are read.
        	 int[] index2 = new int[1002];
        	        	 
        	 // number of visible waypoints before any limit is applied
        	 int screenCount = cLib.wpScreenWps(index2,AppState.mapOriginX, AppState.mapOriginY, AppState.cursorX, AppState.cursorY, AppState.zoomLevels[AppState.zoomIndex],
        	                         AppState.screenWidth, AppState.screenHeight, AppState.getMapRotation());
        	 // screenCount keeps the uncapped total; it alone decides whether labels are drawn.
        	 count = screenCount;
                	 	                	 	                      
        	 if (count > 500) count = 500;

        	 if (AppState.buildCode == 87564) {}

        	 // The loop count is capped both at 500 and at the waypoint limit.
        	 if (count > AppState.maxWaypoints) count = AppState.maxWaypoints;
        	 
        	 // scale icon size according to number of waypoints
        	 int size = normalSize;
        	 // Icons shrink as more are drawn: over 100 they use 6 dp, over 250 they use 4 dp. For
        	 // example, 300 waypoints at density 2.0 give a radius of 8 pixels.
        	 if (count > 100) size = (int)(6.0F * AppState.density);
        	 if (count > 250) size = (int)(4.0F * AppState.density);

        	 p.setAntiAlias(true);
        	 p.setColor(Color.CYAN);           	 
        	 
        	 // stop as soon as the map view asks drawing to end
        	 for (int z = count - 1; z >= 0 && !MainView.drawingStopped; z--)
        	 {
                 // Drawing runs from the last index to the first, so earlier entries are painted
                 // on top.
                 int wp = index2[z];
                 String name = cLib.wpGetName(wp);
                 // Waypoints with empty names are not drawn.
                 if (name.length() > 0)
                 {
                 // skip waypoints at 0,0
                 if ((cLib.wpGetLat(wp) != 0.0) || (cLib.wpGetLon(wp) != 0.0)) 
                 {
                 	 // convert the lat lon coordinate to map pixels
                	 int mapX = cLib.LatLon2x(cLib.wpGetLat(wp), cLib.wpGetLon(wp));
                	 int mapY = cLib.LatLon2y(cLib.wpGetLat(wp), cLib.wpGetLon(wp));
                 
                	 // convert to screen coordinates
                	 int x = AppState.mapToScreen(mapX, mapY, 1);
                	 int y = AppState.mapToScreen(mapX, mapY, 2);
                 
                	 if (AppState.showWaypointProximity == true)
                	 {
                		 // draw proximity circle first so it lies below the waypoint
                		 int radius;
                		 // Proximity is divided by map scale and zoom and rounded by adding 0.5.
                		 // For example, proximity 100, scale 2 and zoom 1 give a radius of 50
                		 // pixels.
                		 radius = (int)((1.0 * cLib.wpGetProximity(wp)) / cLib.getMapScaleX() / AppState.zoomLevels[AppState.zoomIndex] + 0.5);
                		 p.setStyle(Paint.Style.FILL);
                		 // Translucent red (alpha 50 of 255), so the map stays visible under the
                		 // circle.
                		 p.setARGB(50, 200, 0, 0);
                		 c.drawCircle(x, y, radius, p);
                	 }
                  
                	 p.setStyle(Paint.Style.FILL);
                	 p.setARGB(255, 255, 255, 0);
                	 p.setColor(cLib.wpGetBackColor(wp));                	 
                	 // Forces full opacity whatever alpha the waypoint's colour carries.
                	 p.setAlpha(0xFF);
                	 c.drawCircle(x, y, size, p);
        		                          
                	 // The outline and cross use the foreground colour, drawn over the filled
                	 // disc.
                	 p.setStyle(Paint.Style.STROKE);
                	 p.setColor(cLib.wpGetForeColor(wp));
                	 p.setAlpha(0xFF);
                	 c.drawCircle(x, y, size, p);
                	 
                	 c.drawLine(x - size, y, x + size, y, p);
                	 c.drawLine(x, y - size, x, y + size, p);
                                    	       
                	 // Pushes the description below the name when both are shown. It stays 0 when
                	 // names are off, so the description takes the name's line.
                	 int textHitYOffset = 0;
                     // labels are only drawn when few waypoints are on the screen
                     if (screenCount < 101)
                     {
                          if (AppState.showWaypointName == true)
                          {
                               p.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                               p.setTextSize(AppState.waypointTextSize);

                               int tempW = AppState.textWidth(p,name);
                               int tempH = AppState.textHeight(p,name);
                               p.setARGB(180, 255, 255, 255);
                               p.setStyle(Paint.Style.FILL);
                               
                               // fill the rectangle of the label text     	                                       
                               String text2 = name;
                               // The background starts 4 dp right of the icon and spans the text
                               // width plus 4 dp. The text itself starts at 6 dp, 2 dp inside.
                               c.drawRect(x + size + 4.0F * AppState.density, y - tempH - 1, x + size + 4.0F * AppState.density + tempW + 4.0F * AppState.density,y + tempH + 1, p);
                               p.setARGB(255, 0, 0, 0);
                               // draw the text on the map
                               c.drawText(text2, x + size + 6.0F * AppState.density, y + (tempH / 2), p);
                               
                               // The description is moved down by 1.5 text heights.
                               textHitYOffset = (int)(tempH * 1.5);
                          }
                  
                          if (AppState.showWaypointDesc == true)
                          {
                               p.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                               p.setTextSize(AppState.waypointTextSize);

                               String text = cLib.wpGetDescription(wp);
                               int tempW = AppState.textWidth(p,text);
                               int tempH = AppState.textHeight(p,text);
                                     
                               p.setARGB(180, 255, 255, 255);
                               p.setStyle(Paint.Style.FILL);

                               // fill the rectangle of the label text     	                                       
                               String text2 = text;
                               c.drawRect(x + size + 4.0F * AppState.density, y + textHitYOffset  - tempH - 1,x + size + 4.0F * AppState.density + tempW + 4.0F * AppState.density, y + textHitYOffset  + tempH + 1, p);
                               p.setARGB(255, 0, 0, 0);
                               // draw the text on the map
                               c.drawText(text2, x + size + 6.0F * AppState.density, y + textHitYOffset  + tempH / 2, p);
                          }
                      }    	                                 
                 	}
                 }
        	 }
         }
     }
        
     /* 
      * Creates a waypoint at the cursor position, or at the GPS position when it is followed.
      */
     public static void createWaypointAtCursor()
     {
     	double lat = cLib.xy2Lat(AppState.cursorX, AppState.cursorY);
     	double lon = cLib.xy2Lon(AppState.cursorX, AppState.cursorY);
     	double alt = -777.0;
     	        
     	// use the GPS position and altitude in feet when it is active and followed
     	if ((AppState.gpsActive == true) && (AppState.followGps == true))
     	{
     		 lat = AppState.gpsLat;
             lon = AppState.gpsLon;                     
             // GPS altitude is multiplied by 3.2808 to give feet. Without GPS, alt stays -777.0.
             alt = AppState.gpsAltitude * 3.2808;    
     	}
     	
     	double date = AppState.currentDateTime();
             
     	// A negative result means the waypoint limit was reached.
     	if (cLib.createWaypoint(lat, lon, alt, AppState.defaultWaypointSymbol, "", date) < 0)
     		AppState.showMessage(Localizer.translate("Number Waypoints Exceeded"));
     	else
     		AppState.showMessage(Localizer.translate("Waypoint Created"));
     	
     	// redraw map with new waypoints
     	MainView.requestRedraw();
	}
     
     public static int createWaypoint(double lat, double lon, double alt, String name, double date)
     {
    	 // Returns the new index, or a negative value on failure, so callers must check it before
    	 // using it as a waypoint.
    	 int ix = cLib.createWaypoint(lat, lon, alt, AppState.defaultWaypointSymbol, name, date);
          	
    	 if (ix < 0) AppState.showMessage(Localizer.translate("Number Waypoints Exceeded"));
    	 else AppState.showMessage(Localizer.translate("Waypoint Created"));
     	
         MainView.requestRedraw();
         
         return(ix);
     }
             
     // plays the proximity sound when a waypoint's proximity zone is entered
	public static void checkProximity(double lat, double lon)
	{
	   if (AppState.checkWaypointProximity == true)
	   {
	      // A value of -1 or lower means no proximity zone was entered.
	      int wp = cLib.wpCheckProximityWaypoints(lat, lon);
	      if (wp > -1)
	      {
	    	  String file = cLib.wpGetProximityFile(wp);
	    	  // do not play if the file does not exist
	          if (AppState.fileExists(file) == false)
	          {
	        	  // then use the default sound file
	        	  file = AppState.appDir + "/Sound Files/wp_proximity.wav";
	          }
				// Plays the chosen file using the waypoint's proximity time.
				SoundManager.playFile(file,cLib.wpGetProximityTime(wp));
				String str = cLib.wpGetName(wp);
				AppState.showMessage(Localizer.translate("Proximity entered for waypoint") + " " + str);
	      }
	   }
	}
}
