package VelreLia.Main;

import android.content.DialogInterface;

/**
 * "Yes" on the quit dialog; AppState.quit runs with no further prompt.
 */
final class QuitConfirmListener implements
	DialogInterface.OnClickListener
{
	@Override
	public void onClick( final DialogInterface dialog, final int which )
	{
		AppState.quit();
	}
}
