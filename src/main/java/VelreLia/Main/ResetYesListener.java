package VelreLia.Main;

import android.content.DialogInterface;
import android.graphics.Color;

/**
 * "Yes" on Reset All Settings: every setting of the settings screens goes back to its default (the
 * value AppState starts with) and is saved. Folders, the GPS type and the wake lock are kept.
 */
class ResetYesListener implements DialogInterface.OnClickListener {

	final MainMenus menus;

	ResetYesListener(MainMenus m) {
		menus = m;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// general, GPS
		AppState.vibrateEnabled = false; AppState.indexMapsOnStart = false; AppState.checkUpdates = false;
		AppState.codepage = ""; AppState.doAltitudeGeoidFix = false;
		// map screen
		AppState.markerColor = Color.BLUE; AppState.pointerSolid = true; AppState.markerSize = 5;
		AppState.usePointerFile = false; AppState.lookahead = 0; AppState.showCompass = true;
		AppState.useCompass = false; AppState.detailedMap = false;
		AppState.projLineEnabled = false; AppState.projLineWidth = 2; AppState.projLineColor = Color.RED;
		AppState.rrEnabled = false; AppState.rrNumber = 3; AppState.rrInterval = 100;
		AppState.rrLineWidth = 1; AppState.rrColor = Color.BLACK;
		// navigation lines
		AppState.gpsNavLineEnabled = true; AppState.gpsNavLineWidth = 3; AppState.gpsNavLineColor = Color.MAGENTA;
		AppState.navLineWidth = 3; AppState.navLineColor = Color.BLUE;
		// routes
		AppState.rwpColor = Color.BLUE; AppState.routeWpSize = 5; AppState.showRouteWpNames = true;
		AppState.routeWpTextSize = 16; AppState.showRouteProximity = false; AppState.routeLineWidth = 3;
		AppState.rlineColor = Color.BLUE; AppState.routeColor = Color.YELLOW;
		AppState.routeProximityDistance = 50; AppState.routeArrivalByBearing = false;
		// tracks
		AppState.showTrackTail = true; AppState.trackTailColor = Color.RED; AppState.trackLineWidth = 3;
		AppState.trackMinDistance = 10; AppState.logTrackToFile = false; AppState.fileLogDistance = 10;
		AppState.trackLineRf = 0;
		// units
		AppState.positionFormat = 0; cLib.SetDisplayDatum(0); AppState.speedUnits = 0;
		AppState.distanceUnits = 0; AppState.altitudeUnits = 0; AppState.headingType = 0; AppState.showScale = true;
		// waypoints
		AppState.waypointColor = Color.RED; AppState.waypointSize = 5; AppState.waypointTextSize = 16;
		AppState.showWaypointName = true; AppState.showWaypointDesc = false; AppState.showWaypointProximity = true;
		AppState.checkWaypointProximity = true; AppState.waypointDragging = false;

		ConfigStore.saveSettings();
		ConfigStore.saveSettings2();
		AppState.showMessage(Localizer.translate("All settings reset to Defaults"));
		AppState.refreshRequired = true;
		MainView.redraw();
	}
}
