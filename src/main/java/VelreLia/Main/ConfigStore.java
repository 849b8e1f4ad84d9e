/*
 * Saves the application's settings from static AppState fields into binary files under
 * AppState.dataDir and reads them back into the same fields. Each save/load pair uses
 * RandomAccessFile with one shared field order: booleans take one byte, ints four, floats four,
 * doubles eight, and strings two bytes per char ended by '\n'. The main settings file comes in
 * several generations. loadSettings opens the newest one present and reads only the blocks that
 * generation holds, while saveSettings always writes the newest layout, with saveSettingsTail and
 * loadSettingsTail covering its final block. Each public method catches its own I/O errors, so a
 * missing or short file mostly leaves the fields not yet read at their earlier values, and some
 * loaders then fill in defaults.
 */
package VelreLia.Main;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A holder of static save and load routines with no fields of its own; every persisted value lives
 * in AppState.
 */
public class ConfigStore {
    /**
     * Stores AppState.appVersion as a four-byte float at the start of VersionNumber.cfg, the
     * layout loadVersion reads back.
     */
    public static void saveVersion() {
        try {
            RandomAccessFile raf =
                    new RandomAccessFile(AppState.dataDir + "/" + "VersionNumber.cfg", "rw");
            raf.writeFloat(AppState.appVersion);
            raf.close();
        } catch (FileNotFoundException fnfe) {
        } catch (IOException ioe) {}
    }

    /**
     * Returns the float that saveVersion stored.
     */
    public static float loadVersion() {
        // The result stays 0 when the file is missing or holds fewer than four bytes, because both
        // exceptions are caught before the return.
        float savedVersion = 0;
        try {
            RandomAccessFile raf =
                    new RandomAccessFile(AppState.dataDir + "/" + "VersionNumber.cfg", "r");
            savedVersion = raf.readFloat();
            raf.close();
        } catch (FileNotFoundException fnfe) {
        } catch (IOException ioe) {
        }
        return savedVersion;
    }

    /**
     * Writes the newest main settings layout to VelreLia1f.cfg, in the order loadSettings reads it
     * with type 5: the common block, then the blocks guarded by type > 0 through type > 3, then
     * the tail from saveSettingsTail.
     */
    public static void saveSettings() {
        // val first fills the leading int, which loadSettings reads and discards. It is reused
        // further down for the display datum number.
        int val = 0;
        try {
            if (AppState.dataDir.length() == 0) {}
            RandomAccessFile raf =
                    new RandomAccessFile(AppState.dataDir + "/" + "VelreLia1f.cfg", "rw");
            raf.writeInt(val);
            raf.writeBoolean(AppState.gridVisible);
            raf.writeBoolean(AppState.labelsVisible);
            raf.writeInt(AppState.gridSpacing);
            raf.writeInt(AppState.gridOffset);
            raf.writeBoolean(AppState.snapToGrid);
            raf.writeInt(AppState.snapTolerance);
            raf.writeBoolean(AppState.autoCenter);
            raf.writeInt(AppState.windowX);
            raf.writeInt(AppState.windowY);
            raf.writeInt(AppState.windowWidth);
            // The selected position format is saved by its name, not its index. loadSettings reads
            // the name into coordSystemName and searches positionFormats for it, so the index is
            // rebuilt from the name on load.
            raf.writeChars(AppState.positionFormats[AppState.positionFormat] + '\n');
            raf.writeBoolean(AppState.showScale);
            raf.writeBoolean(AppState.followGps);
            raf.writeBoolean(AppState.wakeLockEnabled);
            raf.writeBoolean(AppState.showCompass);
            raf.writeInt(AppState.unitsMode);
            // Like every string here, codepage is written as two bytes per char plus a '\n'
            // terminator, so "abc" takes 8 bytes. A value holding a '\n' of its own would end the
            // string early on reading and shift every field after it.
            raf.writeChars(AppState.codepage + '\n');
            raf.writeBoolean(AppState.showRoutes);
            raf.writeInt(AppState.routeColor);
            raf.writeBoolean(AppState.showWaypoints);
            raf.writeInt(AppState.waypointSize);
            raf.writeInt(AppState.waypointColor);
            raf.writeBoolean(AppState.showTracks);
            raf.writeInt(AppState.trackLineWidth);
            raf.writeInt(AppState.trackTailColor);
            raf.writeInt(AppState.labelSize);
            raf.writeInt(AppState.labelColor);
            raf.writeInt(AppState.toolbarX);
            raf.writeInt(AppState.toolbarY);
            raf.writeBoolean(AppState.showToolbar);
            raf.writeInt(AppState.toolbarSize);
            raf.writeBoolean(AppState.showLegend);
            raf.writeInt(AppState.legendX);
            raf.writeInt(AppState.legendY);
            raf.writeInt(AppState.legendWidth);
            raf.writeBoolean(AppState.showStatusBar);
            raf.writeInt(AppState.statusX);
            raf.writeInt(AppState.statusY);
            raf.writeInt(AppState.statusHeight);
            raf.writeBoolean(AppState.showStatusText);
            raf.writeInt(AppState.zoomIndex);
            raf.writeInt(AppState.rotation);
            raf.writeBoolean(AppState.extraFlagA);
            raf.writeInt(AppState.extraA);
            raf.writeInt(AppState.extraB);
            raf.writeInt(AppState.extraC);
            raf.writeInt(AppState.extraD);
            raf.writeBoolean(AppState.extraFlagB);
            raf.writeBoolean(AppState.extraFlagC);
            raf.writeInt(AppState.extraE);
            raf.writeInt(AppState.extraF);
            // The display datum is stored as a name, taken from the number cLib.GetDisplayDatum(0)
            // returns. loadSettings turns that name back into a number with FindDisplayDatumNum.
            val = cLib.GetDisplayDatum(0);
            raf.writeChars(cLib.GetDatumString(val) + '\n');
            raf.writeBoolean(AppState.datumFlag);
            raf.writeChars(AppState.datumName + '\n');
            raf.writeInt(AppState.datumIndex);
            raf.writeBoolean(AppState.datumShift);
            raf.writeBoolean(AppState.datumLocked);
            raf.writeBoolean(AppState.datumVisible);
            raf.writeBoolean(AppState.datumExtra);
            // The tail goes last because loadSettings reads it only after datumExtra, and only
            // from a type 5 file.
            saveSettingsTail(raf);
            raf.close();
            // Runs only after the whole file was written and closed; an I/O error anywhere above
            // skips it.
            cLib.SetDataFileCodepage(AppState.codepage);
        } catch (FileNotFoundException fnfe) {
        } catch (IOException ioe) {}
    }

