package VelreLia.Main;

import java.util.TimerTask;

class MenuHintTask extends TimerTask
{
	final MainView view;
	
	MenuHintTask(MainView v)
	{
		view = v;
	}
	
	@Override
	public void run()
	{
		if(  AppState.traceEnabled )
			 AppState.logDebug("st 2");
		 
		 // The hint shows only for a pending press held more than 1100 ms. Resetting to -1 gives
		 // at most one hint per press, and ids with no text are just cleared.
		 if( ( System.currentTimeMillis() - view.lastPressTime  > 1100 ) && AppState.pressedButtonId != -1 )
		 {
			if( AppState.pressedButtonId == 1294 )
				AppState.showMessage( Localizer.translate( "Add Waypoint to End of Route" ));
		  
			if( AppState.pressedButtonId == 1295 )
				AppState.showMessage( Localizer.translate( "Insert Waypoint between Route Waypoints" ));
			 
			if( AppState.pressedButtonId == 1125 )
				AppState.showMessage( Localizer.translate( "Show Route Waypoint List" ));

			if( AppState.pressedButtonId == 1124 )
				AppState.showMessage( Localizer.translate( "Save Route" ));
			 
			if( AppState.pressedButtonId == 1250 )
				AppState.showMessage( Localizer.translate( "Clear Route" ));

			if( AppState.pressedButtonId == 1297 )
				AppState.showMessage( Localizer.translate( "Show/Hide Map Move Control" ));
			
			if( AppState.pressedButtonId == 1299 )
				AppState.showMessage( Localizer.translate( "Hide Route Create Toolbar" ));
			
			AppState.pressedButtonId = -1;
		}
	}
}
