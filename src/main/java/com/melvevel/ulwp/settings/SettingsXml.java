package com.melvevel.ulwp.settings;

import com.melvevel.ulwp.settings.items.SettingsBaseWidget;
import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Root of a settings file. Its Children are the settings screen.
 */
@XStreamAlias("Settings")
public class SettingsXml extends SettingsBaseWidget {
}
