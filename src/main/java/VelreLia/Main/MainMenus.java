/*
 * Shows a list screen built from a text file, chosen by the "Type" intent extra. For menus and
 * toolbars, the "b1" rows become action entries; for a route file, the "R" and "W" rows become one
 * entry per route. For menus, countMenuItems first sizes the parallel per-row arrays and loadMenu
 * then fills them, so both passes must keep the same rows. A tap dispatches on the row's action
 * code: it opens another screen, asks for confirmation, shows an about popup, starts an update
 * download or hands the code to ActionDispatcher. Two timers poll static AppState flags, closing
 * the screen on closeMenus and posting redraw messages while refreshRequired is set.
 */
package VelreLia.Main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.Timer;

// ***************************************************************************

public class MainMenus extends ListActivity   {
	
	/**
	 * Download progress from 0 to 100, written by downloadUpdate for each chunk read; static, so
	 * every instance shares one value.
	 */
	static int downloadPercent = 0;
	
	// *************************************************************************

	// Main Menu List
	static double savedX = 0;
	static double savedY = 0;

	Activity activity;
    Vibrator vibrator;

    private Timer slowTimer;
    private Timer fastTimer;

	/**
	 * Starts as "" so the equals tests in onCreate are all false, and no list is built, when the
	 * intent carries no extras.
	 */
	String type = "";

    /**
     * Parallel per-row arrays: index i holds the action code, label, target, column-5 extra,
     * finish flag and bitmap of the i-th kept menu row, the same index the list passes as
     * position. onCreate sizes them with countMenuItems before loadMenu fills them.
     */
    int[] actionCodes;
    String[] menuLabels;
    String[] menuTargets;
    String[] menuExtras;
    String[] menuFinishFlags;
    Bitmap[] menuBitmaps;

    /**
     * File name from the "DatFile" extra: the route file itself for "rte", or a name appended to a
     * menu or toolbar folder otherwise.
     */
    String datFile;
    /**
     * Replaced by the translated text of a "t1" row or by the route title; stays "Menu" if neither
     * occurs.
     */
    String title = "Menu";

    // Route Data
    String[] routeLabels = new String[100];
    /**
     * The route arrays are parallel and hold at most 100 routes, the limit loadRoute stops at; a
     * slot whose file stays null was never read from the file.
     */
    String[] routeFiles = new String[100];
    String[] routeFirstLabels = new String[100];
    String[] routeLastLabels = new String[100];
    /**
     * Number of "W" rows counted under each route.
     */
    int[] routeWpCounts = new int[100];

    /**
     * Ticks counted while refreshRequired is set; fastTick clears the flag once this passes 4, and
     * each tap resets it to 0.
     */
    int tickCount = 0;

    // Dialogs
    ProgressDialog progressDialog;
    /**
     * Horizontal progress dialog shown by the download action, on the same 0 to 100 scale as
     * downloadPercent.
     */
    ProgressDialog downloadDialog;

    PopupWindow aboutPopup;

    /**
     * Folder that actually supplied the menu or toolbar file, user or system, set in onCreate.
     */
    String menuDir;

    // ***********************************************************************
	// Count Menu Items

	int countMenuItems(String inName) {
		// Counts the rows loadMenu will keep, so the arrays it fills can be sized exactly; a
		// missing or unreadable file is logged and gives 0, which yields empty arrays and an empty
		// list.
		int count = 0;
		try {

	    	FileInputStream fstream = new FileInputStream(inName);
	    	BufferedInputStream bstream = new BufferedInputStream(fstream);
	    	DataInputStream in = new DataInputStream(bstream);													//Get the object of DataInputStream
	    	while (in.available() != 0) {
	    		String inLine = in.readLine();
	    		// Field 1 is the row's tag; only "b1" rows become entries.
	    		String ok = AppState.getField(inLine, 1, "");
	    		// the rows loadMenu leaves out are not counted
	    		if (AppState.hideRouteItems == true && ok.equals("b1")) {
	    			String excludeLabel = Localizer.translate(AppState.getField(inLine, 3, "0"));
	    			if (excludeLabel.equals("Route") || excludeLabel.equals("Routes") || excludeLabel.equals("Load Page File (portrait)")) {
	    				continue;
	    			}
	    		}
	    		if (ok.equals("b1")) {
					count++;	    			
	    		}
	    	}

	    	fstream.close();
	    	bstream.close();
	    	in.close();
	    	} catch (FileNotFoundException e) {
	    		e.printStackTrace();
	    	} catch (IOException e) {
	    		e.printStackTrace();
			}


				
		return count;
	}

