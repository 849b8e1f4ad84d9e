package VelreLia.Main;

import java.io.File;

/**
 * Runs once a second: expires stale fixes, redraws while there is no fix, and keeps the title in
 * step with the map path.
 */
final class StatusUpdateTask implements Runnable{

     public void run() {
    	 if (Globals.debugEnabled  == true) Globals.debugLog("mrun 1");
    	  		
     	// Once stopped, the task does not repost itself and must be posted again to restart.
     	if (Globals.stopped == false){
		if (Globals.hasRecentFix == true){
			long time = System.currentTimeMillis();
		    // A fix older than 20000 ms, or 20 s, no longer counts as recent.
		    if ((time - Globals.lastFixTime) > 20000){
		    	Globals.hasRecentFix = false;
		    }
		} else {
		    if (Globals.redrawBlocked == false){
		    	if (Globals.redrawPaused == false){
		    		Globals.redrawMode = 1;
		    		// Display mode 3 needs redraw mode 3 instead of 1.
		    		if (Globals.displayMode == 3){
		    			Globals.redrawMode = 3;
		    		}
		    		MainView.redraw();
		    	}
		    }	
		}
	   	 if (Globals.debugEnabled  == true) Globals.debugLog("mrun 2");
    	// The title is updated only when the map path has changed since it was last shown.
    	if (Globals.shownMapFilePath.equals(Globals.mapFilePath) == false){
    	File header = new File(Globals.mapFilePath);
		final String fileName = header.getName();
    	((Main) Globals.mainView.getContext()).setTitle(fileName);
		Globals.shownMapFilePath = Globals.mapFilePath;
    	}
	   	 if (Globals.debugEnabled  == true) Globals.debugLog("mrun 3");

	   	Main.timerHandler.postDelayed(this, 1000);    
   	 	 if (Globals.debugEnabled  == true) Globals.debugLog("mrun 4");
     	} 
     }
}
