/*
 * Robolectric tests of the settings items that need no screen. One inline document is parsed with
 * NameEditText registered, and the items are checked at four points: right after parsing, after
 * init against the default SharedPreferences, after external updates, and after restoring
 * defaults. The document puts one of each widget kind inside a Category.
 */
package com.melvevel.ulwp.settings.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melvevel.oge.utils.Parameters;
import com.melvevel.ulwp.settings.SettingsActivityTest.NameEditText;
import com.melvevel.ulwp.settings.SettingsManager;
import com.melvevel.ulwp.settings.SettingsXml;
import com.melvevel.ulwp.settings.SettingsXmlReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsItemsTest {

	/**
	 * The id__2 attribute is what getId returns, as the first test checks. The option value "b,c"
	 * contains the separator, so the list's stored form has to encode it.
	 */
	private static final String DOCUMENT = "<Settings><Children><Category title='General'><Children>"
			+ "<CheckBox key='check' id__2='c1' checked='false'/>"
			+ "<Seekbar key='seek' min='0' max='20' value='7'/>"
			+ "<EditText key='edit' value='abc' multiline='true'/>"
			+ "<List key='list' type='MULTIPLE'><Option value='a' checked='true'/><Option value='b,c'/>"
			+ "<Option value='d' checked='true'/></List>"
			+ "<Color key='color' color='#FF0000'/>"
			+ "<Name key='name'/>"
			+ "</Children></Category></Children></Settings>";

	private final SettingsManager manager = new SettingsManager(RuntimeEnvironment.getApplication());
	private final SharedPreferences prefs = PreferenceManager
			.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	private List<SettingsBaseWidget> read() {
		SettingsXml xml = new SettingsXmlReader(new Class<?>[] { NameEditText.class })
				.read(new ByteArrayInputStream(DOCUMENT.getBytes()));
		// The root's first child is the Category, and its children are the items in document
		// order.
		assertTrue(xml.getChildren().get(0) instanceof SettingsCategory);
		return xml.getChildren().get(0).getChildren();
	}

	@Test
	public void readsEveryWidgetWithItsAttributes() {
		List<SettingsBaseWidget> items = read();
		SettingsCheckBox check = (SettingsCheckBox) items.get(0);
		assertEquals("check", check.getKey());
		assertEquals("c1", check.getId());
		assertFalse(check.defaultState);
		SettingsSeekbar seek = (SettingsSeekbar) items.get(1);
		assertEquals(Arrays.asList(0, 20, 7), Arrays.asList(seek.min, seek.max, seek.defaultValue));
		SettingsEditText edit = (SettingsEditText) items.get(2);
		assertEquals("abc", edit.defaultValue);
		assertTrue(edit.multiline);
		SettingsList list = (SettingsList) items.get(3);
		assertEquals(SettingsList.EListType.MULTIPLE, list.type);
		// Selected values come from the options marked checked, in option order.
		assertEquals(Arrays.asList("a", "d"), list.getSelectedValues());
		assertEquals("b,c", list.getOptions().get(1).getValue());
		// The colour is still the raw string here. After init the next test sees it as 0xFFFF0000.
		assertEquals("#FF0000", ((SettingsColor) items.get(4)).defaultColor);
		assertEquals("name", ((NameEditText) items.get(5)).getKey());
	}

	@Test
	@Config(qualifiers = "de")
	public void titleTakesDeviceLanguageThenEnglishThenAttribute() {
		SettingsBaseWidget widget = new SettingsBaseWidget();
		widget.init(manager);
		widget.setTitle("Plain");
		widget.setLocTitle(new Parameters());
		// The map is empty, so the plain title is used.
		assertEquals("Plain", widget.getCurrentTitle());
		widget.getLocTitle().put("en", "Speed");
		// There is no de entry yet, so the English entry wins over the plain title.
		assertEquals("Speed", widget.getCurrentTitle());
		widget.getLocTitle().put("de", "Tempo");
		assertEquals("Tempo", widget.getCurrentTitle());

		widget.setLocTitle(null);
		widget.setTitle("@app_name");
		// A title starting with @ names a string resource. An unknown name falls back to the raw
		// text, as the next check shows.
		assertEquals("uLiveWallpaper", widget.getCurrentTitle());
		widget.setTitle("@no_such_string");
		assertEquals("@no_such_string", widget.getCurrentTitle());
	}

	@Test
	public void initTakesStoredValuesOrDefaults() {
		manager.setValue("check", true, true);
		// "gone" matches no option and is dropped, while "b,c" survives despite its comma.
		manager.setValue("list", new String[] { "b,c", "gone" }, true);
		List<SettingsBaseWidget> items = read();
		for (SettingsBaseWidget item : items) {
			item.init(manager);
		}
		assertTrue(((SettingsCheckBox) items.get(0)).currentState);
		assertEquals(Arrays.asList("b,c"), ((SettingsList) items.get(3)).getSelectedValues());
		assertEquals(7, ((SettingsSeekbar) items.get(1)).value);
		assertEquals("abc", ((SettingsEditText) items.get(2)).getValue());
		// #FF0000 has no alpha and becomes opaque red, 0xFFFF0000.
		assertEquals(0xFFFF0000, ((SettingsColor) items.get(4)).color);
		// Name has no value attribute, so its value is the empty string.
		assertEquals("", ((SettingsEditText) items.get(5)).getValue());
	}

	@Test
	public void externalUpdatesAreTakenSilentlyAndDefaultsRestoredLoudly() {
		List<SettingsBaseWidget> items = read();
		List<ISettingsItem> changed = new ArrayList<ISettingsItem>();
		for (SettingsBaseWidget item : items) {
			item.init(manager);
			((ISettingsItem) item).setOnSettingItemChangeListener(changed::add);
		}
		manager.setValue("check", true, true);
		manager.setValue("seek", 12, true);
		manager.setValue("edit", "xyz", true);
		// An empty array is stored as "", which reads back as an empty selection.
		manager.setValue("list", new String[0], true);
		// This write is applied in the background, but the SharedPreferences object already holds
		// the new value in memory.
		manager.setValue("color", 0xFF00FF00);
		for (SettingsBaseWidget item : items) {
			((ISettingsItem) item).onExternalUpdate();
		}
		assertTrue(((SettingsCheckBox) items.get(0)).currentState);
		assertEquals(12, ((SettingsSeekbar) items.get(1)).value);
		assertEquals("xyz", ((SettingsEditText) items.get(2)).getValue());
		assertEquals(Arrays.asList(), ((SettingsList) items.get(3)).getSelectedValues());
		assertEquals(0xFF00FF00, ((SettingsColor) items.get(4)).color);
		// onExternalUpdate reloads values silently, so the list stays empty.
		assertEquals(Arrays.asList(), changed);

		List<String> defaults = new ArrayList<String>();
		for (SettingsBaseWidget item : items) {
			((ISettingsItem) item).restoreDefaultValue();
			defaults.add(((ISettingsItem) item).getDefaultValue());
		}
		// Each restore reports its own item once, in order.
		assertEquals(items, changed);
		// The colour default, -65536, is 0xFFFF0000 read as a signed int. The list default joins
		// "a" and "d", and Name's default is empty.
		assertEquals(Arrays.asList("false", "7", "abc", "a,d", "-65536", ""), defaults);
		assertFalse(prefs.getBoolean("check", true));
		assertEquals(7, prefs.getInt("seek", 0));
		assertEquals("abc", prefs.getString("edit", null));
		assertEquals("a,d", prefs.getString("list", null));
		assertEquals(0xFFFF0000, prefs.getInt("color", 0));
	}

}
