package VelreLia.Main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class MapInfoAdapter extends ArrayAdapter
  {
  final MapInformation activity;

  public MapInfoAdapter(MapInformation act, Context paramContext, int paramInt, String[] paramArrayOfString)
    {
    super(paramContext, paramInt, paramArrayOfString);
    activity = act;
    }

  /**
   * Inflates a new row on every call. Only rows 0 to 3 get a label, followed by the open map's value
   * from the array. Any other position keeps the layout's default text.
   */
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
    View localView = activity.getLayoutInflater().inflate(R.layout.std_list, paramViewGroup, false);
    TextView localTextView = (TextView)localView.findViewById(R.id.std_list2);
    if (paramInt == 0)
      localTextView.setText(Localizer.translate("Map Name : "));
    if (paramInt == 1)
      localTextView.setText(Localizer.translate("Datum : "));
    if (paramInt == 2)
      localTextView.setText(Localizer.translate("Projection : "));
    if (paramInt == 3)
      localTextView.setText(Localizer.translate("Pixel Scale : "));
    if (activity.infoValues[paramInt] != null)
      localTextView.append(activity.infoValues[paramInt]);
    return localView;
    }
  }
