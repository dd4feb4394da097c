/*
 * Wraps the default SharedPreferences for reading and writing settings values and for getting
 * language codes. A string array has no slot of its own, so it goes through StringArrayConverter
 * into one string entry. Every setter opens its own editor and hands it to save, so each call
 * writes exactly one key.
 */
package com.melvevel.ulwp.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.melvevel.ulwp.settings.items.SettingsBaseWidget;

import java.util.Arrays;
import java.util.Locale;

/**
 * Keeps the settings' values in the app's default SharedPreferences. A setValue whose last
 * argument is true writes at once (commit); otherwise the write is applied in the background.
 */
public class SettingsManager {

	public static final String DEFAULT_LANGUAGE_CODE = "en";

	private final Context context;
	private final SharedPreferences preferences;

	public SettingsManager(Context context) {
		this.context = context;
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public Context getContext() {
		return context;
	}

	public String getValue(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	public boolean getValueBool(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	public int getValueInt(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	public String[] getValueStrings(String key, String[] defaultValue) {
		// Reading with a null default tells a missing key apart from a stored empty string. A
		// stored "" becomes an empty array, not the default.
		String value = preferences.getString(key, null);
		return value == null ? defaultValue : StringArrayConverter.fromString(value);
	}

	public void setValue(String key, String value, boolean commit) {
		save(preferences.edit().putString(key, value), commit);
	}

	public void setValue(String key, boolean value, boolean commit) {
		save(preferences.edit().putBoolean(key, value), commit);
	}

	public void setValue(String key, int value, boolean commit) {
		save(preferences.edit().putInt(key, value), commit);
	}

	/**
	 * Shorthand that always applies the write in the background.
	 */
	public void setValue(String key, int value) {
		setValue(key, value, false);
	}

	public void setValue(String key, String[] values, boolean commit) {
		setValue(key, StringArrayConverter.toString(Arrays.asList(values)), commit);
	}

	private void save(SharedPreferences.Editor editor, boolean commit) {
		if (commit) {
			// commit writes synchronously, so the value is on disk when the call returns. apply
			// updates memory at once and writes later.
			editor.commit();
		} else {
			editor.apply();
		}
	}

	public String getSystemLanguageCode() {
		// Gives only the language part of the locale, such as "de" under a German locale, with no
		// region.
		return Locale.getDefault().getLanguage();
	}

	/**
	 * The items test expects this constant to be used for titles when the device language has no
	 * entry.
	 */
	public String getDefaultLanguageCode() {
		return DEFAULT_LANGUAGE_CODE;
	}

	/**
	 * Hook for an app: called when the user changed a setting through its view.
	 */
	public void onUserAction(SettingsBaseWidget widget, View view) {
		Log.i("SettingsManager", "User action on " + widget.getClass().getSimpleName());
	}

}
