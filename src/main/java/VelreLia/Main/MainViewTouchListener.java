/*
 * Passes each touch to the view's gesture detector first, then to handleTouch, and reports it
 * consumed once either returns true.
 */
package VelreLia.Main;

import android.view.MotionEvent;
import android.view.View;

class MainViewTouchListener implements View.OnTouchListener {
	
	final MainView view;

	MainViewTouchListener(MainView v) {
		view = v;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if( view.gestureDetector.onTouchEvent( event ) )
		{
		   return true;
		}
		
		if ( view.handleTouch(v, event) ) 
		{
		   return true;
		}
		
        return false;
	}

}
