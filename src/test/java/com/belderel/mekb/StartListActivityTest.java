/*
 * Robolectric tests start the main menu with the intent the package manager returns for launching
 * the package, after setting the system's default input method through Settings.Secure. With this
 * keyboard as the default, the menu stays open and, on its first load, also starts the colours and
 * themes screen. With another default or none, it starts the install wizard and finishes. The menu
 * test checks each of the nine rows' icon, title and subtitle against the string arrays, then
 * clicks the row and checks the intent it starts.
 */
package com.belderel.mekb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belderel.settings.FAQActivity;
import com.belderel.settings.HowToActivity;
import com.belderel.settings.HtmlActivity;
import com.belderel.settings.InstallWizardActivity;
import com.belderel.settings.QuickStartActivity;
import com.belderel.settings.SettingsColorsThemesActivity;
import com.belderel.settings.SettingsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** J1: the launcher's main menu, its rows and their targets, and the hand-off to the install wizard. */
@RunWith(RobolectricTestRunner.class)
public class StartListActivityTest {

	/** The intent the launcher sends: the manifest's MAIN/LAUNCHER activity, found by the package manager. */
	static Intent launcherIntent() {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage("com.belderel.mekb");
		// This fails if the manifest's launcher entry points anywhere but StartListActivity.
		assertEquals(StartListActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * The id is a package/class name written to DEFAULT_INPUT_METHOD; it is public because the
	 * install wizard test sets the default the same way.
	 */
	public static void setDefaultKeyboard(String id) {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.DEFAULT_INPUT_METHOD, id);
	}

	@Test
	public void nineRowsWithIconsAndSubtitlesEachStartItsTarget() {
		// The package and short class name of this keyboard, so the menu sees itself as the
		// default input method.
		setDefaultKeyboard("com.belderel.mekb/.mekb");
		StartListActivity activity = Robolectric.buildActivity(StartListActivity.class, launcherIntent()).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		// first load (numbTimesLoaded 0) with the keyboard as default: the colours and themes screen
		assertEquals(SettingsColorsThemesActivity.class.getName(),
				shadow.getNextStartedActivity().getComponent().getClassName());
		// The colours screen opens on top of the menu, so the menu is not finished.
		assertFalse(activity.isFinishing());

		String[] titles = activity.getResources().getStringArray(R.array.main_title_array);
		String[] subtitles = activity.getResources().getStringArray(R.array.sub_title_array);
		// A String target means the row must send ACTION_VIEW with that address as data, and a
		// Class means an explicit intent to that screen; the order follows the title array, and
		// the two HtmlActivity rows differ only by extras.
		Object[] targets = { "http://www.keyboard-vendor.example/ME/sponsorsWeb.html", QuickStartActivity.class,
				"http://www.keyboard-vendor.example/ME/android/videoIntros/androidVideoLinks.php",
				SettingsListActivity.class, HowToActivity.class, FAQActivity.class, HtmlActivity.class,
				"http://www.keyboard-vendor.example/ME/supportUsWeb.html", HtmlActivity.class };
		ListView list = activity.findViewById(R.id.masterMenuList);
		assertEquals(9, list.getCount());
		for (int i = 0; i < 9; i++) {
			// A null convertView makes the adapter build a fresh row, so the views checked are the
			// ones it sets for position i.
			View row = list.getAdapter().getView(i, null, list);
			assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
			assertEquals(titles[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
			assertEquals(subtitles[i], ((TextView) row.findViewById(R.id.subTextView)).getText().toString());

			// getNextStartedActivity returns and consumes the latest started intent, so each pass
			// sees only the intent of the row it clicked.
			list.performItemClick(row, i, list.getItemIdAtPosition(i));
			Intent started = shadow.getNextStartedActivity();
			if (targets[i] instanceof String) {
				assertEquals(Intent.ACTION_VIEW, started.getAction());
				assertEquals(targets[i], started.getDataString());
			} else {
				assertEquals(((Class<?>) targets[i]).getName(), started.getComponent().getClassName());
			}
			// Row 6 opens the about page; row 8 opens the version history page with
			// includeVersionFlag set so that page shows its version line.
			if (i == 6) assertEquals("about", started.getStringExtra("html_content"));
			if (i == 8) {
				assertEquals("version_history", started.getStringExtra("html_content"));
				assertTrue(started.getBooleanExtra("includeVersionFlag", false));
			}
		}
	}

	@Test
	public void anotherDefaultKeyboardLeadsToTheInstallWizard() {
		setDefaultKeyboard("com.example.other/.OtherIme");
		StartListActivity activity = Robolectric.buildActivity(StartListActivity.class, launcherIntent()).setup().get();
		assertEquals(InstallWizardActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The wizard replaces the menu, which therefore finishes.
		assertTrue(activity.isFinishing());

		// no default input method at all: the install wizard too
		setDefaultKeyboard(null);
		// A newly built activity reads the setting again, so the null default is what it sees.
		activity = Robolectric.buildActivity(StartListActivity.class, launcherIntent()).setup().get();
		assertEquals(InstallWizardActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
