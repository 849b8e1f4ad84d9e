package VelreLia.Main;

import android.os.Build;

import java.io.File;

/**
 * Loads the chosen track file. GPX files go to the GPX importer in mode 3, and other files go to
 * the native loader with the current load option.
 */
class TrackFileLoadThread extends Thread {
	TrackFileLoadThread(AndroidFileBrowser aFileBrowser)
	{
		browser = aFileBrowser;
	}
    private final AndroidFileBrowser browser;
	
    public void run()
    {		
    	int res = 0;
    	
    	try
    	{
    		String selectedName = AndroidFileBrowser.selectedFile.toUpperCase();
    		if (selectedName.endsWith(".GPX"))
    		{
    			if( Build.VERSION.SDK_INT >= 8 )
    			{
    			    res = GpxImporter.importGpxFile(AndroidFileBrowser.selectedFile, 3); 
    			}
    			else
    			{
    				AppState.showMessage(Localizer.translate("GPX Import not available with this Android version"));
    				res = -2;
    			}
    		}
    		else    			
    			res = cLib.trLoadTrackFile(AndroidFileBrowser.selectedFile, AppState.trackLoadOption);

    		  			
    			File f = new File(AndroidFileBrowser.selectedFile);
    		  	String name = f.getName();
    			if (!selectedName.endsWith(".GPX") && res != -1) { // GpxImporter records each GPX track itself
    			// Reached only if neither loader threw; a file that made no track (-1) takes no row,
    			// so each row is a loaded track.
    			DataLogger.trackPaths[DataLogger.trackPathCount] = AndroidFileBrowser.selectedFile;
    			DataLogger.trackPathCount++;
    			}
		} 
		catch (Exception e) { res = -2; } // not loaded: no message of success
		
		browser.uiHandler.sendEmptyMessage(0);
		
		if(res == 99) 
			{ AppState.showMessage(Localizer.translate("Number Track Points Exceeded")); } 
		
		if(res >=0 && res < 99)
			{ AppState.showMessage(Localizer.translate("Track File Loaded")); } 
		// -1 means the track limit was reached and the file was not loaded.
		if(res == -1)
			{ AppState.showMessage(Localizer.translate("Track NOT Loaded - Number Tracks Exceeded")); } 
		
		// Set on every path, so the track list is refreshed even after a failed load.
		AppState.trackListChanged = true;
						
    }
    
}
