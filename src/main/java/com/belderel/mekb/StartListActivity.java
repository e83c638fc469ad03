/*
 * Shows the app's main menu: a list built from two string-array resources and a fixed icon list,
 * all matched by position. On each resume it checks how the keyboard is installed. If it is not
 * the system default input method, it opens the install wizard and closes this screen. If it is
 * the default and "numbTimesLoaded" is below 1, it opens the colors and themes settings. Tapping a
 * row opens either a web page or an in-app screen, and passes the row title, its icon and a
 * version flag as extras.
 */
package com.belderel.mekb;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belderel.recs.Constants;
import com.belderel.settings.FAQActivity;
import com.belderel.settings.HowToActivity;
import com.belderel.settings.HtmlActivity;
import com.belderel.settings.InstallWizardActivity;
import com.belderel.settings.QuickStartActivity;
import com.belderel.settings.SettingsColorsThemesActivity;
import com.belderel.settings.SettingsListActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main screen of ME listing different functionalities.
 * Click on a functionality to move on.
 */
public class StartListActivity extends Activity implements
		AdapterView.OnItemClickListener, Constants {

	/**
	 * The title list sets the row count; getView indexes the subtitle list and iconArrayList at
	 * the same position, so each of those needs at least as many entries as main_title_array.
	 */
	static ArrayList<String> main_title_arraylist, sub_title_arraylist;
	/**
	 * A list of resource ids for the icons next to the menu entries.
	 */


	static ArrayList<Integer> iconArrayList = new ArrayList<Integer>(
			Arrays.asList(
				R.drawable.icon_donate,
				R.drawable.icon_configure2,
				R.drawable.icon_video,
				R.drawable.icon_settings,
				R.drawable.icon_howto,
				R.drawable.icon_faq,
				R.drawable.icon_about,
				R.drawable.icon_rate,
				R.drawable.icon_version_history));

	static Resources res;
	static SharedPreferences mekbPrefs;
	// flags that will be used to pass more info to HTmL to allow optional
	// rendering of different sections of the content
	private static boolean includeVersionFlag = false;
	static boolean includePlea = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_list);
		mekbPrefs = getSharedPreferences("mekbPrefs", MODE_PRIVATE);
		ListView lv = (ListView) findViewById(R.id.masterMenuList);
		res = getResources();
		main_title_arraylist = new ArrayList<String>(
				Arrays.asList(res
						.getStringArray(R.array.main_title_array)));
		sub_title_arraylist = new ArrayList<String>(
				Arrays.asList(res
						.getStringArray(R.array.sub_title_array)));
		// The adapter wraps main_title_arraylist, so the lists must be filled before this line.
		lv.setAdapter(new IconicAdapter());
		lv.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Settings.Secure can return null when no default input method is set; the keyboard is then
		// not the default.
		try {
			InstallState state = getKeyboardInstallState();
			
			//if the kb is selected as default on first time around, take the user to recs/settings
			if(state == InstallState.SELECTED_AS_DEFAULT){
				// Default 0 means this redirect happens only until something stores a count of 1
				// or more; finish is not called, so the menu stays underneath.
				if(mekbPrefs.getInt("numbTimesLoaded", 0) < 1){
					 startActivity(new Intent(this, SettingsColorsThemesActivity.class));
				}
			}
			//else take him to install wizard
			else{
				// Covers both CHECKED_BUT_NOT_SELECTED and NEITHER_CHECKED_NOR_SELECTED; finish
				// removes the menu so Back does not return to it.
				startActivity(new Intent(this, InstallWizardActivity.class));
				finish();
			}

		} catch (NullPointerException e) {
			// Any such exception skips both redirects and leaves the menu on screen.
			Log.e("log_tag", "null pointer exception" + e.toString());
		}

	}

	private InstallState getKeyboardInstallState() {
		String defaultKeyboard = Settings.Secure.getString(
				getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		String packageName = "com.belderel.mekb";
		String keyboardClassName = ".mekb";
		// Builds "com.belderel.mekb/.mekb", the package/short-class form that input method ids
		// take here.
		String fullClassName = packageName + "/" + keyboardClassName;

		// Being the default wins over being enabled. equalsIgnoreCase returns false for a null
		// setting, so that case falls through to the enabled-list check.
		if (fullClassName.equalsIgnoreCase(defaultKeyboard)) {

			return InstallState.SELECTED_AS_DEFAULT;
		}

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		List<InputMethodInfo> keyboards = imm.getEnabledInputMethodList();
		int size = keyboards.size();

		for (int i = 0; i < size; i++) {
			InputMethodInfo keyboardInfo = keyboards.get(i);
			// The keyboard is enabled in system settings, but another input method is the default.
			if (keyboardInfo.getId().equalsIgnoreCase(fullClassName)) {
				return InstallState.CHECKED_BUT_NOT_SELECTED;
			}
		}

		return InstallState.NEITHER_CHECKED_NOR_SELECTED;
	}

	/**
	 * Adds an icon and a subtitle to each row, both found at the row's position in their lists.
	 */
	public class IconicAdapter extends ArrayAdapter<String> {
		IconicAdapter() {
			super(StartListActivity.this, R.layout.start_list_row,
					R.id.title, main_title_arraylist);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// super.getView inflates or reuses start_list_row and sets the title text, so only the
			// extra parts are filled in here.
			View row = super.getView(position, convertView, parent);

			ImageView icon = (ImageView) row.findViewById(R.id.icon);
			icon.setImageResource(iconArrayList.get(position));

			TextView subTextView = (TextView) row
					.findViewById(R.id.subTextView);
			subTextView.setText(sub_title_arraylist.get(position));

			// Fresh params are set on every call, so recycled rows also get the 20, 10, 10, 10
			// margins.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.setMargins(20, 10, 10, 10);
			icon.setLayoutParams(param);

			TextView title = (TextView) row.findViewById(R.id.title);
			int new_light_yellow = getResources().getColor(
					R.color.new_light_yellow);
			title.setTextColor(new_light_yellow);
			subTextView.setTextColor(new_light_yellow);

			return (row);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> listView, View view, int position,
			long row) {
		// Stays null for any position outside 0–8, and then nothing is started.
		Intent intent = null;

		// reset the flag
		includeVersionFlag = false;
		// decide on the next Activity based on what the user has clicked
		switch (position) {
		// These case numbers follow the order of iconArrayList and the title arrays, so reordering
		// those resources needs matching changes here.
		case 0:
			Uri sponsorsURI = Uri
					.parse("http://www.keyboard-vendor.example/ME/sponsorsWeb.html");
			// Web rows use ACTION_VIEW so another app handles the link; they still get the extras
			// added below.
			intent = new Intent(Intent.ACTION_VIEW, sponsorsURI);
			break;
		case 1:
			intent = new Intent(this, QuickStartActivity.class);
			intent.putExtra("title", main_title_arraylist
					.get(position));
			break;

		case 2:
			Uri videoURI = Uri.parse("http://www.keyboard-vendor.example/ME/android/videoIntros/androidVideoLinks.php");
			intent = new Intent(Intent.ACTION_VIEW, videoURI);
			break;
		case 3:
			intent = new Intent(this, SettingsListActivity.class);
			intent.putExtra("title", main_title_arraylist
					.get(position));
			break;
		case 4:
			intent = new Intent(this, HowToActivity.class);
			break;
		case 5:
			intent = new Intent(this, FAQActivity.class);
			break;
		case 6:
			intent = new Intent(this, HtmlActivity.class);
			intent.putExtra("title", main_title_arraylist
					.get(position));
			intent.putExtra("html_content", "about");
			break;
		case 7:
			Uri shopURI = Uri.parse("http://www.keyboard-vendor.example/ME/supportUsWeb.html");
			intent = new Intent(Intent.ACTION_VIEW, shopURI);
			break;
		case 8:
			intent = new Intent(this, HtmlActivity.class);
			intent.putExtra("title", main_title_arraylist
					.get(position));
			intent.putExtra("html_content", "version_history");
			// Only this row sets the flag. It is reset before the switch on every click, so it
			// does not carry over to later taps.
			includeVersionFlag = true;
			break;
		}

		if (intent != null) {
			intent.putExtra("includeVersionFlag", includeVersionFlag);
			// Hands the clicked row's icon resource id to the next screen.
			intent.putExtra("icon_resource", iconArrayList.get(position));
			startActivity(intent);
		}

	}

	public void MeLogoClicked(View v) {
	}
}
