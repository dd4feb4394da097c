/*
 * Defines the items that settings screens and tests drive through this interface. A listener set
 * with setOnSettingItemChangeListener hears the changes an item reports. onExternalUpdate reloads
 * the value without reporting anything.
 */
package com.melvevel.ulwp.settings.items;

/**
 * A setting that keeps a value under its key.
 */
public interface ISettingsItem {

	interface OnSettingItemChangeListener {
		void onSettingChanged(ISettingsItem item);
	}

	String getKey();

	String getId();

	void setOnSettingItemChangeListener(OnSettingItemChangeListener onSettingItemChangeListener);

	/**
	 * The default value as a string.
	 */
	String getDefaultValue();

	/**
	 * Reloads the value after it was changed in the store by someone else.
	 */
	void onExternalUpdate();

	/**
	 * Stores the default value and reports the change.
	 */
	void restoreDefaultValue();

}
