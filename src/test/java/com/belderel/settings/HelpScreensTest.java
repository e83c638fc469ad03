/*
 * Robolectric tests open the help screens with the extras the main menu sets, then check what they
 * show and start. The quick start test pages through six screens with its play and reverse
 * buttons. The topic test clicks every row of the how-to and FAQ lists and checks that each opens
 * HtmlActivity with an asset page that exists. The page tests check the version line, the loaded
 * file URL and the JavaScript bridge named "Android". They also check that under a German locale
 * the about page falls back to the default file.
 */
package com.belderel.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belderel.mekb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Locale;

/** J3 quick start, J4 how-to and FAQ lists, J5 the pages they open. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/** The extras the main menu's rows put on their intents. */
	private Intent fromMainMenu(Class<?> cls, int icon) {
		// These rows send includeVersionFlag false; the version history test overrides it with
		// true.
		return new Intent(app, cls).putExtra("includeVersionFlag", false).putExtra("icon_resource", icon);
	}

	@Test
	public void quickStartStepsForwardAndBack() {
		QuickStartActivity qs = Robolectric.buildActivity(QuickStartActivity.class,
				fromMainMenu(QuickStartActivity.class, R.drawable.icon_configure2).putExtra("title", "Quick Start")).setup().get();
		String[] titles = app.getResources().getStringArray(R.array.qs_title_array);
		TextView count = qs.findViewById(R.id.screen_number_text_view);
		TextView title = qs.findViewById(R.id.quick_start_title);
		View play = qs.findViewById(R.id.play_button), reverse = qs.findViewById(R.id.reverse_button);
		assertEquals("1/6", count.getText().toString());
		// Five clicks from screen 1 reach screen 6, and on the last screen play is hidden.
		for (int i = 2; i <= 6; i++) play.performClick();
		assertEquals("6/6", count.getText().toString());
		assertEquals(titles[5], title.getText().toString());
		assertEquals(View.INVISIBLE, play.getVisibility());
		reverse.performClick();
		assertEquals("5/6", count.getText().toString());
		assertEquals(titles[4], title.getText().toString());
		assertEquals(View.VISIBLE, play.getVisibility());
		// Four more reverse clicks go from 5 back to 1; one more reverse, on the first screen,
		// finishes the activity instead of paging.
		for (int i = 4; i >= 1; i--) reverse.performClick();
		assertEquals("1/6", count.getText().toString());
		assertFalse(qs.isFinishing());
		reverse.performClick(); // back from the first screen leaves
		assertTrue(qs.isFinishing());
	}

	@Test
	public void howToAndFaqRowsOpenTheirPages() throws IOException {
		// 24 how-to rows and 10 FAQ rows, each checked against its own title array.
		checkTopics(HowToActivity.class, R.drawable.icon_howto, 24, R.array.howto_title_arraylist);
		checkTopics(FAQActivity.class, R.drawable.icon_faq, 10, R.array.faq_title_arraylist);
	}

	private void checkTopics(Class<? extends Activity> cls, int icon, int rows, int titlesId) throws IOException {
		Activity activity = Robolectric.buildActivity(cls, fromMainMenu(cls, icon)).setup().get();
		String[] titles = app.getResources().getStringArray(titlesId);
		ListView list = activity.findViewById(R.id.menuList);
		assertEquals(rows, list.getCount());
		for (int i = 0; i < rows; i++) {
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			Intent page = shadowOf(activity).getNextStartedActivity();
			assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
			// For the how-to row at HowToActivity.emojiIndex the page title is not compared with
			// the list title.
			if (i != HowToActivity.emojiIndex || cls != HowToActivity.class)
				assertEquals(titles[i], page.getStringExtra("title"));
			// AssetManager.open throws IOException for a missing file, so a row naming a page
			// absent from htmls/htmls fails the test.
			app.getAssets().open("htmls/htmls/" + page.getStringExtra("html_content") + ".html").close();
		}
	}

	@Test
	public void versionHistoryPageWithVersionLineAndAndroidInterface() throws IOException {
		Intent intent = fromMainMenu(HtmlActivity.class, R.drawable.icon_version_history)
				.putExtra("title", "Version History").putExtra("html_content", "version_history").putExtra("includeVersionFlag", true);
		HtmlActivity page = Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();
		TextView version = page.findViewById(R.id.MenuVersionText);
		assertEquals(View.VISIBLE, version.getVisibility());
		// The visible line is "V. " plus the version, a comma, and the versionDate string.
		assertEquals("V. 14.04.00, " + app.getString(R.string.versionDate), version.getText().toString());
		WebView web = page.findViewById(R.id.genericWebview);
		// The URL is htmls/htmls/ plus the html_content extra plus ".html", loaded from the app's
		// assets.
		assertEquals("file:///android_asset/htmls/htmls/version_history.html", shadowOf(web).getLastLoadedUrl());
		app.getAssets().open("htmls/htmls/version_history.html").close();

		// the page's script: Android.getLocalizedString('app_name'), Android.showToast('Thanks!')
		WebAppInterface android = (WebAppInterface) shadowOf(web).getJavascriptInterface("Android");
		assertEquals(app.getString(R.string.app_name), android.getLocalizedString("app_name"));
		// An unknown string name gives an empty string, so the page's script never receives null.
		assertEquals("", android.getLocalizedString("no_such_string"));
		android.showToast("Thanks!");
		assertEquals("Thanks!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void otherLocaleWithoutItsCopyFallsBackToTheDefaultPage() {
		// The default locale is saved here and restored in the finally block, so other tests still
		// run under the locale they started with.
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMAN);
		try {
			Intent intent = fromMainMenu(HtmlActivity.class, R.drawable.icon_about)
					.putExtra("title", "About").putExtra("html_content", "about");
			HtmlActivity page = Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();
			WebView web = page.findViewById(R.id.genericWebview);
			// The German locale is set, yet the default about.html is loaded, which is the
			// fallback the test name describes.
			assertEquals("file:///android_asset/htmls/htmls/about.html", shadowOf(web).getLastLoadedUrl());
		} finally {
			Locale.setDefault(before);
		}
	}
}
