/*
 * Handles the Properties (id 1) and Delete (id 2) items of the popup built in
 * MapGestureListener.onDoubleTap, acting on the collected target at MainView.selectedTarget. A
 * target of kind "rt" goes to rt2WpEdit or rtDeleteRouteWaypoint, and one of kind "wp" goes to
 * wpEdit or wpDeleteWaypoint; any other kind is ignored.
 */
package VelreLia.Main;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

class MapPopupMenuListener implements PopupMenu.OnMenuItemClickListener {
    final MapGestureListener gestureListener;

    MapPopupMenuListener(MapGestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {

            case 1:
                if ( TapTargets.kinds[MainView.selectedTarget].equals("rt")) {
                    Intent localIntent2 = new Intent(AppState.mainView.getContext(), rt2WpEdit.class);
                    // The same target index is passed under both extras, "0" and "1".
                    localIntent2.putExtra("0", TapTargets.indices[MainView.selectedTarget]);
                    localIntent2.putExtra("1", TapTargets.indices[MainView.selectedTarget]);
                    AppState.mainView.getContext().startActivity(localIntent2);
                }

                if ( TapTargets.kinds[MainView.selectedTarget].equals("wp")) {
                    Intent localIntent2 = new Intent(AppState.mainView.getContext(), wpEdit.class);
                    localIntent2.putExtra("0", TapTargets.indices[MainView.selectedTarget]);
                    localIntent2.putExtra("1", TapTargets.indices[MainView.selectedTarget]);
                    AppState.mainView.getContext().startActivity(localIntent2);
                }
                break;
            case 2:

                if ( TapTargets.kinds[MainView.selectedTarget].equals("rt")) {
                    // TapTargets.indices holds the object's own index, which is different from its
                    // slot among the collected targets.
                    cLib.rtDeleteRouteWaypoint(TapTargets.indices[MainView.selectedTarget]);
                }
                if ( TapTargets.kinds[MainView.selectedTarget].equals("wp")) {
                    cLib.wpDeleteWaypoint(TapTargets.indices[MainView.selectedTarget]);
                }

            default:
                break;
        }

        gestureListener.view.touchX = 1;
        // True marks every item as handled, including ids that are not matched.
        return true;
    }
}
