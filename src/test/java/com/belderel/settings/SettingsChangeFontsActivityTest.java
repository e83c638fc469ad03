package com.belderel.settings;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belderel.mekb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J11: the fonts of the current keyboard's alphabet, each in its face; a tap stores it for that keyboard. */
@RunWith(RobolectricTestRunner.class)
public class SettingsChangeFontsActivityTest {

	@Test
	public void listsTheAlphabetsFontsAndStoresTheTappedOneForTheCurrentKeyboard() {
		// The current keyboard is the second one, a Persian keyboard (language 10).
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("mekbPrefs", 0);
		prefs.edit().putInt("ME_number_of_keyboards_in_use", 2).putInt("ME_current_kb_index", 1)
				.putInt("kb_data_index_of_kb_1", 10).commit();
		SettingsChangeFontsActivity screen = Robolectric.buildActivity(SettingsChangeFontsActivity.class,
				SettingsSwitchScreensTest.openFromSettingsList(SettingsListActivity.KEYBOARD_FONTS)).setup().get();

		LinearLayout list = screen.findViewById(R.id.font_list_holder_ll);
		String[] names = {"Android Default", "Android Default Bold", "Android Monospace", "Android Serif",
				"Android Serif Bold", "Android Serif Italic", "Android Serif Bold Italic",
				"لی\u200cلا", "مدرن", "حافظ", "روزنامه"};
		assertEquals(names.length, list.getChildCount());
		TextView[] rows = new TextView[names.length];
		for (int i = 0; i < names.length; i++) {
			rows[i] = list.getChildAt(i).findViewById(R.id.font_textview);
			assertEquals(names[i], rows[i].getText().toString());
		}
		assertNotEquals(rows[0].getTypeface(), rows[2].getTypeface());
		assertNotEquals(rows[0].getTypeface(), rows[9].getTypeface());
		// The Persian default (the first asset font) is the one in use, so its row is disabled.
		assertFalse(list.getChildAt(7).findViewById(R.id.font_select_area_ll).isEnabled());

		rows[9].performClick();
		assertEquals(9, prefs.getInt("fontIndexForKb_1", -1));
		assertFalse(prefs.contains("fontIndexForKb_0"));
		assertFalse(list.getChildAt(9).findViewById(R.id.font_select_area_ll).isEnabled());
		assertTrue(list.getChildAt(7).findViewById(R.id.font_select_area_ll).isEnabled());
	}
}
