/*
 * Dialog button handler that tells the UserTrackList's list adapter its data changed so the rows
 * are rebuilt; the adapter must be a BaseAdapter, or the cast fails.
 */
package VelreLia.Main;

import android.content.DialogInterface;
import android.widget.BaseAdapter;

class UserTrackListRefreshListener implements
        DialogInterface.OnClickListener
{

    final UserTrackList trackList;

    UserTrackListRefreshListener(final UserTrackList list)
    {
        super();
        this.trackList = list;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        ((BaseAdapter) this.trackList.getListAdapter()).notifyDataSetChanged();
    }

}
