/*
 * Color setting stored as an int under the item key. The default comes from the "color" attribute
 * as a string parsed by Color.parseColor. init and onExternalUpdate load the stored int into
 * color. A tap opens a picker seeded with that color. A pick reports the user action, then
 * saveColor repaints the swatch, stores the value and notifies the listener.
 */
package com.melvevel.ulwp.settings.items;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvevel.ulwp.R;
import com.melvevel.ulwp.colorpicker.SimpleColorPickerDialog;
import com.melvevel.ulwp.settings.SettingsManager;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("Color")
public class SettingsColor extends SettingsBaseItem implements View.OnClickListener {

	@XStreamAlias("color")
	@XStreamAsAttribute
	protected String defaultColor;

	protected int color;

	@Override
	public void onClick(final View v) {

		new SimpleColorPickerDialog(v.getContext(), new SimpleColorPickerDialog.OnColorChangedListener() {
			@Override
			public void onColorChanged(int c) {
				// The manager hears of the user action before the new color is saved.
				onUserAction(v);
				saveColor(c);
			}
		}, color).show();

	}

	/**
	 * Swatch view; it stays null until display, so setColor only updates the field before then.
	 */
	protected View colorView;

	@Override
	public void display(ViewGroup parent) {

		View view = getView(parent, R.layout.ulwp_settings_color);
		view.setOnClickListener(this);

		((TextView) view.findViewById(android.R.id.text1)).setText(getCurrentTitle());
		TextView descTv = ((TextView) view.findViewById(android.R.id.text2));
		if (getCurrentDescription() != null) {
			descTv.setText(getCurrentDescription());
		} else {
			descTv.setVisibility(View.GONE);
		}

		colorView = view.findViewById(android.R.id.icon2);
		colorView.setBackgroundColor(color);

		parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public String getDefaultValue() {
		// For example, "#FF0000" parses to 0xFFFF0000, which as a signed int is "-65536".
		return String.valueOf(Color.parseColor(defaultColor));
	}

	@Override
	public void onExternalUpdate() {
		setColor(getManager().getValueInt(getKey(), Color.parseColor(defaultColor)));
	}

	/**
	 * Goes through saveColor, so a restore is stored and notified like a user pick.
	 */
	@Override
	public void restoreDefaultValue() {
		saveColor(Color.parseColor(defaultColor));
	}

	protected void setColor(int newColor) {
		color = newColor;
		if (colorView != null) {
			colorView.setBackgroundColor(color);
		}
	}

	protected void saveColor(int newColor) {
		Log.i("Color", " ==> " + Integer.toHexString(newColor));
		setColor(newColor);
		getManager().setValue(getKey(), newColor);
		onChange();
	}

	@Override
	public void init(SettingsManager manager) {
		super.init(manager);
		setColor(manager.getValueInt(getKey(), Color.parseColor(defaultColor)));
	}

}
