package VelreLia.Main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class WpProjectCancelListener implements View.OnClickListener
{
	final wpProject project; // pointer to the list to obtain the variables
	WpProjectCancelListener(wpProject project) { this.project = project; }
	
	/** 
	 * Closes the screen without projecting a waypoint.
	 */
	public void onClick(View v) 
	{
		Bundle bundle = new	Bundle();
        // Returns the source waypoint under the same keys with result code 0, so the parent can
        // tell cancel from a projection.
        bundle.putInt("0", project.fromWaypoint);
        bundle.putInt("1", project.fromPosition);
       	Intent mIntent = new Intent();
    	mIntent.putExtras(bundle);
        project.setResult(wpProject.RESULT_CANCELED, mIntent);
        project.finish();
    }
}
