/*
 * Turns a menu or toolbar action into its effect. runCommand takes either an explicit code or the
 * index of a page button, whose stored code string is parsed, and splits the number between two
 * switches. Codes from 1000 up lose 1000 and pick map, navigation, file and menu actions in the
 * first switch. Codes up to 999 go unchanged to the second switch, which edits settings and
 * odometers. Most actions change static fields of AppState, ObjectLayer or Sms, then save
 * settings, show a translated message or call MainView.redraw. Actions that need the user start an
 * activity from the main view's context, or show a Yes/No dialog whose listener does the work
 * later.
 */
package VelreLia.Main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import java.text.DecimalFormat;

public class ActionDispatcher
{
	
    /**
	 * Run a command given a menu action ID
     */
    public static void runCommand( final int buttonIndex, int cmd )
	{
		String menu;
		int altCode = 0;

		// When buttonIndex is -1 the cmd argument is used as given. Any other index discards that
		// argument and uses the integer parsed from cLib.Code instead. A non-numeric string makes
		// Integer.parseInt throw NumberFormatException out of this method.
		if ( buttonIndex != -1 )					// look up the action code
		{
			menu = cLib.Code( buttonIndex );		// of the page button and parse
			cmd = Integer.parseInt( menu );	// it as the command
		}

		// codes above 999 go to the first switch, the rest to the second
		if ( cmd > 999 )
		{
			// Example: code 1030 becomes 30 and runs the case that steps zoomIndex down, while
			// altCode stays 0.
			cmd = cmd - 1000;
			altCode = 0;
		}
		else
		{
			// Example: code 131 is kept in altCode and cmd becomes 0, which matches no case in the
			// first switch.
			altCode = cmd;
			cmd = 0;
		}

		// Exactly one of cmd and altCode is 0 here, and neither switch has a case 0, so a code
		// runs at most one action. Numbers found in both switches therefore do not clash: 1128
		// sets the zoom for 250, while 128 opens the setting editor.
		switch ( cmd )
		{
		case 30:
			// At index 0 the method returns right after the message, so zoomIndex, the
			// zoom-changed flag and the redraw are all left untouched.
			if ( AppState.zoomIndex == 0 )
			{
				AppState.clearMessage();
				AppState.showMessage( Localizer.translate( "No more Zooms available" ) );
				return;
			}

			if ( AppState.zoomIndex > 0 )
				AppState.zoomIndex--;

			MainView.setZoomChanged( true );
			// The shown value is 100 divided by the zoomLevels entry at the new index. An entry of
			// 40 gives 2.5, printed as "2.5" by the one-decimal pattern. An entry of 5 gives 20,
			// printed as "20" with no decimals.
			float scale = (float)( ( 100.0 / AppState.zoomLevels[ AppState.zoomIndex ] ) );
			DecimalFormat twoDForm;

			if ( scale > 0 && scale < 10 )
				twoDForm = new DecimalFormat( "#0.0" );
			else
				twoDForm = new DecimalFormat( "#" );

			AppState.clearMessage();
			AppState.showMessage( Localizer.translate( "Zoom " ) + twoDForm.format( scale ) );
			// redrawMode is set to 1, or to 3 when mapType is 3, before MainView.redraw is called.
			AppState.redrawMode = 1;

			if ( AppState.mapType == 3 )
				AppState.redrawMode = 3;

			MainView.redraw();
			break;

		case 31:
			// Same steps as case 30 at the other end of the range: the last index allowed is
			// zoomCount - 1, and being there stops with the message.
			if ( AppState.zoomIndex == AppState.zoomCount - 1 )
			{
				AppState.clearMessage();
				AppState.showMessage( Localizer.translate( "No more Zooms available" ) );
				return;
			}

			if ( AppState.zoomIndex < AppState.zoomCount - 1 )
				AppState.zoomIndex++;

			MainView.setZoomChanged( true );
			scale = (float)( ( 100.0 / AppState.zoomLevels[AppState.zoomIndex] ) );

			if ( scale > 0 && scale < 10 )
				twoDForm = new DecimalFormat( "#0.0" );
			else
				twoDForm = new DecimalFormat( "#" );

			AppState.clearMessage();
			AppState.showMessage( Localizer.translate( "Zoom " ) + twoDForm.format( scale ) );
			AppState.redrawMode = 1;

			if ( AppState.mapType == 3 )
				AppState.redrawMode = 3;

			MainView.redraw();
			break;

		case 32:
			// This case and the fixed-percentage cases (100 to 109, 127, 128) only store the index
			// returned by zoomIndexFor. Unlike 30 and 31, they set no zoom-changed flag, show no
			// message and call no redraw here.
			AppState.zoomIndex = AppState.zoomIndexFor( 100.0 );
			break;

		case 38:
			FileLoader.open( 4 );
			break;

		case 39:
			FileLoader.open( 5 );
			break;

		case 40:
		{
			final Intent mmNext = new Intent( AppState.mainView.getContext(), MapFind.class );
			AppState.mainView.getContext().startActivity( mmNext );
			break;
		}

		case 41:
		{
			final Intent mmNext = new Intent( AppState.mainView.getContext(), MapInformation.class );

			// Any exception from startActivity is caught and dropped here, so a failed start shows
			// no message. Case 40 has no such catch and lets the exception leave runCommand.
			try
			{
				AppState.mainView.getContext().startActivity( mmNext );
			} catch ( final Exception e )
			{
			}

			break;
		}

		case 44:
			// detailedMapCheckTime is reset to 0 on each toggle, and the new value is saved before
			// the message is chosen from it. Turning the check OFF also zeroes
			// trackingUpdateCount.
			AppState.detailedMap = !AppState.detailedMap;
			AppState.detailedMapCheckTime = 0L;
			ConfigStore.saveSettings();
			AppState.clearMessage();

			if ( AppState.detailedMap )
			{
				AppState.showMessage( Localizer.translate( "Check for more detailed map is ON" ) );
			}
			else
			{
				AppState.showMessage( Localizer.translate( "Check for more detailed map is OFF" ) );
				AppState.trackingUpdateCount = 0;
			}
			break;

		case 60:
			// Cases 60 and 61 differ only in the ObjectLayer.reverse value set before
			// startNavigation. navigationProgress is zeroed first only when resetNavigationOnStart
			// is true; otherwise it is left as it is.
			if ( AppState.resetNavigationOnStart )
				AppState.navigationProgress = 0;

			ObjectLayer.reverse = false;
			ObjectLayer.startNavigation();
			MainView.redraw();
			break;

		case 61:
			if ( AppState.resetNavigationOnStart )
				AppState.navigationProgress = 0;

			ObjectLayer.reverse = true;
			ObjectLayer.startNavigation();
			MainView.redraw();
			break;

		case 62:
			ObjectLayer.clearNavigation();
			MainView.redraw();
			break;

		case 64:
			ObjectLayer.gotoNextWp();
			MainView.redraw();
			break;

		case 65:
			ObjectLayer.gotoPrevWp();
			MainView.redraw();
			break;

		case 70:
			MapWaypointDrawer.createWaypointAtCursor();
			MainView.redraw();
			break;

		case 72:
			// The new logging state is saved and reported after cLib.trLogStop has run, whichever
			// way the flag turned.
			AppState.logTrackToFile = !AppState.logTrackToFile;
			cLib.trLogStop(); // a gap in the log: the next point logged starts a segment
			ConfigStore.saveSettings();
			AppState.clearMessage();

			if ( AppState.logTrackToFile )
			{
				AppState.showMessage( Localizer.translate( "Log Track to File is ON" ) );
			}
			else
			{
				AppState.showMessage( Localizer.translate( "Log Track to File is OFF" ) );
			}
			break;

		case 73:
			// The dialog only asks; the tail is cleared later by ClearTrackTailListener if Yes is
			// pressed. setCancelable(false) keeps the back key from closing it. An exception while
			// building or showing it is printed and the command ends.
			try
			{
				final AlertDialog.Builder builder = new AlertDialog.Builder( AppState.mainView.getContext() );

				builder.setMessage(
						Localizer.translate( "Are you sure you want to Clear the Track Tail ?" ) )
					.setCancelable( false ).setPositiveButton( Localizer.translate( "Yes" ),
							new ClearTrackTailListener() ).setNegativeButton( Localizer.translate( "No" ),
							new DialogNoListener() );

				final AlertDialog alert = builder.create();
				alert.show();
			}
			catch ( final Exception e )
			{
				e.printStackTrace();
			}
			break;

		case 90:
		{
			final Intent mmNext = new Intent( AppState.mainView.getContext(), nsList.class );
			AppState.mainView.getContext().startActivity( mmNext );
			break;
		}

		case 91:
		{
			final AlertDialog.Builder builder = new AlertDialog.Builder( AppState.mainView.getContext() );

			// Yes runs QuitConfirmListener and No runs QuitCancelListener. Because the dialog is
			// not cancelable, only those two buttons close it.
			builder.setMessage( Localizer.translate( "Are you sure you want to quit?" ) )
				.setCancelable( false ).setPositiveButton( Localizer.translate( "Yes" ), new QuitConfirmListener() ).setNegativeButton(
						Localizer.translate( "No" ),
						new QuitCancelListener() );

			final AlertDialog alert = builder.create();
			alert.show();
			break;
		}

		case 100:
			AppState.zoomIndex = AppState.zoomIndexFor( 200.0 );
			break;

		case 101:
			AppState.zoomIndex = AppState.zoomIndexFor( 150.0 );
			break;

		case 102:
			AppState.zoomIndex = AppState.zoomIndexFor( 100.0 );
			break;

		case 104:
			AppState.zoomIndex = AppState.zoomIndexFor( 75.0 );
			break;

		case 106:
			AppState.zoomIndex = AppState.zoomIndexFor( 50.0 );
			break;

		case 108:
			AppState.zoomIndex = AppState.zoomIndexFor( 25.0 );
			break;

		case 109:
			AppState.zoomIndex = AppState.zoomIndexFor( 10.0 );
			break;

		case 110:
		{
			final Intent mmNext = new Intent( AppState.mainView.getContext(), wpList.class );
			// The extra "0" is 0 here; code 537 in the second switch opens the same wpList with 1.
			mmNext.putExtra( "0", 0 );
			AppState.mainView.getContext().startActivity( mmNext );
			break;
		}

		case 122:
		{
			final Intent mmNext = new Intent( AppState.mainView.getContext(), wpExport.class );
			AppState.mainView.getContext().startActivity( mmNext );
			break;
		}

		case 123:
			try
			{
				final AlertDialog.Builder builder = new AlertDialog.Builder( AppState.mainView.getContext() );

				builder.setMessage(
						Localizer.translate( "Are you sure you want to Delete ALL Waypoints ?" ) )
					.setCancelable( false ).setPositiveButton( Localizer.translate( "Yes" ),
							new DeleteAllWaypointsListener() ).setNegativeButton( Localizer.translate(
								"No" ), new DialogNoListener() );

				final AlertDialog alert = builder.create();
				alert.show();
			}
			catch ( final Exception e )
			{
				e.printStackTrace();
			}
			break;

		case 124:
		{
			final Intent mmNext = new Intent( AppState.mainView.getContext(), rt2Save.class );
			AppState.mainView.getContext().startActivity( mmNext );
			break;
		}

		case 125:
		{
			final Intent mmNext = new Intent( AppState.mainView.getContext(), rt2List.class );
			AppState.mainView.getContext().startActivity( mmNext );
			break;
		}

		case 127:
			AppState.zoomIndex = AppState.zoomIndexFor( 500.0 );
			break;

		case 128:
			AppState.zoomIndex = AppState.zoomIndexFor( 250.0 );
			break;

		case 129:
			// Cases 129, 130, 210, 240 and 286 flip a view flag and redraw without calling
			// ConfigStore.saveSettings.
			AppState.viewOption129 = !AppState.viewOption129;
			MainView.redraw();
			break;

		case 130:
			AppState.viewOption130 = !AppState.viewOption130;
			MainView.redraw();
			break;

		case 132:
			// trackingUpdateCount is zeroed whichever way followGps turns, and the new state is
			// saved before the message.
			if ( AppState.followGps )
			{
				AppState.followGps = false;
			}
			else
			{
				AppState.followGps = true;
			}

			AppState.trackingUpdateCount = 0;
			ConfigStore.saveSettings();
			AppState.clearMessage();

			if ( AppState.followGps )
			{
				AppState.showMessage( Localizer.translate( "GPS Position Tracking is ON" ) );
			}
			else
			{
				AppState.showMessage( Localizer.translate( "GPS Position Tracking is OFF" ) );
				AppState.trackingUpdateCount = 0;
			}
			break;

		case 136:
			MapDrawer.nextLevel();
			break;

		case 137:
			MapDrawer.previousLevel();
			break;

		case 138:
			// Codes 138, 216 and 217 only post an empty message (83, 84 or 85) to Main.handler.
			// The work runs when that handler takes the message, not inside runCommand.
			Main.handler.sendEmptyMessage( 83 );
			break;

		case 151:
		{
			final Intent mmNext = new Intent( AppState.mainView.getContext(), MainMenus.class );
			// Each menu case starts MainMenus with a DatFile path and a Type of "menu" or
			// "toolbar". Cases 201 and 900 also clear AppState.menuPending before starting it.
			mmNext.putExtra( "DatFile", "/Configuration Menu/Configuration Menu.dat" );
			mmNext.putExtra( "Type", "menu" );
			AppState.mainView.getContext().startActivity( mmNext );
			break;
		}

		case 165:
			// Levels chosen directly: 165 to 176 give levels 1 to 12, and 179 to 186 give 13 to
			// 20, so 177 and 178 select nothing. For example, 1179 selects level 13.
			MapDrawer.selectLevel( 1 );
			break;

		case 166:
			MapDrawer.selectLevel( 2 );
			break;

		case 167:
			MapDrawer.selectLevel( 3 );
			break;

		case 168:
			MapDrawer.selectLevel( 4 );
			break;

		case 169:
			MapDrawer.selectLevel( 5 );
			break;

		case 170:
			MapDrawer.selectLevel( 6 );
			break;

		case 171:
			MapDrawer.selectLevel( 7 );
			break;

		case 172:
			MapDrawer.selectLevel( 8 );
			break;

		case 173:
			MapDrawer.selectLevel( 9 );
			break;

		case 174:
			MapDrawer.selectLevel( 10 );
			break;

		case 175:
			MapDrawer.selectLevel( 11 );
			break;

		case 176:
			MapDrawer.selectLevel( 12 );
			break;

		case 179:
			MapDrawer.selectLevel( 13 );
			break;

		case 180:
			MapDrawer.selectLevel( 14 );
			break;

		case 181:
			MapDrawer.selectLevel( 15 );
			break;

		case 182:
			MapDrawer.selectLevel( 16 );
			break;

		case 183:
			MapDrawer.selectLevel( 17 );
			break;

		case 184:
			MapDrawer.selectLevel( 18 );
			break;

		case 185:
			MapDrawer.selectLevel( 19 );
			break;

		case 186:
			MapDrawer.selectLevel( 20 );
			break;

		case 201:
		{
			final Intent mmNext = new Intent( AppState.mainView.getContext(), MainMenus.class );
			AppState.menuPending = false;
			mmNext.putExtra( "DatFile", "/Main Toolbar/Main Toolbar.dat" );
			mmNext.putExtra( "Type", "toolbar" );
			AppState.mainView.getContext().startActivity( mmNext );
			break;
		}

		case 204:
		{
			final Intent mmNext = new Intent( AppState.mainView.getContext(), PageMenu.class );
			AppState.mainView.getContext().startActivity( mmNext );
			break;
		}

		case 205:
		{
			final Intent mmNext = new Intent( AppState.mainView.getContext(), AndroidFileBrowser.class );
			// requestType is a static field, so it is assigned before startActivity and keeps the
			// last value set. Cases 205, 237, 300 and 212 set 1, 2, 3 and 7.
			AndroidFileBrowser.requestType = 1;
			AppState.mainView.getContext().startActivity( mmNext );
			break;
		}

		case 210:
			AppState.viewOption210 = !AppState.viewOption210;
			MainView.redraw();
			break;

		case 211:
		{
			final Intent mmNext = new Intent( AppState.mainView.getContext(), MainMenus.class );
			mmNext.putExtra( "DatFile", "/Navigation Toolbar/Navigation Toolbar.dat" );
			mmNext.putExtra( "Type", "toolbar" );
			AppState.mainView.getContext().startActivity( mmNext );
			break;
		}

		case 212:
		{
			final Intent mmNext = new Intent( AppState.mainView.getContext(), AndroidFileBrowser.class );
			AndroidFileBrowser.requestType = 7;
			AppState.mainView.getContext().startActivity( mmNext );
			break;
		}

		case 216:
			Main.handler.sendEmptyMessage( 84 );
			break;

		case 217:
			Main.handler.sendEmptyMessage( 85 );
			break;

		case 218:
			// Brightness falls by 0.1 per code: brightness = (228 - code) / 10. For example, 218 gives 1.0
			// and 227 gives 0.1.
			AppState.screenBrightness = (float)1.0;
			// The brightness is stored in AppState before message 86 is posted, so the value is
			// already in place when the queued message is handled.
			Main.handler.sendEmptyMessage( 86 );
			break;

		case 219:
			AppState.screenBrightness = (float)0.9;
			Main.handler.sendEmptyMessage( 86 );
			break;

		case 220:
			AppState.screenBrightness = (float)0.8;
			Main.handler.sendEmptyMessage( 86 );
			break;

		case 221:
			AppState.screenBrightness = (float)0.7;
			Main.handler.sendEmptyMessage( 86 );
			break;

		case 222:
			AppState.screenBrightness = (float)0.6;
			Main.handler.sendEmptyMessage( 86 );
			break;

		case 223:
			AppState.screenBrightness = (float)0.5;
			Main.handler.sendEmptyMessage( 86 );
			break;

		case 224:
			AppState.screenBrightness = (float)0.4;
			Main.handler.sendEmptyMessage( 86 );
			break;

		case 225:
			AppState.screenBrightness = (float)0.3;
			Main.handler.sendEmptyMessage( 86 );
			break;

		case 226:
			AppState.screenBrightness = (float)0.2;
			Main.handler.sendEmptyMessage( 86 );
			break;

		case 227:
			AppState.screenBrightness = (float)0.1;
			Main.handler.sendEmptyMessage( 86 );
			break;

		case 228:
		{
			final Intent mmNext = new Intent( AppState.mainView.getContext(), wpSetList.class );
			mmNext.putExtra( "0", 0 );
			AppState.mainView.getContext().startActivity( mmNext );
			break;
		}

		case 232:
			// Relative level moves: 232 to 236 pass currentLevel plus 1 to 5, and 257 to 261 pass
			// currentLevel minus 1 to 5. This method does no range check, so at currentLevel 2
			// code 261 passes -3.
			MapDrawer.selectLevel( AppState.currentLevel + 1 );
			break;

		case 233:
			MapDrawer.selectLevel( AppState.currentLevel + 2 );
			break;

		case 234:
			MapDrawer.selectLevel( AppState.currentLevel + 3 );
			break;

		case 235:
			MapDrawer.selectLevel( AppState.currentLevel + 4 );
			break;

		case 236:
			MapDrawer.selectLevel( AppState.currentLevel + 5 );
			break;

		case 237:
		{
			final Intent mmNext = new Intent( AppState.mainView.getContext(), AndroidFileBrowser.class );
			AndroidFileBrowser.requestType = 2;
			AppState.mainView.getContext().startActivity( mmNext );
			break;
		}

		case 240:
			AppState.viewOption240 = !AppState.viewOption240;
			MainView.redraw();
			break;

		case 249:
			AppState.topLeftHeadingMode = !AppState.topLeftHeadingMode;
			AppState.clearMessage();

			if ( AppState.topLeftHeadingMode )
			{
				AppState.showMessage( Localizer.translate( "Course Up is ON" ) );
			}
			else
			{
				AppState.showMessage( Localizer.translate( "Course Up is OFF" ) );
				AppState.trackingUpdateCount = 0;
			}

			// The mode is saved before updateHeadingSector gets the current AppState.heading.
			// Turning the mode OFF also zeroed trackingUpdateCount above.
			ConfigStore.saveSettings();
			// the map turns to the course known, or back to north up, at once
			ViewportUtil.updateHeadingSector( AppState.heading );
			MainView.redraw();
			break;

		case 250:
		{
			final AlertDialog.Builder builder = new AlertDialog.Builder( AppState.mainView.getContext() );

			builder.setMessage(
					Localizer.translate( "Are you sure you want to Clear the Route?" ) )
				.setCancelable( false ).setPositiveButton( Localizer.translate( "Yes" ),
						new ClearRouteListener() ).setNegativeButton( Localizer.translate( "No" ),
						new DialogNoListener() );

			final AlertDialog alert = builder.create();
			alert.show();
			break;
		}

		case 251:
			// resetPerspective runs before the flip. perspective3D goes from 1 to 0 and from any
			// other value to 1, and the message names the new state.
			AppState.resetPerspective();
			AppState.clearMessage();

			if ( AppState.perspective3D == 1 )
			{
				AppState.showMessage( Localizer.translate( "3D Perspective is OFF" ) );
				AppState.perspective3D = 0;
			}
			else
			{
				AppState.showMessage( Localizer.translate( "3D Perspective is ON" ) );
				AppState.perspective3D = 1;
			}

			ConfigStore.saveSettings();
			break;

		case 257:
			MapDrawer.selectLevel( AppState.currentLevel - 1 );
			break;

		case 258:
			MapDrawer.selectLevel( AppState.currentLevel - 2 );
			break;

		case 259:
			MapDrawer.selectLevel( AppState.currentLevel - 3 );
			break;

		case 260:
			MapDrawer.selectLevel( AppState.currentLevel - 4 );
			break;

		case 261:
			MapDrawer.selectLevel( AppState.currentLevel - 5 );
			break;

		case 280:
			// This case calls showMessage without clearMessage first, unlike the toggles around
			// it.
			MapIndex.refresh();
			AppState.showMessage( Localizer.translate( "Maps Indexed" ) );
			break;

		case 286:
			AppState.viewOption286 = !AppState.viewOption286;
			MainView.redraw();
			break;

		case 291:
			AppState.showRouteProximity = !AppState.showRouteProximity;
			AppState.clearMessage();

			if ( AppState.showRouteProximity )
			{
				AppState.showMessage( Localizer.translate( "Show Route Waypoint Proximity is ON" ) );
			}
			else
			{
				AppState.showMessage( Localizer.translate( "Show Route Waypoint Proximity is OFF" ) );
			}

			ConfigStore.saveSettings();
			break;

		case 292:
			// The SMS flag is toggled and saved here; case 293 reads it before sending.
			Sms.active = !Sms.active;
			AppState.clearMessage();

			if ( Sms.active )
			{
				AppState.showMessage( Localizer.translate( "SMS Messaging is ON" ) );
			}
			else
			{
				AppState.showMessage( Localizer.translate( "SMS Messaging is OFF" ) );
			}

			ConfigStore.saveSettings();
			break;

		case 293:
			// The position is sent only while Sms.active is true; otherwise only the OFF message
			// is shown.
			if ( Sms.active )
			{
				Sms.sendPosition( true );
			}
			else
			{
				AppState.showMessage( Localizer.translate( "SMS Messaging is turned OFF" ) );
			}
			break;

		case 294:
			ObjectLayer.addWpToRoute( false );
			break;

		case 295:
			ObjectLayer.addWpToRoute( true );
			break;

		case 296:
			ConfigStore.saveSettings();
			break;

		case 297:
			AppState.showPanButtons = !AppState.showPanButtons;
			ConfigStore.saveSettings();
			break;

		case 299:
			// Turning the toolbar either way also hides the pan buttons before the save.
			AppState.showToolbar = !AppState.showToolbar;
			AppState.showPanButtons = false;
			ConfigStore.saveSettings();
			break;

		case 300:
		{
			final Intent mmNext = new Intent( AppState.mainView.getContext(), AndroidFileBrowser.class );
			AndroidFileBrowser.requestType = 3;
			AppState.mainView.getContext().startActivity( mmNext );
			break;
		}

		case 301:
		{
			// Yes runs UnloadAllTracksListener, and No runs UnloadTracksCancelListener, which only
			// cancels the dialog.
			final AlertDialog.Builder builder = new AlertDialog.Builder( AppState.mainView.getContext() );

			builder.setMessage(
					Localizer.translate( "Are you sure you want to Unload All User Tracks ?" ) )
				.setCancelable( false ).setPositiveButton( Localizer.translate( "Yes" ),
						new UnloadAllTracksListener() ).setNegativeButton(
						Localizer.translate( "No" ),
						new UnloadTracksCancelListener() );

			final AlertDialog alert = builder.create();
			alert.show();
			break;
		}

		case 302:
		{
			final Intent mmNext = new Intent( AppState.mainView.getContext(), MainMenus.class );
			mmNext.putExtra( "DatFile", "/General Menu/Load Skin Menu.dat" );
			mmNext.putExtra( "Type", "menu" );
			AppState.mainView.getContext().startActivity( mmNext );
			break;
		}

		case 900: // main button menu
		{
			final Intent mmNext = new Intent( AppState.mainView.getContext(), MainMenus.class );
			AppState.menuPending = false;
			mmNext.putExtra( "DatFile", "/Main Menu/Main Menu.dat" );
			mmNext.putExtra( "Type", "menu" );
			AppState.mainView.getContext().startActivity( mmNext );
			break;
		}

		case 902:
		{
			final Intent mmNext = new Intent( AppState.mainView.getContext(), MainMenus.class );
			mmNext.putExtra( "DatFile", "/Operations Menu/Operations Menu.dat" );
			mmNext.putExtra( "Type", "menu" );
			AppState.mainView.getContext().startActivity( mmNext );
			break;
		}

		case 903:
		{
			final Intent mmNext = new Intent( AppState.mainView.getContext(), MainMenus.class );
			mmNext.putExtra( "DatFile", "/Waypoints Menu/Waypoints Menu.dat" );
			mmNext.putExtra( "Type", "menu" );
			AppState.mainView.getContext().startActivity( mmNext );
			break;
		}

		case 904:
		{
			// Only this menu is started with startActivityForResult and request code 1, so its
			// result returns to the activity's onActivityResult. The cast needs the main view's
			// context to be an Activity, or it throws ClassCastException.
			final Intent mmNext = new Intent( AppState.mainView.getContext(), MainMenus.class );
			mmNext.putExtra( "DatFile", "/Tracks Menu/Tracks Menu.dat" );
			mmNext.putExtra( "Type", "menu" );
			((Activity)AppState.mainView.getContext()).startActivityForResult( mmNext, 1 );
			break;
		}

		case 905:
		{
			final Intent mmNext = new Intent( AppState.mainView.getContext(), MainMenus.class );
			mmNext.putExtra( "DatFile", "/Map Menu/Map Menu.dat" );
			mmNext.putExtra( "Type", "menu" );
			AppState.mainView.getContext().startActivity( mmNext );
			break;
		}

		case 906:
		{
			final Intent mmNext = new Intent( AppState.mainView.getContext(), MainMenus.class );
			mmNext.putExtra( "DatFile", "/Navigation Menu/Navigation Menu.dat" );
			mmNext.putExtra( "Type", "menu" );
			AppState.mainView.getContext().startActivity( mmNext );
			break;
		}

		case 907:
		{
			final Intent mmNext = new Intent( AppState.mainView.getContext(), MainMenus.class );
			mmNext.putExtra( "DatFile", "/Update Menu/Update Menu.dat" );
			mmNext.putExtra( "Type", "menu" );
			AppState.mainView.getContext().startActivity( mmNext );
			break;
		}

		case 908:
		{
			final Intent mmNext = new Intent( AppState.mainView.getContext(), MruMapList.class );
			AppState.mainView.getContext().startActivity( mmNext );
			break;
		}

		case 909:
		{
			final Intent mmNext = new Intent( AppState.mainView.getContext(), MainMenus.class );
			mmNext.putExtra( "DatFile", "/Route Menu/Route Menu.dat" );
			mmNext.putExtra( "Type", "menu" );
			AppState.mainView.getContext().startActivity( mmNext );
			break;
		}

		case 910:
		{
			final Intent mmNext = new Intent( AppState.mainView.getContext(), MainMenus.class );
			mmNext.putExtra( "DatFile", "/General Menu/General Menu.dat" );
			mmNext.putExtra( "Type", "menu" );
			AppState.mainView.getContext().startActivity( mmNext );
			break;
		}

		case 991:
		{
			final Intent mmNext = new Intent( AppState.mainView.getContext(), MainMenus.class );
			mmNext.putExtra( "DatFile", "/GPX Menu/GPX Menu.dat" );
			mmNext.putExtra( "Type", "menu" );
			AppState.mainView.getContext().startActivity( mmNext );
			break;
		}

		default:
			break;

		}

		// altCode holds codes up to 999 and is 0 whenever the first switch ran a case, which
		// matches nothing here.
		switch ( altCode )
		{

		case 112:
			// Setting-edit cases pass their own code as the setting id together with a translated
			// prompt; 132, 135 and 138 share promptCounter.
			AppState.editSetting( 112, Localizer.translate( Localizer.promptValue ) );
			break;

		case 114:
			AppState.editSetting( 114, Localizer.translate( Localizer.promptMaxSpeed ) );
			break;

		case 119:
			AppState.editSetting( 119, Localizer.translate( Localizer.promptMaxAltitude ) );
			break;

		case 121:
			AppState.editSetting( 121, Localizer.translate( Localizer.promptMinAltitude ) );
			break;

		case 128:
			AppState.editSetting( 128, Localizer.translate( Localizer.promptMaxAcceleration ) );
			break;

		case 131:
			// Odometer toggles 131, 134 and 137 show the shared on/off message without clearing
			// first and then redraw. They do not save settings.
			AppState.odometer1Enabled = !AppState.odometer1Enabled;

			if ( AppState.odometer1Enabled )
			{
				AppState.showMessage( Localizer.translate( Localizer.messageOn ) );
			}
			else
			{
				AppState.showMessage( Localizer.translate( Localizer.messageOff ) );
			}

			MainView.redraw();
			break;

		case 132:
			AppState.editSetting( 132, Localizer.translate( Localizer.promptCounter ) );
			break;

		case 134:
			AppState.odometer2Enabled = !AppState.odometer2Enabled;

			if ( AppState.odometer2Enabled )
			{
				AppState.showMessage( Localizer.translate( Localizer.messageOn ) );
			}
			else
			{
				AppState.showMessage( Localizer.translate( Localizer.messageOff ) );
			}

			MainView.redraw();
			break;

		case 135:
			AppState.editSetting( 135, Localizer.translate( Localizer.promptCounter ) );
			break;

		case 137:
			AppState.odometer3Enabled = !AppState.odometer3Enabled;
			if ( AppState.odometer3Enabled )
			{
				AppState.showMessage( Localizer.translate( Localizer.messageOn ) );
			}
			else
			{
				AppState.showMessage( Localizer.translate( Localizer.messageOff ) );
			}
			MainView.redraw();
			break;

		case 138:
			AppState.editSetting( 138, Localizer.translate( Localizer.promptCounter ) );
			break;

		case 140:
			AppState.editSetting( 140, Localizer.translate( Localizer.promptMinAcceleration ) );
			break;

		case 160:
			// Resets: 160 and 162 zero odometer 1 or 3 and redraw, while 161 zeroes odometer 2 and
			// calls ConfigStore.saveSettings instead of redrawing.
			AppState.odometer1 = 0;
			AppState.showMessage( Localizer.translate( Localizer.messageReset ) );
			MainView.redraw();
			break;

		case 161:
			AppState.odometer2 = 0;
			AppState.showMessage( Localizer.translate( Localizer.messageReset ) );
			ConfigStore.saveSettings();
			break;

		case 162:
			AppState.odometer3 = 0;
			AppState.showMessage( Localizer.translate( Localizer.messageReset ) );
			MainView.redraw();
			break;

		case 537:
		{
			final Intent mmNext = new Intent( AppState.mainView.getContext(), wpList.class );
			// Same wpList as code 1110, but with extra "0" set to 1.
			mmNext.putExtra( "0", 1 );
			AppState.mainView.getContext().startActivity( mmNext );
			break;
		}

		default:
			break;

		}
	}
}
