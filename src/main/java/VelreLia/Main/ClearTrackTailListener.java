/*
 * Handles Yes on the clear-track-tail dialog by deleting TrackTail2.ttb from AppState.dataPath,
 * then calling DataLogger.trackTailClear and showing the outcome as a translated message.
 */
package VelreLia.Main;

import android.content.DialogInterface;

final class ClearTrackTailListener implements
	DialogInterface.OnClickListener
{
	@Override
	public void onClick( final DialogInterface dialog, final int which )
	{

		// A missing tail file counts as cleared. trackTailClear runs only after a successful
		// delete.
		if ( AppState.fileExists( AppState.dataPath + "/TrackTail2.ttb" ) )
		{
			if ( AppState.deleteFile( AppState.dataPath + "/TrackTail2.ttb" ) )
			{
				DataLogger.trackTailClear();
				AppState.showMessage( Localizer.translate( "Track Tail Cleared" ) );
			}
			else
			{
				AppState.showMessage( Localizer.translate( "Track Tail could not be Cleared" ) );
			}
		}
		else
		{
			AppState.showMessage( Localizer.translate( "Track Tail Cleared" ) );
		}
	}
}
