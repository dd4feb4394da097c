/*
 * Robolectric tests that start SettingsActivity on its assets settings.xml and drive the rows as a
 * user would. They check both the views and what lands in the default SharedPreferences. The
 * helpers walk the views the activity builds: screen is the activity's vertical layout, its first
 * child is the category, and the rows sit under that child's android.R.id.content. listenTo
 * reaches an item through its row's click listener and records every change the item reports. The
 * EditText test also parses a document of its own, so that a caller's subclass passed to
 * SettingsXmlReader takes part in validation.
 */
package com.melvevel.ulwp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvevel.ulwp.R;
import com.melvevel.ulwp.colorpicker.SimpleColorPickerDialog;
import com.melvevel.ulwp.settings.items.ISettingsItem;
import com.melvevel.ulwp.settings.items.SettingsEditText;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/** A caller's EditText that rejects an empty field. */
	@XStreamAlias("Name")
	public static class NameEditText extends SettingsEditText {
		@Override
		public void validate(String value) throws Exception {
			if (value.isEmpty()) {
				throw new Exception("Enter a name");
			}
		}
	}

	/**
	 * This is the same store SettingsManager writes to, so the assertions read exactly what the
	 * items saved.
	 */
	private final SharedPreferences prefs = PreferenceManager
			.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	/**
	 * Holds every reported change in order, so a repeated report would show up as a duplicate.
	 */
	private final List<ISettingsItem> changed = new ArrayList<ISettingsItem>();
	private SettingsActivity activity;
	private ViewGroup screen;
	private ViewGroup rows;

	private void start() {
		activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		ViewGroup window = activity.findViewById(android.R.id.content);
		// content holds the ScrollView, and the ScrollView's only child is the layout the settings
		// are displayed into.
		screen = (ViewGroup) ((ViewGroup) window.getChildAt(0)).getChildAt(0);
		rows = screen.getChildAt(0).findViewById(android.R.id.content);
	}

	private ISettingsItem listenTo(View row) {
		// This works because each row's click listener is the item itself. The cast fails if a row
		// has any other listener.
		ISettingsItem item = (ISettingsItem) shadowOf(row).getOnClickListener();
		item.setOnSettingItemChangeListener(changed::add);
		return item;
	}

	/**
	 * Depth-first search that checks the view itself first and then the children in order. Returns
	 * the first match, or null when there is none.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String title(View row) {
		return ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
	}

	@Test
	public void showsTheCategoryWithARowForEachSetting() {
		start();
		assertEquals("Wallpaper", ((TextView) screen.findViewById(android.R.id.title)).getText().toString());
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			titles.add(title(rows.getChildAt(i)));
		}
		// The rows appear in the order of the settings file.
		assertEquals(Arrays.asList("Sound", "Speed", "Greeting", "Season", "Birds", "Sky colour"), titles);
	}

	@Test
	public void checkBoxTapFlipsAndStores() {
		start();
		View row = rows.getChildAt(0);
		ISettingsItem item = listenTo(row);
		CheckBox box = row.findViewById(android.R.id.checkbox);
		assertFalse(box.isChecked());

		row.performClick();
		assertTrue(box.isChecked());
		assertTrue(prefs.getBoolean("sound", false));
		assertEquals(Arrays.asList(item), changed);

		row.performClick();
		assertFalse(box.isChecked());
		assertFalse(prefs.getBoolean("sound", true));
	}

	@Test
	public void seekbarStoresOnlyTheUsersMove() {
		start();
		SeekBar bar = rows.getChildAt(1).findViewById(R.id.lwpSettings_seekbar);
		assertEquals(4, bar.getProgress());

		// setProgress from code passes fromUser as false, so nothing is stored.
		bar.setProgress(6);
		assertFalse(prefs.contains("speed"));

		// A key press counts as a user move, so this time the value is stored. The step starts
		// from the progress 6 set by code above.
		bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(1 + 7, prefs.getInt("speed", 0));
	}

	private EditText openEditText(View row) {
		row.performClick();
		// Searches the latest AlertDialog's decor view for its first EditText.
		return find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), EditText.class);
	}

	private void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idles the main looper so that anything the click posted to the main thread has run
		// before the assertions.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void editTextDialogStoresOnOkOnlyAndValidates() {
		start();
		View row = rows.getChildAt(2);
		EditText field = openEditText(row);
		assertEquals("Hello", field.getText().toString());
		// Compares only the class bits, so flags such as multi-line do not affect the check.
		assertEquals(InputType.TYPE_CLASS_TEXT, field.getInputType() & InputType.TYPE_MASK_CLASS);
		field.setText("Hi");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Hi", prefs.getString("greeting", null));

		openEditText(row).setText("Bye");
		// Cancel stores nothing, so the value from the earlier OK remains.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Hi", prefs.getString("greeting", null));

		// NameEditText is passed to the reader so that the Name element maps to it.
		SettingsXml custom = new SettingsXmlReader(new Class<?>[] { NameEditText.class }).read(
				new ByteArrayInputStream("<Settings><Children><Name key='name'/></Children></Settings>".getBytes()));
		custom.init(new SettingsManager(activity));
		// display appends the new row to screen, which is why nameRow is screen's last child.
		custom.display(screen);
		ISettingsItem name = (ISettingsItem) custom.getChildren().get(0);
		name.setOnSettingItemChangeListener(changed::add);
		View nameRow = screen.getChildAt(screen.getChildCount() - 1);

		openEditText(nameRow);
		// The field is empty, so validate throws. Its message appears as a toast and nothing is
		// stored.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Enter a name", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.contains("name"));

		openEditText(nameRow).setText("Ann");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Ann", prefs.getString("name", null));
		// Only the accepted OK reported a change; the rejected OK did not.
		assertEquals(Arrays.asList(name), changed);
	}

	private ViewGroup openList(int index, String title) {
		rows.getChildAt(index).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(title, shadowOf(dialog).getTitle());
		// Returns the container that holds one row per option.
		return dialog.findViewById(R.id.lwpSettings_listLayout);
	}

	private static boolean checked(ViewGroup options, int index, int id) {
		View box = options.getChildAt(index).findViewById(id);
		// Asserts that the control for this list type is visible before reading its state.
		assertEquals(View.VISIBLE, box.getVisibility());
		return ((CompoundButton) box).isChecked();
	}

	private static void ok() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// button1 is the dialog's OK, and the next line checks that the click also closes the
		// dialog.
		dialog.findViewById(android.R.id.button1).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void listDialogsPickAndStoreOptions() {
		start();
		ViewGroup single = openList(3, "Season");
		assertTrue(checked(single, 0, R.id.lwpSettings_radio));
		// Picking the second option unchecks the first, because this is a single-choice list.
		single.getChildAt(1).performClick();
		assertFalse(checked(single, 0, R.id.lwpSettings_radio));
		assertTrue(checked(single, 1, R.id.lwpSettings_radio));
		ok();
		assertEquals("winter", prefs.getString("season", null));

		ViewGroup multiple = openList(4, "Birds");
		multiple.getChildAt(0).performClick();
		multiple.getChildAt(1).performClick();
		ok();
		// The taps flip options 0 and 1, and reopening shows options 1 and 2 checked. So option 0
		// started checked, option 2 stayed checked, and the stored values are those of options 1
		// and 2 in option order.
		assertEquals("owls,crows", prefs.getString("birds", null));

		multiple = openList(4, "Birds");
		assertFalse(checked(multiple, 0, R.id.lwpSettings_checkbox));
		assertTrue(checked(multiple, 1, R.id.lwpSettings_checkbox));
		assertTrue(checked(multiple, 2, R.id.lwpSettings_checkbox));
	}

	@Test
	public void colorPickerStoresThePickedColor() {
		// Committed before start so that the row loads this colour instead of its default.
		prefs.edit().putInt("sky", 0xFF112233).commit();
		start();
		View row = rows.getChildAt(5);
		ISettingsItem item = listenTo(row);
		row.performClick();
		SimpleColorPickerDialog picker = (SimpleColorPickerDialog) ShadowDialog.getLatestDialog();
		// The picker opens on the stored colour, alpha included.
		assertEquals(0xFF112233, picker.getColor());

		// The first SeekBar found is red, so 0x11 becomes 0xFF while green and blue stay, giving
		// 0xFFFF2233.
		find(picker.getWindow().getDecorView(), SeekBar.class).setProgress(0xFF);
		// The first Button in the picker's views is its OK.
		find(picker.getWindow().getDecorView(), Button.class).performClick();
		assertEquals(0xFFFF2233, prefs.getInt("sky", 0));
		// icon2 is the row's swatch, and it is repainted with the picked colour.
		assertEquals(0xFFFF2233, ((ColorDrawable) row.findViewById(android.R.id.icon2).getBackground()).getColor());
		assertEquals(Arrays.asList(item), changed);
		assertFalse(picker.isShowing());
	}

}
