/*
 * Opens the settings list as the main menu does and clicks each of its 12 rows. Row i must start
 * the screen at index i of the class array, carrying the title at index i of the settings title
 * array.
 */
package com.belderel.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.belderel.mekb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J6: the settings list's 12 rows open their screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsListActivityTest {

	@Test
	public void twelveRowsOpenTheirScreens() {
		// The title and icon extras match what the main menu passes when it opens the list.
		Intent fromMainMenu = new Intent(RuntimeEnvironment.getApplication(), SettingsListActivity.class)
				.putExtra("title", "Settings").putExtra("icon_resource", R.drawable.icon_settings);
		SettingsListActivity activity = Robolectric.buildActivity(SettingsListActivity.class, fromMainMenu).setup().get();
		Class<?>[] screens = { SettingsLanguagesKeyboardsActivity.class, SettingsColorsThemesActivity.class,
				SettingsMacroListActivity.class, SettingsDragLengthActivity.class, SettingsAudioVibeActivity.class,
				SettingsVoiceRecognitionActivity.class, SettingsAutoSwitchesActivity.class,
				SettingsShapeSizeActivity.class, SettingsChangeFontsActivity.class,
				SettingsReprogramKeyboardActivity.class, SettingsKbExchangeActivity.class,
				SettingsAdvancedActivity.class };
		String[] titles = activity.getResources().getStringArray(R.array.settings_main_title_array);
		ListView list = activity.findViewById(R.id.menuList);
		assertEquals(12, list.getCount());
		for (int i = 0; i < 12; i++) {
			// Each row view is built by the adapter and clicked through performItemClick, and its
			// started intent is taken off the shadow's queue before the next click.
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals(titles[i], started.getStringExtra("title"));
		}
	}
}
