package VelreLia.Main;

/** 
 * Loads the selected file in the background and notifies the browser when done.
 * @see Thread
 */
class FileScanThread extends Thread 
{
	final AndroidFileBrowser browser;
	
	FileScanThread(AndroidFileBrowser browser) 
	{ 
		super();
		this.browser = browser;
	}

	public void run()
	{
		// Load errors are swallowed so the browser is always notified.
		try
		{
			TrackLoader.openTrack(AndroidFileBrowser.selectedFile);
		}
		catch (Exception e) {}
		
		browser.uiHandler.sendEmptyMessage(0);
			
		// mark the load as finished
		AppState.fileLoadFinished = true;
	}
}
