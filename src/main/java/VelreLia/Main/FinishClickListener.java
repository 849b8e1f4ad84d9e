/*
 * setResult comes before finish so that the result is delivered. The static flag outlives this
 * activity, so the other open menus can still read it.
 */
package VelreLia.Main;

import android.view.View;

/**
 * Finish: closes every open menu. The others see closeMenus on their slow timer; a parent waiting
 * for a result closes on result 1.
 */
class FinishClickListener implements View.OnClickListener {

	final MainMenus menus;

	FinishClickListener(MainMenus m) {
		menus = m;
	}

	@Override
	public void onClick(View v) {
		AppState.closeMenus = true;
		menus.setResult(1);
		menus.finish();
	}
}
