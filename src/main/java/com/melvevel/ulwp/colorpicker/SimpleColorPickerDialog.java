/*
 * Builds the dialog's views in code: a swatch 96 pixels tall, three seek bars running 0 to 255 for
 * red, green and blue, and an OK button. Every bar move repaints the swatch through getColor.
 * getColor rebuilds the colour from the bars' progress and the alpha that the constructor saved.
 * OK passes that colour to the listener and then dismisses the dialog.
 */
package com.melvevel.ulwp.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Picks a colour with red, green and blue bars, keeping the given colour's alpha. Only OK reports
 * the pick.
 */
public class SimpleColorPickerDialog extends Dialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	protected OnColorChangedListener listener;
	/**
	 * Saved once in the constructor. getColor always reuses it, so no bar can change the alpha.
	 */
	protected int alpha;
	protected View swatch;
	protected SeekBar[] bars = new SeekBar[3];

	public SimpleColorPickerDialog(Context context, OnColorChangedListener listener, int color) {
		super(context);
		this.listener = listener;
		this.alpha = Color.alpha(color);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		swatch = new View(context);
		swatch.setBackgroundColor(color);
		layout.addView(swatch, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 96));

		int[] channels = { Color.red(color), Color.green(color), Color.blue(color) };
		for (int i = 0; i < bars.length; i++) {
			bars[i] = new SeekBar(context);
			bars[i].setMax(255);
			// The progress is set before the listener is attached at the next line, so these first
			// values do not call onProgressChanged.
			bars[i].setProgress(channels[i]);
			bars[i].setOnSeekBarChangeListener(this);
			layout.addView(bars[i]);
		}

		Button ok = new Button(context);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(this);
		layout.addView(ok);
		setContentView(layout);
	}

	public int getColor() {
		// The bars array holds red, green and blue in that order. For example, alpha 0xFF with
		// bars at 0x11, 0x22 and 0x33 gives 0xFF112233.
		return Color.argb(alpha, bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// fromUser is ignored, so moves made from code repaint the swatch as well.
		swatch.setBackgroundColor(getColor());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onClick(View v) {
		listener.onColorChanged(getColor());
		dismiss();
	}

}
