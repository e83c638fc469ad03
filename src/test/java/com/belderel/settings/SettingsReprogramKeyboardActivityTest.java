package com.belderel.settings;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belderel.langdata.LanguageKeyboardData;
import com.belderel.mekb.KeyboardPainterOnCanvas;
import com.belderel.mekb.R;
import com.belderel.recs.LanguageRec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J17: a character of the current layout replaced, listed and deleted; the keyboard then types the replacement. */
@RunWith(RobolectricTestRunner.class)
public class SettingsReprogramKeyboardActivityTest {

	@Test
	public void replacesACharacterOfTheCurrentLayoutAndRefusesAForbiddenOne() {
		// The only keyboard is German (language 6), whose defaults already replace some characters.
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("mekbPrefs", 0);
		prefs.edit().putInt("kb_data_index_of_kb_0", 6).commit();
		LanguageRec german = LanguageKeyboardData.languageData[6];
		ActivityController<SettingsReprogramKeyboardActivity> controller = Robolectric.buildActivity(
				SettingsReprogramKeyboardActivity.class,
				SettingsSwitchScreensTest.openFromSettingsList(SettingsListActivity.REPROGRAM_KB)).setup();
		SettingsReprogramKeyboardActivity screen = controller.get();
		LinearLayout list = screen.findViewById(R.id.replacementListHolderLinearLayout);
		int defaults = german.default_remove_abc_chars.length() + german.default_orig_abc_chars.length()
				+ german.default_remove_123_chars.length();
		assertEquals(defaults, list.getChildCount());

		// A tap (centre) character may not be reprogrammed: the keyboard reports it, the screen refuses it.
		char tap = german.kbData[0][0][0][8].dragChar;
		KeyboardConfiguration.setOriginalCharAttributes(tap, true);
		assertEquals("\"" + tap + "\" " + screen.getString(R.string.connot_be_programmed_string), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.findViewById(R.id.addUpdateButton).isEnabled());

		// A drag character typed on the keyboard, then its replacement typed into the field.
		char drag = german.kbData[0][0][0][0].dragChar;
		KeyboardConfiguration.setOriginalCharAttributes(drag, true);
		screen.findViewById(R.id.replacement_char_in_editor_imageview).performClick();
		((EditText) screen.findViewById(R.id.inputEditText)).setText("x");
		assertTrue(screen.findViewById(R.id.addUpdateButton).isEnabled());
		screen.findViewById(R.id.addUpdateButton).performClick();
		assertEquals(defaults + 1, list.getChildCount());
		assertEquals(drag + german.default_orig_abc_chars, prefs.getString("orig_abc_chars0", null));
		assertEquals("x" + german.default_replace_abc_chars, prefs.getString("replace_abc_chars0", null));

		// The keyboard's painter now types x for that drag and keeps the layout's own replacements.
		KeyboardPainterOnCanvas painter = new KeyboardPainterOnCanvas(screen, prefs);
		assertEquals('x', painter.substituteCheckWrite(drag, true, false, drag, true));
		char orig = german.default_orig_abc_chars.charAt(1);
		assertEquals(german.default_replace_abc_chars.charAt(1), painter.substituteCheckWrite(orig, true, false, orig, true));

		list.getChildAt(0).findViewById(R.id.deleteImageView).performClick();
		assertEquals(defaults, list.getChildCount());
		assertEquals(german.default_orig_abc_chars, prefs.getString("orig_abc_chars0", null));
		painter = new KeyboardPainterOnCanvas(screen, prefs);
		assertEquals(drag, painter.substituteCheckWrite(drag, true, false, drag, true));
		controller.pause().stop(); // the keyboard no longer reports its characters to the screen
		assertNull(KeyboardConfiguration.mContext);
	}
}
