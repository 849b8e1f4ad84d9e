/*
 * Closes the MapFind loading dialog and finishes that activity when any message arrives, which
 * LoaderThread sends once loading is over.
 */
package VelreLia.Main;

import android.os.Handler;
import android.os.Message;

class DismissHandler extends Handler
  {
    
	final MapFind activity;

	DismissHandler(MapFind act) {
		activity = act;
	}
    
    @Override
      public void handleMessage(Message paramMessage)
      {
        activity.loadingDialog.dismiss();
        activity.finish();
      }
  }