	// ***********************************************************************
	// Load Menu

	void loadMenu(String inName) {
		// Fills the arrays sized by countMenuItems. count advances only on kept "b1" rows, so it
		// stays inside the arrays only while both methods skip the same rows; a "t1" row sets the
		// title instead, and the last one read wins.
		try {
			int count = 0;

	    	FileInputStream fstream = new FileInputStream(inName);
	    	BufferedInputStream bstream = new BufferedInputStream(fstream);
	    	DataInputStream in = new DataInputStream(bstream);													//Get the object of DataInputStream
	    	while (in.available() != 0) {
	    		String inLine = in.readLine();
	    		String ok = AppState.getField(inLine, 1, "");

	    		if (ok.equals("t1")) {
					String s = AppState.getField(inLine, 2, "0");
					title = Localizer.translate(s);
	    		}

	    		if (AppState.hideRouteItems == true && ok.equals("b1")) {
	    			// Field 3 is the label, compared after translation; countMenuItems applies the
	    			// same translation, which keeps the two passes' row counts equal.
	    			String excludeLabel = AppState.getField(inLine, 3, "0");
	    			excludeLabel = Localizer.translate(excludeLabel);
	    			if (excludeLabel.equals("Route")) {
	    				continue;
	    			}

	    			if (excludeLabel.equals("Routes")) {
	    				continue;
	    			}

	    			if (excludeLabel.equals("Load Page File (portrait)")) {
	    				continue;
	    			}

	    		}

	    		if (ok.equals("b1")) {
	    			String s = AppState.getField(inLine, 2, "0");
					// Columns of a "b1" row: 2 is the action code, 3 the label and 4 the target
					// (both translated), 5 an extra kept as read, and 6 the finish flag, "0" when
					// absent. A row whose field 6 is "1" makes onListItemClick close the screen
					// after running its default action.
					actionCodes[count] = AppState.toInt(s);
					
					s = AppState.getField(inLine, 3, "0");					
					s = Localizer.translate(s);
					menuLabels[count] = s;
	    			
					s = AppState.getField(inLine, 4, "");
					s = Localizer.translate(s);
					menuTargets[count] = s;
	    			
					s = AppState.getField(inLine, 5, "");
					menuExtras[count] = s;

					s = AppState.getField(inLine, 6, "0");
					menuFinishFlags[count] = s;

					count++;
	    		}

	    	}

	    	fstream.close();
	    	bstream.close();
	    	in.close();
	    	} catch (FileNotFoundException e) {
	    		e.printStackTrace();
	    	} catch (IOException e) {
	    		e.printStackTrace();
			}

	}

	// ***********************************************************************
	// Load Route

