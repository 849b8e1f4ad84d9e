/*
 * Holds no state: refresh only asks cLib to rebuild the index of the maps folder.
 */
package VelreLia.Main;

/** The index of the maps folder that map searches use (cLib reads each .map calibration). */
final class MapIndex {

	private MapIndex() {
	}

	static void refresh() {
		cLib.indexMaps();
	}
}
