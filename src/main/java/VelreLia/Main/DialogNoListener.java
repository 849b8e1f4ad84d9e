/*
 * Cancelling rather than dismissing also fires any OnCancelListener on the dialog; the button
 * index is ignored.
 */
package VelreLia.Main;

import android.content.DialogInterface;

/**
 * "No" on the yes/no questions of ActionDispatcher and AppState.editSetting; it only closes the dialog.
 */
final class DialogNoListener implements
	DialogInterface.OnClickListener
{
	@Override
	public void onClick( final DialogInterface dialog, final int which )
	{
		dialog.cancel();
	}
}