	void loadRoute(String inName) {
		try {
			// Starts at -1 so the first "R" row lands in slot 0; each later "R" row moves to the
			// next slot, and the "W" rows after it belong to that route.
			int count = -1;

	    	FileInputStream fstream = new FileInputStream(inName);
	    	BufferedInputStream bstream = new BufferedInputStream(fstream);
	    	DataInputStream in = new DataInputStream(bstream);													//Get the object of DataInputStream
	    	while (in.available() != 0) {
	    		String inLine = in.readLine();
	    		String ok = AppState.getField(inLine, 1, "");

	    		if (ok.equals("R")) {
	    			count++;
	    			// Slot 99 is the last one, so a 101st "R" row ends the read and any routes
	    			// after it are not listed.
	    			if (count > 99) {
	    				break;
	    			}
	    			routeWpCounts[count] = 0;

	    			String s = AppState.getField(inLine, 2, "");
	    			routeFiles[count] = s;

	    			s = AppState.getField(inLine, 3, "");
	    			routeLabels[count] = s;	    			

	    			// First and last labels start empty, so a route with no "W" rows keeps empty
	    			// labels and a count of 0.
	    			routeFirstLabels[count] = "";
	    			routeLastLabels[count] = "";
	    		}

	    		if (ok.equals("W")) {
	    			// Field 5 of a "W" row is its label. For three rows labelled A, B and C under
	    			// one route, the first sets the first label to A, each row overwrites the last
	    			// label, ending at C, and the count ends at 3.
	    			String s = AppState.getField(inLine, 5, "");	    			
	    			if (routeWpCounts[count] == 0) {
	    				routeFirstLabels[count] = s;
	    			}
	    			routeLastLabels[count] = s;

	    			routeWpCounts[count] = routeWpCounts[count] + 1;
	    		}

	    	}

	    	fstream.close();
	    	bstream.close();
	    	in.close();
	    	} catch (FileNotFoundException e) {
	    		e.printStackTrace();
	    	} catch (IOException e) {
	    		e.printStackTrace();
			}

	}

