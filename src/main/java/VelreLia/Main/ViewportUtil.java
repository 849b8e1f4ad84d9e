package VelreLia.Main;

import android.location.Location;

import java.util.Random;

/**
 * Applies location fixes to the global state and positions the map cursor.
 */
public class ViewportUtil {

    /**
     * 777 lies outside any valid latitude or longitude and marks that no fix has been stored yet.
     */
    static double lastLatitude = 777;
    static double lastLongitude = 777;
    static long updateCount = 0;
    static double simulatedLatitude = -27.39;
    static double simulatedLongitude = 153.0;
    static double simulatedHeading = 0.0;
    static int speedHistorySize = 60;
    /**
     * pushSpeed writes slots 0..speedHistorySize-1, the ones averageSpeed reads; the last array
     * slot is not used. An index of -1 means the buffer has not been set up yet.
     */
    static double[] speedHistory = new double[speedHistorySize + 1];
    static int speedHistoryIndex = -1;
    static int altitudeHistorySize = 10;
    static double[] altitudeHistory = new double[altitudeHistorySize + 1];
    static int altitudeHistoryIndex = -1;
    private static double filterLatitude = 0;
    private static double filterLongitude = 0;
    private static double previousDistance = 0;
    private static double previousSpeed = 0;
    private static double previousAltitude = 0;
    private static long previousTimeMillis = 0;
    private static float previousAccuracy = 0;

    /**
     * Slots 0..size-1 get -777 so that averageAltitude skips slots not yet written.
     */
    static void resetAltitudeHistory() {
        altitudeHistoryIndex = 0;
        for (int i = 0; i < altitudeHistorySize; i++) {
            altitudeHistory[i] = -777;
        }
    }

    /**
     * Ring buffer write, and the first call sets the buffer up. The index runs
     * 0..altitudeHistorySize-1, the slots averageAltitude reads, then wraps to 0.
     */
    static void pushAltitude(double altitude) {
        if (altitudeHistoryIndex == -1) {
            resetAltitudeHistory();
        }
        altitudeHistory[altitudeHistoryIndex] = altitude;
        altitudeHistoryIndex++;
        if (altitudeHistoryIndex >= altitudeHistorySize) {
            altitudeHistoryIndex = 0;
        }
    }