    /**
     * Fields are assigned as they are read. If the file is short, the fields before the end are
     * updated and the rest keep their old values. The codepage call and the positionFormat
     * lookup at the end are then skipped.
     */
    public static void loadSettings() {
        // Older config file versions carry fewer fields; type tells how many to read.
        int type = 4;
        // Declared outside the try so the finally block can close whichever file was opened,
        // including when a read fails part way through.
        RandomAccessFile appState = null;
        try {
            // The newest file name wins. The mapping is 1e=4, 1d=3, 1c and 1b=1, 1a=0. No file
            // maps to 2, so extraE and extraF are read only from 1d and 1e files.
            // 1f=5 holds the 1e fields and then the tail of loadSettingsTail.
            if (AppState.fileExists(AppState.dataDir + "/" + "VelreLia1f.cfg")) {
                appState = new RandomAccessFile(AppState.dataDir + "/" + "VelreLia1f.cfg", "r");
                type = 5;
            } else if (AppState.fileExists(AppState.dataDir + "/" + "VelreLia1e.cfg")) {
                appState = new RandomAccessFile(AppState.dataDir + "/" + "VelreLia1e.cfg", "r");
                type = 4;
            } else if (AppState.fileExists(AppState.dataDir + "/" + "VelreLia1d.cfg")) {
                appState = new RandomAccessFile(AppState.dataDir + "/" + "VelreLia1d.cfg", "r");
                type = 3;
            } else if (AppState.fileExists(AppState.dataDir + "/" + "VelreLia1c.cfg")) {
                appState = new RandomAccessFile(AppState.dataDir + "/" + "VelreLia1c.cfg", "r");
                type = 1;
            } else if (AppState.fileExists(AppState.dataDir + "/" + "VelreLia1b.cfg")) {
                appState = new RandomAccessFile(AppState.dataDir + "/" + "VelreLia1b.cfg", "r");
                type = 1;
            } else if (AppState.fileExists(AppState.dataDir + "/" + "VelreLia1a.cfg")) {
                appState = new RandomAccessFile(AppState.dataDir + "/" + "VelreLia1a.cfg", "r");
                type = 0;
            } else {
                // With no settings file of any generation, nothing is read and every AppState
                // field keeps its current value. The finally block then runs with appState still
                // null.
                return;
            }
            // raf refers to the same opened file as appState. The reads go through raf, and both
            // closes use appState.
            RandomAccessFile raf = appState;
            // Moves past the placeholder int that saveSettings writes first; its value is not
            // used.
            raf.readInt();
            AppState.gridVisible = raf.readBoolean();
            AppState.labelsVisible = raf.readBoolean();
            AppState.gridSpacing = raf.readInt();
            AppState.gridOffset = raf.readInt();
            AppState.snapToGrid = raf.readBoolean();
            AppState.snapTolerance = raf.readInt();
            AppState.autoCenter = raf.readBoolean();
            AppState.windowX = raf.readInt();
            AppState.windowY = raf.readInt();
            AppState.windowWidth = raf.readInt();
            // The field is cleared before the name is read, so a file that ends inside this string
            // leaves only the characters read so far.
            AppState.coordSystemName = "";
            // Each readChar takes two bytes. The loop stops at the '\n' that saveSettings appends
            // and keeps it out of the name. Reaching end of file first throws EOFException, which
            // the IOException catch absorbs.
            char c = 0;
            do {
                c = raf.readChar();
                if (c != '\n') AppState.coordSystemName += c;
            } while (c != '\n');
            AppState.showScale = raf.readBoolean();
            AppState.followGps = raf.readBoolean();
            AppState.wakeLockEnabled = raf.readBoolean();
            AppState.showCompass = raf.readBoolean();
            AppState.unitsMode = raf.readInt();
            // codepage is reset and rebuilt the same way. Its final value is passed to cLib only
            // once every field for this file type has been read.
            AppState.codepage = "";
            do {
                c = raf.readChar();
                if (c != '\n') AppState.codepage += c;
            } while (c != '\n');
            AppState.showRoutes = raf.readBoolean();
            AppState.routeColor = raf.readInt();
            AppState.showWaypoints = raf.readBoolean();
            AppState.waypointSize = raf.readInt();
            AppState.waypointColor = raf.readInt();
            AppState.showTracks = raf.readBoolean();
            AppState.trackLineWidth = raf.readInt();
            AppState.trackTailColor = raf.readInt();
            AppState.labelSize = raf.readInt();
            AppState.labelColor = raf.readInt();
            AppState.toolbarX = raf.readInt();
            AppState.toolbarY = raf.readInt();
            AppState.showToolbar = raf.readBoolean();
            AppState.toolbarSize = raf.readInt();
            AppState.showLegend = raf.readBoolean();
            AppState.legendX = raf.readInt();
            AppState.legendY = raf.readInt();
            AppState.legendWidth = raf.readInt();
            AppState.showStatusBar = raf.readBoolean();
            AppState.statusX = raf.readInt();
            AppState.statusY = raf.readInt();
            AppState.statusHeight = raf.readInt();
            AppState.showStatusText = raf.readBoolean();
            AppState.zoomIndex = raf.readInt();
            AppState.rotation = raf.readInt();
            // Example: a 1d file gives type 3. This block, extraE and extraF, and the datum name
            // are read; the datumFlag block, datumExtra and the tail are not.
            if (type > 0) {
                AppState.extraFlagA = raf.readBoolean();
                AppState.extraA = raf.readInt();
                AppState.extraB = raf.readInt();
                AppState.extraC = raf.readInt();
                AppState.extraD = raf.readInt();
                AppState.extraFlagB = raf.readBoolean();
                AppState.extraFlagC = raf.readBoolean();
            }
            if (type > 1) {
                AppState.extraE = raf.readInt();
                AppState.extraF = raf.readInt();
            }
            // This datum name is not kept in AppState. It is matched to a number through cLib and
            // applied with SetDisplayDatum, so from 1d files onward the display datum follows the
            // file.
            if (type > 2) {
                String datum = "";
                do {
                    c = raf.readChar();
                    if (c != '\n') datum += c;
                } while (c != '\n');
                int num = cLib.FindDisplayDatumNum(datum);
                cLib.SetDisplayDatum(num);
            }
            // Unlike the name above, this string is kept in AppState.datumName, matching where
            // saveSettings writes datumName.
            if (type > 3) {
                AppState.datumFlag = raf.readBoolean();
                String datum = "";
                do {
                    c = raf.readChar();
                    if (c != '\n') datum += c;
                } while (c != '\n');
                AppState.datumName = datum;
                AppState.datumIndex = raf.readInt();
                AppState.datumShift = raf.readBoolean();
                AppState.datumLocked = raf.readBoolean();
                AppState.datumVisible = raf.readBoolean();
            }
            // datumExtra is in its own type > 3 check directly after the block above, and it is
            // the last field a 1e file holds.
            if (type > 3) {
                AppState.datumExtra = raf.readBoolean();
            }
            // The fields added after datumExtra, read only from a 1f file; an older file
            // keeps its own values and leaves the rest as they are.
            if (type > 4) {
                loadSettingsTail(raf);
            }
            // The file is closed here and again in finally. A second close on a RandomAccessFile
            // has no effect.
            appState.close();
            // Reached only when every field for this type was read, so the codepage sent to cLib
            // is the one just loaded.
            cLib.SetDataFileCodepage(AppState.codepage);
            // 2 is the fallback when no name matches. If names repeat, the last match wins.
            // positionFormats must hold at least positionFormatCount entries.
            AppState.positionFormat = 2;
            // Example: if coordSystemName equals positionFormats[1] and no later entry has the
            // same name, positionFormat ends at 1. An empty or unknown name leaves the fallback in
            // place.
            for (int i = 0; i < AppState.positionFormatCount; i++) {
                if (AppState.coordSystemName.equals(AppState.positionFormats[i])) {
                    AppState.positionFormat = i;
                }
            }
        } catch (FileNotFoundException fnfe) {
        } catch (IOException ioe) {}
        finally {
            // a short file is closed too
            try {
                if (appState != null) appState.close();
            } catch (IOException ioe) {}
        }
    }

