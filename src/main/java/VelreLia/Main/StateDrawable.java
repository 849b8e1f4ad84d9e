/*
 * States are tried in the order they were added, so the empty state set, added last, matches
 * anything that is not pressed, selected or focused. The array must hold at least two icons.
 */
package VelreLia.Main;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * A row icon from a pair: icons[1] (open) while the row is pressed, selected or focused,
 * icons[0] (closed) otherwise.
 */
class StateDrawable extends StateListDrawable {

	StateDrawable(Drawable[] icons) {
		addState(new int[] { android.R.attr.state_pressed }, icons[1]);
		addState(new int[] { android.R.attr.state_selected }, icons[1]);
		addState(new int[] { android.R.attr.state_focused }, icons[1]);
		addState(new int[0], icons[0]);
	}
}
