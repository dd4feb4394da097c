/*
 * Base for settings entries that persist a value under a key. It adds the key and a secondary id,
 * both read as XML attributes, and one change listener. Subclasses call onChange after they store
 * a value so the listener learns of it.
 */
package com.melvevel.ulwp.settings.items;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public  abstract class SettingsBaseItem extends SettingsBaseWidget implements ISettingsItem {

	@XStreamAsAttribute
	private String key;

	// Field name is the XML attribute name read by XStream
	@XStreamAsAttribute
	private String id_2;

	/**
	 * Only one listener is held; a later set replaces the earlier one, and null disables
	 * notification.
	 */
	protected OnSettingItemChangeListener onSettingItemChangeListener;

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public String getId() {
		return id_2;
	}

	/**
	 * Does nothing when no listener is set, so items work without one.
	 */
	protected void onChange() {
		if (getOnSettingItemChangeListener() != null) {
			getOnSettingItemChangeListener().onSettingChanged(this);
		}
	}

	@Override
	public void setOnSettingItemChangeListener(OnSettingItemChangeListener onSettingItemChangeListener) {
		this.onSettingItemChangeListener = onSettingItemChangeListener;
	}

	public OnSettingItemChangeListener getOnSettingItemChangeListener() {
		return onSettingItemChangeListener;
	}

}
