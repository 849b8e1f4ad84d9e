/*
 * Handles No on the quit dialog by cancelling it; AppState.quit is not called.
 */
package VelreLia.Main;

import android.content.DialogInterface;

final class QuitCancelListener implements
	DialogInterface.OnClickListener
{
	@Override
	public void onClick( final DialogInterface dialog, final int which )
	{
		dialog.cancel();
	}
}