	// ***********************************************************************
	// Main Menu

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_menus);

        getListView();
        
        // Both flags are cleared before the timers start, so a value already set neither closes
        // this screen at the first slow tick nor starts a refresh.
        AppState.closeMenus = false;

        String labelValue = "";

        AppState.refreshRequired = false;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            datFile = extras.getString("DatFile");
            type = extras.getString("Type");
        }

        // **** Routes ****

        if (type.equals("rte")) {
        	title = "Select Route to Load";
        	title = Localizer.translate(title);

        	// Every one of the 100 rows starts as the translated "Empty"; loadRoute overwrites
        	// only the slots it reads, so the list always shows 100 rows and the unread ones stay
        	// "Empty".
        	for (int i = 0; i < 100; i++) {
        		routeLabels[i] = Localizer.translate("Empty");
        	}

        	loadRoute(datFile);

            MenuListAdapter adapter = new MenuListAdapter(this, this, R.layout.std_list_2lines, routeLabels);
            setListAdapter(adapter);
        }
        
        // **** Menu ****
        
        if (type.equals("menu") || type.equals("toolbar")) {

            if (type.equals("menu")) {
                // datFile is appended with no separator added, so it must begin with one. The user
                // folder is tried first, and the system folder is used when the user copy does not
                // exist.
                labelValue = AppState.appDir + "/System Data/User Menus" + datFile;

                boolean g = AppState.fileExists(labelValue);
                if (g == false) {
                    labelValue = AppState.appDir + "/System Data/Menus" + datFile;
                }
            }

            if (type.equals("toolbar")) {
                labelValue = AppState.appDir + "/System Data/User Toolbars" + datFile;

                boolean g = AppState.fileExists(labelValue);
                if (g == false) {
                    labelValue = AppState.appDir + "/System Data/Toolbars" + datFile;
                }
            }

            File f = new File(labelValue);
            // Taken from the resolved path, so it names the system folder whenever the user copy
            // was missing.
            menuDir = f.getParent();

            // The file is read twice: once to count the kept rows, then to fill arrays of exactly
            // that size. Allocating before counting, or changing one pass without the other, would
            // overflow the arrays or leave null rows.
            int count = countMenuItems(labelValue);

            actionCodes = new int[count];
            menuLabels = new String[count];
            menuTargets = new String[count];
            menuExtras = new String[count];
            menuFinishFlags = new String[count];

            menuBitmaps = new Bitmap[count];

            loadMenu(labelValue);

            MenuListAdapter adapter = new MenuListAdapter(this, this, R.layout.std_list_2lines, menuLabels);
            setListAdapter(adapter);

        }

        // Set after loading so a title from the file, or the route title, replaces the default.
        setTitle(title);
        
        // **** Button 1 ****
        
        Button b1 = (Button)findViewById(R.id.mm_back);
        // Button captions come from the layout and are passed through the translator, like every
        // other visible string here.
        String s = (String)b1.getText();
        s = Localizer.translate(s);
        b1.setText(s);

        // **** Button 3 ****
        
        Button b3 = (Button)findViewById(R.id.mm_finish);
        s = (String)b3.getText();
        s = Localizer.translate(s);
        b3.setText(s);

        // Slow timer
        slowTimer = new Timer();
        // Both timers wait 3 seconds before the first tick, then tick every 2 seconds and every
        // 100 ms respectively; onDestroy cancels them.
        slowTimer.schedule(new SlowTimerTask(this), 3000, 2000);

        // Fast timer
        fastTimer = new Timer();
        fastTimer.schedule(new FastTimerTask(this), 3000, 100);

        // **** Button Listeners ****
        
        View avp = findViewById(R.id.mm_back);
        avp.setOnClickListener(new BackClickListener(this));

        avp = findViewById(R.id.mm_finish);
        avp.setOnClickListener(new FinishClickListener(this));

	}

    /**
     * Cancels both timers so no further tick reaches the activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        slowTimer.cancel();
        fastTimer.cancel();
        super.onDestroy();
    }

    // *************************************************************************
    // Slow timer

    final void slowTick() {
        // AppState.closeMenus is static, so every instance that checks it sees the same value, and
        // one assignment can close each such screen.
        if (AppState.debugMode) {
            AppState.logDebug("mm tm2");
        }

        if (AppState.closeMenus == true) {
            finish();
        }

    }

    // *************************************************************************
    // Fast timer

    final void fastTick() {
        // While refreshRequired is set, message 1 goes to handler on every tick. Starting from
        // tickCount 0, messages go out at counts 0 to 5, six in all over about 0.6 seconds. The
        // flag is then cleared, and the increment after the reset leaves tickCount at 1.
        if (AppState.debugMode) {
            AppState.logDebug("mm tm1");
        }

        if (AppState.refreshRequired == true) {
            handler.sendEmptyMessage(1);
            if (tickCount > 4) {
                AppState.refreshRequired = false;
                tickCount = 0;
            }
            tickCount++;
        }

    }

    // ***************************************************************************
    // Download update

    boolean downloadUpdate(String... sUrl) {
        // Only sUrl[0] is used. The file is streamed in 1024-byte chunks into downloadDir, and
        // message 3 goes to handler after each chunk. True is returned when the bytes read equal
        // the reported length or no length was reported; any exception leaves it false.
        boolean x = false;
        InputStream input = null;
        OutputStream output = null;
        try {
            URL url = new URL(sUrl[0]);
            URLConnection connection = url.openConnection();
            connection.connect();
            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = new BufferedInputStream(connection.getInputStream());
            output = new FileOutputStream(AppState.downloadDir + "/velrelia1-release.apk");

            byte data[] = new byte[1024];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // The percentage is worked in long arithmetic: for example, 524288 bytes read of
                // 2097152 gives 25.
                total += count;
                // without a length the progress is not known
                downloadPercent = fileLength > 0 ? (int) (total * 100 / fileLength) : 0;
                // publishing the progress....
                output.write(data, 0, count);

                handler.sendEmptyMessage(3);
            }
            output.flush();
            output.close();
            input.close();
            // without a length the whole file has come when the stream ends
            if (total == fileLength || fileLength < 0) {
                x = true;
            }
        } catch (Exception e) {}
        finally {
            // Closes whatever was opened, also after a failure part-way; on success the streams
            // were already closed above.
            try {
                if (input != null)
                    input.close();
                if (output != null)
                    output.close();
            } catch (IOException e) {
            }
        }
        return x;
    }

	// ***************************************************************************
	// Data entry

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

        // Resets the refresh count, so a refresh raised by this tap gets its full run of redraw
        // messages.
        tickCount = 0;

		vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		if (AppState.vibrateEnabled) {
            vibrator.vibrate(60);
        }

        // *************************************************************
        // Load Route

		if (type.equals("rte")) {

            // an "Empty" row beyond the routes of the file loads nothing
            if (routeFiles[position] == null)
                return;
            // This branch must stay first: in route mode actionCodes is never allocated, so any
            // test of it below would throw.
            String routeFile = AppState.resolvePath(routeFiles[position]);
            // The route is loaded by its position within datFile; that file and index are then
            // recorded in AppState and persisted through ConfigStore before the screen closes.
            cLib.rtLoadRouteFile(datFile, position);
            AppState.lastRouteFile = datFile;
            AppState.routeIndex = position;
            ConfigStore.saveLastRouteFile();
			finish();
		}

        // *************************************************************
        // Set Map Cache

		else if (actionCodes[position] == 6001) {

        }

        // *************************************************************
        // *** Manage System ***

        // *****************
        // Allocate Memory

        else if (actionCodes[position] == 5063) {
            // The size argument is 1024 × 1024 × 100 = 104,857,600, computed as an int and then
            // widened; it fits in an int, so nothing overflows.
            cLib.allocNativeMemoryBlock((long)(1024 * 1024 * 100));
        }

        // *****************
        // Clear Route

        else if (actionCodes[position] == 1250) {
            // setCancelable(false) means only Yes or No ends the dialog; Yes runs
            // ClearRouteListener.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(Localizer.translate("Are you sure you want to Clear the Route?"))
                    .setCancelable(false)
                    .setPositiveButton(Localizer.translate("Yes"), new ClearRouteListener())
                    .setNegativeButton(Localizer.translate("No"), new MenuCancelClickListener(this));
            AlertDialog alert = builder.create();
            alert.show();
        }

        // *****************
        // Help About

        else if (actionCodes[position] == 3000) {

            try {

                LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.about, (ViewGroup)findViewById(R.id.about_root));
                layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.image2));

                // The popup is 260 by 290 units scaled by AppState.density, truncated by the
                // casts, e.g. 520 by 580 pixels at density 2.0; the true passed to PopupWindow
                // makes it focusable.
                int popupWidth = (int)(260 * AppState.density);
                int popupHeight = (int)(290 * AppState.density);
                aboutPopup = new PopupWindow(layout, popupWidth, popupHeight, true);

                TextView tv1 = (TextView)layout.findViewById(R.id.label1);
                TextView tv2 = (TextView)layout.findViewById(R.id.label2);
                TextView tv3 = (TextView)layout.findViewById(R.id.label3);
                TextView tv4 = (TextView)layout.findViewById(R.id.label4);
                TextView tv4a = (TextView)layout.findViewById(R.id.label4a);
                TextView tv5 = (TextView)layout.findViewById(R.id.label5);
                TextView tv6 = (TextView)layout.findViewById(R.id.label6);

                tv1.setText("VelreLia");
                tv2.setText("for ANDROID");

                DecimalFormat vf = new DecimalFormat("#0.00");
                // "#0.00" always gives two decimals and at least one integer digit: 1.5 becomes
                // "1.50" and 0.25 becomes "0.25".
                String s3 = vf.format(AppState.appVersion);

                s3 = "Version " + s3 + " " + AppState.appBuild;

                tv3.setText(s3);

                String s4 = "Device ID : " + cLib.getSizeCode();

                tv4.setText(s4);

                String s4a = "";
                // The row is blanked first and filled only when the serial number is longer than
                // one character.
                tv4a.setText(s4a);

                if (AppState.serialNumber.length() > 1) {
                    s4a = "SD Serial : " + AppState.serialNumber;
                    tv4a.setText(s4a);
                }

                tv5.setText("(c) Example Labs");
                tv6.setText("www.examplelabs.example");

                Button button1 = (Button)layout.findViewById(R.id.about_cancel);
                String s = (String)button1.getText();
                s = Localizer.translate(s);
                button1.setText(s);
                button1.setOnClickListener(new MenuDismissClickListener(this));

                // display the popup in the center
                aboutPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);

            } catch (Exception e) {
                // Any failure while building the popup is printed, and nothing is shown.
                e.printStackTrace();
            }

        }

        // *****************
        // Load System Settings

        else if (actionCodes[position] == 3001) {

            // Each settings entry starts its own screen with no extras and does not finish this
            // menu, so going back returns here.
            Intent intent = new Intent(this, cfg_general.class);
            startActivity(intent);

        }

        // *****************
        // Unit Settings

        else if (actionCodes[position] == 3002) {

            Intent intent = new Intent(this, cfg_units.class);
            startActivity(intent);

        }

        // *****************
        // Map Screen Settings

        else if (actionCodes[position] == 3003) {

            Intent intent = new Intent(this, cfg_mm.class);
            startActivity(intent);

        }

        // *****************
        // User Track Settings

        else if (actionCodes[position] == 3004) {

            Intent intent = new Intent(this, cfg_tracks.class);
            startActivity(intent);

        }

        // *****************
        // GPS Settings

        else if (actionCodes[position] == 3005) {

            Intent intent = new Intent(this, cfg_gps.class);
            startActivity(intent);

        }

        // *****************
        // GPS Route Settings

        else if (actionCodes[position] == 3024) {

            Intent intent = new Intent(this, cfg_routes.class);
            startActivity(intent);

        }

        // *****************
        // Nav Settings

        else if (actionCodes[position] == 3025) {

            Intent intent = new Intent(this, cfg_nav.class);
            startActivity(intent);

        }

        // *****************
        // Waypoint Settings

        else if (actionCodes[position] == 3026) {

            Intent intent = new Intent(this, cfg_wp.class);
            startActivity(intent);

        }

        // *****************
        // Reset Settings

        else if (actionCodes[position] == 3006) {

            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(getListView().getContext());
                builder.setMessage(Localizer.translate("Are you sure you want to reset All settings to Defaults  ?"))
                        .setCancelable(false)
                        .setPositiveButton(Localizer.translate("Yes"), new ResetYesListener(this))
                        .setNegativeButton(Localizer.translate("No"), new MenuCancelClickListener(this));
                AlertDialog alert = builder.create();
                alert.show();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // *****************
        // Set Navigation System Target

        else if (actionCodes[position] == 3007) {

            Intent intent = new Intent(this, nsList.class);
            startActivity(intent);

        }

        // *****************
        // Load Toolbar File

        else if (actionCodes[position] == 3008) {

            Intent intent = new Intent(this, AndroidFileBrowser.class);
            // AndroidFileBrowser's mode travels in its static requestType, not in the intent, so
            // it must be assigned before startActivity; it holds whichever value was set last.
            AndroidFileBrowser.requestType = 6;
            startActivity(intent);

        }

        // *****************
        // Load Menu File

        else if (actionCodes[position] == 3009) {

            Intent intent = new Intent(this, AndroidFileBrowser.class);
            AndroidFileBrowser.requestType = 4;
            startActivity(intent);

        }

        // *****************
        // Load *.Dat File

        else if (actionCodes[position] == 3010) {

            Intent intent = new Intent(this, AndroidFileBrowser.class);
            AndroidFileBrowser.requestType = 5;
            startActivity(intent);

        }

        // *****************
        // Load Dat File (User Folder)

        else if (actionCodes[position] == 3059) {

            Intent intent = new Intent(this, AndroidFileBrowser.class);
            AndroidFileBrowser.requestType = 9;
            startActivity(intent);

        }

        // *****************
        // Edit Waypoints

        else if (actionCodes[position] == 3011) {

            Intent intent = new Intent(this, wpList.class);
            // The two waypoint entries both open wpList and differ only in this extra: 0 here, 1
            // below.
            intent.putExtra("0", 0);
            startActivity(intent);

        }

        // *****************
        // Waypoint List

        else if (actionCodes[position] == 3012) {

            Intent intent = new Intent(this, wpList.class);
            intent.putExtra("0", 1);
            startActivity(intent);

        }

        // *****************
        // Add Waypoints

        else if (actionCodes[position] == 3013) {

            Intent intent = new Intent(this, wpSetList.class);
            startActivity(intent);

        }

        // *****************
        // Load Waypoints

        else if (actionCodes[position] == 3014) {

            Intent intent = new Intent(this, AndroidFileBrowser.class);
            AndroidFileBrowser.requestType = 2;
            startActivity(intent);

        }

        // *****************
        // Import KML

        else if (actionCodes[position] == 3030) {

            Intent intent = new Intent(this, AndroidFileBrowser.class);
            AndroidFileBrowser.requestType = 8;
            startActivity(intent);

        }

        // *****************
        // Export Waypoints

        else if (actionCodes[position] == 3015) {

            Intent intent = new Intent(this, wpExport.class);
            startActivity(intent);

        }

        // *****************
        // Export Waypoints GPX

        else if (actionCodes[position] == 3153) {

            Intent intent = new Intent(this, Gpx_Export.class);
            startActivity(intent);

        }

        else {

            // A confirmation dialog that fails to open falls through to the checks below

            // *****************
            // Delete Waypoints

            if (actionCodes[position] == 3016) {

                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getListView().getContext());
                    builder.setMessage(Localizer.translate("Are you sure you want to Delete ALL Waypoints ?"))
                            .setCancelable(false)
                            .setPositiveButton(Localizer.translate("Yes"), new DeleteAllWaypointsListener())
                            .setNegativeButton(Localizer.translate("No"), new MenuCancelClickListener(this));
                    AlertDialog alert = builder.create();
                    alert.show();
                    // Returning stops the checks below once the dialog is up; if building it
                    // throws, control continues into them.
                    return;

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // *****************
            // Clear Track Tail

            if (actionCodes[position] == 3017) {

                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getListView().getContext());
                    builder.setMessage(Localizer.translate("Are you sure you want to Clear the Track Tail ?"))
                            .setCancelable(false)
                            .setPositiveButton(Localizer.translate("Yes"), new ClearTrackTailListener())
                            .setNegativeButton(Localizer.translate("No"), new MenuCancelClickListener(this));
                    AlertDialog alert = builder.create();
                    alert.show();
                    return;

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // *****************
            // Save Tracks Tail

            if (actionCodes[position] == 9018) {

                // This test starts a new chain rather than continuing the one above, which is why
                // the two confirmation blocks above must return once their dialog shows. Saving
                // here happens at once, with no confirmation.
                DataLogger.saveTrackTailFile();
                AppState.showMessage(Localizer.translate("Track Tail Saved"));

            }

            // *****************
            // Load Track

            else if (actionCodes[position] == 3101) {

                Intent intent = new Intent(this, UserTrackList.class);
                intent.putExtra("0", 0);
                startActivity(intent);

            }

            // *****************
            // Load Track File

            else if (actionCodes[position] == 3018) {

                Intent intent = new Intent(this, AndroidFileBrowser.class);
                AndroidFileBrowser.requestType = 3;
                startActivity(intent);

            }

            // *****************
            // Unload User Tracks

            else if (actionCodes[position] == 3019) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getListView().getContext());
                builder.setMessage(Localizer.translate("Are you sure you want to Unload All User Tracks ?"))
                        .setCancelable(false)
                        .setPositiveButton(Localizer.translate("Yes"), new UnloadAllTracksListener())
                        .setNegativeButton(Localizer.translate("No"), new MenuCancelClickListener(this));
                AlertDialog alert = builder.create();
                alert.show();

            }

            // *****************
            // Import KML Tracks

            else if (actionCodes[position] == 3150) {

                Intent intent = new Intent(this, AndroidFileBrowser.class);
                AndroidFileBrowser.requestType = 8;
                startActivity(intent);

            }

            // *****************
            // Import GPX Tracks

            else if (actionCodes[position] == 3151) {

                Intent intent = new Intent(this, AndroidFileBrowser.class);
                AndroidFileBrowser.requestType = 13;
                startActivity(intent);

            }

            // *****************
            // Import GPX Track File

            else if (actionCodes[position] == 3152) {

                Intent intent = new Intent(this, AndroidFileBrowser.class);
                AndroidFileBrowser.requestType = 14;
                startActivity(intent);

            }

            // *****************
            // Map Search

            else if (actionCodes[position] == 3020) {

                Intent intent = new Intent(this, MapFind.class);
                startActivity(intent);

            }

            else {

                // *****************
                // Index Maps

                if (actionCodes[position] == 3021) {
                    try {
                        // Same confirmation pattern; IndexMapsYesListener receives this activity,
                        // and the return keeps the 1062 and later checks from running.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getListView().getContext());
                        builder.setMessage(Localizer.translate("Index the VelreLia Maps ?"))
                                .setCancelable(false)
                                .setPositiveButton(Localizer.translate("Yes"), new IndexMapsYesListener(this))
                                .setNegativeButton(Localizer.translate("No"), new MenuCancelClickListener(this));
                        AlertDialog alert = builder.create();
                        alert.show();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // *****************
                // Clear stored values

                if (actionCodes[position] == 1062) {
                    // Navigation is cleared: navigating is switched off, the same -777.0 is
                    // written to target and start coordinates, the index becomes -1 and the name
                    // "unknown". Raising refreshRequired makes fastTick send redraw messages.
                    AppState.navigating = false;
                    AppState.navTargetLat = -777.0;
                    AppState.navTargetLon = -777.0;
                    AppState.navStartLat = -777.0;
                    AppState.navStartLon = -777.0;
                    AppState.navTargetIndex = -1;
                    AppState.navTargetName = "unknown";
                    AppState.refreshRequired = true;

                }

                // *****************
                // Check Update

                else if (actionCodes[position] == 3022) {

                    // checkForUpdate's result only chooses the message. The fixed text or
                    // Localizer.updateAvailableText goes through the translator before display,
                    // and the dialog offers only Close.
                    boolean b1 = AppState.checkForUpdate(true);

                    String updateMessage = "No update available";

                    if (b1) {
                        updateMessage = Localizer.updateAvailableText;
                    }

                    updateMessage = Localizer.translate(updateMessage);

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(updateMessage)
                            .setCancelable(false)
                            .setNegativeButton(Localizer.translate("Close"), new MenuCancelClickListener(this));
                    AlertDialog alert = builder.create();
                    alert.show();

                }

                // *****************
                // Download Update

                else if (actionCodes[position] == 3023) {

                    // The dialog cannot be cancelled, and its maximum of 100 matches the 0 to 100
                    // range of downloadPercent. The work runs on a separate thread, so this click
                    // handler returns at once.
                    downloadDialog = new ProgressDialog(this);
                    downloadDialog.setIndeterminate(false);
                    downloadDialog.setMax(100);
                    downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    downloadDialog.setMessage(Localizer.translate("Downloading VelreLia"));
                    downloadDialog.setCancelable(false);
                    downloadDialog.show();

                    final Thread downloadThread = new Thread(new DownloadRunnable(this));
                    downloadThread.start();
                }

                // *****************
                // Default Actions

                else {
                    // Every code not handled above, including any a menu file introduces, is
                    // passed to ActionDispatcher.
                    ActionDispatcher.runCommand(-1, actionCodes[position]);

                    // finish does not end this method, so the redraw check below still runs after
                    // the screen is asked to close.
                    if (menuFinishFlags[position].equals("1")) {
                        finish();
                    }

                    boolean afterExecutionRedraw = ActionChecker.needsRedraw(actionCodes[position]);
                    if (afterExecutionRedraw) {
                        AppState.refreshRequired = true;
                    }
                }
            }
        }

	}

	// ***************************************************************************
	// On Activity Result

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 from a screen started for a result closes this menu too and passes 1
        // to this activity's own caller, so a chain of such menus can unwind in one step.
        if (resultCode == 1) {
            super.setResult(1);
            finish();
        }
    }

    // *************************************************************************

    Handler handler = new MenuHandler(this);

    // *************************************************************************
}
