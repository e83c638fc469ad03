/*
 * Checks word prediction and the macro panel by typing through KeyboardHarness touches, then
 * reading and clicking the buttons in the preview panel. The @Before hook runs the panel's
 * AsyncTask lookups inline, and settle() idles the main looper for 200 ms so their results are
 * posted before panel() reads the button labels. The English word list comes from
 * englishWordListWithPrediction, which installs the list through the languages settings screen
 * before it builds the harness. Macros and user words go through DbAdapterMacro opened with 'z',
 * the same database that userWords() queries.
 */
package com.belderel.mekb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belderel.cp.StubProviders;
import com.belderel.dic.DbAdapterMacro;
import com.belderel.settings.SettingsLanguagesKeyboardsActivity;
import com.belderel.settings.SettingsListActivity;
import com.belderel.settings.SettingsSwitchScreensTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The keyboard's word prediction and macro panels, behind the subscription check: words are typed by
 * touches on the keyboard view and the panel's views are handed to mekb's handlers as their clicks would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PredictionAndMacroPanelsTest {

	/**
	 * Created for each test instance; it is the same preference file the keyboard reads.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("mekbPrefs", 0);

	@Before
	public void lookupsRunAtOnce() {
		// The panel's word lookup is an AsyncTask; run its background part in turn, as a free worker would.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void predictionOffersWordListAndUserWordsAutoCorrectsAndEditsTheUserDictionary() {
		KeyboardHarness h = englishWordListWithPrediction();

		h.tap(1, 2);
		h.tap(3, 2);                                 // th
		settle();
		// Entry 0 is the typed prefix itself and the list words follow, so index 2 is "that".
		assertEquals(Arrays.asList("th", "the", "that", "they", "this"), panel(h).subList(0, 5));
		// Picking a word replaces the prefix and adds a space.
		h.kb.wpButtonClicked(panelView(h, 2));
		assertEquals("that ", h.text());

		h.drag(2, 2, 2);
		h.tap(2, 1);
		h.tap(2, 3);
		h.tap(1, 2);                                 // dont
		// On space the typed "dont" is auto-corrected to "don't".
		h.tap(4, 2);                                 // space
		assertEquals("that don't ", h.text());
		// A backspace right after a correction restores the typed word and keeps the space.
		h.tap(3, 4);                                 // backspace undoes the correction
		assertEquals("that dont ", h.text());

		h.tap(3, 2);
		h.tap(2, 2);
		h.tap(2, 3);
		h.tap(1, 2);                                 // hint, not in the word list
		settle();
		// The typed word is always child 0, here a word that is not in the list.
		Button typed = (Button) panelView(h, 0);
		assertEquals("hint", typed.getText().toString());
		h.kb.wpButtonClicked(typed);
		// A second click on the same button asks to add the word; the first okOnOptionPanel
		// confirms it.
		h.kb.wpButtonClicked(typed);                 // a double tap offers to add it
		okOnOptionPanel(h);
		assertEquals(1, userWords("hint"));
		okOnOptionPanel(h);                          // closes the done message

		h.tap(4, 2);
		h.tap(3, 2);
		h.tap(2, 2);                                 // hi
		settle();
		// After "hi", the user word "hint" comes right after the prefix, ahead of the list words
		// "his" and "him".
		assertEquals(Arrays.asList("hi", "hint", "his", "him"), panel(h).subList(0, 4));
		Button userWord = (Button) panelView(h, 1);
		// User words have their own handler, and a double click on one asks to remove it.
		h.kb.userDictionaryButtonClicked(userWord);
		h.kb.userDictionaryButtonClicked(userWord);  // a double tap offers to remove it
		okOnOptionPanel(h);
		assertEquals(0, userWords("hint"));
	}

	@Test
	public void macroPanelExpandsKeysAutoMacrosDateTimeAndSmileys() {
		prefs.edit().putBoolean("ME_macro_flag", true).putBoolean("ME_autocap_flag", false)
				.putBoolean("automacroOnSpaceCheckBox", true)
				.putInt("dateFormatIndex", 18).putInt("timeFormatIndex", 7).commit();   // yyyy-MM-dd, kk:mm
		// Macros are inserted before the harness is built; the last argument is 1 only for "omw",
		// the macro expanded on space.
		DbAdapterMacro macros = new DbAdapterMacro(RuntimeEnvironment.getApplication());
		macros.open('z');
		macros.insertMacro("brb", "be right back", 1, 0);
		macros.insertMacro("omw", "on my way", 1, 1);
		macros.insertMacro("dt", "<date> <time>", 1, 0);
		macros.close();
		KeyboardHarness h = new KeyboardHarness();

		h.drag(2, 1, 0);
		h.tap(3, 3);
		h.drag(2, 1, 0);                             // brb
		settle();
		// The panel shows the typed key, then the expansion shortened with an ellipsis.
		assertEquals(Arrays.asList("brb", "be right \u2026"), panel(h));
		h.kb.macroButtonClicked(panelView(h, 1));
		assertEquals("be right back ", h.text());

		h.tap(2, 1);
		h.drag(2, 2, 3);
		h.drag(2, 2, 1);                             // omw, an auto macro
		settle();
		// An auto macro is not expanded while typing; the text stays "omw" until the space.
		assertEquals("be right back omw", h.text());
		h.tap(4, 2);                                 // replaced on space
		assertEquals("be right back on my way ", h.text());
		h.tap(3, 4);                                 // backspace undoes it
		assertEquals("be right back omw ", h.text());

		h.field.getText().clear();
		// Timestamps are taken before and after the lookup because the minute may change between
		// them; either one is accepted.
		String before = stamp();
		h.drag(2, 2, 2);
		h.tap(1, 2);                                 // dt
		settle();
		String after = stamp();
		h.kb.macroButtonClicked(panelView(h, 1));
		assertTrue(h.text(), h.text().equals(before + " ") || h.text().equals(after + " "));

		h.field.getText().clear();
		h.tap(3, 1);
		h.tap(3, 1);                                 // ss, the smileys group: four on the panel and "more"
		settle();
		// Child 1 is the "more" button and child 2 is a smiley shown as an image with its text
		// hidden.
		assertEquals(6, h.kb.previewPanelInnerView.getChildCount());
		View smiley = panelView(h, 2);
		assertEquals(View.GONE, smiley.findViewById(R.id.macro_button_text_view).getVisibility());
		assertEquals(R.drawable.smiley_0, shadowOf(((ImageView) smiley.findViewById(R.id.macro_button_image)).getDrawable()).getCreatedFromResId());
		h.kb.macroButtonClicked(panelView(h, 1));    // more: every smiley of the group
		LinearLayout all = h.kb.generalPurposeFrontPadFL.findViewById(R.id.macroContainer);
		assertEquals("Smilies", ((Button) h.kb.generalPurposeFrontPadFL.findViewById(R.id.top_select)).getText().toString());
		// The full group shows 21 buttons; clicking child 2 types ";-) " and empties the front
		// pad.
		assertEquals(21, all.getChildCount());
		h.kb.macroWideButtonClicked(all.getChildAt(2));
		assertEquals(";-) ", h.text());
		assertEquals(0, h.kb.generalPurposeFrontPadFL.getChildCount());
	}

	private static String stamp() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	/** The languages screen installs the English list and shows it as keyboard 1's; the keyboard must open it. */
	private KeyboardHarness englishWordListWithPrediction() {
		prefs.edit().putBoolean("ME_autocap_flag", false).commit();
		StubProviders.register("English");
		// The settings-list intent opens the languages screen, and idling lets it load before the
		// prediction checkbox is clicked.
		ActivityController<SettingsLanguagesKeyboardsActivity> languages = Robolectric.buildActivity(
				SettingsLanguagesKeyboardsActivity.class,
				SettingsSwitchScreensTest.openFromSettingsList(SettingsListActivity.LANGUAGES_N_KEYBOARDS)).setup();
		ShadowLooper.idleMainLooper();
		languages.get().findViewById(R.id.enableWordPredictionCheckbox).performClick();
		// The screen is finished before the harness is built, so the keyboard starts with the
		// stored settings.
		languages.pause().stop().destroy();
		return new KeyboardHarness();
	}

	@Test
	public void nextLanguageGestureWithOneKeyboardKeepsWordPrediction() {
		KeyboardHarness h = englishWordListWithPrediction();
		// With one keyboard in use, the next-language gesture must leave prediction working.
		h.outAndBack(2, 4, 4);                       // next language, with one keyboard in use
		h.tap(1, 2);
		h.tap(3, 2);                                 // th
		settle();
		assertEquals("the", panel(h).get(1));
	}

	private static void settle() {
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
	}

	private static View panelView(KeyboardHarness h, int i) {
		return h.kb.previewPanelInnerView.getChildAt(i);
	}

	private static List<String> panel(KeyboardHarness h) {
		List<String> words = new ArrayList<>();
		for (int i = 0; i < h.kb.previewPanelInnerView.getChildCount(); i++) {
			View v = panelView(h, i);
			// Word buttons are TextViews, while macro buttons are groups whose label is
			// macro_button_text_view.
			if (!(v instanceof TextView)) v = v.findViewById(R.id.macro_button_text_view);
			words.add(((TextView) v).getText().toString());
		}
		return words;
	}

	private static void okOnOptionPanel(KeyboardHarness h) {
		// The OK button belongs to the option panel shown on the front pad.
		h.kb.okClicked(h.kb.generalPurposeFrontPadFL.findViewById(R.id.okButton));
	}

	private static int userWords(String prefix) {
		DbAdapterMacro db = new DbAdapterMacro(RuntimeEnvironment.getApplication());
		db.open('z');
		// Counts the user-dictionary rows matching the prefix, then closes the cursor and the
		// database.
		Cursor c = db.fetchUserDictionaryWords(prefix);
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}
}
