/*
 * Handler for map-indexing progress messages, with its toasts shown on the cfg_general screen:
 * code 2 shows a translated start notice, code 3 calls MapIndex.refresh, and code 4 shows a
 * translated done notice.
 */
package VelreLia.Main;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class IndexingMessageHandler extends Handler
{

    final cfg_general generalPrefs;

    IndexingMessageHandler(final cfg_general prefs)
    {
        // The no-argument Handler binds to the Looper of the thread that builds it.
        super();
        this.generalPrefs = prefs;
    }

    // progress messages while the maps are being indexed
    @Override
    public void handleMessage(final Message message)
    {
        if (message.what == 2)
        {
            Toast.makeText(this.generalPrefs, Localizer.translate("Indexing Maps"), Toast.LENGTH_SHORT)
                    .show();
        }
        if (message.what == 3)
        {
            MapIndex.refresh();
        }
        if (message.what == 4)
        {
            Toast.makeText(this.generalPrefs, Localizer.translate("Maps Indexed"), Toast.LENGTH_SHORT)
                    .show();
        }
        // Any other code only reaches the base handler; the three independent ifs match at most
        // one code each.
        super.handleMessage(message);
    }
}