    /**
     * The settings of the screens and toggles, appended after datumExtra in the order
     * loadSettingsTail reads them.
     */
    private static void saveSettingsTail(RandomAccessFile raf) throws IOException {
        // general, units, GPS
        raf.writeBoolean(AppState.vibrateEnabled);
        // Every field here must keep its place relative to loadSettingsTail. Adding one means
        // adding the matching read at the same position there, and only 1f files carry this block.
        raf.writeBoolean(AppState.indexMapsOnStart);
        raf.writeBoolean(AppState.checkUpdates);
        raf.writeInt(AppState.speedUnits);
        raf.writeInt(AppState.distanceUnits);
        raf.writeInt(AppState.altitudeUnits);
        raf.writeInt(AppState.headingType);
        raf.writeBoolean(AppState.doAltitudeGeoidFix);
        // map screen
        raf.writeInt(AppState.markerColor);
        raf.writeInt(AppState.markerSize);
        raf.writeBoolean(AppState.pointerSolid);
        raf.writeBoolean(AppState.usePointerFile);
        // pointerFile is the only string in the middle of the tail. loadSettingsTail reads it back
        // with readLine, which depends on this '\n'.
        raf.writeChars(AppState.pointerFile + '\n');
        raf.writeInt(AppState.lookahead);
        raf.writeBoolean(AppState.useCompass);
        raf.writeBoolean(AppState.detailedMap);
        raf.writeBoolean(AppState.projLineEnabled);
        raf.writeInt(AppState.projLineWidth);
        raf.writeInt(AppState.projLineColor);
        raf.writeBoolean(AppState.rrEnabled);
        raf.writeInt(AppState.rrNumber);
        raf.writeInt(AppState.rrInterval);
        raf.writeInt(AppState.rrLineWidth);
        raf.writeInt(AppState.rrColor);
        // tracks
        raf.writeBoolean(AppState.showTrackTail);
        raf.writeInt(AppState.trackMinDistance);
        raf.writeBoolean(AppState.logTrackToFile);
        raf.writeInt(AppState.fileLogDistance);
        raf.writeInt(AppState.trackLineRf);
        // routes
        raf.writeInt(AppState.rlineColor);
        raf.writeBoolean(AppState.routeArrivalByBearing);
        raf.writeInt(AppState.routeLineWidth);
        raf.writeInt(AppState.routeProximityDistance);
        raf.writeInt(AppState.routeWpSize);
        raf.writeInt(AppState.routeWpTextSize);
        raf.writeInt(AppState.rwpColor);
        raf.writeBoolean(AppState.showRouteProximity);
        raf.writeBoolean(AppState.showRouteWpNames);
        // navigation lines
        raf.writeBoolean(AppState.gpsNavLineEnabled);
        raf.writeInt(AppState.gpsNavLineWidth);
        raf.writeInt(AppState.gpsNavLineColor);
        raf.writeInt(AppState.navLineWidth);
        raf.writeInt(AppState.navLineColor);
        // waypoints
        raf.writeInt(AppState.waypointTextSize);
        raf.writeBoolean(AppState.showWaypointName);
        raf.writeBoolean(AppState.showWaypointDesc);
        raf.writeBoolean(AppState.showWaypointProximity);
        raf.writeBoolean(AppState.checkWaypointProximity);
        raf.writeBoolean(AppState.waypointDragging);
        // map modes and the trip counters
        raf.writeBoolean(AppState.topLeftHeadingMode);
        raf.writeInt(AppState.perspective3D);
        raf.writeBoolean(AppState.showPanButtons);
        raf.writeBoolean(AppState.odometer1Enabled);
        raf.writeBoolean(AppState.odometer2Enabled);
        raf.writeBoolean(AppState.odometer3Enabled);
        // The odometers are eight-byte doubles, the only doubles in the main settings file.
        raf.writeDouble(AppState.odometer1);
        raf.writeDouble(AppState.odometer2);
        raf.writeDouble(AppState.odometer3);
        // the page files
        raf.writeChars(AppState.portraitMapPath + '\n');
        raf.writeChars(AppState.landscapeMapPath + '\n');
    }

