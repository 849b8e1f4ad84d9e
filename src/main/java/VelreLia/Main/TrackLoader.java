package VelreLia.Main;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Opens map files and builds the zoom scale table.
 */
public class TrackLoader {

    static double currentScale = 1.0D;

    /**
     * Does nothing if the file is missing. A mapType above 0 means the open succeeded. Always
     * returns 0.
     */
    public static int openTrack(String paramString) {
        if (Globals.fileExists(paramString)) {
            currentScale = Globals.scales[Globals.scaleIndex];
            cLib.CloseOZF();
            Globals.mapType = cLib.getTrack(paramString);
            Globals.requestedMapFile = paramString;
            if (Globals.mapType > 0) {
                // Move the opened map to the top of the recent list
                String[] arrayOfString = new String[32];
                // Unused slots hold "" instead of null.
                for (int i = 0; i < 32; i++)
                    arrayOfString[i] = "";
                int k = 0;
                // Copies every other entry in order. Example: [A,B,C] opening B gives [A,C], then
                // [B,A,C].
                for (int j = k; j < 32; j++) {
                    if (!paramString.equals(Globals.recentMaps[j])) {
                        arrayOfString[k] = Globals.recentMaps[j];
                        k++;
                    }
                }
                // Only 31 entries shift down, so when the path was not already listed, the 32nd
                // entry drops off.
                for (int j = 0; j < 31; j++)
                    Globals.recentMaps[(j + 1)] = arrayOfString[j];
                Globals.recentMaps[0] = paramString;
                ConfigStore.saveMruMapList();
            }
            if (Globals.mapType == 9) {
                Globals.defaultScaleIndex = findScaleIndex(1.0D);
                Globals.scaleIndex = findScaleIndex(currentScale);
                Globals.scaleIndex = 3;
            }
            Globals.drawMode = 1;
            if (Globals.mapType == 1) {
                loadScales();
                Globals.imageWidth = cLib.GetImageWidth();
                Globals.imageHeight = cLib.GetImageHeight();
            }
            if (Globals.mapType == 3) {
                loadScales();
                Globals.imageWidth = cLib.GetImageWidth();
                Globals.imageHeight = cLib.GetImageHeight();
                Globals.drawMode = 3;
            }
            if (Globals.mapType == 4) {
                loadScales();
                Globals.imageWidth = cLib.GetImageWidth();
                Globals.imageHeight = cLib.GetImageHeight();
            }
            if (Globals.mapType > 0) {
                Globals.currentMapFile = paramString;
                // Starts at the image centre. Type 9 uses three quarters of the width, so 1000
                // wide gives 750.
                Globals.mapCenterX = (Globals.imageWidth / 2);
                Globals.mapCenterY = (Globals.imageHeight / 2);
                // A sum of zero is taken as no position.
                if (Globals.wgsLat + Globals.wgsLon == 0.0D) {
                    Globals.mapLat = 0.0D;
                    Globals.mapLon = 0.0D;
                } else {
                    Globals.mapLat = cLib.latWGS842Map(Globals.wgsLat, Globals.wgsLon);
                    Globals.mapLon = cLib.lonWGS842Map(Globals.wgsLat, Globals.wgsLon);
                }
                if (Globals.mapType == 9) {
                    Globals.mapCenterX = (Globals.imageWidth / 2 + Globals.imageWidth / 4);
                    Globals.mapCenterY = (Globals.imageHeight / 2);
                }
            }
        }
        return 0;
    }

    /**
     * Matches on the scale truncated to tenths, so 1.3333 matches any value from 1.3 up to just
     * below 1.4. An unmatched value returns defaultScaleIndex.
     */
    public static int findScaleIndex(double paramDouble) {
        for (int j = 0; j < Globals.scaleCount; j++)
            if ((int) (Globals.scales[j] * 10.0D) == (int) (10.0D * paramDouble))
                return j;
        return Globals.defaultScaleIndex;
    }

