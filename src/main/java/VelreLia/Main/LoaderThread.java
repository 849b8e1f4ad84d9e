/*
 * Opens the map at the activity's mapPath on a background thread, then signals the activity's
 * handler whether or not opening succeeded.
 */
package VelreLia.Main;

class LoaderThread extends Thread {

    final MapFind activity;

    LoaderThread(MapFind a) {
        activity = a;
    }


    public void run() {
        try {
            TrackLoader.openTrack(activity.mapPath);
        } catch (Exception localException) {
        }

        activity.handler.sendEmptyMessage(0);
    }
}