    /**
     * Reads the block saveSettingsTail writes, in the same order, assigning each field as it goes.
     * An end of file inside the block leaves the earlier tail fields updated and throws
     * EOFException up to loadSettings.
     */
    private static void loadSettingsTail(RandomAccessFile raf) throws IOException {
        AppState.vibrateEnabled = raf.readBoolean();
        AppState.indexMapsOnStart = raf.readBoolean();
        AppState.checkUpdates = raf.readBoolean();
        AppState.speedUnits = raf.readInt();
        AppState.distanceUnits = raf.readInt();
        AppState.altitudeUnits = raf.readInt();
        AppState.headingType = raf.readInt();
        AppState.doAltitudeGeoidFix = raf.readBoolean();
        AppState.markerColor = raf.readInt();
        AppState.markerSize = raf.readInt();
        AppState.pointerSolid = raf.readBoolean();
        AppState.usePointerFile = raf.readBoolean();
        AppState.pointerFile = readLine(raf);
        AppState.lookahead = raf.readInt();
        AppState.useCompass = raf.readBoolean();
        AppState.detailedMap = raf.readBoolean();
        AppState.projLineEnabled = raf.readBoolean();
        AppState.projLineWidth = raf.readInt();
        AppState.projLineColor = raf.readInt();
        AppState.rrEnabled = raf.readBoolean();
        AppState.rrNumber = raf.readInt();
        AppState.rrInterval = raf.readInt();
        AppState.rrLineWidth = raf.readInt();
        AppState.rrColor = raf.readInt();
        AppState.showTrackTail = raf.readBoolean();
        AppState.trackMinDistance = raf.readInt();
        AppState.logTrackToFile = raf.readBoolean();
        AppState.fileLogDistance = raf.readInt();
        AppState.trackLineRf = raf.readInt();
        AppState.rlineColor = raf.readInt();
        AppState.routeArrivalByBearing = raf.readBoolean();
        AppState.routeLineWidth = raf.readInt();
        AppState.routeProximityDistance = raf.readInt();
        AppState.routeWpSize = raf.readInt();
        AppState.routeWpTextSize = raf.readInt();
        AppState.rwpColor = raf.readInt();
        AppState.showRouteProximity = raf.readBoolean();
        AppState.showRouteWpNames = raf.readBoolean();
        AppState.gpsNavLineEnabled = raf.readBoolean();
        AppState.gpsNavLineWidth = raf.readInt();
        AppState.gpsNavLineColor = raf.readInt();
        AppState.navLineWidth = raf.readInt();
        AppState.navLineColor = raf.readInt();
        AppState.waypointTextSize = raf.readInt();
        AppState.showWaypointName = raf.readBoolean();
        AppState.showWaypointDesc = raf.readBoolean();
        AppState.showWaypointProximity = raf.readBoolean();
        AppState.checkWaypointProximity = raf.readBoolean();
        AppState.waypointDragging = raf.readBoolean();
        AppState.topLeftHeadingMode = raf.readBoolean();
        AppState.perspective3D = raf.readInt();
        AppState.showPanButtons = raf.readBoolean();
        AppState.odometer1Enabled = raf.readBoolean();
        AppState.odometer2Enabled = raf.readBoolean();
        AppState.odometer3Enabled = raf.readBoolean();
        AppState.odometer1 = raf.readDouble();
        AppState.odometer2 = raf.readDouble();
        AppState.odometer3 = raf.readDouble();
        AppState.portraitMapPath = readLine(raf);
        AppState.landscapeMapPath = readLine(raf);
    }

