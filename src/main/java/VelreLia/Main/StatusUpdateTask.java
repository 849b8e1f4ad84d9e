/*
 * Runs once a second on Main.timerHandler while the app is not stopped. It clears the
 * fresh-position flag 20 seconds after the last fix, requests a redraw while the position is not
 * fresh, and updates the activity title when the current map file changes. The task reposts itself
 * at the end; once AppState.stopped is true it stops reposting.
 */
package VelreLia.Main;

import java.io.File;

final class StatusUpdateTask implements Runnable{

     public void run() {
    	 if (AppState.debugEnabled  == true) AppState.logDebug("mrun 1");
    	  		
     	if (AppState.stopped == false){
		if (AppState.positionFresh == true){
			long time = System.currentTimeMillis();
		    // After 20000 ms without a fix the position is no longer fresh, and the next run
		    // starts redrawing from this timer.
		    if ((time - AppState.lastFixTime) > 20000){
		    	AppState.positionFresh = false;
		    }
		} else {
		    if (AppState.redrawBlocked == false){
		    	if (AppState.redrawPaused == false){
		    		AppState.redrawMode = 1;
		    		if (AppState.mapType == 3){
		    			AppState.redrawMode = 3;
		    		}
		    		MainView.redraw();
		    	}
		    }	
		}
	   	 if (AppState.debugEnabled  == true) AppState.logDebug("mrun 2");
    	if (AppState.shownMapFilePath.equals(AppState.currentMapFile) == false){
    	File header = new File(AppState.currentMapFile);
		final String fileName = header.getName();
    	((Main) AppState.mainView.getContext()).setTitle(fileName.length() > 0 ? fileName : AppState.appTitle);
		AppState.shownMapFilePath = AppState.currentMapFile;
    	}
	   	 if (AppState.debugEnabled  == true) AppState.logDebug("mrun 3");

	   	Main.timerHandler.postDelayed(this, 1000);    
   	 	 if (AppState.debugEnabled  == true) AppState.logDebug("mrun 4");
     	} 
     }
}
