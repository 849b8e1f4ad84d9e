/*
 * Runs UI work on the handler's thread, chosen by the message's what code. The codes cover wake
 * lock acquire and release, the recent map list, the end of startup, redraws and status refresh,
 * starting and stopping map updates, alert dialogs, window brightness, the activity title, and a
 * registration check dialog. Each code is tested with its own if, so a message runs only the block
 * for its code. Most blocks reach the activity through AppState.mainView's context, and the casts
 * need that context to be the Main activity.
 */
package VelreLia.Main;

import VelreLia.Main.encoded.EncodedString;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;

final class MainMessageHandler extends Handler {
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	    if (AppState.debugEnabled  == true) AppState.logDebug("mh 1");
		if (msg.what == 330){
			// 330 acquires only while AppState.wakeLockEnabled is true, and 331 releases only
			// while it is false, so the flag has to be set before the matching message arrives.
			if (AppState.wakeLockEnabled == true){
				AppState.wakeLock.acquire();			
			}
		}
		if (msg.what == 331){
			if (AppState.wakeLockEnabled == false){
				AppState.wakeLock.release();			
			}
		}
	    if (msg.what == 700){
	    	Intent j = new Intent(AppState.mainView.getContext(), MruMapList.class);
	    	AppState.mainView.getContext().startActivity(j);
		}
	    
	    if (msg.what == 40){
	    	// StartupThread sends code 40 to Main.handler after runStartup returns.
	    	Main.onStartupComplete();
	    }
	    
	    if (msg.what == 3){

	    }
	    if (msg.what == 4){

	    	MainView.redraw();

	    }
	    if (msg.what == 5){
	    	
	    	// 5 sets redraw mode 1 before redrawing and also refreshes the status; 4 redraws in
	    	// the current mode.
	    	AppState.redrawMode=1;
	    	MainView.redraw();
	    	MainView.refreshStatus();	
	    }
		if (msg.what == 54330){
			  String info = Localizer.translate("The Map File Path is incorrect and has been reset. Please change Path in Configuration");
				 // The dialog can't be dismissed with Back, only through its Close button, whose
				 // listener is MapPathDialogListener.
				 AlertDialog.Builder alertbox = new AlertDialog.Builder(AppState.mainView.getContext());

					alertbox.setMessage(info)
						.setCancelable(false)
					.setNegativeButton(Localizer.translate("Close"),new MapPathDialogListener(MainMessageHandler.this));
					AlertDialog alert = alertbox.create();
					alert.show();
		}
		if (msg.what == 1263){
			
			  // Shows the translated notice text in the same non-cancelable form.
			  String info = Localizer.translate(Localizer.noticeText);
				 AlertDialog.Builder alertbox = new AlertDialog.Builder(AppState.mainView.getContext());

					alertbox.setMessage(info)
						.setCancelable(false)
					.setNegativeButton(Localizer.translate("Close"),new NoticeDialogListener(MainMessageHandler.this));
					AlertDialog alert = alertbox.create();
					alert.show();
			
		}
	    if (msg.what == 6){

	    	MapDrawer.startUpdate();
	    }
	    if (msg.what == 7){

	    	MapDrawer.stopUpdate();

	    }
	    if (msg.what == 8){
	    }
	    if (msg.what == 50){
	    	// 50 only turns the real-position flag off.
	    	AppState.realPositionOn=false;
	    }
	    if (msg.what == 51){
	    }
	    if (msg.what == 82){
		}
	    if (msg.what == 83){
	    	((Activity) AppState.mainView.getContext()).openOptionsMenu();

	      	
	    }
	    if (msg.what == 84){
	    	//brightness -
	    	Window window = ((Activity) AppState.mainView.getContext()).getWindow();
	        WindowManager.LayoutParams layoutParams = window.getAttributes();
	        // The system setting runs from 0 to 255 and is scaled to 0 to 1, with 255 as the
	        // default if it can't be read.
	        AppState.screenBrightness = layoutParams.screenBrightness;
	        if (AppState.screenBrightness < 0) // no override yet: from the system's brightness
	        	AppState.screenBrightness = Settings.System.getInt(window.getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
	        // Each step lowers brightness by 0.1, with a floor of 0.1: 0.15 becomes 0.05 and is
	        // raised to 0.1.
	        AppState.screenBrightness -= 0.1;
	    	if (AppState.screenBrightness < 0.1){
	    		AppState.screenBrightness = 0.1f;
	    	}
	        layoutParams.screenBrightness = AppState.screenBrightness;
	        window.setAttributes(layoutParams);
		}
	    if (msg.what == 85){
	    	//brightness +
	    	Window window = ((Activity) AppState.mainView.getContext()).getWindow();
	        WindowManager.LayoutParams layoutParams = window.getAttributes();
	        AppState.screenBrightness = layoutParams.screenBrightness;
	        if (AppState.screenBrightness < 0) // no override yet: from the system's brightness
	        	AppState.screenBrightness = Settings.System.getInt(window.getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
	        // Each step raises brightness by 0.1, with a ceiling of 1.0: 0.95 becomes 1.05 and is
	        // cut to 1.0. A system value of 128 starts at about 0.502 and becomes about 0.602.
	        AppState.screenBrightness += 0.1;
	    	if (AppState.screenBrightness > 1.0){
	    		AppState.screenBrightness = 1.0f;
	    	}
	        layoutParams.screenBrightness = AppState.screenBrightness;
	        window.setAttributes(layoutParams);
	    	
		}
	    
	    if (msg.what == 86){
	    	Window window = ((Activity) AppState.mainView.getContext()).getWindow();
	        WindowManager.LayoutParams layoutParams = window.getAttributes();
	        // 86 applies the brightness stored in AppState to the window without changing it.
	        layoutParams.screenBrightness = AppState.screenBrightness;
	        window.setAttributes(layoutParams);		
		}
	    if (msg.what == 63){
	    	((Main) AppState.mainView.getContext()).setTitle(AppState.appTitle);
	    	
		}
	    if (msg.what == 64){
	    	File header = new File(AppState.currentMapFile);
			final String fileName = header.getName();
	    	((Main) AppState.mainView.getContext()).setTitle(fileName);
			// Recording the shown path stops StatusUpdateTask from setting the title again for the
			// same map file.
			AppState.shownMapFilePath = AppState.currentMapFile;
		}
	    if (msg.what == 71){
	    	
	    	if (AppState.checkRegistration == true){
		    	if(cLib.SetUTM(57975) != 56656556){
		    		AlertDialog.Builder builder = new AlertDialog.Builder(AppState.mainView.getContext());
					builder.setTitle(Localizer.translate(Localizer.checkTitle));
		    		// The button label comes from EncodedString. Its listener clears the dialog
		    		// flag and turns the moving map off.
		    		builder.setMessage(Localizer.translate(Localizer.checkText)).setCancelable(false).setPositiveButton(new EncodedString(new long[]{-554747191544767494L, 5494970217154917466L}).toString(),new ConfirmDialogCancelListener(MainMessageHandler.this));
					try {
						AlertDialog alert = builder.create();
			     		// The flag is set before show and cleared by ConfirmDialogCancelListener.
			     		// An exception from create or show is only printed, and the flag stays
			     		// set.
			     		MainView.dialogShowing = true;
						alert.show();
					} catch (Exception e) {
						e.printStackTrace();
					}	
		    		
		    	}	    		
	    	}	    	
		}
	    if (AppState.debugEnabled  == true) AppState.logDebug("mh 2");

	}
}