    /** A string as writeChars wrote it, up to its '\n'. */
    private static String readLine(RandomAccessFile raf) throws IOException {
        // A StringBuilder collects the chars instead of repeated string concatenation.
        StringBuilder s = new StringBuilder();
        // The first char is read before the test, so a stored empty string, which is just '\n',
        // gives "". An end of file before any '\n' throws EOFException rather than returning a
        // partial string.
        for (char c = raf.readChar(); c != '\n'; c = raf.readChar())
            s.append(c);
        return s.toString();
    }

    /**
     * Writes VelreLia2.cfg in the order loadSettings2 reads it. Scale.cfg is then saved through
     * saveScale even when this write failed.
     */
    public static void saveSettings2() {
        try {
            RandomAccessFile raf =
                    new RandomAccessFile(AppState.dataDir + "/" + "VelreLia2.cfg", "rw");
            raf.writeBoolean(AppState.dualPane);
            raf.writeInt(AppState.paneCount);
            raf.writeInt(AppState.scaleMode);
            // Each home double is followed by a boolean, and loadSettings2 reads them back in the
            // same alternating order.
            raf.writeDouble(AppState.homeLat);
            raf.writeBoolean(AppState.homeLatSet);
            raf.writeDouble(AppState.homeLon);
            raf.writeBoolean(AppState.homeLonSet);
            raf.writeDouble(AppState.homeAlt);
            raf.writeBoolean(AppState.homeAltSet);
            raf.writeDouble(AppState.viewNorth);
            raf.writeDouble(AppState.viewEast);
            raf.writeDouble(AppState.viewSouth);
            raf.writeDouble(AppState.viewWest);
            raf.writeDouble(AppState.viewZoom);
            // The two name strings are '\n'-ended like every string in these files and are read
            // back with the same char loops.
            raf.writeChars(AppState.lastNameA + '\n');
            raf.writeChars(AppState.lastNameB + '\n');
            raf.writeBoolean(AppState.useAlt);
            raf.writeInt(AppState.altValue);
            raf.writeBoolean(AppState.useAm);
            raf.close();
        } catch (FileNotFoundException fnfe) {
        } catch (IOException ioe) {}
        saveScale();
    }

