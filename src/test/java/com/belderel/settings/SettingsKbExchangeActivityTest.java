/*
 * Drives the keyboard-exchange screen through one session against the shared "mekbPrefs" store.
 * Codes for two keyboards are made first. The screen then shows the current keyboard's code, saves
 * it to the grid, applies a pasted code, restores the saved one from the grid, sends it by e-mail
 * and rejects a malformed code. Each step relies on the preferences the previous step left, so the
 * order of the steps matters.
 */
package com.belderel.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.belderel.mekb.CustomFontLoader;
import com.belderel.mekb.R;
import com.belderel.recs.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;

/** J18: keyboard to code, code to keyboard, the saved-keyboards grid and the e-mail. */
@RunWith(RobolectricTestRunner.class)
public class SettingsKbExchangeActivityTest {

	@Test
	public void exchangesTheCurrentKeyboardThroughCodesAndTheSavedGrid() throws Exception {
		// A second keyboard (German, theme 3, font 9) gives the code that is pasted.
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("mekbPrefs", 0);
		// Slot 1 gets data index 6, font 9 and the base colour of theme 3, while slot 0 keeps its
		// defaults; that is why restoring slot 0's code later writes data index 0 and
		// Constants.BASE_COLOR_DEFAULT.
		prefs.edit().putInt("ME_number_of_keyboards_in_use", 2).putInt("ME_current_kb_index", 1)
				.putInt("kb_data_index_of_kb_1", 6).putInt("fontIndexForKb_1", 9)
				.putInt("basecolor_of_kb_number_1", Constants.themeColorArray[3][0]).commit();
		String other = CustomFontLoader.getEncryptedStringOfJsonOfCurrentKb(prefs);
		// The current index goes back to 0 before the screen opens, so the field starts with slot
		// 0's code and any code applied later lands in slot 0.
		prefs.edit().putInt("ME_current_kb_index", 0).commit();
		String mine = CustomFontLoader.getEncryptedStringOfJsonOfCurrentKb(prefs);

		ActivityController<SettingsKbExchangeActivity> controller = Robolectric.buildActivity(SettingsKbExchangeActivity.class,
				SettingsSwitchScreensTest.openFromSettingsList(SettingsListActivity.KB_EXCHANGE)).setup();
		SettingsKbExchangeActivity screen = controller.get();
		EditText code = screen.findViewById(R.id.configurationEditText);
		View codeToKb = screen.findViewById(R.id.code_to_kb_image_button);
		assertEquals("[" + mine + "]", code.getText().toString());
		assertEquals(screen.getColor(R.color.kb_exchange_ok_black), code.getCurrentTextColor());

		// Saving the shown code turns the text green; the stored count and code are read only
		// after pause, when the saved list is expected to be in the preferences.
		screen.findViewById(R.id.saveCurrentConfigButton).performClick();
		assertEquals(screen.getColor(R.color.kb_same_on_exchange_green), code.getCurrentTextColor());
		controller.pause();
		assertEquals(1, prefs.getInt("numberOfConfigsSaved", 0));
		assertEquals(mine, prefs.getString("SavedConfig0", null));
		controller.resume();

		// A well-formed code in brackets makes the code-to-keyboard button visible. Applying it
		// copies slot 1's data index, font and colour into slot 0, so the current keyboard's code
		// becomes exactly the pasted one.
		code.setText("[" + other + "]");
		assertEquals(View.VISIBLE, codeToKb.getVisibility());
		codeToKb.performClick();
		assertEquals(6, prefs.getInt("kb_data_index_of_kb_0", -1));
		assertEquals(9, prefs.getInt("fontIndexForKb_0", -1));
		assertEquals(Constants.themeColorArray[3][0], prefs.getInt("basecolor_of_kb_number_0", 0));
		assertEquals(other, CustomFontLoader.getEncryptedStringOfJsonOfCurrentKb(prefs));

		// The saved keyboard, restored from the grid.
		GridView grid = screen.findViewById(R.id.saved_kb_images_gridview);
		// The adapter builds cell 0 directly, and its image view puts the saved code back into the
		// field in brackets.
		ViewGroup cell = (ViewGroup) grid.getAdapter().getView(0, null, grid);
		cell.findViewById(R.id.saved_Keyboard_imageview).performClick();
		assertEquals("[" + mine + "]", code.getText().toString());
		codeToKb.performClick();
		assertEquals(0, prefs.getInt("kb_data_index_of_kb_0", -1));
		assertEquals(Constants.BASE_COLOR_DEFAULT, prefs.getInt("basecolor_of_kb_number_0", 0));
		assertEquals(mine, CustomFontLoader.getEncryptedStringOfJsonOfCurrentKb(prefs));

		screen.findViewById(R.id.emailButton).performClick();
		// The started intent wraps the send intent under EXTRA_INTENT, as a chooser intent does;
		// the attached stream is checked by its first four bytes, the PNG file signature.
		Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("[" + mine + "]"));
		byte[] png = new byte[4];
		try (InputStream picture = screen.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
			assertEquals(4, picture.read(png));
		}
		assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, png);

		cell.getChildAt(1).performClick(); // Delete
		// Deleting the only saved keyboard empties the grid, and the stored count reads 0 once the
		// screen has paused.
		assertEquals(0, grid.getAdapter().getCount());
		controller.pause();
		assertEquals(0, prefs.getInt("numberOfConfigsSaved", -1));
		controller.resume();

		// A short bracketed string that is not a valid code turns the text red and hides both the
		// apply and e-mail buttons.
		code.setText("[12AB]");
		assertEquals(screen.getColor(R.color.kb_exchange_not_valid_red), code.getCurrentTextColor());
		assertEquals(View.INVISIBLE, codeToKb.getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.emailButton).getVisibility());
	}
}
