/*
 * XStream fills value and checked from the attributes of an Option element. checked starts as the
 * option's parsed state, and the owning List changes it through setChecked.
 */
package com.melvevel.ulwp.settings.items;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * One choice of a List. The List shows it as a row of its dialog and stores its value.
 */
@XStreamAlias("Option")
public class SettingsListOption extends SettingsBaseWidget {

	@XStreamAsAttribute
	private String value;

	@XStreamAsAttribute
	private boolean checked;

	public String getValue() {
		return value;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