    /**
     * Reads VelreLia2.cfg field by field. A missing or short file leaves the remaining fields at
     * their old values.
     */
    public static void loadSettings2() {
        RandomAccessFile raf = null;
        try {
            raf =
                    new RandomAccessFile(AppState.dataDir + "/" + "VelreLia2.cfg", "r");
            AppState.dualPane = raf.readBoolean();
            AppState.paneCount = raf.readInt();
            AppState.scaleMode = raf.readInt();
            // savedScaleMode copies the value just read, so after a load both hold the stored
            // mode. A file that ends before scaleMode changes neither.
            AppState.savedScaleMode = AppState.scaleMode;
            AppState.homeLat = raf.readDouble();
            AppState.homeLatSet = raf.readBoolean();
            AppState.homeLon = raf.readDouble();
            AppState.homeLonSet = raf.readBoolean();
            AppState.homeAlt = raf.readDouble();
            AppState.homeAltSet = raf.readBoolean();
            AppState.viewNorth = raf.readDouble();
            AppState.viewEast = raf.readDouble();
            AppState.viewSouth = raf.readDouble();
            AppState.viewWest = raf.readDouble();
            AppState.viewZoom = raf.readDouble();
            char c = 0;
            AppState.lastNameA = "";
            do {
                c = raf.readChar();
                if (c != '\n') AppState.lastNameA += c;
            } while (c != '\n');
            c = 0;
            AppState.lastNameB = "";
            do {
                c = raf.readChar();
                if (c != '\n') AppState.lastNameB += c;
            } while (c != '\n');
            AppState.useAlt = raf.readBoolean();
            AppState.altValue = raf.readInt();
            AppState.useAm = raf.readBoolean();
            raf.close();
        } catch (FileNotFoundException fnfe) {
        } catch (IOException ioe) {}
        finally {
            // a short file is closed too
            try {
                if (raf != null) raf.close();
            } catch (IOException ioe) {}
        }
        // Runs after the finally block, so Scale.cfg is loaded whether or not VelreLia2.cfg could
        // be read.
        loadScale();
    }

    /**
     * Writes two '\n'-ended strings, activeMapsDir then dataPath, in the order loadFilePaths reads
     * them.
     */
    public static void saveFilePaths() {
        try {
            RandomAccessFile raf =
                    new RandomAccessFile(AppState.dataDir + "/" + "FilePaths.cfg", "rw");
            raf.writeChars(AppState.activeMapsDir + '\n');
            raf.writeChars(AppState.dataPath + '\n');
            raf.close();
        } catch (FileNotFoundException fnfe) {
        } catch (IOException ioe) {}
    }

    public static void loadFilePaths() {
        try {
            String name = "";
            name = AppState.dataDir + "/" + "FilePaths.cfg";
            // The file is opened before either field is cleared, so a missing file keeps both
            // paths as they were. A file that ends after the first line leaves dataPath empty.
            RandomAccessFile raf = new RandomAccessFile(name, "r");
            char c = 0;
            AppState.activeMapsDir = "";
            do {
                c = raf.readChar();
                if (c != '\n') AppState.activeMapsDir += c;
            } while (c != '\n');
            c = 0;
            AppState.dataPath = "";
            do {
                c = raf.readChar();
                if (c != '\n') AppState.dataPath += c;
            } while (c != '\n');
            raf.close();
        } catch (FileNotFoundException fnfe) {
        } catch (IOException ioe) {}
    }

    /**
     * Stores lastMapFile as a single '\n'-ended string.
     */
    public static void saveLastMap() {
        try {
            RandomAccessFile raf =
                    new RandomAccessFile(AppState.dataDir + "/" + "LastMap.cfg", "rw");
            raf.writeChars(AppState.lastMapFile + '\n');
            raf.close();
        } catch (FileNotFoundException fnfe) {
        } catch (IOException ioe) {}
    }

    public static void loadLastMap() {
        try {
            // The field is cleared before the file is opened, so a missing file, an empty one, or
            // one holding only '\n' all end with nothing read.
            AppState.lastMapFile = "";
            RandomAccessFile raf = new RandomAccessFile(AppState.dataDir + "/LastMap.cfg", "r");
            char c = 0;
            AppState.lastMapFile = "";
            do {
                c = raf.readChar();
                if (c != '\n') AppState.lastMapFile += c;
            } while (c != '\n');
            raf.close();
        } catch (FileNotFoundException fnfe) {
        } catch (IOException ioe) {}
        // In those cases the default map under appDir is used. A file that ends before its '\n'
        // keeps the characters it did read.
        if (AppState.lastMapFile == "") AppState.lastMapFile = AppState.appDir + "/Maps/world.map";
    }

    /**
     * Two doubles, latitude then longitude, sixteen bytes in all.
     */
    public static void saveLastMapPosition() {
        try {
            RandomAccessFile raf =
                    new RandomAccessFile(AppState.dataDir + "/" + "LastMapPosition.cfg", "rw");
            raf.writeDouble(AppState.mapLat);
            raf.writeDouble(AppState.mapLon);
            raf.close();
        } catch (FileNotFoundException fnfe) {
        } catch (IOException ioe) {}
    }

    public static void loadLastMapPosition() {
        try {
            RandomAccessFile raf =
                    new RandomAccessFile(AppState.dataDir + "/LastMapPosition.cfg", "r");
            // mapLat is assigned before mapLon is read, so a file of only eight bytes updates the
            // latitude and keeps the old longitude.
            AppState.mapLat = raf.readDouble();
            AppState.mapLon = raf.readDouble();
            raf.close();
        } catch (FileNotFoundException fnfe) {
        } catch (IOException ioe) {
        }
    }

    /**
     * Stores lastNameSearchFile as one '\n'-ended string.
     */
    public static void saveLastNameSearchFile() {
        try {
            RandomAccessFile raf =
                    new RandomAccessFile(AppState.dataDir + "/" + "LastNameSearchFile.cfg", "rw");
            raf.writeChars(AppState.lastNameSearchFile + '\n');
            raf.close();
        } catch (FileNotFoundException fnfe) {
        } catch (IOException ioe) {}
    }

