/*
 * Builds its layout in code: a swatch, three 0-255 sliders and an OK/Cancel row. Every slider move
 * rebuilds color from all three bars and repaints the swatch, so color always matches the sliders.
 * OK dismisses the dialog and reports color. Cancel and Back both go through cancel(), which fires
 * onCancel and both cancel hooks.
 */
package VelreLia.Main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/** Colour picker: red, green and blue sliders over a swatch; OK reports the colour, Cancel or Back none. */
class ColorPickerDialog extends Dialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener,
		DialogInterface.OnCancelListener {

	final ColorCallback callback;
	final View swatch;
	final SeekBar[] bars = new SeekBar[3];
	final Button ok = new Button(getContext()), cancel = new Button(getContext());
	int color;

	ColorPickerDialog(Context context, int initialColor, ColorCallback callback) {
		super(context);
		this.callback = callback;
		// Alpha is forced to opaque because the sliders carry no alpha; e.g. 0x00336699 starts as
		// 0xFF336699.
		color = initialColor | 0xFF000000;
		setTitle(Localizer.translate("Select Color"));
		LinearLayout l = new LinearLayout(context), buttons = new LinearLayout(context);
		l.setOrientation(LinearLayout.VERTICAL);
		swatch = new View(context);
		swatch.setBackgroundColor(color);
		l.addView(swatch, LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * AppState.density));
		for (int i = 0; i < 3; i++) {
			bars[i] = new SeekBar(context);
			bars[i].setMax(255);
			// By operator precedence this is (color >> (16 - 8*i)) & 0xFF: shifts of 16, 8 and 0
			// give red, green and blue for bars 0, 1 and 2.
			bars[i].setProgress(color >> 16 - 8 * i & 0xFF);
			bars[i].setOnSeekBarChangeListener(this);
			l.addView(bars[i]);
		}
		ok.setText(Localizer.translate("OK"));
		cancel.setText(Localizer.translate("Cancel"));
		for (Button b : new Button[] { ok, cancel }) {
			b.setOnClickListener(this);
			buttons.addView(b);
		}
		l.addView(buttons);
		setContentView(l);
		setOnCancelListener(this);
	}

	void showPicker() {
		show();
	}

	public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
		color = Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
		swatch.setBackgroundColor(color);
	}

	public void onStartTrackingTouch(SeekBar bar) {
	}

	public void onStopTrackingTouch(SeekBar bar) {
	}

	public void onClick(View v) {
		// Any view other than OK takes the cancel path, so Cancel ends in onCancel below, just as
		// Back does.
		if (v != ok) {
			cancel();
			return;
		}
		// Dismissed first, then the final colour is reported.
		dismiss();
		callback.onColorSelected(this, color);
	}

	public void onCancel(DialogInterface d) {
		callback.onColorCancelled(this);
		callback.onCancel(this);
	}
}
