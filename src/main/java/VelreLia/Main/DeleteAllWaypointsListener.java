/*
 * Handles Yes on the delete-all dialog: calls cLib.wpDeleteAllWaypoints, then shows a translated
 * confirmation.
 */
package VelreLia.Main;

import android.content.DialogInterface;

final class DeleteAllWaypointsListener implements
	DialogInterface.OnClickListener
{
	@Override
	public void onClick( final DialogInterface dialog, final int which )
	{
		cLib.wpDeleteAllWaypoints();
		AppState.showMessage( Localizer.translate( "Waypoints Deleted" ) );
	}
}