    /**
     * Mean of the written slots among the first altitudeHistorySize entries, or 0 when none are
     * written. A real altitude of exactly -777 counts as empty.
     */
    static double averageAltitude() {
        double altitudeTotal = 0;
        double result = 0;
        int count = 0;
        for (int i = 0; i < altitudeHistorySize; i++) {
            if (altitudeHistory[i] != -777) {
                altitudeTotal += altitudeHistory[i];
                count++;
            }
        }
        if (count != 0) {
            result = altitudeTotal / count;
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * Same -777 marker scheme as resetAltitudeHistory, over speedHistorySize slots.
     */
    static void resetSpeedHistory() {
        speedHistoryIndex = 0;
        for (int i = 0; i < speedHistorySize; i++) {
            speedHistory[i] = -777;
        }
    }

    /**
     * Same ring layout as pushAltitude: the index runs 0..speedHistorySize-1, then goes back to 0.
     */
    static void pushSpeed(double speed) {
        if (speedHistoryIndex == -1) {
            resetSpeedHistory();
        }
        speedHistory[speedHistoryIndex] = speed;
        speedHistoryIndex++;
        if (speedHistoryIndex >= speedHistorySize) {
            speedHistoryIndex = 0;
        }
    }

    /**
     * Mean over the first speedHistorySize slots that hold a sample, or 0 when none do.
     */
    static double averageSpeed() {
        double speedTotal = 0;
        double result = 0;
        int count = 0;
        for (int i = 0; i < speedHistorySize; i++) {
            if (speedHistory[i] != -777) {
                speedTotal += speedHistory[i];
                count++;
            }
        }
        if (count != 0) {
            result = speedTotal / count;
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * Applies one fix to AppState. locationUpdateSource picks the values: 1 reads location, 2 the
     * m* arguments, 3 the NmeaSimulator fields. Location is read only for source 1. Source 3
     * leaves fix time, accuracy and the previous-fix values unchanged. Order matters: position
     * comes first because later steps convert it, and altitude is corrected before it enters
     * history and min/max. The previous* values are written last, so vertical speed is measured
     * against the prior fix.
     */
    public static void updateFix(int locationUpdateSource, Location location,
                                  double mLatitude, double mLongitude, double mSpeed,
                                  double mBearing, double mAltitude, float mAccuracy,
                                  long mTimeMillis) {
        Random rand = new Random();

        if (AppState.locationSourceTest) {
        }

        // The simulator overrides the caller's source, so the arguments are ignored while it is
        // on.
        if (AppState.simActive) {  // use nmea simulator - test
            NmeaSimulator.readNextSentence();
            locationUpdateSource = 3;
        }

        // use original fix data - not filtered
        if (locationUpdateSource == 1) {
            AppState.gpsLat = location.getLatitude();
            AppState.gpsLon = location.getLongitude();
        }

        if (locationUpdateSource == 2) {
            AppState.gpsLat = mLatitude;
            AppState.gpsLon = mLongitude;
        }

        if (locationUpdateSource == 3) {
            AppState.gpsLat = NmeaSimulator.latitude;
            AppState.gpsLon = NmeaSimulator.longitude;
        }

        // test data
        if (AppState.simulateTestFixes) {
            // Each step moves 0.00015 degrees north plus jitter of (nextFloat - 0.5) / 1000, which
            // stays within ±0.0005 degrees. Longitude moves 0.0002 degrees west with the same
            // jitter.
            simulatedLatitude = simulatedLatitude + 0.00015 + (((double) rand.nextFloat() - 0.5) / 1000.0);
            simulatedLongitude = simulatedLongitude - 0.0002 + (((double) rand.nextFloat() - 0.5) / 1000.0);
            AppState.gpsLat = simulatedLatitude;
            AppState.gpsLon = simulatedLongitude;
            // Test points replace the random walk. The index is advanced in the bearing block
            // below, so position and bearing come from the same entry.
            if (AppState.testPointCount > 0) {
                AppState.gpsLat = AppState.testPointLatitudes[AppState.testPointIndex];
                AppState.gpsLon = AppState.testPointLongitudes[AppState.testPointIndex];
            }
        }

        // not used - could filter lost fix here
        updateCount++;
        lastLatitude = AppState.gpsLat;
        lastLongitude = AppState.gpsLon;
        if (lastLatitude != 777) {
            if (cLib.CircleDistanceMeters(AppState.gpsLat, AppState.gpsLat, lastLatitude, lastLongitude) > 500.0) {
            }
        }

        // get fix time
        if (locationUpdateSource == 1) {
            AppState.fixTime = location.getTime();
        }
        if (locationUpdateSource == 2) {
            AppState.fixTime = mTimeMillis;
        }

        if (AppState.buildCode == 87564) {
        }

        // convert fix position to map datum coordinates
        if ((AppState.gpsLat == 0.0) && (AppState.gpsLon == 0.0)) {
            AppState.gpsMapLat = 0.0;
            AppState.gpsMapLon = 0.0;
        } else {
            AppState.gpsMapLat = cLib.latWGS842Map(AppState.gpsLat, AppState.gpsLon);
            AppState.gpsMapLon = cLib.lonWGS842Map(AppState.gpsLat, AppState.gpsLon);
        }

        // update accuracy
        if (locationUpdateSource == 1) {
            AppState.fixAccuracy = location.getAccuracy();
        }
        if (locationUpdateSource == 2) {
            AppState.fixAccuracy = mAccuracy;
        }

        // update speed
        if (locationUpdateSource == 1) {
            AppState.fixSpeed = location.getSpeed();
        }
        if (locationUpdateSource == 2) {
            AppState.fixSpeed = mSpeed;
        }
        if (locationUpdateSource == 3) {
            AppState.fixSpeed = NmeaSimulator.speed;
        }

        // Scaling happens before the max, history and track log use the speed. The simulated speed
        // set below is not scaled.
        AppState.fixSpeed = AppState.fixSpeed * AppState.speedFactor;

        // update bearing (direction) heading
        if (locationUpdateSource == 1) {
            AppState.heading = location.getBearing();
        }
        if (locationUpdateSource == 2) {
            AppState.heading = mBearing;
        }
        if (locationUpdateSource == 3) {
            AppState.heading = NmeaSimulator.bearing;
        }
        // Manual bearing replaces the source bearing, but a test-point bearing below still
        // overrides it.
        if (AppState.useManualBearing) {
            AppState.heading = AppState.manualBearing;
        }

        // test data
        if (AppState.simulateTestFixes) {
            AppState.fixSpeed = 5 + (rand.nextFloat() * 15);
            AppState.fixSpeed = 5;
            // Advances 2 degrees per fix and returns to 0 once it passes 360.
            simulatedHeading = simulatedHeading + 2;
            if (simulatedHeading > 360) {
                simulatedHeading = 0;
            }
            if (AppState.testPointCount > 0) {
                AppState.heading = AppState.testPointBearings[AppState.testPointIndex];
                AppState.testPointIndex++;
                // The index wraps to 1, not 0. After the first pass it runs 1..testPointCount
                // inclusive, so the test-point arrays need testPointCount + 1 entries.
                if (AppState.testPointIndex > AppState.testPointCount) {
                    AppState.testPointIndex = 1;
                }
            }
        }

        // update altitude
        if (locationUpdateSource == 1) {
            AppState.gpsAltitude = location.getAltitude();
        }
        if (locationUpdateSource == 2) {
            AppState.gpsAltitude = mAltitude;
        }
        if (locationUpdateSource == 3) {
            AppState.gpsAltitude = NmeaSimulator.altitude;
        }

        // Runs before history and min/max, so those see the corrected value. A simulated altitude
        // below replaces it.
        if (AppState.doAltitudeGeoidFix) {
            double geoidValue = cLib.getGeoidValue(AppState.gpsLat, AppState.gpsLon);
            AppState.gpsAltitude = AppState.gpsAltitude - geoidValue;
        }

        // test data
        if (AppState.simulateTestFixes) {
            AppState.gpsAltitude = 235 + (rand.nextFloat() * 15);
            // Reads elevation at the simulated position, so it must follow the position step
            // above.
            AppState.gpsAltitude = cLib.srtmGetElevation(AppState.gpsLat, AppState.gpsLon);
        }

        // maintain speed max
        if (AppState.fixSpeed > AppState.maxSpeed) {
            AppState.maxSpeed = AppState.fixSpeed;
        }

        // Pushed before averaging so that the average includes this fix.
        pushSpeed(AppState.fixSpeed); // maintain speed history
        pushAltitude(AppState.gpsAltitude); // update altitude history
        double altiHist = averageAltitude();

        // vertical speeds from the altitude change over the elapsed seconds
        AppState.verticalSpeed = ((AppState.gpsAltitude - ViewportUtil.previousAltitude) / 3.2808) / (((AppState.fixTime - ViewportUtil.previousTimeMillis) / 1000.0));
        // Elapsed time is in seconds with their fraction: 1500 ms counts as 1.5 s. Fixes with the
        // same time (the simulator keeps none) give no rate, 0 below. Example: a
        // rise of 32.808 over 10 s gives 32.808 / 3.2808 / 10 = 1.0.
        AppState.averageVerticalSpeed = ((altiHist - AppState.previousAverageAltitude) / 3.2808) / (((AppState.fixTime - ViewportUtil.previousTimeMillis) / 1000.0));
        if (AppState.fixTime == ViewportUtil.previousTimeMillis) {
            AppState.verticalSpeed = AppState.averageVerticalSpeed = 0;
        }

        // calculate altitude max
        if (AppState.maxAltitude == -777) {
            AppState.maxAltitude = AppState.gpsAltitude;
        }
        if (AppState.gpsAltitude > AppState.maxAltitude) {
            AppState.maxAltitude = AppState.gpsAltitude;
        }

        // calculate altitude min
        if (AppState.minAltitude == -777) {
            AppState.minAltitude = AppState.gpsAltitude;
        }
        if (AppState.gpsAltitude < AppState.minAltitude) {
            AppState.minAltitude = AppState.gpsAltitude;
        }

        // Proximity and waypoint checks take the WGS84 fix position, while the distance counters
        // below use map-datum coordinates.
        MapWaypointDrawer.checkProximity(AppState.gpsLat, AppState.gpsLon);

        RouteHelper.checkWaypointArrival(AppState.gpsLat, AppState.gpsLon);

        // update distance counters
        // init reference numbers
        if ((AppState.distanceRefLatitude == 0.0) && (AppState.distanceRefLongitude == 0.0)) {
            AppState.distanceRefLatitude = AppState.gpsMapLat;
            AppState.distanceRefLongitude = AppState.gpsMapLon;
        }
        // calculate map distance changes
        double mydist = cLib.CircleDistanceMeters(AppState.distanceRefLatitude, AppState.distanceRefLongitude, AppState.gpsMapLat, AppState.gpsMapLon);
        // Only steps between 10 m and 10 km are added. Below 10 m the reference stays, so slow
        // movement adds up until it is more than 10 m from the reference. A jump of 10 km or more
        // adds nothing and moves the reference, so later fixes are measured from the new point.
        if (mydist > 10.0) {
            if (mydist < 10000.0) {
                if (AppState.odometer1Enabled) {
                    AppState.odometer1 = AppState.odometer1 + mydist;
                }
                // Each counter wraps to 0 past 999999999 m, and the check runs even when that
                // counter is disabled.
                if (AppState.odometer1 > 999999999.0) {
                    AppState.odometer1 = 0.0;
                }
                if (AppState.odometer2Enabled) {
                    AppState.odometer2 = AppState.odometer2 + mydist;
                }
                if (AppState.odometer2 > 999999999.0) {
                    AppState.odometer2 = 0.0;
                }
                if (AppState.odometer3Enabled) {
                    AppState.odometer3 = AppState.odometer3 + mydist;
                }
                if (AppState.odometer3 > 999999999.0) {
                    AppState.odometer3 = 0.0;
                }

                // reset reference numbers
                AppState.distanceRefLatitude = AppState.gpsMapLat;
                AppState.distanceRefLongitude = AppState.gpsMapLon;
            }
        } // if
        if (mydist >= 10000.0) {
            AppState.distanceRefLatitude = AppState.gpsMapLat;
            AppState.distanceRefLongitude = AppState.gpsMapLon;
        }

        // save result to data structure to draw path
        DataLogger.trackTailProcess(AppState.gpsLat, AppState.gpsLon, AppState.gpsAltitude, AppState.fixSpeed);

        // add point to open track log file
        if (AppState.logTrackToFile) {
            DataLogger.trackLogProcess(AppState.gpsLat, AppState.gpsLon, AppState.gpsAltitude, AppState.fixSpeed);
        }

        // Saved last so that the next call's vertical-speed step sees this fix as the previous
        // one.
        if (locationUpdateSource == 1) {
            ViewportUtil.previousTimeMillis = location.getTime();
        }
        if (locationUpdateSource == 2) {
            ViewportUtil.previousTimeMillis = mTimeMillis;
        }
        AppState.previousAverageAltitude = altiHist;
        if (locationUpdateSource == 1) {
            ViewportUtil.previousAltitude = AppState.gpsAltitude;
        }
        // Source 2 stores the corrected altitude too, so the next vertical speed compares like
        // with like.
        if (locationUpdateSource == 2) {
            ViewportUtil.previousAltitude = AppState.gpsAltitude;
        }


    } // update fix

    /**
     * Sets cursorX/Y from the position, then shifts it ahead along the bearing. Nothing changes
     * when showLocation is off or latitude and longitude are both zero. With positionOnMap off, the
     * cursor is left where it was.
     */
    public static void updateCursorPosition(double mLatitude, double mLongitude, double mBearing) {

        if (AppState.showLocation) {
            if ((mLatitude != 0) || (mLongitude != 0)) {
                // get cursor exact position
                int exactx = cLib.LatLon2x(mLatitude, mLongitude);
                int exacty = cLib.LatLon2y(mLatitude, mLongitude);
                if (AppState.positionOnMap) {

                    AppState.cursorX = exactx;
                    AppState.cursorY = exacty;

                    // project x and y ahead of the position along the heading
                    if ((AppState.lookahead > 0) || AppState.isOnlineMap()) {
                        // -777 means no bearing, and the cursor then stays at the exact position.
                        if ((mBearing != -777)) {
                            // calculate direction
                            double theta = mBearing - cLib.GetMapVerticleAngle(AppState.cursorX, AppState.cursorY, 0, AppState.headingDirection);
                            // get scale factor
                            double scalef = 1.0;
                            // scale factors for online maps
                            double gscalef = 0.5;
                            double bscalef = 0.5;
                            double yscalef = 0.5;
                            // Online scale by type: 1 gives 1.675, 2 gives 1.5, 3 gives 1.45. Any
                            // other type keeps 1.0.
                            if (AppState.isOnlineMap()) {
                                if (AppState.onlineMapType == 1) {
                                    scalef = gscalef * 3.35;
                                }
                                if (AppState.onlineMapType == 2) {
                                    scalef = bscalef * 3.0;
                                }
                                if (AppState.onlineMapType == 3) {
                                    scalef = yscalef * 2.9;
                                }
                            } else {
                                // The shift shrinks as zoom grows: mapZoom 1.5 gives 7.5 / 1.5 =
                                // 5.0. The mapZoom > 0 test above keeps the divisor off zero.
                                scalef = ((15.0 / 2.0) / AppState.lookahead);
                            }
                            // get screen dimensions
                            float dim = AppState.screenWidth / 2;
                            float dis = AppState.screenHeight / 2;
                            if (AppState.isOnlineMap()) {
                                dim = (int) ((AppState.screenWidth * AppState.screenScale) / 2.0); // scaled
                                dis = (int) ((AppState.screenHeight * AppState.screenScale) / 2.0); // scaled
                            }

                            // exchange horizontal and vertical for sideways headings
                            if ((AppState.headingDirection == 90) || (AppState.headingDirection == 270)) {
                                float temp = dim;
                                dim = dis;
                                dis = temp;
                            }

                            // normal heading mode
                            if (!AppState.topLeftHeadingMode) {
                                // The shift is half the screen toward theta, divided by scalef and
                                // multiplied by the zoom factor. Y is subtracted because screen y
                                // grows downward. Example: theta 90, dim 540, scalef 1.5 and zoom
                                // factor 1 give x + 360, y + 0.
                                int xposition = AppState.cursorX + (int) ((Math.sin(AppState.degToRad * theta) * dim) / scalef * AppState.zoomLevels[AppState.zoomIndex]);
                                int yposition = AppState.cursorY - (int) ((Math.cos(AppState.degToRad * theta) * dis) / scalef * AppState.zoomLevels[AppState.zoomIndex]);

                                // save cursor display position
                                AppState.cursorX = xposition;
                                AppState.cursorY = yposition;

                            }

                            // top-left heading mode
                            if (AppState.topLeftHeadingMode) {
                                // Top-left mode ignores theta and shifts a fixed half-screen along
                                // the axis of headingDirection. Any other headingDirection value
                                // leaves the exact position.
                                if (AppState.headingDirection == 0) {
                                    int xposition = exactx;
                                    int yposition = exacty - (int) ((dis / scalef) * AppState.zoomLevels[AppState.zoomIndex]);
                                    AppState.cursorX = xposition;
                                    AppState.cursorY = yposition;
                                }
                                if (AppState.headingDirection == 180) {
                                    int xposition = exactx;
                                    int yposition = exacty + (int) ((dis / scalef) * AppState.zoomLevels[AppState.zoomIndex]);
                                    AppState.cursorX = xposition;
                                    AppState.cursorY = yposition;
                                }
                                if (AppState.headingDirection == 90) {
                                    int xposition = exactx - (int) ((dim / scalef) * AppState.zoomLevels[AppState.zoomIndex]);
                                    int yposition = exacty;
                                    AppState.cursorX = xposition;
                                    AppState.cursorY = yposition;
                                }
                                if (AppState.headingDirection == 270) {
                                    int xposition = exactx + (int) ((dim / scalef) * AppState.zoomLevels[AppState.zoomIndex]);
                                    int yposition = exacty;
                                    AppState.cursorX = xposition;
                                    AppState.cursorY = yposition;
                                }
                            }
                        } // mBearing
                    }
                } // within maps


            } // mLatitude + mLongitude
        } // show this location

    }

    /**
     * In top-left mode on the map, snaps the bearing to headingDirection 0, 90, 180 or 270: near
     * east gives 270, south 180, west 90, north 0. Around each diagonal (45, 135, 225, 315), a ±h
     * band keeps the current direction when it is one of the two sectors meeting there. This stops
     * small swings across the diagonal from flipping it.
     */
    public static void updateHeadingSector(double mBearing) {
        // update heading direction sector
        if (AppState.positionOnMap && !AppState.topLeftHeadingMode) {
            // normal heading mode: no automatic sector change
        }

        if (AppState.positionOnMap && AppState.topLeftHeadingMode) {
            // top-left heading mode
            int newdir = 0; // set default new direction
            int checkdir = AppState.headingDirection; // current direction
            final int h = 10; // hysteresis angle in degrees

            // mBearing is the heading provided by the gps
            if ((mBearing >= (45 - h)) && (mBearing <= (45 + h))) {
                // stay with same direction
                if ((checkdir != 0) && (checkdir != 270)) {
                    // switch new direction
                    if ((mBearing > (45 - h)) && (mBearing <= 45)) {
                        newdir = 0;
                    }
                    if ((mBearing > 45) && (mBearing <= (45 + h))) {
                        newdir = 270;
                    }
                } else {
                    newdir = checkdir;
                }
            }
            if ((mBearing >= (135 - h)) && (mBearing <= (135 + h))) {
                // stay with same direction
                if ((checkdir != 270) && (checkdir != 180)) {
                    // switch new direction
                    if ((mBearing >= (135 - h)) && (mBearing <= 135)) {
                        newdir = 270;
                    }
                    if ((mBearing > 135) && (mBearing <= (135 + h))) {
                        newdir = 180;
                    }
                } else {
                    newdir = checkdir;
                }
            }
            if ((mBearing >= (225 - h)) && (mBearing <= (225 + h))) {
                // stay with same direction
                if ((checkdir != 180) && (checkdir != 90)) {
                    // switch new direction
                    if ((mBearing >= (225 - h)) && (mBearing <= 225)) {
                        newdir = 180;
                    }
                    if ((mBearing > 225) && (mBearing <= (225 + h))) {
                        newdir = 90;
                    }
                } else {
                    newdir = checkdir;
                }
            }
            if ((mBearing >= (315 - h)) && (mBearing <= (315 + h))) {
                // stay with same direction
                if ((checkdir != 90) && (checkdir != 0)) {
                    // switch new direction
                    if ((mBearing >= (315 - h)) && (mBearing <= 315)) {
                        newdir = 90;
                    }
                    if ((mBearing > 315) && (mBearing <= (315 + h))) {
                        newdir = 0;
                    }
                } else {
                    newdir = checkdir;
                }
            }
            // idle preference
            if ((mBearing > (45 + h)) && (mBearing < 45 + 90 - h)) {
                newdir = 270;
            }
            if ((mBearing > (45 + 90 + h)) && (mBearing < 45 + 180 - h)) {
                newdir = 180;
            }
            if ((mBearing > (45 + 180 + h)) && (mBearing < 45 + 270 - h)) {
                newdir = 90;
            }

            AppState.headingDirection = newdir; // update direction
        } else {
            // Normal heading mode also lands here, so headingDirection is 0 whenever top-left mode
            // is not active on the map.
            AppState.headingDirection = 0;
        }
        // Course Up: the map and what is drawn over it turn by the sector, so the course points up
        AppState.mapRotation = AppState.headingDirection;
        AppState.rotationAngle = AppState.mapRotation;

    }


} // ViewportUtil
