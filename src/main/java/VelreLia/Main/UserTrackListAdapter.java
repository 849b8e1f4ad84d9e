/*
 * Adapter for the UserTrackList screen: each row is inflated from user_track_list, and its name
 * text is the matching trackList.fileNames entry, or a translated "empty" for positions at or past
 * DataLogger.trackPathCount.
 */
package VelreLia.Main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class UserTrackListAdapter extends ArrayAdapter
{

    final UserTrackList trackList;

    public UserTrackListAdapter(final UserTrackList list, final Context context,
            final int resource, final String[] items)
    {
        super(context, resource, items);
        this.trackList = list;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent)
    {
        // convertView is ignored, so every call inflates a new row.
        final View row = this.trackList.getLayoutInflater().inflate(
                R.layout.user_track_list, parent, false);
        final TextView nameView = (TextView) row.findViewById(R.id.utlist2);
        final TextView detailView = (TextView) row.findViewById(R.id.utlist3);
        final ImageView iconView = (ImageView) row.findViewById(R.id.utlist1);
        // With trackPathCount 2, positions 0 and 1 show file names and position 2 shows "empty";
        // fileNames must hold at least trackPathCount entries.
        if (position < DataLogger.trackPathCount)
        {
            nameView.setText(this.trackList.fileNames[position]);
        } else
        {
            nameView.setText(Localizer.translate("empty"));
        }
        return row;
    }
}
