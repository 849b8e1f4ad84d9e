/*
 * Starts AndroidFileBrowser from the cfg_mm screen with request code 1, so the result comes back
 * to cfg_mm.
 */
package VelreLia.Main;

import android.content.Intent;
import android.view.View;

class OpenFileBrowserListener implements View.OnClickListener
{
    final cfg_mm mmPrefs;
    OpenFileBrowserListener(final cfg_mm m)
    { mmPrefs=m;
    };

    @Override
    public void onClick(final View v) {
        final Intent intent = new Intent(AppState.mainView.getContext(),AndroidFileBrowser.class);
        // The static requestType is set before the activity starts.
        AndroidFileBrowser.requestType=12;
        mmPrefs.startActivityForResult(intent, 1);
    }

}
