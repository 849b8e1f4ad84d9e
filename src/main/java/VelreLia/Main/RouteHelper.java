/*
 * Draws the current route on the map canvas, loads route files, and moves navigation through the
 * route's waypoints. Waypoint data is held in cLib and addressed by index. The shared currentIndex
 * and reverse fields decide which waypoint is the target and which way next and previous step.
 * startNavigation picks the first target, checkWaypointArrival moves the target on as positions
 * arrive, and clearNavigation resets every navigation field in AppState. Targets and leg starts
 * are stored in AppState after latMap2WGS84/lonMap2WGS84 convert them from map coordinates.
 */
package VelreLia.Main;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class RouteHelper {

    /**
     * When true, next steps toward index 0 and previous steps toward the last waypoint.
     */
    static boolean reverse = false;
    /**
     * Index of the waypoint being navigated to; -1 means no waypoint is selected.
     */
    static int currentIndex = -1;

    /**
     * Draws the route line first, then markers, proximity circles and labels, so markers sit on
     * top of the line. Returns as soon as MainView.drawingStopped is set, leaving the drawing
     * partial.
     */
    public static void draw(Canvas canvas, Paint paint) {
        int waypointSize = AppState.routeWpSize;

        // While routes are hidden nothing is drawn at all, not even the line.
        if ( !AppState.showRoutes ) return;

        int[] centerX;
        int[] centerY;
        // Screen positions are kept per waypoint index so the second pass can place markers
        // without converting again; the route's waypoint count must stay below 500.
        centerX = new int[500];
        centerY = new int[500];


        int iCount;

        iCount = cLib.rtGetRouteNumWp();

        paint.setAntiAlias(true);
        paint.setColor(Color.CYAN);

        Path routePath = new Path();
        for (int i = 0; i < iCount; i++)
        {
            if (MainView.drawingStopped) {
                return;
            }

            // A waypoint at lat 0 and lon 0 keeps this -100 placeholder and is left out of the
            // path, but the second loop still draws a marker there.
            centerX[i] = -100;
            centerY[i] = -100;

            double lat = cLib.rtGetRouteWpLat(i);
            double lon = cLib.rtGetRouteWpLon(i);
            if ((lat != 0) || (lon != 0))
            {
                int x1;
                int y1;
                // Lat/lon goes to map pixels first; mapToScreen then gives screen x when its third
                // argument is 1 and screen y when it is 2.
                x1 = cLib.LatLon2x(lat, lon);
                y1 = cLib.LatLon2y(lat, lon);

                int x2;
                int y2;
                x2 = AppState.mapToScreen(x1, y1, 1);
                y2 = AppState.mapToScreen(x1, y1, 2);

                centerX[i] = x2;
                centerY[i] = y2;

                // The first point drawn opens the path; later ones extend it with straight segments.
                if (routePath.isEmpty())
                {
                    routePath.moveTo(x2, y2);
                } else
                {
                    routePath.lineTo(x2, y2);
                }
            }
        }
        // The path is stroked twice, first two pixels wider in routeColor and then in rlineColor
        // on top, which leaves a one-pixel outline on each side of the line.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(AppState.routeColor);
        paint.setStrokeWidth(AppState.routeLineWidth+2);
        canvas.drawPath(routePath, paint);
        paint.setColor(AppState.rlineColor);
        paint.setStrokeWidth(AppState.routeLineWidth);
        canvas.drawPath(routePath, paint);

        String buffer;
        paint.setColor(Color.CYAN);
        for (int i = 0; i < iCount; i++)
        {
            if (MainView.drawingStopped) {
                return;
            }

            int x = centerX[i];
            int y = centerY[i];

            if (AppState.showRouteProximity)
            {
                double scale = cLib.getMapScaleX();
                // Converts the proximity distance to a screen radius and rounds it: a distance of
                // 100, scale 2 and zoom 0.5 give 100 / 2 / 0.5 + 0.5 = 100.5, which the cast turns
                // into 100.
                int proxiRadius = (int) (1.0 * AppState.routeProximityDistance / scale / AppState.zoomLevels[AppState.zoomIndex] + 0.5);
                paint.setStyle(Paint.Style.FILL);
                // Alpha 50 of 255 lets the map show through the proximity circle.
                paint.setARGB(50, 0, 0, 200);
                canvas.drawCircle(x, y, proxiRadius, paint);
            }

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(AppState.rwpColor);
            // setColor takes the alpha from rwpColor; this forces the marker opaque.
            paint.setAlpha(255);
            canvas.drawCircle(x, y, waypointSize, paint);
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.STROKE);
            // The black one-pixel outline and crosshair are drawn over the filled marker.
            paint.setARGB(255, 0, 0, 0);

            canvas.drawCircle(x, y, waypointSize, paint);

            canvas.drawLine(x - waypointSize, y, x + waypointSize, y, paint);
            canvas.drawLine(x, y - waypointSize, x, y + waypointSize, paint);

            if (AppState.showRouteWpNames)
            {
                int textWidth;
                int textHeight;

                buffer = cLib.rtGetWpName(i);
                paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                paint.setTextSize(AppState.routeWpTextSize);
                textWidth = AppState.textWidth(paint, buffer);
                textHeight = AppState.textHeight(paint, buffer);
                paint.setARGB(180, 255, 255, 255);
                paint.setStyle(Paint.Style.FILL);
                // A white box at alpha 180 sits behind the name. It starts 4 density-scaled units
                // right of the marker, is textWidth plus 4 units wide, and reaches textHeight + 1
                // above and below y.
                canvas.drawRect(x + waypointSize + 4 * AppState.density, y - textHeight - 1,
                        x + waypointSize + 4 * AppState.density + textWidth + 4 * AppState.density, y + textHeight + 1, paint);

                paint.setARGB(255, 0, 0, 0);
                // The text starts 2 density units inside the box, and adding half the text height
                // to y lowers the baseline so the name sits near the marker's centre line.
                canvas.drawText(buffer, x + waypointSize + 6 * AppState.density, y + textHeight / 2, paint);
            }
        }
    }

    /**
     * Reads a line-based route file. An "R" line starts a route and records field 2 as its name
     * and field 3 as its comment. A "W" line adds one to that route's waypoint count and records
     * field 5 as the route's last waypoint, and also as its first when it is the first "W". Routes
     * fill slots from 1 upward, and the route count is returned. A missing file only prints a
     * stack trace and returns 0.
     */
    static int loadRouteFile(String fileName) {
        int numRt = 0;
        String[] rtName;
        String[] rtCmt;
        String[] rtWpFirst;
        String[] rtWpLast;
        int[] rtWpCount;
        rtName = new String[100];
        rtCmt = new String[100];
        rtWpFirst = new String[100];
        rtWpLast = new String[100];
        rtWpCount = new int[100];
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(fileName);
            BufferedInputStream bis = new BufferedInputStream(fin);
            DataInputStream in = new DataInputStream(bis);
            // "R" lines start a route, "W" lines are its waypoints
            String buffer;
            String s;
            while (in.available() != 0) {
                buffer = in.readLine();
                s = AppState.getField(buffer, 1, "");
                if (s.compareTo("R") == 0) {
                    numRt++;
                    // A 100th "R" line ends the read with numRt at 100 before that slot is
                    // written, so the 100-slot arrays are never indexed past 99.
                    if (numRt > 99) {
                        break;
                    }

                    rtWpCount[numRt] = 0;
                    rtName[numRt] = AppState.getField(buffer, 2, "");
                    rtCmt[numRt] = AppState.getField(buffer, 3, "");
                    rtWpFirst[numRt] = "";
                    rtWpLast[numRt] = "";

                }
                if (s.compareTo("W") == 0) {
                    s = AppState.getField(buffer, 5, "");

                    if (rtWpCount[numRt] == 0) {
                        rtWpFirst[numRt] = s;
                    }
                    rtWpLast[numRt] = s;
                    rtWpCount[numRt]++;
                }
            }

            fin.close();
            bis.close();
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            try { fin.close(); } catch (IOException e2) { }
        }
        return numRt;
    }

    /**
     * Returns the index one step further in the travel direction, or -1 at the end. Going forward
     * with 5 waypoints, currentIndex 4 gives -1 and currentIndex -1 gives 0. With reverse set,
     * currentIndex 0 gives -1.
     */
    static int nextWpIndex() {
        int index = -1;
        if (reverse) {
            if (currentIndex > 0) {
                index = currentIndex - 1;
            }
        } else {
            if (currentIndex < cLib.rtGetRouteNumWp() - 1) {
                index = currentIndex + 1;
            }
        }
        return index;
    }

    /**
     * Mirror of nextWpIndex: it steps against the travel direction and returns -1 at the route's
     * start. Going forward, currentIndex 0 or -1 both give -1.
     */
    static int prevWpIndex() {
        int index = -1;
        if (reverse) {
            if (currentIndex < cLib.rtGetRouteNumWp() - 1) {
                index = currentIndex + 1;
            }
        } else {
            if (currentIndex > 0) {
                index = currentIndex - 1;
            }
        }
        return index;
    }

    static void gotoNextWp() {
        // The old index is kept so the new leg can start at the waypoint just left, which is read
        // after currentIndex changes.
        int index2 = currentIndex;
        int index = nextWpIndex();
        if (index != -1) {
            currentIndex = index;
            double lat = cLib.rtGetRouteWpLat(currentIndex);
            double lon = cLib.rtGetRouteWpLon(currentIndex);
            AppState.navTargetLat = cLib.latMap2WGS84(lat, lon);
            AppState.navTargetLon = cLib.lonMap2WGS84(lat, lon);
            AppState.navTargetName = cLib.rtGetWpName(currentIndex);
            lat = cLib.rtGetRouteWpLat(index2);
            lon = cLib.rtGetRouteWpLon(index2);
            double wgsLat = cLib.latMap2WGS84(lat, lon);
            double wgsLon = cLib.lonMap2WGS84(lat, lon);
            AppState.navStartLat = wgsLat;
            AppState.navStartLon = wgsLon;
        }
    }

    /**
     * Same as gotoNextWp, but it steps backward through prevWpIndex.
     */
    static void gotoPrevWp() {
        int index2 = currentIndex;
        int index = prevWpIndex();
        if (index != -1) {
            currentIndex = index;
            double lat = cLib.rtGetRouteWpLat(currentIndex);
            double lon = cLib.rtGetRouteWpLon(currentIndex);
            AppState.navTargetLat = cLib.latMap2WGS84(lat, lon);
            AppState.navTargetLon = cLib.lonMap2WGS84(lat, lon);
            AppState.navTargetName = cLib.rtGetWpName(currentIndex);
            lat = cLib.rtGetRouteWpLat(index2);
            lon = cLib.rtGetRouteWpLon(index2);
            double wgsLat = cLib.latMap2WGS84(lat, lon);
            double wgsLon = cLib.lonMap2WGS84(lat, lon);
            AppState.navStartLat = wgsLat;
            AppState.navStartLon = wgsLon;
        }
    }

    static void clearNavigation() {
        AppState.navigating = false;
        currentIndex = -1;
        // -777 marks a coordinate as unset; checkWaypointArrival returns early while navStartLat
        // holds it.
        AppState.navTargetLat = -777;
        AppState.navTargetLon = -777;
        AppState.navStartLat = -777;
        AppState.navStartLon = -777;
        AppState.navTargetIndex = -1;
        AppState.navTargetName = "unknown";
        MainView.updateNavigationDisplay();
    }

    /**
     * Picks the first target: the waypoint cLib finds nearest the GPS map position when GPS is
     * active, otherwise the first waypoint, or the last one when reverse is set.
     */
    static void startNavigation() {
        clearNavigation();
        // find nearest wp
        if (AppState.gpsActive) {
            currentIndex = cLib.rtFindNearestWpRoute(AppState.gpsMapLat, AppState.gpsMapLon);
        }
        if (currentIndex == -1) {
            currentIndex = 0;
            if (reverse) {
                currentIndex = cLib.rtGetRouteNumWp() - 1;
            }
        }
        // An empty route overrides any choice above, so navigating stays false as clearNavigation
        // left it.
        if (cLib.rtGetRouteNumWp() == 0) {
            currentIndex = -1;
        }
        if (currentIndex != -1) {
            double lat = cLib.rtGetRouteWpLat(currentIndex);
            double lon = cLib.rtGetRouteWpLon(currentIndex);
            AppState.navTargetLat = cLib.latMap2WGS84(lat, lon);
            AppState.navTargetLon = cLib.lonMap2WGS84(lat, lon);
            AppState.navTargetName = cLib.rtGetWpName(currentIndex);
            // The first leg starts at the GPS position taken from gpsLat/gpsLon as stored, not at
            // a waypoint.
            AppState.navStartLat = AppState.gpsLat;
            AppState.navStartLon = AppState.gpsLon;
            AppState.navigating = true;
        }
        MainView.updateNavigationDisplay();
    }

    /**
     * Checks whether the current target has been reached, with lat/lon compared against the
     * waypoint in WGS84. If so, it moves to the next waypoint or ends navigation. It does nothing
     * unless navigation is active with a target and a leg start.
     */
    static void checkWaypointArrival(double lat, double lon) {
        if (!AppState.navigating) {
            return;
        }
        if (currentIndex == -1) {
            return;
        }
        if (AppState.navStartLat == -777) {
            return;
        }
        double wpLat = cLib.rtGetRouteWpLat(currentIndex);
        double wpLon = cLib.rtGetRouteWpLon(currentIndex);
        double lat2 = cLib.latMap2WGS84(wpLat, wpLon);
        double lon2 = cLib.lonMap2WGS84(wpLat, wpLon);
        double lat3 = AppState.navStartLat;
        double lon3 = AppState.navStartLon;
        boolean isArrival = false;
        if (AppState.routeArrivalByBearing) {
            // the waypoint counts as passed once the bearing from it to the current position
            // differs by more than 90 degrees from the bearing from it to the leg start
            double bearing = cLib.CircleBearing(lat2, lon2, lat3, lon3);
            double bearing2 = cLib.CircleBearing(lat2, lon2, lat, lon);
            // Bearings wrap at 360, so both are moved to the same side of north before
            // subtracting. Bearing 30 and bearing2 350 become 30 and -10, which are 40 apart, not
            // 320.
            if (bearing <= 90 && bearing2 > 270) {
                bearing2 -= 360;
            }
            // The opposite wrap: bearing 340 and bearing2 20 become 340 and 380, which are 40
            // apart.
            if (bearing >= 270 && bearing2 >= 0 && bearing2 < 90) {
                bearing2 += 360;
            }
            // With bearing 30 and bearing2 200 the difference is 170, so the waypoint counts as
            // passed even while the position is still far from it.
            if (Math.abs(bearing2 - bearing) > 90) {
                isArrival = true;
            }
        }
        // The distance test runs whether or not bearing mode is on, so either test alone can
        // signal arrival.
        double distance = cLib.CircleDistanceMeters(lat2, lon2, lat, lon);
        if (Math.abs(distance) <= AppState.routeProximityDistance) {
            isArrival = true;
        }
        if (isArrival) {
            // arrived at waypoint, goto next wp
            int index2 = currentIndex;
            int index = nextWpIndex();
            if (index == -1) {
                // stop navigation
                SoundManager.playFile("route_end.wav", 5);
                clearNavigation();
                AppState.showMessage(Localizer.translate("End of Route"));
            } else {
                SoundManager.playFile("route_end_of_leg.wav", 5);
                currentIndex = index;

                double lat4 = cLib.rtGetRouteWpLat(currentIndex);
                double lon4 = cLib.rtGetRouteWpLon(currentIndex);
                AppState.navTargetLat = cLib.latMap2WGS84(lat4, lon4);
                AppState.navTargetLon = cLib.lonMap2WGS84(lat4, lon4);
                AppState.navTargetName = cLib.rtGetWpName(currentIndex);
                // The waypoint just reached becomes the start of the new leg.
                AppState.navStartLat = lat2;
                AppState.navStartLon = lon2;
                AppState.showMessage(Localizer.translate("End of Leg"));
            }
        }
    }

    /**
     * Adds the cursor position, or the GPS position when there is a fix and followGps is set,
     * as the first (asFirst) or last route waypoint. A negative result from cLib means the route
     * is full.
     */
    public static void addWpToRoute(boolean asFirst) {
        // The cursor position is converted to lat/lon first, and the GPS map position replaces it
        // only when GPS is active and followGps is set.
        double lat = cLib.xy2Lat(AppState.cursorX, AppState.cursorY);
        double lon = cLib.xy2Lon(AppState.cursorX, AppState.cursorY);

        if (AppState.gpsActive && AppState.followGps) {
            // use GPS location
            lat = AppState.gpsMapLat;
            lon = AppState.gpsMapLon;
        }
        int n;
        if (asFirst) {
            n = cLib.rtInsertRouteWp(lat, lon);
        } else {
            n = cLib.rtAddWp2Route(lat, lon);
        }
        if (n < 0) {
            AppState.showMessage(Localizer.translate("Number Route Waypoints Exceeded"));
        } else {
            AppState.showMessage(Localizer.translate("Route Waypoint Created"));
        }
        // Redraws so the new marker appears at once.
        MainView.requestRedraw();
    }
}
