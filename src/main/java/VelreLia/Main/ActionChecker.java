/*
 * Answers two questions for the menu about a command code: whether it is an on/off setting, and
 * whether that setting is on now. The current value is read live from AppState and Sms. A new
 * toggle code must be added to both switches, because a code listed only in isToggleAction always
 * reads as off.
 */
package VelreLia.Main;

/**
 * The menu codes that switch a setting on or off (ActionDispatcher flips the flag), so the menu
 * can show [ ON ]/[ OFF ] and refresh its rows after running one.
 */
final class ActionChecker {

	private ActionChecker() {
	}

	static boolean isToggleAction(int code) {
		switch (code) {
		case 131: case 134: case 137:
		case 1044: case 1072: case 1129: case 1130: case 1132: case 1210: case 1240:
		case 1249: case 1251: case 1286: case 1291: case 1292: case 1297: case 1299:
			return true;
		}
		// Every code not listed, including negative ones, falls through to false.
		return false;
	}

	static boolean isActionOn(int code) {
		switch (code) {
		case 131: return AppState.odometer1Enabled;
		case 134: return AppState.odometer2Enabled;
		case 137: return AppState.odometer3Enabled;
		case 1044: return AppState.detailedMap;
		case 1072: return AppState.logTrackToFile;
		case 1129: return AppState.viewOption129;
		case 1130: return AppState.viewOption130;
		case 1132: return AppState.followGps;
		case 1210: return AppState.viewOption210;
		case 1240: return AppState.viewOption240;
		case 1249: return AppState.topLeftHeadingMode;
		// perspective3D is an int, so only the value 1 shows as on and any other value reads as
		// off.
		case 1251: return AppState.perspective3D == 1;
		case 1286: return AppState.viewOption286;
		case 1291: return AppState.showRouteProximity;
		case 1292: return Sms.active;
		case 1297: return AppState.showPanButtons;
		case 1299: return AppState.showToolbar;
		}
		return false;
	}

	/** After a toggle the row's [ ON ]/[ OFF ] label is out of date. */
	static boolean needsRedraw(int code) {
		return isToggleAction(code);
	}
}
