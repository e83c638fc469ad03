/*
 * Exercises the languages-and-keyboards screen through the shared "mekbPrefs" store and the
 * word-list database. It covers adding and deleting keyboard slots, the prediction options,
 * installing a word list from a stubbed provider, and deleting that list once the provider is
 * gone. It also covers the user-dictionary screen the languages screen starts. The AsyncTask that
 * scans for word-list apps runs inline before each test; one test briefly queues it instead, to
 * check the state before and after the scan.
 */
package com.belderel.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.belderel.cp.StubProviders;
import com.belderel.dic.DbAdapterDictionary;
import com.belderel.dic.DbAdapterMacro;
import com.belderel.mekb.R;
import com.belderel.recs.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** J7 languages and keyboards, and J8 the user dictionary it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsLanguagesKeyboardsActivityTest {

	private static final int FRENCH = 3; // row and data index of the French keyboard

	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("mekbPrefs", 0);

	@Before
	public void runWordListScanAtOnce() {
		// The screen scans the word-list apps in an AsyncTask; here it runs on the calling thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Opens the screen with the intent the settings list sends, then idles the main looper so
	 * anything setup or the scan posted has run before prefs or views are read.
	 */
	private ActivityController<SettingsLanguagesKeyboardsActivity> open() {
		Intent intent = SettingsSwitchScreensTest.openFromSettingsList(SettingsListActivity.LANGUAGES_N_KEYBOARDS);
		ActivityController<SettingsLanguagesKeyboardsActivity> c =
				Robolectric.buildActivity(SettingsLanguagesKeyboardsActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	/**
	 * Clicks a button and returns the dialog shown most recently; callers then pick an item or
	 * press a button on it.
	 */
	private static AlertDialog clickToDialog(View button) {
		button.performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Reads the installed English word list from the dictionary database, giving null when its
	 * table does not exist; that is how a deleted list is seen to be gone.
	 */
	private static Cursor englishWords(String prefix) {
		DbAdapterDictionary words = new DbAdapterDictionary(RuntimeEnvironment.getApplication(), "EnglishWords");
		words.open('z');
		return words.hasWordTable("EnglishWords") ? words.fetchCurrentDictionaryWords("EnglishWords", prefix) : null;
	}

	@Test
	public void addsAndRemovesKeyboardsAndStoresPredictionOptions() {
		SettingsLanguagesKeyboardsActivity a = open().get();
		LinearLayout slots = a.findViewById(R.id.language_list_holder);
		// A fresh install shows one keyboard slot, and with only one keyboard the delete button is
		// disabled.
		assertEquals(1, slots.getChildCount());
		assertFalse(a.findViewById(R.id.deleteButton).isEnabled());

		// Picking row 3 of the add dialog appends a French keyboard as slot 1, makes it current
		// and gives it the French word list.
		shadowOf(clickToDialog(a.findViewById(R.id.addButton))).clickOnItem(FRENCH);
		assertEquals(2, prefs.getInt("ME_number_of_keyboards_in_use", 0));
		assertEquals(1, prefs.getInt("ME_current_kb_index", 0));
		assertEquals(FRENCH, prefs.getInt("kb_data_index_of_kb_1", 0));
		assertEquals(Constants.FRENCH_WORDLIST_INDEX, prefs.getInt("wl_data_index_of_kb_1", 0));
		assertEquals(2, slots.getChildCount());

		// Deleting item 0 removes the first keyboard, so the French one moves down to slot 0 and
		// is current at index 0.
		shadowOf(clickToDialog(a.findViewById(R.id.deleteButton))).clickOnItem(0);
		assertEquals(1, prefs.getInt("ME_number_of_keyboards_in_use", 0));
		assertEquals(0, prefs.getInt("ME_current_kb_index", 1));
		assertEquals(FRENCH, prefs.getInt("kb_data_index_of_kb_0", 0));
		assertEquals(1, slots.getChildCount());

		// Each box flips a stored flag. Prediction turns on and also opens the panel. Match case,
		// the extra space and the punctuation swap are stored off, and each is read with true as
		// default, so an unwritten key would fail.
		a.findViewById(R.id.enableWordPredictionCheckbox).performClick();
		a.findViewById(R.id.matchCaseCheckbox).performClick();
		a.findViewById(R.id.autoCompleteExtraSpaceCheckBox).performClick();
		a.findViewById(R.id.autoPuncSwapCheckBox).performClick();
		assertTrue(prefs.getBoolean("ME_autocomplete_flag", false));
		assertTrue(prefs.getBoolean("panelIsOpen", false));
		assertFalse(prefs.getBoolean("ME_match_case_flag", true));
		assertFalse(prefs.getBoolean("ME_autocomplete_adds_space_flag", true));
		assertFalse(prefs.getBoolean("ME_autoPuncSwapCheckBox", true));

		SeekBar chars = a.findViewById(R.id.noOfCharsSeekBar);
		// The stored onset is one more than the progress, so progress 2 gives 3;
		// onStopTrackingTouch is called by hand because setProgress reports no end of touch.
		chars.setProgress(2);
		a.onStopTrackingTouch(chars);
		assertEquals(3, prefs.getInt("ME_onsetNoOfChars", 0));
		((EditText) a.findViewById(R.id.punctuationeditText)).setText(".,");
		// The punctuation typed above is stored as typed, on the text change alone.
		assertEquals(".,", prefs.getString("allowedPuncs", ""));
	}

	@Test
	public void installsEnglishWordListChoosesItForASlotAndDeletesItOnceItsAppIsGone() {
		// Registers a stub English word-list provider, so the scan during open installs the
		// English list; its first word for prefix "th" is "the", in column 1.
		StubProviders.register("English");
		ActivityController<SettingsLanguagesKeyboardsActivity> c = open();
		SettingsLanguagesKeyboardsActivity a = c.get();
		Cursor th = englishWords("th");
		assertNotNull(th);
		assertTrue(th.getCount() > 0);
		assertEquals("the", th.getString(1));
		// While the app that supplied the list is present, the installed list cannot be deleted.
		assertFalse(a.findViewById(R.id.deleteInstalledWordListsButton).isEnabled());

		// A French keyboard has no French list here; its slot is given the installed English list.
		shadowOf(clickToDialog(a.findViewById(R.id.addButton))).clickOnItem(FRENCH);
		ViewGroup frenchSlot = (ViewGroup) ((LinearLayout) a.findViewById(R.id.language_list_holder)).getChildAt(1);
		// With no French list installed, item 0 of the slot's word-list dialog is the English
		// list, and choosing it stores the English index for slot 1.
		shadowOf(clickToDialog(frenchSlot.findViewById(R.id.wp_wordlist_button))).clickOnItem(0);
		assertEquals(Constants.ENGLISH_WORDLIST_INDEX, prefs.getInt("wl_data_index_of_kb_1", 0));

		// Opened again with prediction on: the choice stays while the word lists are scanned, and after.
		prefs.edit().putBoolean("ME_autocomplete_flag", true).commit();
		// The scan is queued rather than run, so the stored choice can be checked before the scan
		// and again after it and its posted result have run.
		List<Runnable> scan = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(scan::add);
		open();
		assertEquals(Constants.ENGLISH_WORDLIST_INDEX, prefs.getInt("wl_data_index_of_kb_1", 0));
		scan.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Constants.ENGLISH_WORDLIST_INDEX, prefs.getInt("wl_data_index_of_kb_1", 0));
		// The inline executor is put back so the rescan on resume runs at once.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		// The word-list app is removed: the installed list can now be deleted.
		ShadowContentResolver.registerProviderInternal("com.belderel.cp.words.english", null);
		// Pausing and resuming rescans the providers, which now enables the delete button.
		c.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		View delete = a.findViewById(R.id.deleteInstalledWordListsButton);
		assertTrue(delete.isEnabled());
		shadowOf(clickToDialog(delete)).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		// After item 0 is deleted, the English word table no longer exists, so the helper returns
		// null.
		assertNull(englishWords("th"));
	}

	@Test
	public void userDictionaryShowsWordsOnePerLineAndSavesEditedLines() {
		SettingsLanguagesKeyboardsActivity a = open().get();
		View deleteLists = a.findViewById(R.id.deleteInstalledWordListsButton);
		ViewGroup parent = (ViewGroup) deleteLists.getParent();
		// The user-dictionary button is reached as the view just before the delete-lists button in
		// their shared parent.
		parent.getChildAt(parent.indexOfChild(deleteLists) - 1).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(SettingsUserDictionaryActivity.class.getName(), intent.getComponent().getClassName());
		SettingsUserDictionaryActivity dict = Robolectric.buildActivity(SettingsUserDictionaryActivity.class, intent).setup().get();

		DbAdapterMacro db = new DbAdapterMacro(RuntimeEnvironment.getApplication());
		db.open('z');
		Cursor seeded = db.fetchAllUserDictionaryWords();
		// The dictionary starts with one seeded word, shown one per line with a trailing newline.
		// Update stays disabled until the text is edited.
		assertEquals(1, seeded.getCount());
		EditText lines = dict.findViewById(R.id.supDictEditText);
		assertEquals(seeded.getString(0) + "\n", lines.getText().toString());
		assertFalse(dict.findViewById(R.id.updateButton).isEnabled());
		lines.setText("zebra\napple\n");
		// Confirming the dialog saves the edited lines; once the main looper runs, the field is
		// reloaded sorted, apple before zebra.
		clickToDialog(dict.findViewById(R.id.updateButton)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("apple\nzebra\n", lines.getText().toString());

		// The saved words are found by prefix in the database, one match for "ap".
		Cursor words = db.fetchUserDictionaryWords("ap");
		assertEquals(1, words.getCount());
		assertEquals("apple", words.getString(words.getColumnIndex("word")));
	}
}
