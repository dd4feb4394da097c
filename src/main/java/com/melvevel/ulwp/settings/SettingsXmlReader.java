/*
 * Turns a settings XML stream into a SettingsXml tree by using XStream. The constructor registers
 * the annotations of the built-in settings classes and allows those types. It does the same for
 * any classes the caller passes in, so custom item classes must be supplied when the reader is
 * built. read casts the parsed root. readAssetsFile opens an asset path, parses it and closes the
 * stream.
 */
package com.melvevel.ulwp.settings;

import android.content.Context;

import com.melvevel.oge.utils.Parameters;
import com.melvevel.ulwp.settings.items.SettingsBaseWidget;
import com.melvevel.ulwp.settings.items.SettingsCategory;
import com.melvevel.ulwp.settings.items.SettingsCheckBox;
import com.melvevel.ulwp.settings.items.SettingsColor;
import com.melvevel.ulwp.settings.items.SettingsEditText;
import com.melvevel.ulwp.settings.items.SettingsList;
import com.melvevel.ulwp.settings.items.SettingsListOption;
import com.melvevel.ulwp.settings.items.SettingsSeekbar;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.reflection.PureJavaReflectionProvider;

import java.io.IOException;
import java.io.InputStream;

public class SettingsXmlReader {

	/**
	 * Each class here is handed both to processAnnotations, which picks up its element and
	 * attribute aliases, and to allowTypes, which lets XStream's type permissions accept it during
	 * parsing.
	 */
	private static final Class<?>[] classesWithAnnotations = new Class<?>[] { Parameters.class,
			SettingsBaseWidget.class, SettingsXml.class, SettingsCategory.class, SettingsCheckBox.class,
			SettingsSeekbar.class, SettingsEditText.class, SettingsList.class, SettingsListOption.class,
			SettingsColor.class };

	protected XStream xstream = new XStream(new PureJavaReflectionProvider());

	public SettingsXmlReader(Class<?>[] customClasses) {
		xstream.processAnnotations(classesWithAnnotations);
		xstream.allowTypes(classesWithAnnotations);
		// A null array leaves only the built-in classes registered.
		if (customClasses != null) {
			xstream.processAnnotations(customClasses);
			xstream.allowTypes(customClasses);
		}

	}

	/**
	 * The cast throws ClassCastException when the XML root maps to a type other than SettingsXml.
	 */
	public SettingsXml read(final InputStream stream) {
		return (SettingsXml) getXStream().fromXML(stream);
	}

	public SettingsXml readAssetsFile(Context c, String path) throws IOException {
		// try-with-resources closes the asset stream even when parsing throws; an IOException from
		// open() goes to the caller.
		try (InputStream stream = c.getAssets().open(path)) {
			return read(stream);
		}
	}

	public XStream getXStream() {
		return xstream;
	}

	/**
	 * A replacement instance does not carry the annotation and type registrations the constructor
	 * made on the old one.
	 */
	public void setXStream(XStream xStream) {
		this.xstream = xStream;
	}
}
