/*
 * Robolectric tests open the import screen with a keyboard code in the launch intent's
 * "kb_code_detected" extra, then read the results from the "mekbPrefs" preferences the screen
 * writes. Each test writes a keyboard into slot 0 and turns it into a code with CustomFontLoader.
 * It then clears the preferences so the screen starts from the default keyboard. The first test
 * runs make, undo, add and save in that order, and each step relies on the state the step before
 * left. The second checks that undo still works after a pause and resume.
 */
package com.belderel.mekb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;

import com.belderel.langdata.LanguageKeyboardData;
import com.belderel.recs.Constants;
import com.belderel.recs.LanguageRec;
import com.belderel.settings.SettingsKbExchangeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J20: a keyboard code found in a field is made the current keyboard (and undone), added, or saved. */
@RunWith(RobolectricTestRunner.class)
public class QuickKeyboardImportActivityTest {

	@Test
	public void detectedCodeIsMadeCurrentAddedAndSaved() {
		// The code of a German keyboard with theme 5, made as the exchange screen makes it.
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = app.getSharedPreferences("mekbPrefs", 0);
		// Index 6 is the language read from LanguageKeyboardData.languageData[6] below, and the
		// base colour is theme 5's first colour, so the code carries a non-default theme that the
		// make and add checks can see.
		prefs.edit().putInt("kb_data_index_of_kb_0", 6).putInt("basecolor_of_kb_number_0", Constants.themeColorArray[5][0]).commit();
		// The code is built from the preferences as they stand, so this must come before the
		// clear; save later stores exactly this string.
		String code = CustomFontLoader.getEncryptedStringOfJsonOfCurrentKb(prefs);
		prefs.edit().clear().commit(); // the keyboard is English again
		LanguageRec german = LanguageKeyboardData.languageData[6];

		QuickKeyboardImportActivity screen = Robolectric.buildActivity(QuickKeyboardImportActivity.class,
				new Intent(app, QuickKeyboardImportActivity.class).putExtra("kb_code_detected", code)).setup().get();
		Button make = screen.findViewById(R.id.makeThisKeyboardButton);
		Button add = screen.findViewById(R.id.addThisKeyboardButton);
		Button save = screen.findViewById(R.id.saveThisKeyboardButton);
		// The test expects 0, not the -1 fallback of a cleared key, so opening the screen stores
		// slot 0 as index 0 and the preview does not write 6.
		assertEquals(0, prefs.getInt("kb_data_index_of_kb_0", -1)); // the preview leaves the keyboard as it was
		assertTrue(make.isEnabled());

		// The first click writes the code's language index, colour and that language's default abc
		// strings into slot 0, and the same button becomes undo.
		make.performClick();
		assertEquals(6, prefs.getInt("kb_data_index_of_kb_0", -1));
		assertEquals(Constants.themeColorArray[5][0], prefs.getInt("basecolor_of_kb_number_0", 0));
		assertEquals(german.default_orig_abc_chars, prefs.getString("orig_abc_chars0", null));
		assertEquals(german.default_replace_abc_chars, prefs.getString("replace_abc_chars0", null));
		assertEquals(screen.getString(R.string.undo_keyboard_change), make.getText().toString());
		// The second click on the same button undoes: slot 0 returns to index 0 and
		// BASE_COLOR_DEFAULT.
		make.performClick();
		assertEquals(0, prefs.getInt("kb_data_index_of_kb_0", -1));
		assertEquals(Constants.BASE_COLOR_DEFAULT, prefs.getInt("basecolor_of_kb_number_0", 0));

		// Because undo put slot 0 back, add appends the code as slot 1: the count becomes 2, the
		// current keyboard stays 0, and slot 1 takes the language's default word list; the button
		// is then disabled so a second tap cannot add it twice.
		add.performClick();
		assertEquals(2, prefs.getInt("ME_number_of_keyboards_in_use", 0));
		assertEquals(0, prefs.getInt("ME_current_kb_index", -1));
		assertEquals(6, prefs.getInt("kb_data_index_of_kb_1", -1));
		assertEquals(german.defaultWordListIndex, prefs.getInt("wl_data_index_of_kb_1", -1));
		assertEquals(Constants.themeColorArray[5][0], prefs.getInt("basecolor_of_kb_number_1", 0));
		assertFalse(add.isEnabled());

		// The first save stores the code as SavedConfig0 with a count of 1 and relabels the
		// button; a second tap starts the exchange screen and finishes this one.
		save.performClick();
		assertEquals(1, prefs.getInt("numberOfConfigsSaved", 0));
		assertEquals(code, prefs.getString("SavedConfig0", null));
		assertEquals(screen.getString(R.string.already_stored), save.getText().toString());
		save.performClick(); // already saved: opens the exchange screen
		assertEquals(SettingsKbExchangeActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void undoAfterTheScreenResumesRestoresTheKeyboardAsItWas() {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = app.getSharedPreferences("mekbPrefs", 0);
		prefs.edit().putInt("kb_data_index_of_kb_0", 6).commit();
		String code = CustomFontLoader.getEncryptedStringOfJsonOfCurrentKb(prefs);
		prefs.edit().clear().commit();
		ActivityController<QuickKeyboardImportActivity> screen = Robolectric.buildActivity(QuickKeyboardImportActivity.class,
				new Intent(app, QuickKeyboardImportActivity.class).putExtra("kb_code_detected", code)).setup();
		Button make = screen.get().findViewById(R.id.makeThisKeyboardButton);
		// The make click stores index 6 before the pause, so resume must keep what undo needs.
		make.performClick();
		assertEquals(6, prefs.getInt("kb_data_index_of_kb_0", -1));
		screen.pause().resume();                    // e.g. back from trying the keyboard elsewhere
		// The button must still be enabled after resume, and clicking it must restore index 0
		// rather than act as make again.
		assertTrue(make.isEnabled());
		make.performClick();
		assertEquals(0, prefs.getInt("kb_data_index_of_kb_0", -1));
	}
}
