/*
 * Opens a map file through the native cLib layer and brings the shared AppState into line with it:
 * map type, recent-map list, saved last map, zoom table, image size, cursor, and GPS position in
 * map coordinates. openTrack runs this sequence. loadScales builds the zoom table for map types 1,
 * 3 and 4, and findScaleIndex turns a scale back into a table index. currentScale carries the zoom
 * in use before the switch, so the new table can select the matching level. A path that does not
 * exist leaves all of this state as it was.
 */
package VelreLia.Main;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TrackLoader {

    /**
     * Set at the start of openTrack, before zoomLevels is replaced, and read by loadScales and
     * findScaleIndex.
     */
    static double currentScale = 1.0D;

    /**
     * Always returns 0; callers learn the outcome from AppState.mapType.
     */
    public static int openTrack(String paramString) {
        if (AppState.fileExists(paramString)) {
            currentScale = AppState.zoomLevels[AppState.zoomIndex];
            cLib.CloseOZF();
            // A result above 0 means a map is open, and its value selects which zoom table and
            // cursor rules apply below.
            AppState.mapType = cLib.getTrack(paramString);
            AppState.mapCount = AppState.mapType > 0 ? 1 : 0; // 0: the no-map panel shows
            // requestedMapFile is set even when opening fails, while currentMapFile is set only on
            // success.
            AppState.requestedMapFile = paramString;
            if (AppState.mapType > 0) {
                // Move the opened map to the top of the recent list
                String[] arrayOfString = new String[32];
                for (int i = 0; i < 32; i++)
                    arrayOfString[i] = "";
                int k = 0;
                // The loop copies every entry except the opened path, packing them together;
                // opening B from A,B,C gives A,C in the copy and then B,A,C in mruMaps. mruMaps
                // needs at least 32 slots.
                for (int j = k; j < 32; j++) {
                    if (!paramString.equals(AppState.mruMaps[j])) {
                        arrayOfString[k] = AppState.mruMaps[j];
                        k++;
                    }
                }
                // Only 31 entries shift down, so when the path is new the 32nd entry is dropped.
                for (int j = 0; j < 31; j++)
                    AppState.mruMaps[(j + 1)] = arrayOfString[j];
                AppState.mruMaps[0] = paramString;
                ConfigStore.saveMruMapList();
                // the map opened is the one the next start opens
                AppState.lastMapFile = paramString;
                ConfigStore.saveLastMap();
            }
            // Type 9 gets no loadScales call, so the zoom table from the previous map stays in
            // place.
            if (AppState.mapType == 9) {
                AppState.defaultScaleIndex = findScaleIndex(1.0D);
                AppState.zoomIndex = findScaleIndex(currentScale);
                AppState.zoomIndex = 3;
            }
            // Redraw mode 1 is the default; type 3 switches it to 3 below.
            AppState.redrawMode = 1;
            if (AppState.mapType == 1) {
                loadScales();
                AppState.mapImageWidth = cLib.GetImageWidth();
                AppState.mapImageHeight = cLib.GetImageHeight();
            }
            if (AppState.mapType == 3) {
                loadScales();
                AppState.mapImageWidth = cLib.GetImageWidth();
                AppState.mapImageHeight = cLib.GetImageHeight();
                AppState.redrawMode = 3;
            }
            if (AppState.mapType == 4) {
                loadScales();
                AppState.mapImageWidth = cLib.GetImageWidth();
                AppState.mapImageHeight = cLib.GetImageHeight();
            }
            if (AppState.mapType > 0) {
                AppState.currentMapFile = paramString;
                // The cursor starts at the image centre, so a 4000x3000 image puts it at
                // 2000,1500.
                AppState.cursorX = (AppState.mapImageWidth / 2);
                AppState.cursorY = (AppState.mapImageHeight / 2);
                // Latitude and longitude both zero are taken as no position.
                if (AppState.gpsLat == 0.0D && AppState.gpsLon == 0.0D) {
                    AppState.gpsMapLat = 0.0D;
                    AppState.gpsMapLon = 0.0D;
                } else {
                    AppState.gpsMapLat = cLib.latWGS842Map(AppState.gpsLat, AppState.gpsLon);
                    AppState.gpsMapLon = cLib.lonWGS842Map(AppState.gpsLat, AppState.gpsLon);
                }
                if (AppState.mapType == 9) {
                    // For type 9 the cursor goes to three quarters of the width instead: 3000 for
                    // a 4000 px wide image.
                    AppState.cursorX = (AppState.mapImageWidth / 2 + AppState.mapImageWidth / 4);
                    AppState.cursorY = (AppState.mapImageHeight / 2);
                }
            }
            if (AppState.mapType <= 0) AppState.currentMapFile = ""; // no map open, none named
        }
        return 0;
    }

    /**
     * Compares scales after truncating them to tenths, so 1.333333333 and 1.33333333 both become
     * 13 and match. When nothing matches, it returns defaultScaleIndex.
     */
    public static int findScaleIndex(double paramDouble) {
        for (int j = 0; j < AppState.zoomCount; j++)
            if ((int) (AppState.zoomLevels[j] * 10.0D) == (int) (10.0D * paramDouble))
                return j;
        return AppState.defaultScaleIndex;
    }

    public static void loadScales() {
        int k = 0;
        int m = -1;
        if (AppState.mapType != 0) {
            if (AppState.mapType == 1) {
                // 100 bytes hold 25 native-order floats, which OzfGetScales fills.
                FloatBuffer localBuffer = ByteBuffer.allocateDirect(100).order(ByteOrder.nativeOrder()).asFloatBuffer();
                cLib.OzfGetScales(localBuffer);
                ((Buffer) localBuffer).rewind();
                // First entry holds the count, the zoom levels follow
                k = (int) localBuffer.get(0);
                // k runs from the count down to 0 and reads the entry after k each time, so
                // entries are taken from the highest index back to index 1.
                while (k >= 0) {
                    // Each recognised entry adds one zoom level, roughly its reciprocal times 100:
                    // 1 becomes 100, 2.5 becomes 40, 10 becomes 10 and 25 becomes 4; unrecognised
                    // values add nothing.
                    if (localBuffer.get(k + 1) == 1.0F) {
                        m++;
                        AppState.zoomLevels[m] = 100.0D;
                    }
                    if (localBuffer.get(k + 1) == 2.5F) {
                        m++;
                        AppState.zoomLevels[m] = 40.0D;
                    }
                    if (localBuffer.get(k + 1) == 5.0F) {
                        m++;
                        AppState.zoomLevels[m] = 20.0D;
                    }
                    if (localBuffer.get(k + 1) == 10.0F) {
                        m++;
                        AppState.zoomLevels[m] = 10.0D;
                    }
                    if (localBuffer.get(k + 1) == 20.0F) {
                        m++;
                        AppState.zoomLevels[m] = 5.0D;
                    }
                    if (localBuffer.get(k + 1) == 25.0F) {
                        m++;
                        AppState.zoomLevels[m] = 4.0D;
                    }
                    // This entry is compared after truncation to an int, so for example 33.3
                    // matches and adds a level of 3.
                    if ((int) localBuffer.get(k + 1) == 33) {
                        m++;
                        AppState.zoomLevels[m] = 3.0D;
                    }
                    k--;
                }
                // The eight finer levels from 2 down to 0.1 are always added after the entries
                // read from the buffer.
                m++;
                AppState.zoomLevels[m] = 2.0D;
                m++;
                AppState.zoomLevels[m] = 1.333333330000000D;
                m++;
                AppState.zoomLevels[m] = 1.0D;
                m++;
                AppState.zoomLevels[m] = 0.666666670000000D;
                m++;
                AppState.zoomLevels[m] = 0.5D;
                m++;
                AppState.zoomLevels[m] = 0.4D;
                m++;
                AppState.zoomLevels[m] = 0.2D;
                m++;
                AppState.zoomLevels[m] = 0.1D;
                // If the walk met 20 and then 5, the table is 5, 20, 2, 1.333, 1, 0.667, 0.5, 0.4,
                // 0.2, 0.1, with m at 9 and zoomCount 10.
                AppState.zoomCount = (m + 1);
                // defaultScaleIndex is set first because findScaleIndex falls back to it, so a
                // previous scale missing from the new table lands on the 1.0 level.
                AppState.defaultScaleIndex = findScaleIndex(1.0D);
                AppState.zoomIndex = findScaleIndex(currentScale);
            }
            if (AppState.mapType == 3) {
                // Type 3 uses a fixed 11-level table running from 100 down to 0.2.
                AppState.zoomLevels[0] = 100.0D;
                AppState.zoomLevels[1] = 20.0D;
                AppState.zoomLevels[2] = 10.0D;
                AppState.zoomLevels[3] = 4.0D;
                AppState.zoomLevels[4] = 2.0D;
                AppState.zoomLevels[5] = 1.333333333D;
                AppState.zoomLevels[6] = 1.0D;
                AppState.zoomLevels[7] = 0.666666670000000D;
                AppState.zoomLevels[8] = 0.5D;
                AppState.zoomLevels[9] = 0.4D;
                AppState.zoomLevels[10] = 0.2D;
                AppState.zoomCount = 11;
                AppState.defaultScaleIndex = findScaleIndex(1.0D);
                AppState.zoomIndex = findScaleIndex(currentScale);
            }
            if (AppState.mapType == 4) {
                // Type 4 uses a fixed 7-level table running from 2 down to 0.2.
                AppState.zoomLevels[0] = 2.0D;
                AppState.zoomLevels[1] = 1.333333333D;
                AppState.zoomLevels[2] = 1.0D;
                AppState.zoomLevels[3] = 0.666666670000000D;
                AppState.zoomLevels[4] = 0.5D;
                AppState.zoomLevels[5] = 0.4D;
                AppState.zoomLevels[6] = 0.2D;
                AppState.zoomCount = 7;
                AppState.defaultScaleIndex = findScaleIndex(1.0D);
                AppState.zoomIndex = findScaleIndex(currentScale);
            }
        }
    }
}
