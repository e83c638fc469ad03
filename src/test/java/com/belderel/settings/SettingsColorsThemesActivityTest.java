/*
 * A Robolectric test opens the colours and themes screen as the settings list does and checks the
 * keys each control writes for keyboard 0 in "mekbPrefs", which the keyboard reads. The steps
 * build on each other: a theme, a main colour typed in the field, another theme and a colour part,
 * the hue bar, the corner bar and the edges checkbox. Last, the screen is torn down and rebuilt to
 * show that it displays what was stored.
 */
package com.belderel.settings;

import static org.junit.Assert.*;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.belderel.mekb.R;
import com.belderel.recs.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J10: themes, custom colours, corners and edges, as the keyboard then reads them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsColorsThemesActivityTest {

	@Test
	public void themesCustomColoursCornersAndEdgesAreStoredForTheKeyboard() {
		Intent intent = SettingsSwitchScreensTest.openFromSettingsList(SettingsListActivity.COLORS_THEMES);
		ActivityController<SettingsColorsThemesActivity> controller =
				Robolectric.buildActivity(SettingsColorsThemesActivity.class, intent).setup();
		SettingsColorsThemesActivity screen = controller.get();
		SharedPreferences prefs = screen.getSharedPreferences("mekbPrefs", 0);
		String[] names = screen.getResources().getStringArray(R.array.color_theme_name_array);
		Button title = screen.findViewById(R.id.topButton);

		LinearLayout thumbnails = screen.findViewById(R.id.thumbnail_holder_ll);
		// There are 16 theme thumbnails, and the title starts with the name at
		// DEFAULT_COLOR_INDEX.
		assertEquals(16, thumbnails.getChildCount());
		assertEquals(names[Constants.DEFAULT_COLOR_INDEX], title.getText().toString());
		thumbnails.getChildAt(3).performClick();
		assertEquals(names[3], title.getText().toString());
		// A theme row holds five colours, stored in this order: base, main, extra, busy and trace,
		// at indexes 0 to 4.
		assertEquals(Constants.themeColorArray[3][0], prefs.getInt("basecolor_of_kb_number_0", 0));
		assertEquals(Constants.themeColorArray[3][1], prefs.getInt("maincolor_of_kb_number_0", 0));
		assertEquals(Constants.themeColorArray[3][2], prefs.getInt("extracolor_of_kb_number_0", 0));
		assertEquals(Constants.themeColorArray[3][3], prefs.getInt("busycolor_of_kb_number_0", 0));
		assertEquals(Constants.themeColorArray[3][4], prefs.getInt("ME_traceColor0", 0));

		// Custom colours: the main colour from the colour field, as hex or a name; a bad value is refused.
		screen.findViewById(R.id.customizeColorsButton).performClick();
		screen.findViewById(R.id.kb_main_button).performClick();
		EditText colorField = screen.findViewById(R.id.colorEditText);
		// Setting the text alone stores the colour, with no confirm step; "#80FF0000" is stored as
		// 0x80FF0000, with alpha 0x80, and the title switches to the custom colour string.
		colorField.setText("#80FF0000");
		assertEquals(0x80FF0000, prefs.getInt("maincolor_of_kb_number_0", 0));
		assertEquals(screen.getString(R.string.custom_color_string), title.getText().toString());
		// Colour names are accepted as well, so "blue" stores Color.BLUE.
		colorField.setText("blue");
		assertEquals(Color.BLUE, prefs.getInt("maincolor_of_kb_number_0", 0));
		colorField.setText("#NOCOLOUR");
		// Neither bad value replaces the stored BLUE.
		colorField.setText("notacolour");
		assertEquals(Color.BLUE, prefs.getInt("maincolor_of_kb_number_0", 0));

		// A theme, then a colour part, picked here: the colour field follows, the theme stays chosen.
		thumbnails.getChildAt(5).performClick();
		assertEquals(names[5], title.getText().toString());
		// Choosing a colour part keeps the theme's name in the title, and that theme's thumbnail
		// stays disabled as the current one.
		screen.findViewById(R.id.kb_base_button).performClick();
		assertEquals(names[5], title.getText().toString());
		assertFalse(thumbnails.getChildAt(5).isEnabled());
		screen.findViewById(R.id.kb_main_button).performClick();

		// The hue bar moved by the user gives the stored colour that hue, at the opacity bar's alpha.
		SeekBar hue = screen.findViewById(R.id.hueSeekBar);
		SeekBar opacity = screen.findViewById(R.id.opacitySeekBar);
		// A DPAD_RIGHT key moves the bar one step as a user would, so the screen's change listener
		// stores a new colour.
		hue.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		int moved = prefs.getInt("maincolor_of_kb_number_0", 0);
		float[] hsv = new float[3];
		Color.colorToHSV(moved, hsv);
		// The hue of the stored colour, in degrees, must match the bar's progress within 1, and
		// its alpha must equal the opacity bar; the field shows it as "#AARRGGBB" in upper-case
		// hex.
		assertEquals(hue.getProgress(), hsv[0], 1f);
		assertEquals(opacity.getProgress(), Color.alpha(moved));
		assertEquals(String.format("#%08X", moved), colorField.getText().toString());

		// Corners and edges.
		screen.findViewById(R.id.customizeCurvesButton).performClick();
		SeekBar corners = screen.findViewById(R.id.rounded_corner_seekbar);
		corners.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		// After one step the corner bar is above 20, and the stored corner value equals the bar's
		// progress.
		assertTrue(corners.getProgress() > 20);
		assertEquals(corners.getProgress(), prefs.getInt("key_round_corner_of_kb0", 0));
		CheckBox edges = screen.findViewById(R.id.keyHasEdgeCheckbox);
		edges.performClick();
		// The fallback is true, so reading false proves the click stored the flag.
		assertFalse(prefs.getBoolean("ME_keys_have_edges_flag", true));

		// Opened again, the screen shows what is stored.
		controller.pause().stop().destroy();
		screen = Robolectric.buildActivity(SettingsColorsThemesActivity.class, intent).setup().get();
		assertFalse(((CheckBox) screen.findViewById(R.id.keyHasEdgeCheckbox)).isChecked());
		assertEquals(moved, prefs.getInt("maincolor_of_kb_number_0", 0));
	}
}