    /**
     * Builds scales per map type. Any type other than 1, 3 or 4 leaves the table unchanged.
     */
    public static void loadScales() {
        int k = 0;
        int m = -1;
        if (Globals.mapType != 0) {
            if (Globals.mapType == 1) {
                // 100 bytes hold 25 floats. A count above 23 makes get(k+1) throw
                // IndexOutOfBoundsException.
                FloatBuffer localBuffer = ByteBuffer.allocateDirect(100).order(ByteOrder.nativeOrder()).asFloatBuffer();
                cLib.OzfGetScales(localBuffer);
                ((Buffer) localBuffer).rewind();
                // First entry holds the count, the zoom levels follow
                k = (int) localBuffer.get(0);
                // Each ratio r listed becomes 100/r. 33 compares after truncation and maps to 3.
                // Entries are read from the end toward index 1.
                while (k >= 0) {
                    if (localBuffer.get(k + 1) == 1.0F) {
                        m++;
                        Globals.scales[m] = 100.0D;
                    }
                    if (localBuffer.get(k + 1) == 2.5F) {
                        m++;
                        Globals.scales[m] = 40.0D;
                    }
                    if (localBuffer.get(k + 1) == 5.0F) {
                        m++;
                        Globals.scales[m] = 20.0D;
                    }
                    if (localBuffer.get(k + 1) == 10.0F) {
                        m++;
                        Globals.scales[m] = 10.0D;
                    }
                    if (localBuffer.get(k + 1) == 20.0F) {
                        m++;
                        Globals.scales[m] = 5.0D;
                    }
                    if (localBuffer.get(k + 1) == 25.0F) {
                        m++;
                        Globals.scales[m] = 4.0D;
                    }
                    if ((int) localBuffer.get(k + 1) == 33) {
                        m++;
                        Globals.scales[m] = 3.0D;
                    }
                    k--;
                }
                // Fixed levels from 2 down to 0.1 are always appended. Example: one ratio of 10
                // gives 10, then 2 … 0.1, for a count of 9.
                m++;
                Globals.scales[m] = 2.0D;
                m++;
                Globals.scales[m] = 1.333333330000000D;
                m++;
                Globals.scales[m] = 1.0D;
                m++;
                Globals.scales[m] = 0.666666670000000D;
                m++;
                Globals.scales[m] = 0.5D;
                m++;
                Globals.scales[m] = 0.4D;
                m++;
                Globals.scales[m] = 0.2D;
                m++;
                Globals.scales[m] = 0.1D;
                Globals.scaleCount = (m + 1);
                // The default is set first because findScaleIndex falls back to it.
                Globals.defaultScaleIndex = findScaleIndex(1.0D);
                Globals.scaleIndex = findScaleIndex(currentScale);
            }
            if (Globals.mapType == 3) {
                Globals.scales[0] = 100.0D;
                Globals.scales[1] = 20.0D;
                Globals.scales[2] = 10.0D;
                Globals.scales[3] = 4.0D;
                Globals.scales[4] = 2.0D;
                Globals.scales[5] = 1.333333333D;
                Globals.scales[6] = 1.0D;
                Globals.scales[7] = 0.666666670000000D;
                Globals.scales[8] = 0.5D;
                Globals.scales[9] = 0.4D;
                Globals.scales[10] = 0.2D;
                Globals.scaleCount = 11;
                Globals.defaultScaleIndex = findScaleIndex(1.0D);
                Globals.scaleIndex = findScaleIndex(currentScale);
            }
            if (Globals.mapType == 4) {
                Globals.scales[0] = 2.0D;
                Globals.scales[1] = 1.333333333D;
                Globals.scales[2] = 1.0D;
                Globals.scales[3] = 0.666666670000000D;
                Globals.scales[4] = 0.5D;
                Globals.scales[5] = 0.4D;
                Globals.scales[6] = 0.2D;
                Globals.scaleCount = 7;
                Globals.defaultScaleIndex = findScaleIndex(1.0D);
                Globals.scaleIndex = findScaleIndex(currentScale);
            }
        }
    }
}
