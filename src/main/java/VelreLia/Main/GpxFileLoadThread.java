/*
 * Runs a GPX import on a background thread, choosing the import mode from the browser's static
 * request type. It then signals the browser's UI handler and turns the result code into a message.
 */
package VelreLia.Main;

class GpxFileLoadThread extends Thread {
	GpxFileLoadThread(AndroidFileBrowser aFileBrowser)
	{
		browser = aFileBrowser;
	}
    private final AndroidFileBrowser browser;

    public void run()
    {		
    	int res = 0;
		
		try {
			// Request types 8, 13 and 14 pass modes 1, 2 and 3 to the importer, and at most one of
			// the three checks matches.
			if(AndroidFileBrowser.requestType == 8) { 
				res = GpxImporter.importGpxFile(AndroidFileBrowser.selectedFile, 1);	} 				
			else
				res = 0;
			
			if(AndroidFileBrowser.requestType == 13) {
				res = GpxImporter.importGpxFile(AndroidFileBrowser.selectedFile, 2);	}
			
			if(AndroidFileBrowser.requestType == 14) {
				res = GpxImporter.importGpxFile(AndroidFileBrowser.selectedFile, 3);	}
				
		} 
		catch (Exception e) { } 
		
		// The handler is signalled whatever happened, before any message is shown.
		browser.uiHandler.sendEmptyMessage(0);
		
		if(res == 99) 
			{ AppState.showMessage(Localizer.translate("Could not create Track Point")); } 
		
		// A result of 98, or a negative one, shows no message.
		if(res >=0 && res < 98)
			{ AppState.showMessage(Localizer.translate("GPX File Loaded")); } 
						
    }
    
}
