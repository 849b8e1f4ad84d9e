/*
 * Runs a map fling on its own thread: from the given velocities it shifts AppState's cursor in up
 * to 60 steps 20 ms apart, each step scaled by the zoom level and a screen-width factor, with
 * velocity eased down along a half cosine. AppState.flingActive is set at the start and checked
 * before each step and after each redraw, so clearing it ends the fling early; on exit it is
 * cleared and the view is redrawn once more.
 */
package VelreLia.Main;

import android.util.Log;

class FlingThread extends Thread 
	{
		final MainView view;
		final float velocityX;
		final float velocityY;
		
		FlingThread(MainView v, float vx, float vy)
		{
			view = v;
			velocityX = vx;
			velocityY = vy;
		}
		
		@Override
		public void run() 
		{
            try {


            Log.d("Drawing", "Fling START");

            // Step k uses cos(3k°), so across 60 steps the angle runs from 0 to 177° and the
            // multiplier falls from 1 to under 0.001.
            int angleBetween = 3; // angle between samples

        	int cellSizeMid = ( AppState.screenWidth + AppState.screenHeight)/2;
        	
        	float sf = 1.0f;
        	
        	if( AppState.screenWidth > 420 )
        		sf = 1.2f;
        	if( AppState.screenWidth > 600 )
        		sf = 1.4f;
            if( AppState.screenWidth > 800 )
        		sf = 1.6f;

        	
            int duration = 2000;
            
            float curVelocityX = velocityX;
            float curVelocityY = velocityY;

            int interval = 20; 
            
            int movesRequired = 60;  
            
            int moveAngle = 0;
            AppState.flingActive = true;
            AppState.redrawMode = 3;
            
            MainView.setMoving(true);
            

            for( int i = 0; i < movesRequired; i++ )
            {
            	if(!AppState.flingActive)
            		break;
            	
            	// Velocity 1000 at zoom level 1 and sf 1 gives -1000*20/2000 = -10, negated so the
            	// cursor moves against the fling; the multiplier computed below only affects the
            	// next step.
            	int moveX = (int)( ( -curVelocityX*interval/duration ) * AppState.zoomLevels[AppState.zoomIndex] * sf );
            	int moveY = (int)( ( -curVelocityY*interval/duration ) * AppState.zoomLevels[AppState.zoomIndex] * sf );
            	
            	// velocity decays along half a cosine wave
                double mult = ( Math.cos( moveAngle * angleBetween * AppState.degToRad ) + 1 )/2;

                moveAngle++;
                
            	curVelocityX = (float) (velocityX * mult );
            	curVelocityY = (float) (velocityY * mult );

            	if (AppState.mapRotation % 360 != 0) { // a turned map (Course Up) is flung as it is drawn
            		// The first unturn call overwrites moveX, so the original x is kept here for
            		// the second call.
            		int turnedX = moveX;
            		moveX = (int) AppState.unturn(turnedX, moveY, 1);
            		moveY = (int) AppState.unturn(turnedX, moveY, 2);
            	}
            	AppState.cursorX += moveX;
            	AppState.cursorY += moveY;
            	
            	MainView.redraw();
                if(!AppState.flingActive)
            		break;
            	
            	
                try { Thread.sleep(interval); } catch (InterruptedException e) { }  
                	
            }      	

            }
            catch(Exception e) {e.printStackTrace();};
        	
            Log.d("Drawing", "Fling END");
            
            AppState.flingActive = false;
        	MainView.redraw();        	
		}
		
	};
