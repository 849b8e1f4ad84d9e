/*
 * Imports a waypoint file on a background thread. Names ending in .GPX go to the GPX importer,
 * which needs SDK 8 or later, and every other name goes to the native waypoint loader. Afterwards
 * the browser's UI handler is signalled and the result code is turned into a message.
 */
package VelreLia.Main;

import android.os.Build;

class WaypointFileLoadThread extends Thread {
	WaypointFileLoadThread(AndroidFileBrowser aFileBrowser)
	{
		browser = aFileBrowser;
	}
	private final AndroidFileBrowser browser;
	
    public void run()
    {		
    	int res = 0;
		
		try {
		String selectedName = AndroidFileBrowser.selectedFile.toUpperCase();
		// Upper-casing makes the extension check case-insensitive, so both a.gpx and A.GPX match.
		if (selectedName.endsWith(".GPX"))
		{
			if( Build.VERSION.SDK_INT >= 8 )
			{
			    res = GpxImporter.importWaypointsFromFile(AndroidFileBrowser.selectedFile); 
			}
			else
			{
				AppState.showMessage(Localizer.translate("GPX Import not available with this Android version"));
				res = -1;
			}
		}
		else
			res = cLib.wpImportWpFile(AndroidFileBrowser.selectedFile);
		} 
		catch (Exception e) { res = -1; } // not loaded: no message of success
		
		// Result 99 means the waypoint limit was reached and 0 to 98 means loaded; -1, from an old
		// Android or an exception, shows no success message.
		browser.uiHandler.sendEmptyMessage(0);
		
		if(res == 99) 
			{ AppState.showMessage(Localizer.translate("Number Waypoints Exceeded")); } 
		
		if(res >=0 && res < 99)
			{ AppState.showMessage(Localizer.translate("Waypoint File Loaded")); } 
						
    }
    
}