    public static void loadLastNameSearchFile() {
        try {
            // The field is cleared before opening, so without a file it stays empty and the
            // defaults below apply.
            AppState.lastNameSearchFile = "";
            RandomAccessFile raf =
                    new RandomAccessFile(AppState.dataDir + "/" + "LastNameSearchFile.cfg", "r");
            char c = 0;
            do {
                c = raf.readChar();
                if (c != '\n') {
                    AppState.lastNameSearchFile += c;
                }
            } while (c != '\n');
            raf.close();
        } catch (FileNotFoundException fnfe) {
        } catch (IOException ioe) {}
        // The Australia names file is chosen first when australiaFlag is set. The world cities
        // check that follows then finds the field filled and leaves it as is.
        if (AppState.australiaFlag && AppState.lastNameSearchFile == "") {
            AppState.lastNameSearchFile = AppState.namesDir + "/Australia Place Names.names";
        }
        if (AppState.lastNameSearchFile == "") {
            AppState.lastNameSearchFile = AppState.namesDir + "/world cities.names";
        }
    }

    /**
     * Stores languageFile as one '\n'-ended string.
     */
    public static void saveLastLanguageFile() {
        try {
            RandomAccessFile raf =
                    new RandomAccessFile(AppState.dataDir + "/" + "LastLanguageFile.cfg", "rw");
            raf.writeChars(AppState.languageFile + '\n');
            raf.close();
        } catch (FileNotFoundException fnfe) {
        } catch (IOException ioe) {}
    }

    public static void loadLastLanguageFile() {
        try {
            // languageFile is cleared before opening, so a missing file leaves it empty.
            AppState.languageFile = "";
            RandomAccessFile raf =
                    new RandomAccessFile(AppState.dataDir + "/" + "LastLanguageFile.cfg", "r");
            char c = 0;
            do {
                c = raf.readChar();
                if (c != '\n') {
                    AppState.languageFile += c;
                }
            } while (c != '\n');
            raf.close();
        } catch (FileNotFoundException fnfe) {
        } catch (IOException ioe) {}
        if (AppState.australiaFlag && AppState.lastNameSearchFile == "") {
            AppState.lastNameSearchFile = AppState.namesDir + "/Australia Place Names.names";
        }
        if (AppState.lastNameSearchFile == "") {
            AppState.lastNameSearchFile = AppState.namesDir + "/world cities.names";
        }
    }

    /**
     * The route index int comes before the file name, matching the read order in
     * loadLastRouteFile.
     */
    public static void saveLastRouteFile() {
        try {
            RandomAccessFile raf =
                    new RandomAccessFile(AppState.dataDir + "/" + "LastRouteFile.cfg", "rw");
            raf.writeInt(AppState.routeIndex);
            raf.writeChars(AppState.lastRouteFile + '\n');
            raf.close();
        } catch (FileNotFoundException fnfe) {
        } catch (IOException ioe) {}
    }

    public static void loadLastRouteFile() {
        try {
            // Both values are reset before opening, so a missing file gives index 0 and an empty
            // name. A file that ends after the int keeps the index it read.
            AppState.lastRouteFile = "";
            AppState.routeIndex = 0;
            RandomAccessFile raf =
                    new RandomAccessFile(AppState.dataDir + "/" + "LastRouteFile.cfg", "r");
            char c = 0;
            AppState.routeIndex = raf.readInt();
            do {
                c = raf.readChar();
                if (c != '\n') {
                    AppState.lastRouteFile += c;
                }
            } while (c != '\n');
            raf.close();
        } catch (FileNotFoundException fnfe) {
        } catch (IOException ioe) {}
        if (AppState.australiaFlag && AppState.lastNameSearchFile == "") {
            AppState.lastNameSearchFile = AppState.namesDir + "/Australia Place Names.names";
        }
        if (AppState.lastNameSearchFile == "") {
            AppState.lastNameSearchFile = AppState.namesDir + "/world cities.names";
        }
    }

    public static void saveMruMapList() {
        try {
            RandomAccessFile raf =
                    new RandomAccessFile(AppState.dataDir + "/" + "MruMapList.cfg", "rw");
            // Always writes 32 entries, each ended by '\n', so mruMaps must hold at least 32. An
            // empty entry is stored as a lone '\n'.
            for (int i = 0; i < 32; i++) {
                raf.writeChars(AppState.mruMaps[i] + '\n');
            }
            raf.close();
        } catch (FileNotFoundException fnfe) {
        } catch (IOException ioe) {}
    }

    public static void loadMruMapList() {
        try {
            int i = 0;
            // All 32 entries are cleared first, so a missing file gives an empty list rather than
            // the previous one.
            for (i = 0; i < 32; i++) {
                AppState.mruMaps[i] = "";
            }
            String name = AppState.dataDir + "/" + "MruMapList.cfg";
            if (AppState.fileExists(name)) {
                RandomAccessFile raf = new RandomAccessFile(name, "r");
                for (i = 0; i < 32; i++) {
                    // The inner catch absorbs an end of file and moves on. Each later entry then
                    // fails at its first readChar and stays empty, while an entry cut off
                    // mid-string keeps the characters read before the end.
                    try {
                        AppState.mruMaps[i] = "";
                        char c = 0;
                        do {
                            c = raf.readChar();
                            if (c != '\n') {
                                AppState.mruMaps[i] += c;
                            }
                        } while (c != '\n');
                    } catch (Exception ex) {
                    }
                }
                raf.close();
            }
        } catch (FileNotFoundException fnfe) {
        } catch (IOException ioe) {}
    }

