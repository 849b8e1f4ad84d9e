/*
 * Timer task that shows a button's translated name text once it has been held over 1100 ms, then
 * clears the pressed id to -1.
 */
package VelreLia.Main;

import java.util.TimerTask;

class ToolbarHintTask extends TimerTask
{
	final MainView view;
	
	ToolbarHintTask(MainView v)
	{
		view = v;
	}
	
	@Override
	public void run()
	{
		 if( ( System.currentTimeMillis() - view.pressTime  > 1100 ) && AppState.pressedButtonId != -1 )
		 {
			AppState.showMessage( Localizer.translate( cLib.NameText( AppState.pressedButtonId ) )); 
			
			AppState.pressedButtonId = -1;
		}
	}
}
