package VelreLia.Main;

import android.content.DialogInterface;

final class ClearRouteListener implements
	DialogInterface.OnClickListener
{
	@Override
	public void onClick( final DialogInterface dialog, final int which )
	{
		// Name and state are reset before ConfigStore.saveLastRouteFile is called.
		cLib.rtClearRoute();
		AppState.lastRouteFile = "";
		AppState.routeIndex = 0;
		ConfigStore.saveLastRouteFile();
		MainView.redraw();
	}
}
