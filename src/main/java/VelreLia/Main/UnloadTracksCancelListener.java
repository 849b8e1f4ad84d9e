/*
 * Handles No on the unload-tracks dialog by cancelling it; no track data is touched.
 */
package VelreLia.Main;

import android.content.DialogInterface;

final class UnloadTracksCancelListener implements
	DialogInterface.OnClickListener
{
	@Override
	public void onClick( final DialogInterface dialog, final int which )
	{
		dialog.cancel();
	}
}
