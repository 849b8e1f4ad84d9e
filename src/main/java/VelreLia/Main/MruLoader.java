/*
 * Background thread that opens list.selectedPath with TrackLoader.openTrack. It always sends
 * message 0 to the list's handler afterwards, whether or not the open succeeded.
 */
package VelreLia.Main;

/** Opens the map chosen in the recent maps list, then tells the list (load errors are swallowed). */
class MruLoader extends Thread {

	final MruMapList list;

	MruLoader(MruMapList list) {
		this.list = list;
	}

	public void run() {
		try {
			TrackLoader.openTrack(list.selectedPath);
		} catch (Exception e) {
		}
		list.handler.sendEmptyMessage(0);
	}
}
