package com.belderel.mekb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.belderel.settings.FAQActivity;
import com.belderel.settings.HowToActivity;
import com.belderel.settings.HtmlActivity;
import com.belderel.settings.SettingsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowTabHost;

/**
 * J23: the tabbed start of the other version: the banner, and Install, How To, FAQ and About tabs
 * (Set Up in place of Install once the keyboard is loaded).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabHolderTest.LayoutTabHost.class)
public class TabHolderTest {

	/**
	 * Robolectric's ShadowTabActivity.getTabHost() returns a new TabHost that is not the layout's one
	 * and was never set up, so clearAllTabs() fails on its missing TabWidget. Without that method the
	 * framework's getTabHost() runs: the layout's TabHost that TabActivity set up. Robolectric's
	 * ShadowTabHost still records the tabs (it cannot embed their activities: its ActivityThread
	 * does not start activities through LocalActivityManager).
	 */
	@Implements(TabActivity.class)
	public static class LayoutTabHost extends ShadowActivityGroup {}

	private static TabHolder start() {
		return Robolectric.buildActivity(TabHolder.class,
				new Intent(RuntimeEnvironment.getApplication(), TabHolder.class)).setup().get();
	}

	@Test
	public void bannerAndTabsWithInstallWhileNotLoaded() {
		TabHolder holder = start();
		assertFalse(((TextView) holder.findViewById(R.id.bannerTop)).getText().toString().isEmpty());
		ShadowTabHost tabs = shadowOf(holder.getTabHost());
		assertEquals("Install", tabs.getCurrentTabSpec().getTag());
		String[] tags = { "Install", "howTo", "faq", "about" };
		Class<?>[] screens = { InstallActivity.class, HowToActivity.class, FAQActivity.class, HtmlActivity.class };
		for (int i = 0; i < 4; i++) {
			Intent content = shadowOf(tabs.getSpecByTag(tags[i])).getContentAsIntent();
			assertEquals(screens[i].getName(), content.getComponent().getClassName());
		}
		assertEquals("about", shadowOf(tabs.getSpecByTag("about")).getContentAsIntent().getStringExtra("html_content"));
		// the Install tab's screen
		InstallActivity install = Robolectric.buildActivity(InstallActivity.class,
				shadowOf(tabs.getSpecByTag("Install")).getContentAsIntent()).setup().get();
		ViewGroup page = (ViewGroup) ((ViewGroup) install.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((TextView) page.getChildAt(0)).getText().toString().startsWith("To install"));

		// once the keyboard is loaded: Set Up (the settings list) instead, and How To shown first
		holder.getSharedPreferences("mekbPrefs", 0).edit().putBoolean("keyboardIsLoaded", true).commit();
		tabs = shadowOf(start().getTabHost());
		assertNull(tabs.getSpecByTag("Install"));
		assertEquals(SettingsListActivity.class.getName(),
				shadowOf(tabs.getSpecByTag("settings")).getContentAsIntent().getComponent().getClassName());
		assertEquals("howTo", tabs.getCurrentTabSpec().getTag());
	}
}
