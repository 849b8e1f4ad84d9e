package VelreLia.Main;

import android.content.DialogInterface;

final class ClearTrackTailListener implements
	DialogInterface.OnClickListener
{
	@Override
	public void onClick( final DialogInterface dialog, final int which )
	{

		// A missing tail file counts as cleared. resetTrackTail runs only after a successful
		// delete.
		if ( Global.fileExists( Global.dataPath + "/TrackTail2.ttb" ) )
		{
			if ( Global.deleteFile( Global.dataPath + "/TrackTail2.ttb" ) )
			{
				DataLogger.resetTrackTail();
				Global.showMessage( Localizer.translate( "Track Tail Cleared" ) );
			}
			else
			{
				Global.showMessage( Localizer.translate( "Track Tail could not be Cleared" ) );
			}
		}
		else
		{
			Global.showMessage( Localizer.translate( "Track Tail Cleared" ) );
		}
	}
}
