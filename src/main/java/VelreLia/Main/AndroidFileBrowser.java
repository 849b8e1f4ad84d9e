/*
 * Lets the user browse to one file of a kind chosen by the static requestType and then acts on the
 * pick. onCreate maps requestType to a browse method that sets the accepted extensions and opens a
 * start folder. openPath lists that folder through populateList, which filters, relabels, sorts
 * and binds the entries. onListItemClick turns the clicked label back into a path and opens it if
 * it is a directory. For a file it runs the action for requestType: a loader thread behind a
 * progress dialog, or storing a path in AppState and finishing. selectedFile, sdcardPath and
 * sdcardLabel are static, so they outlive the activity.
 */
package VelreLia.Main;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AndroidFileBrowser extends ListActivity {
    /**
     * Selects both the start folder and extension in onCreate and the action taken on a file
     * click; being static, it must be set before the activity starts and keeps its value for later
     * launches. A value with no branch, such as 10, opens nothing and leaves the list empty.
     */
    public static int requestType = 1;
    /**
     * Full path of the picked file for types 1, 2, 3, 8, 9, 11, 12, 13 and 14; being static it can
     * still be read after finish(), which is the only result types 11 and 12 produce.
     */
    public static String selectedFile;
    Vibrator vibrator;
    ProgressDialog progressDialog;
    /**
     * Label of the last external volume seen, such as "/ABCD-1234"; overwritten by each listing
     * and each click on a volume entry.
     */
    static String sdcardPath = "";
    static String sdcardLabel = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The values tested are all distinct, so at most one browse method runs; 4 and 5 browse
        // the same folder and differ only in what the click stores.
        if (requestType == 1)
            browseMapFolder();
        if (requestType == 2)
            browseWaypointFolder();
        if (requestType == 3)
            browseTrackFolder();
        if (requestType == 4)
            browsePageFolder();
        if (requestType == 5)
            browsePageFolder();
        if (requestType == 6)
            browseNamesFolder();
        if (requestType == 7)
            browseRouteFolder();
        if (requestType == 9)
            browseAzimuthFolder();
        if (requestType == 11)
            browseWavFolder();
        if (requestType == 12)
            browseMmpFolder();
        if (requestType == 8)
            browseGpxFolder();
        if (requestType == 13)
            browseGpxImportFolder();
        if (requestType == 14)
            browseGpxExportFolder();
    }

    /**
     * Fixed to RELATIVE, so listing and click resolution always take the relative-label branches.
     */
    private final PathMode pathMode = PathMode.RELATIVE;

    /**
     * Labels in display order; onListItemClick reads them by clicked position, so they must match
     * what the adapter shows.
     */
    private List entries = new ArrayList();
    /**
     * Directory now shown; every clicked label is resolved against it.
     */
    private File currentDir = new File("/");

    private String extensionFilter = "";
    /**
     * Paths are upper-cased before the suffix test, so this lowercase default never matches; a
     * second file type is listed only when a browse method sets an upper-case value (waypoints,
     * routes, and tracks with GPX enabled).
     */
    private String secondaryExtension = "-fg-";

    Thread loaderThread = new FileCopyThread(this);

    final Handler uiHandler = new BrowserUiHandler(this);

    private void browseRoot() {
        openPath(new File("/"));
    }

    private void browseRootForMaps() {
        extensionFilter = ".MAP";
        openPath(new File("/"));
    }

    /**
     * Each browse method sets the filter before calling openPath, because openPath lists the
     * folder at once using the filter.
     */
    private void browseMapFolder() {
        extensionFilter = ".MAP";
        openPath(new File(AppState.mapFolder + "/"));
    }

    private void browseWaypointFolder() {
        extensionFilter = ".WPT";
        secondaryExtension = ".GPX";
        openPath(new File(AppState.appDir + "/"));
    }

    private void browseTrackFolder() {
        extensionFilter = ".PLT";
        // Without the GPX setting, tracks are limited to .PLT files.
        if (AppState.gpxTracksEnabled == true)
            secondaryExtension = ".GPX";
        openPath(new File(AppState.appDir + "/"));
    }

    private void browsePageFolder() {
        extensionFilter = ".PA1";
        openPath(new File(AppState.appDir + "/"));
    }

    private void browseNamesFolder() {
        extensionFilter = ".NAMES";
        openPath(new File(AppState.namesDir + "/"));
    }

    private void browseRouteFolder() {
        extensionFilter = ".RTE";
        secondaryExtension = ".RT2";
        openPath(new File(AppState.appDir + "/"));
    }

    private void browseGpxFolder() {
        extensionFilter = ".GPX";
        openPath(new File(AppState.appDir + "/"));
    }

    private void browseGpxImportFolder() {
        extensionFilter = ".GPX";
        openPath(new File(AppState.appDir + "/"));
    }

    private void browseGpxExportFolder() {
        extensionFilter = ".GPX";
        openPath(new File(AppState.appDir + "/"));
    }

    private void browseAzimuthFolder() {
        extensionFilter = ".AZL";
        openPath(new File(AppState.appDir + "/"));
    }

    private void browseWavFolder() {
        extensionFilter = ".WAV";
        openPath(new File(AppState.appDir + "/Sound Files/"));
    }

    private void browseMmpFolder() {
        extensionFilter = ".MMP";
        openPath(new File(AppState.appDir + "/"));
    }

    /**
     * At the root getParent() is null, so nothing happens and the list stays as it is.
     */
    private void goUpDirectory() {
        if (currentDir.getParent() != null)
            openPath(currentDir.getParentFile());
    }

    /**
     * The title shows the path even when it is not a directory. For a non-directory (including a
     * path that doesn't exist, since isDirectory is false then) two dialog objects are built with
     * this activity, and currentDir and the list are left unchanged.
     */
    private void openPath(File file) {
        setTitle(file.getAbsolutePath());

        if (!file.isDirectory()) {
            new FileInfoDialog(this);
            new FileOpenDialog(this);
        } else {

            currentDir = file;
            // listFiles returns null when the directory can't be listed; populateList then shows
            // only its fixed entries.
            populateList(file.listFiles());
        }
    }

    private void populateList(File[] files) {

        entries.clear();

        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The click handler recognises this entry by its ".." prefix, so its translation must keep
        // that prefix.
        if (currentDir.getParent() != null) {
            entries.add(Localizer.translate(".. up one level"));
        }

        try {

            switch (pathMode) {
                case ABSOLUTE:
                    if (files != null) {
                        for (File file : files) {
                            entries.add(file.getPath());
                        }
                    }
                    break;

                case RELATIVE:

                    // Length of the current path, used to cut each child path down to its name
                    // relative to currentDir.
                    int currentPathStringLenght = currentDir
                            .getAbsolutePath().length();
                    String selected_dir = currentDir.getAbsolutePath();
                    // Fixed shortcuts: at "/" both "/sdcard (internal)" and "/storage" are
                    // offered, at "/storage" only the internal card.
                    if (selected_dir.equals("/storage") || selected_dir.equals("/"))
                        entries.add("/sdcard (internal)");
                    if (selected_dir.equals("/"))
                        entries.add("/storage");
                    if (files != null) {
                        for (File file : files) {

                            // A child is listed if it ends in either accepted suffix or is a
                            // directory; directories are listed whatever their name.
                            if (file.getAbsolutePath().toUpperCase()
                                    .endsWith(extensionFilter)
                                    || file.getAbsolutePath()
                                    .toUpperCase()
                                    .endsWith(secondaryExtension)
                                    || file.isDirectory()) {

                                String temp = file.getAbsolutePath();
                                boolean canRead = true;
                                boolean canWrite = true;
                                // Unreadable directories are dropped further down; a directory
                                // also gets an extra leading slash so its label keeps one after
                                // the cut.
                                if (file.isDirectory()) {
                                    File dir = new File(temp);
                                    if (!dir.canRead())
                                        canRead = false;
                                    if (!dir.canWrite())
                                        canWrite = false;
                                    temp = "/" + temp;
                                }

                                // Example in "/storage" (length 8): directory "/storage/emulated"
                                // becomes "//storage/emulated", and substring(9) gives
                                // "/emulated"; file "/storage/a.gpx" gives substring(9) = "a.gpx".
                                // Directories therefore show as "/name", files as "name".
                                if (temp.startsWith("/")) {
                                    temp = temp
                                            .substring(currentPathStringLenght + 1);
                                } else {
                                    temp = temp
                                            .substring(currentPathStringLenght);
                                }

                                // A folder named like "/XXXX-XXXX" is an external sdcard volume
                                String form;
                                form = "";
                                // Example: the directory label "/ABCD-1234" has length 10 with '-'
                                // at index 5, so it is shown as "/ABCD-1234 (sdcard external)" and
                                // its bare form is kept in sdcardPath.
                                if(temp.length() == 10)
                                    form = temp.substring(5,6);
                                if(temp.length() == 10 && form.equals("-")){
                                    sdcardPath = temp;
                                    temp = temp + " (sdcard external)";
                                    sdcardLabel = temp;
                                }

                                // canRead can only be false for directories, so matching files are
                                // always added.
                                if (canRead)
                                    entries.add(temp);

                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {

        }

        // Runs even after an exception in the listing above, which the empty catch swallows, so
        // whatever entries were gathered are still sorted and shown.
        FileNameComparator comparator = new FileNameComparator(this);
        Collections.sort(entries, comparator);

        // The adapter wraps this same entries list, so a clicked position is a direct index into
        // entries.
        setListAdapter(new ArrayAdapter<String>(this, R.layout.list_item,
                entries));
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position,
                                   long id) {
        // checkFile starts as the shown label and may be rewritten to a real path below; the
        // unmodified label is read again from entries where needed.
        String checkFile = (String) entries.get(position);

        if (checkFile.equals("/sdcard (internal)"))
            checkFile = AppState.sdCardDir;
        // Example: "/ABCD-1234 (sdcard external)" is 10 + 18 = 28 characters, and substring(0, 10)
        // returns "/ABCD-1234", which is also stored in sdcardPath so the RELATIVE branch below
        // matches it.
        if (checkFile.length() == 28 && checkFile.endsWith(" (sdcard external)")) // any volume listed, not only the last
            checkFile = sdcardPath = checkFile.substring(0, 10);

        if (checkFile.equals("Select Folder")) {
            currentDir.getAbsolutePath().toUpperCase();
        } else if (checkFile.equals(".")) {
            currentDir.getAbsolutePath().toUpperCase();
            openPath(currentDir);
        } else if (checkFile.startsWith("..")) {
            currentDir.getAbsolutePath().toUpperCase();
            goUpDirectory();
        } else {
            File file = null;

            switch (pathMode) {
                case ABSOLUTE:
                    file = new File("/" + (String) entries.get(position));
                    break;

                case RELATIVE:

                    // Directory labels start with a slash, so joining gives paths such as
                    // "/storage//emulated"; java.io.File folds the double slash into one.
                    String temp = (String) entries.get(position);
                    if (checkFile.equals(AppState.sdCardDir))
                        file = new File(
                                (AppState.sdCardDir));
                    // External sdcard
                    else if (checkFile.equals(sdcardPath))
                        file = new File(
                                currentDir
                                        .getAbsolutePath()
                                        + "/" + sdcardPath);
                    else
                        file = new File(currentDir
                                .getAbsolutePath() + "/" + (String) entries.get(position));
                    break;
            }

            if (file != null) {

                // A directory is opened and listed, replacing entries; anything else is treated as
                // the picked file.
                if (file.isDirectory()) {
                    openPath(file);

                } else {

                    // Built from the label rather than from file; file labels have no leading
                    // slash, so this is the plain full path.
                    String fileSelected = currentDir.getAbsolutePath()
                            + "/" + (String) entries.get(position);

                    // Maps
                    if (requestType == 1) {

                        // Vibrate
                        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        // 60 ms feedback only when enabled in AppState; every branch below fetches
                        // the service again the same way.
                        if (AppState.vibrateEnabled == true)
                            vibrator.vibrate(60);

                        // Set before the loader starts, so the path is in place when the thread
                        // runs.
                        selectedFile = fileSelected;
                        // Example: "/storage/maps/x.map" has its last slash at 12, so mapFolder
                        // becomes "/storage/maps" and the next map browse opens there; a file
                        // directly under "/" (slash at 0) leaves mapFolder unchanged.
                        int pos = fileSelected.lastIndexOf("/");
                        if (pos > 1)
                            AppState.mapFolder = fileSelected.substring(0, pos);

                        // The dialog is shown before the thread starts; the thread gets this
                        // activity as its only argument.
                        progressDialog = ProgressDialog.show(this,
                                Localizer.translate("Loading Map"), Localizer
                                        .translate("Please Wait ..."), true);
                        new FileScanThread(this).start();

                    }

                    // Waypoints
                    if (requestType == 2) {

                        // Vibrate
                        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        if (AppState.vibrateEnabled == true)
                            vibrator.vibrate(60);

                        selectedFile = fileSelected;

                        progressDialog = ProgressDialog.show(this,
                                Localizer.translate("Loading Waypoint File"), Localizer
                                        .translate("Please Wait ..."), true);
                        new WaypointFileLoadThread(this).start();
                    }

                    // Tracks
                    if (requestType == 3) {

                        // Vibrate
                        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        if (AppState.vibrateEnabled == true)
                            vibrator.vibrate(60);

                        selectedFile = fileSelected;

                        progressDialog = ProgressDialog.show(this,
                                Localizer.translate("Loading Track File"), Localizer
                                        .translate("Please Wait ..."), true);
                        new TrackFileLoadThread(this).start();
                    }

                    // Page files
                    if (requestType == 4 || requestType == 5) {

                        // Vibrate
                        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        if (AppState.vibrateEnabled == true)
                            vibrator.vibrate(60);

                        // Both types pick a .PA1 file; 4 stores it as the portrait page and 5 as
                        // the landscape page.
                        if (requestType == 4)
                            AppState.portraitMapPath = fileSelected;
                        if (requestType == 5)
                            AppState.landscapeMapPath = fileSelected;

                        // The change flag is set before settings are saved, and refreshRequired is
                        // set before finish() returns to the caller.
                        AppState.pageFileChanged = true;
                        ConfigStore.saveSettings();

                        AppState.showMessage(Localizer.translate("Page File Loaded"));
                        AppState.refreshRequired = true;
                        finish();
                    }

                    // Names
                    if (requestType == 6) {

                        // Vibrate
                        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        if (AppState.vibrateEnabled == true)
                            vibrator.vibrate(60);

                        // The chosen names file is remembered in AppState and persisted before the
                        // activity closes.
                        AppState.lastNameSearchFile = fileSelected;

                        AppState.showMessage(Localizer.translate("Name Search File Loaded"));
                        AppState.refreshRequired = true;
                        ConfigStore.saveLastNameSearchFile();
                        finish();
                    }

                    // Routes
                    if (requestType == 7) {

                        // Vibrate
                        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        if (AppState.vibrateEnabled == true)
                            vibrator.vibrate(60);

                        AppState.lastRouteFile = fileSelected;

                        // .RTE files are passed to MainMenus with the path and type as extras; any
                        // other route file (the .RT2 filter) is loaded directly from route index
                        // 0.
                        if (fileSelected.toUpperCase().endsWith(".RTE")) {
                            Intent intent = new Intent(this,
                                    MainMenus.class);
                            intent.putExtra("DatFile", fileSelected);
                            intent.putExtra("Type", "rte");
                            startActivity(intent);
                        } else {
                            AppState.routeIndex = 0;
                            cLib.rtLoadRouteFile(fileSelected,
                                    0);
                            AppState
                                    .showMessage(Localizer.translate("Route File Loaded"));
                            AppState.refreshRequired = true;
                            ConfigStore.saveLastRouteFile();
                        }

                        // Runs for both route kinds, so the browser closes even after starting
                        // MainMenus.
                        finish();
                    }

                    // GPX files
                    if (requestType == 8 || requestType == 13
                            || requestType == 14) {

                        // Vibrate
                        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        if (AppState.vibrateEnabled == true)
                            vibrator.vibrate(60);

                        // Types 8, 13 and 14 share this loader; they differ only in which value of
                        // requestType the caller set.
                        selectedFile = fileSelected;

                        progressDialog = ProgressDialog.show(this,
                                Localizer.translate("Loading GPX File"), Localizer
                                        .translate("Please Wait ..."), true);

                        new GpxFileLoadThread(this).start();
                    }

                    // Sound Files
                    if (requestType == 11) {

                        // Vibrate
                        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        if (AppState.vibrateEnabled == true)
                            vibrator.vibrate(60);

                        // Sound and MMP picks only store selectedFile and close; the caller reads
                        // the static field afterwards.
                        selectedFile = fileSelected;

                        finish();
                    }

                    // MMP Files
                    if (requestType == 12) {

                        // Vibrate
                        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        if (AppState.vibrateEnabled == true)
                            vibrator.vibrate(60);

                        selectedFile = fileSelected;
                        finish();
                    }

                    // Language files
                    if (requestType == 9) {

                        // Vibrate
                        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        if (AppState.vibrateEnabled == true)
                            vibrator.vibrate(60);

                        // Type 9 lists .AZL files and loads the picked file with the language
                        // loader behind its own progress dialog.
                        selectedFile = fileSelected;

                        progressDialog = ProgressDialog.show(this,
                                Localizer.translate("Loading Language File"), Localizer
                                        .translate("Please Wait ..."), true);
                        new LanguageLoaderThread(this).start();
                    }
                }
            }
        }
    }
}
