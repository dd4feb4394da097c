/*
 * Boolean setting shown as a row with a checkbox. init loads the saved value, falling back to the
 * "checked" attribute, into currentState. display builds the row from that state. A tap anywhere
 * on the row flips the state, updates the box, stores the value through the manager and notifies
 * the listener. The box reference is kept so later external updates or default restores refresh it
 * once it is displayed.
 */
package com.melvevel.ulwp.settings.items;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvevel.ulwp.R;
import com.melvevel.ulwp.settings.ImagePreviewUtils;
import com.melvevel.ulwp.settings.SettingsManager;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

@XStreamAlias("CheckBox")
public class SettingsCheckBox extends SettingsBaseItem implements View.OnClickListener {

	@XStreamAlias("checked")
	@XStreamAsAttribute
	protected boolean defaultState = true;

	protected boolean currentState;

	/**
	 * Not read from XML; it stays null until display runs, which is why updateView checks it.
	 */
	@XStreamOmitField
	protected View checkBox;

	protected CheckBox getCheckBox() {
		return (CheckBox) checkBox;
	}

	@Override
	public void display(ViewGroup parent) {

		View view = getView(parent, R.layout.ulwp_settings_checkbox);

		((TextView) view.findViewById(android.R.id.text1)).setText(getCurrentTitle());
		TextView descTv = ((TextView) view.findViewById(android.R.id.text2));
		if (getCurrentDescription() != null) {
			descTv.setText(getCurrentDescription());
		} else {
			descTv.setVisibility(View.GONE);
		}

		ImageView iconView = ((ImageView) view.findViewById(android.R.id.icon));
		if (getIcon() == null) {
			iconView.setVisibility(View.GONE);
		} else {
			iconView.setImageBitmap(ImagePreviewUtils.getAssetsIcon(parent.getContext(), getIcon()));
		}
		checkBox = view.findViewById(android.R.id.checkbox);
		getCheckBox().setChecked(currentState);
		view.setOnClickListener(this);
		// With the box itself not clickable, every tap reaches the row's onClick, and the state
		// changes in one place.
		checkBox.setClickable(false);

		parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void init(SettingsManager manager) {
		super.init(manager);
		setCurrentState(getSavedState());
	}

	protected boolean getSavedState() {
		return getManager().getValueBool(getKey(), defaultState);
	}

	protected void saveState() {
		getManager().setValue(getKey(), getCurrentState(), false);
		onChange();
	}

	@Override
	public void onClick(View v) {
		// The new state comes from the box as shown: a checked box gives false, which is then
		// stored.
		updateState(!getCheckBox().isChecked());
		saveState();
	}

	protected void updateState(boolean state) {
		setCurrentState(state);
		updateView();
	}

	protected boolean getCurrentState() {
		return currentState;
	}

	protected void setCurrentState(boolean currentState) {
		this.currentState = currentState;
	}

	protected void updateView() {
		if (checkBox != null) {
			getCheckBox().setChecked(currentState);
		}
	}

	/**
	 * Returns "true" or "false".
	 */
	@Override
	public String getDefaultValue() {
		return String.valueOf(defaultState);
	}

	@Override
	public void onExternalUpdate() {
		updateState(getSavedState());
	}

	@Override
	public void restoreDefaultValue() {
		updateState(defaultState);
		saveState();
	}

}
