/*
 * Builds the general settings screen from AppState, translating each label through Localizer, and
 * hands the checkbox, button and spinner events to listener objects that each receive this
 * activity. The two folder buttons lead to a FolderPickerDialog. When that dialog reports a click,
 * onClick reads pathPicker and pathTarget to decide whether the chosen folder becomes the maps
 * directory or the data directory. It then passes all four paths to cLib.SdAppPath and saves them.
 * ConfigStore writes the settings whenever the screen stops or is destroyed.
 */
package VelreLia.Main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class cfg_general extends Activity implements
DialogInterface.OnClickListener {
	
	/**
	 * Receives the empty messages 2, 3 and 4 that onClick sends, in that order, after a new maps
	 * folder is chosen.
	 */
	private Handler handler = new IndexingMessageHandler(this);
	/**
	 * Selects what onClick does with the picked folder: 0 sets the maps folder and 1 the data
	 * folder. Any other value changes no path but still saves the file paths.
	 */
	int pathTarget = 0;
	/**
	 * Must be non-null whenever onClick runs, because its selected path is read before anything
	 * else.
	 */
	FolderPickerDialog pathPicker;
	/**
	 * Display labels for the code-page spinner. AppState.codepage is compared with equals against
	 * these full strings, not against a short code.
	 */
	String[] codePages;
	
	/**
	 * Saves in onStop as well as onDestroy, because Android may end the process after onStop
	 * without calling onDestroy. On a normal close the same settings are therefore written twice.
	 */
	@Override
	public void onStop() {
		super.onStop();
		
		ConfigStore.saveSettings();
		ConfigStore.saveSettings2();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		ConfigStore.saveSettings();
		ConfigStore.saveSettings2();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cfg_general);
		
		setTitle(Localizer.translate((String) getTitle()));

		CheckBox cfg_wl = (CheckBox) findViewById(R.id.wakelockon);
		cfg_wl.setText(Localizer.translate((String) cfg_wl.getText()));
		
		Button cfg_map_file_path1 = (Button) findViewById(R.id.map_file_path1);
		cfg_map_file_path1.setText(Localizer.translate((String) cfg_map_file_path1.getText()));
		
		Button cfg_data_file_path1 = (Button) findViewById(R.id.data_file_path1);
		cfg_data_file_path1.setText(Localizer.translate((String) cfg_data_file_path1.getText()));
		
		CheckBox cfg_button_vibrate = (CheckBox) findViewById(R.id.button_vibrate);
		cfg_button_vibrate.setText(Localizer.translate((String) cfg_button_vibrate.getText()));
		// toggle flips whatever state the layout gives the box, so it ends up checked only if the
		// layout starts it unchecked.
		if (AppState.vibrateEnabled) {
			cfg_button_vibrate.toggle();
		}
		cfg_button_vibrate.setOnClickListener(new ToggleVibrateListener(this));
		
		CheckBox cfg_index_maps_start = (CheckBox) findViewById(R.id.index_maps_start); 
		cfg_index_maps_start.setText(Localizer.translate((String) cfg_index_maps_start.getText()));
		if (AppState.indexMapsOnStart) {
			cfg_index_maps_start.toggle();
		}
		cfg_index_maps_start.setOnClickListener(new ToggleIndexMapsListener(this));
		
		CheckBox cfg_check_updates = (CheckBox) findViewById(R.id.check_updates); 
		cfg_check_updates.setText(Localizer.translate((String) cfg_check_updates.getText()));
		if (AppState.checkUpdates) {
			cfg_check_updates.toggle();
		}
		cfg_check_updates.setOnClickListener(new ToggleCheckUpdatesListener(this));
		
		// Same view as cfg_wl above, looked up again to set its state and listener.
		CheckBox wakelockon = (CheckBox) findViewById(R.id.wakelockon);
		if (AppState.wakeLockEnabled) {
			wakelockon.toggle();
		}
		wakelockon.setOnClickListener(new ToggleWakeLockListener(this));

		TextView map_file_path2 = (TextView) findViewById(R.id.map_file_path2);
		map_file_path2.setText(Localizer.translate((String) map_file_path2.getText()));
		// Replaces the translated text set on the line above, so the label ends up showing the
		// current maps directory.
		map_file_path2.setText(AppState.activeMapsDir);

		// map_file_path1 is both the button whose label was translated above and the trigger for
		// the maps-folder picker.
		View openMapFolderSelector = (View) findViewById(R.id.map_file_path1);
		openMapFolderSelector.setOnClickListener(new OpenFirstSelectorListener(this));
		
		TextView data_file_path2 = (TextView) findViewById(R.id.data_file_path2);
		data_file_path2.setText(Localizer.translate((String) data_file_path2.getText()));
		data_file_path2.setText(AppState.dataPath);
		
		View openDataFolderSelector = (View) findViewById(R.id.data_file_path1);
		openDataFolderSelector.setOnClickListener(new OpenSecondSelectorListener(this));
		
		TextView textview_codepage = (TextView) findViewById(R.id.text_codepage);
		textview_codepage.setText(Localizer.translate("Select Character set Code Page for Data Files"));
		
		codePages = new String[14];
		
		codePages[0] = "Windows CP1250 - Central and East European Latin";
		codePages[1] = "Windows CP1251 - Cyrillic";
		codePages[2] = "Windows CP1252 - West European Latin";
		codePages[3] = "Windows CP1253 - Greek";
		codePages[4] = "Windows CP1254 - Turkish";
		codePages[5] = "Windows CP1255 - Hebrew";
		codePages[6] = "Windows CP1256 - Arabic";
		codePages[7] = "Windows CP1257 - Baltic";
		codePages[8] = "Windows CP1258 - Vietnamese";
		codePages[9] = "Windows CP874 - Thai";
		codePages[10] = "Windows CP932 - Supports Japanese";
		codePages[11] = "Windows CP936 - GBK Supports Simplified Chinese";
		codePages[12] = "Windows CP949 - Supports Korean";
		codePages[13] = "Windows CP950 - Supports Traditional Chinese";
		
		Spinner codepagespinner = (Spinner) findViewById(R.id.Spinner_codepage);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, codePages);
		
		codepagespinner.setAdapter(adapter);
		
		// Default selection is index 2 (CP1252), which stays in place when AppState.codepage
		// matches none of the labels.
		codepagespinner.setSelection(2);
					
		// Example: a codepage of "Windows CP1251 - Cyrillic" matches at i = 1, so the spinner
		// shows that entry. The labels are distinct, so at most one match moves the selection.
		for (int i = 0; i < 14; i++) {
		
			// check if entry matches result in codePages
			if (AppState.codepage.equals(codePages[i])) {
				codepagespinner.setSelection(i);
			}
			
		}
			
		codepagespinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
		
	}
	
	/**
	 * Runs when the folder dialog reports a button. The which argument is not checked, so any
	 * button applies the picked path.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		String result = pathPicker.getSelectedPath();
		
		if (pathTarget == 0) {
		TextView view = (TextView) findViewById(R.id.map_file_path2);
		
		AppState.activeMapsDir = result;
		AppState.mapFolder = result; // Open Map File starts here
		view.setText(AppState.activeMapsDir);
		// Passes all four current paths together, so cLib receives the new maps folder along with
		// the unchanged app, internal and data paths.
		cLib.SdAppPath(AppState.appDir, AppState.internalFilesDir, AppState.activeMapsDir, AppState.dataPath);
		
		// The three messages go out 250 ms apart. An interrupted sleep is printed and the next
		// message is sent anyway.
		handler.sendEmptyMessage(2);
		try {
			Thread.sleep(250);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		handler.sendEmptyMessage(3);
		try {
			Thread.sleep(250);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		handler.sendEmptyMessage(4);
		
		// Clear the MRU Map list
		for (int i = 0; i < 32; i++) {
			// Blanks 32 entries, indices 0 to 31, and saveMruMapList then writes the emptied list.
			AppState.mruMaps[i] = "";
		}
		ConfigStore.saveMruMapList();
		}
		
		if (pathTarget == 1) {
		
		TextView view = (TextView) findViewById(R.id.data_file_path2);
	
        // Writability probe: it opens an output stream on a scratch file inside the chosen folder,
        // and the folder is rejected if that open fails.
        File tempFile = new File(result +  "/1234567890.tmp");

        FileOutputStream fos = null;

        try {
                fos = new FileOutputStream(tempFile);
        } catch (FileNotFoundException e) {
                // fos stays null when the folder is not writable
        }
        
        // A null stream means the open threw. The dialog explains the problem, and the method
        // returns before dataPath changes or saveFilePaths runs.
        if (fos == null) {

    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		
    		// API 19 and above get a message about secondary external storage; older versions get
    		// a generic one. Both dialogs close through the same listener.
    		if (Build.VERSION.SDK_INT >= 19) { // Kitkat and above               
    			builder.setMessage(Localizer.translate("Android no longer allows any App to save files to the secondary external storage, so this folder cannot be used."))
    		       .setCancelable(false)
    		  	   .setNegativeButton(Localizer.translate("Close"), new FolderNotWritableCloseListener(this));
    		
    		} else {
    			
				builder.setMessage(Localizer.translate("This folder does not allow files to be saved to it, so this folder cannot be used."))
 		       		   .setCancelable(false)
  			  		   .setNegativeButton(Localizer.translate("Close"), new FolderNotWritableCloseListener(this));
    			
    		}

    		AlertDialog alert = builder.create();
    		alert.show();
    		
    		// return here so path is not changed
            return;
        }
        
        // The probe stream is closed and its scratch file removed before the path is accepted. A
        // failure on close is ignored.
        try {
                fos.close();
        } catch (IOException e) {
        }
        tempFile.delete();
		
		// Reached only after the probe opened its file successfully.
		AppState.dataPath = result;
		view.setText(AppState.dataPath);
		cLib.SdAppPath(AppState.appDir, AppState.internalFilesDir, AppState.activeMapsDir, AppState.dataPath);
		// Runs after SdAppPath, so cLib already has the new data path when the waypoints are
		// loaded.
		cLib.wpLoadBinaryWaypoints(); // the new folder's waypoints, as at start-up
		}
		
		// Save new file paths
		ConfigStore.saveFilePaths();
		
    }
}