    /**
     * Stores lastUpdateCheck as a four-byte int.
     */
    public static void saveLastUpdateCheck() {
        try {
            RandomAccessFile raf =
                    new RandomAccessFile(AppState.dataDir + "/" + "LastUpdateCheck.cfg", "rw");
            raf.writeInt(AppState.lastUpdateCheck);
            raf.close();
        } catch (FileNotFoundException fnfe) {
        } catch (IOException ioe) {}
    }

    /**
     * The value read goes to AppState.lastUpdateCheck. The float result is 0 whether or not the
     * read succeeded.
     */
    public static float loadLastUpdateCheck() {
        try {
            RandomAccessFile raf =
                    new RandomAccessFile(AppState.dataDir + "/" + "LastUpdateCheck.cfg", "r");
            AppState.lastUpdateCheck = raf.readInt();
            raf.close();
        } catch (FileNotFoundException fnfe) {
        } catch (IOException ioe) {}
        return 0;
    }

    /**
     * Reads the first line of speed_factor.dat from appDir, not dataDir, and sets speedFactor from
     * it. A missing file returns early and keeps the old factor.
     */
    public static void loadSpeedFactor() {
        FileInputStream fstream = null;
        try {
            fstream = new FileInputStream(AppState.appDir + "/speed_factor.dat");
            BufferedInputStream bin = new BufferedInputStream(fstream);
            DataInputStream dis = new DataInputStream(bin);
            String line = "";
            // an empty file has no line: toDouble gives 0, so the factor is 1
            line = dis.readLine();
            AppState.speedFactor = AppState.toDouble(line);
            // A zero is replaced by 1, so speedFactor is never 0 after a read that reaches this
            // line.
            if (AppState.speedFactor == 0) {
                AppState.speedFactor = 1;
            }
            // fstream is closed before its wrappers and again in finally. Closing an already
            // closed stream has no effect.
            fstream.close();
            bin.close();
            dis.close();
        } catch (FileNotFoundException e) {
            return;
        } catch (IOException e) {
            return;
        }
        finally {
            // the file is closed on a read error too
            try {
                if (fstream != null) fstream.close();
            } catch (IOException e) {}
        }
    }

    /**
     * Stores gpsType as one '\n'-ended string.
     */
    public static void saveGpsType() {
        try {
            RandomAccessFile raf =
                    new RandomAccessFile(AppState.dataDir + "/" + "GpsType.cfg", "rw");
            raf.writeChars(AppState.gpsType + '\n');
            raf.close();
        } catch (FileNotFoundException fnfe) {
        } catch (IOException ioe) {}
    }

    public static void loadGpsType() {
        try {
            RandomAccessFile raf =
                    new RandomAccessFile(AppState.dataDir + "/" + "GpsType.cfg", "r");
            char c = 0;
            AppState.gpsType = "";
            do {
                c = raf.readChar();
                if (c != '\n') {
                    AppState.gpsType += c;
                }
            } while (c != '\n');
            // gpsMode is set only after the whole name is read. Exactly "Internal GPS" gives 1,
            // and any other name, including an empty one, gives 2. A missing or short file leaves
            // gpsMode unchanged.
            AppState.gpsMode = 2;
            if (AppState.gpsType.equals("Internal GPS")) {
                AppState.gpsMode = 1;
            }
            raf.close();
        } catch (FileNotFoundException fnfe) {
        } catch (IOException ioe) {}
    }

    /**
     * Writes the scale flag and its two ints, nine bytes in all, in the order loadScale reads
     * them.
     */
    public static void saveScale() {
        try {
            RandomAccessFile raf =
                    new RandomAccessFile(AppState.dataDir + "/" + "Scale.cfg", "rw");
            raf.writeBoolean(AppState.scaleEnabled);
            raf.writeInt(AppState.scaleA);
            raf.writeInt(AppState.scaleB);
            raf.close();
        } catch (FileNotFoundException fnfe) {
        } catch (IOException ioe) {}
    }

    public static float loadScale() {
        try {
            RandomAccessFile raf =
                    new RandomAccessFile(AppState.dataDir + "/" + "Scale.cfg", "r");
            AppState.scaleEnabled = raf.readBoolean();
            AppState.scaleA = raf.readInt();
            AppState.scaleB = raf.readInt();
            // The copies are set only after both ints were read, so a short file can change scaleA
            // or scaleB without updating scaleACopy and scaleBCopy.
            AppState.scaleACopy = AppState.scaleA;
            AppState.scaleBCopy = AppState.scaleB;
            raf.close();
        } catch (FileNotFoundException fnfe) {
        } catch (IOException ioe) {}
        // The loaded values live in AppState, and the float result is 0 in every case.
        return 0;
    }
}
