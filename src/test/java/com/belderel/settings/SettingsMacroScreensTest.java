/*
 * Checks the macro list, macro edit and group edit screens against the macro database the keyboard
 * reads. It covers the seeded list and its key filter; adding, editing and deleting a macro;
 * renaming a group and setting its count; the delete button on return; and listing macros too
 * large for one cursor window. Each screen is built from the intent the previous screen started.
 * Stored macros and groups are checked by opening the database again through DbAdapterMacro.
 */
package com.belderel.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belderel.dic.DbAdapterMacro;
import com.belderel.mekb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** J9: the macro list, the macro edit screen and the group edit screen, as the keyboard's database sees them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsMacroScreensTest {

	private SettingsMacroListActivity openList() {
		Intent intent = SettingsSwitchScreensTest.openFromSettingsList(SettingsListActivity.MACRO);
		return Robolectric.buildActivity(SettingsMacroListActivity.class, intent).setup().get();
	}

	/**
	 * Takes the next intent the given screen started, checks that it targets the expected class
	 * and builds that screen from it, following the path a tap takes.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Taps the first listed macro, as the row's onClick does. */
	private static void tapFirstRow(SettingsMacroListActivity list) {
		// Row 0 is built by the adapter; its first child carries the click handler that opens the
		// edit screen.
		ListView rows = list.getListView();
		ViewGroup row = (ViewGroup) rows.getAdapter().getView(0, null, rows);
		row.getChildAt(0).performClick();
	}

	/**
	 * Opens the macro database and returns the macros matching the given key.
	 */
	private static Cursor macros(String key) {
		DbAdapterMacro db = new DbAdapterMacro(RuntimeEnvironment.getApplication());
		db.open('z');
		return db.fetchMatchingMacros(key);
	}

	@Test
	public void listShowsSeededMacrosFiltersByKeyAndStoresMacroFlag() {
		SettingsMacroListActivity list = openList();
		// The list starts with the 91 seeded macros; typing "S" as the key filter narrows it to 21
		// and enables delete.
		assertEquals(91, list.getListAdapter().getCount());
		((EditText) list.findViewById(R.id.keyEditText)).setText("S");
		assertEquals(21, list.getListAdapter().getCount());
		assertTrue(list.findViewById(R.id.deleteButton).isEnabled());
		list.findViewById(R.id.macroCheckBox).performClick();
		// onPause runs before the flag is read, so the check covers the value the screen leaves in
		// the preferences when it is left.
		list.onPause();
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("mekbPrefs", 0).getBoolean("ME_macro_flag", false));
	}

	@Test
	public void addEditAndDeleteAMacroRefusingAnEmptyKey() {
		SettingsMacroListActivity list = openList();
		list.findViewById(R.id.addButton).performClick();
		SettingsMacroEditActivity add = next(list, SettingsMacroEditActivity.class);
		((EditText) add.findViewById(R.id.expEditText)).setText("see you later");
		// Add stays disabled while the key is empty, even with an expansion typed.
		assertFalse(add.findViewById(R.id.addUpdateButton).isEnabled());
		((EditText) add.findViewById(R.id.keyEditText)).setText("C U");
		assertTrue(add.findViewById(R.id.addUpdateButton).isEnabled());
		add.findViewById(R.id.addUpdateButton).performClick();
		assertTrue(add.isFinishing());
		// The key typed as "C U" is found as "cu", stored lower-cased without the space, and its
		// row holds the expansion in the "entry" column.
		Cursor added = macros("cu");
		assertEquals(1, added.getCount());
		assertEquals("see you later", added.getString(added.getColumnIndex("entry")));

		((EditText) list.findViewById(R.id.keyEditText)).setText("cu");
		// Filtering by "cu" leaves the new macro as row 0; editing its expansion updates that row
		// rather than adding a second one.
		tapFirstRow(list);
		SettingsMacroEditActivity edit = next(list, SettingsMacroEditActivity.class);
		assertEquals("cu", ((EditText) edit.findViewById(R.id.keyEditText)).getText().toString());
		((EditText) edit.findViewById(R.id.expEditText)).setText("see you");
		edit.findViewById(R.id.addUpdateButton).performClick();
		Cursor edited = macros("cu");
		assertEquals(1, edited.getCount());
		assertEquals("see you", edited.getString(edited.getColumnIndex("entry")));

		// The filter still shows "cu", so row 0 opens the same macro, and its delete button
		// removes it from the database.
		tapFirstRow(list);
		SettingsMacroEditActivity delete = next(list, SettingsMacroEditActivity.class);
		delete.findViewById(R.id.deleteButton).performClick();
		assertEquals(0, macros("cu").getCount());
	}

	@Test
	public void groupEditStoresNameAndCount() {
		SettingsMacroListActivity list = openList();
		((EditText) list.findViewById(R.id.keyEditText)).setText("ss");
		// The first macro for key "ss" belongs to the "Smilies" group, so its edit screen shows
		// the group button.
		tapFirstRow(list);
		SettingsMacroEditActivity edit = next(list, SettingsMacroEditActivity.class);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.editGroupButton).getVisibility());
		edit.findViewById(R.id.editGroupButton).performClick();
		SettingsMacroGroupEditActivity group = next(edit, SettingsMacroGroupEditActivity.class);
		EditText name = group.findViewById(R.id.groupNameEditText);
		assertEquals("Smilies", name.getText().toString());
		name.setText("Faces!");
		SeekBar count = group.findViewById(R.id.noOfMacroShownSeekBar);
		// setProgress alone reports the change with fromUser false, so the screen's listener is
		// called directly with true.
		count.setProgress(6);
		group.onProgressChanged(count, 6, true); // as a drag of the thumb reports it
		group.findViewById(R.id.updateButton).performClick();

		DbAdapterMacro db = new DbAdapterMacro(RuntimeEnvironment.getApplication());
		db.open('z');
		Cursor row = db.fetchGroupData("ss");
		// The name is stored as "Faces", without the typed "!", and the count as 6.
		assertEquals("Faces", row.getString(row.getColumnIndex("group_name")));
		assertEquals(6, row.getInt(row.getColumnIndex("group_num_on_panel")));
	}

	@Test
	public void deleteStaysEnabledOnReturnWhileTheKeyStillMatches() {
		Intent intent = SettingsSwitchScreensTest.openFromSettingsList(SettingsListActivity.MACRO);
		// Built through the controller so the list can be paused and resumed, as on return from
		// the edit screen.
		ActivityController<SettingsMacroListActivity> screen =
				Robolectric.buildActivity(SettingsMacroListActivity.class, intent).setup();
		((EditText) screen.get().findViewById(R.id.keyEditText)).setText("ss");
		screen.pause().resume(); // back from the edit screen
		assertTrue(screen.get().findViewById(R.id.deleteButton).isEnabled());
	}

	@Test
	public void longMacrosAreListedPastTheCursorsFirstWindow() {
		DbAdapterMacro db = new DbAdapterMacro(RuntimeEnvironment.getApplication());
		db.open('z');
		char[] text = new char[800 * 1024]; // three of these fill more than one 2 MB cursor window
		Arrays.fill(text, 'x');
		// Three macros under key "long" are inserted, and the database is closed before the list
		// screen opens it.
		for (int i = 0; i < 3; i++) db.insertMacro("long", new String(text));
		db.close();
		SettingsMacroListActivity list = openList();
		((EditText) list.findViewById(R.id.keyEditText)).setText("long");
		ListView rows = list.getListView();
		// Row 2 lies past the first cursor window, and its key still reads back as "long".
		View row = rows.getAdapter().getView(2, null, rows);
		assertEquals("long", ((TextView) row.findViewById(R.id.macroKeyTextView)).getText().toString());
	}
}
