/*
 * Builds one two-line row per recent map, showing field 1 of the activity's mapNames entry as the
 * title and field 2 after a Pixel Scale label.
 */
package VelreLia.Main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class RecentMapAdapter extends ArrayAdapter {

    final MapFind activity;

    public RecentMapAdapter(MapFind activity, Context paramContext, int paramInt, String[] paramArrayOfString) {
        super(paramContext, paramInt, paramArrayOfString);
        this.activity = activity;
    }

    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        // A new row is inflated on every call. The position indexes activity.mapNames rather than
        // the adapter's own array, so mapNames needs an entry for each position.
        View localView = this.activity.getLayoutInflater().inflate(R.layout.std_list_2lines, paramViewGroup, false);
        ((ImageView) localView.findViewById(R.id.std_list_2lines1)).setImageResource(R.drawable.mru_map);
        ((TextView) localView.findViewById(R.id.std_list_2lines2)).setText(AppState.getField(this.activity.mapNames[paramInt], 1, ""));
        ((TextView) localView.findViewById(R.id.std_list_2lines3)).setText(Localizer.translate("Pixel Scale : ") + AppState.getField(this.activity.mapNames[paramInt], 2, ""));
        return localView;
    }
}
