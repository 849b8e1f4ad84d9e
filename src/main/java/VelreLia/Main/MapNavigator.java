package VelreLia.Main;

/** The route list's name for centring the map on a position in the open map's datum (GeoAlarm.showPosition). */
final class MapNavigator {

	private MapNavigator() {
	}

	static void centerOn(double lat, double lon) {
		GeoAlarm.showPosition(lat, lon);
	}
}
