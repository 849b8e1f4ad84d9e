/*
 * Handles Yes on the unload-tracks dialog. It blanks the first trackPathCount entries of
 * DataLogger.trackPaths, zeroes the count, clears tracks through cLib and sets trackListChanged.
 */
package VelreLia.Main;

import android.content.DialogInterface;

final class UnloadAllTracksListener implements
	DialogInterface.OnClickListener
{
	@Override
	public void onClick( final DialogInterface dialog, final int which )
	{
		for ( int i = 0; i < DataLogger.trackPathCount; i++ )
		{
			DataLogger.trackPaths[ i ] = "";
		}

		DataLogger.trackPathCount = 0;

		cLib.trClearAllTracks();

		AppState.showMessage( Localizer.translate( "All User Tracks Unloaded" ) );
		AppState.trackListChanged = true;

	}
}
