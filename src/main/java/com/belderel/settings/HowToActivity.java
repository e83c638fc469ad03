/*
 * Shows the how-to topic list and opens the chosen topic's page. onCreate loads the label, title
 * and subtext lists from resources into static lists. It overrides the label and title at
 * emojiIndex with fixed text, and the adapter overrides that row's subtext in getView. Row
 * positions index the three lists, htmlArray and iconResourceArray in parallel, so all of them
 * must stay in the same order; emojiIndex 6 lines up with "EmojisHowTo" and icon_emoji.
 */
package com.belderel.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belderel.mekb.R;

import java.util.ArrayList;
import java.util.Arrays;

public class HowToActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Row whose label and subtext are replaced in code.
	 */
	static final int emojiIndex = 6;
	/**
	 * Static lists shared by the adapter and the click handler, rebuilt on each onCreate.
	 */
	static ArrayList<String> howto_arraylist;
	static ArrayList<String> howto_subtext_arraylist;
	static ArrayList<String> howto_title_arraylist;
	Button topButton;
	static Resources res;

	/**
	 * Page names passed to HtmlActivity. There are 24 here and 24 icons below, one for each topic
	 * position.
	 */
	static final String[] htmlArray = { "EnterText", "UPPERlowercase",
			"Numbers", "SpecialCharacters", "MoreSpecialCharacters",
			"AccentedCharacters", "EmojisHowTo", "LanguagesAndKeyboards",
			"ReprogramKeyboard", "Japanese", "Hebrew", "Hindi", "Macros",
			"TapDragGo", "ConfigureKeyboard", "MultiTouch", "CopyPaste",
			"DeleteForwardDelete", "CursorControl", "keyboardExchange",
			"VoiceInput", "AdvancedOptions", "MessagEaseGame",
			"TableofSpecialChars" };

	static final int[] iconResourceArray = { R.drawable.icon_entering,// "Entering
																		// Text",
			R.drawable.icon_upper_lower,// "UPPER and lower",
			R.drawable.icon_numbers,// "Numbers",
			R.drawable.icon_special_char,// "Special Characters",
			R.drawable.icon_more_special_char,// "More Special Characters",
			R.drawable.icon_spanish,// "Accented Characters",
			R.drawable.icon_emoji,// "Emojis",
			R.drawable.icon_languages,// "Languages &amp; Keyboards",
			R.drawable.icon_reprogram,// "Reprogram Keyboard",
			R.drawable.icon_hiragana,// "Japanese",
			R.drawable.icon_hebrew,// "Hebrew",
			R.drawable.icon_hindi,// "Hindi",
			R.drawable.icon_macro,// "Macros",
			R.drawable.icon_tap_drag_go,// "Tap, Drag, Go!",
			R.drawable.icon_resize,// "Configure Keyboard",
			R.drawable.icon_multitouch,// "MultiTouch",
			R.drawable.icon_copy_paste,// "Copy/Paste",
			R.drawable.icon_delete,// "Delete/Forward Delete",
			R.drawable.icon_cursor,// "Cursor Control",
			R.drawable.icon_kb_exchange,// "Keyboard Exchange!",
			R.drawable.icon_voice,// "Voice Input",
			R.drawable.icon_advanced,// "Advanced Options",
			R.drawable.icon_game,// "MesageEase Game",
			R.drawable.icon_more_special_char,// "Special Charater Tables",
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_list);
		ListView menuList = (ListView) findViewById(R.id.menuList);
		res = getResources();

		String[] rawStringArray = res.getStringArray(R.array.howto_arraylist);

		// Replaces the resource label at emojiIndex with a fixed label plus emoji written as
		// surrogate pairs. That row reads the same in every locale.
		rawStringArray[emojiIndex] = "Emojies " + "\u2764\ud83d\udc4d\ud83c\udf39\ud83d\ude03";
		howto_arraylist = new ArrayList<String>(Arrays.asList(rawStringArray));
		// The title list gets the same override, so the page header for that topic matches its row
		// label.
		rawStringArray = res.getStringArray(R.array.howto_title_arraylist);
		rawStringArray[emojiIndex] = "Emojies " + "\u2764\ud83d\udc4d\ud83c\udf39\ud83d\ude03";
		howto_title_arraylist = new ArrayList<String>(
				Arrays.asList(rawStringArray));
		// The subtext entry at emojiIndex is loaded but never shown, because getView puts its own
		// text in that row.
		howto_subtext_arraylist = new ArrayList<String>(Arrays.asList(res
				.getStringArray(R.array.howto_subtext_arraylist)));

		// The adapter is constructed from howto_arraylist, so the lists must be filled before this
		// point.
		menuList.setAdapter(new IconicAdapter());
		menuList.setOnItemClickListener(this);
		topButton = (Button) findViewById(R.id.topButton);
		topButton.setEnabled(false);
		// The disabled top button acts as a header label here.
		topButton.setText("How To...");
		Intent intent = getIntent();
		ImageView image = (ImageView) findViewById(R.id.icon);
		image.setImageResource(intent.getIntExtra("icon_resource",
				R.drawable.icon_howto));
	}

	public void goBack(View view) {
		this.finish();
	}

	class IconicAdapter extends ArrayAdapter<String> {
		IconicAdapter() {
			super(HowToActivity.this, R.layout.start_list_row, R.id.title,
					howto_arraylist);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// super.getView fills the title from howto_arraylist and may hand back a recycled row,
			// so the icon and subtext are set on every call.
			View row = super.getView(position, convertView, parent);
			ImageView icon = (ImageView) row.findViewById(R.id.icon);
			icon.setImageResource(iconResourceArray[position]);
			TextView subTextTextView = (TextView) row
					.findViewById(R.id.subTextView);
			// Only the row at emojiIndex (6) uses the fixed emoji subtext; every other row reads
			// its subtext list entry at the same position.
			if (position == HowToActivity.emojiIndex)
				subTextTextView
						.setText("\uD83C\uDFBA\uD83C\uDF1F\uD83C\uDF84\uD83D\uDE0E\uD83D\uDE08\u270C\uD83C\uDF3A\uD83C\uDF41\uD83D\uDC08\uD83D\uDC34\uD83C\uDF19\uD83D\uDC1E\uD83C\uDF49");
			else
				subTextTextView.setText(howto_subtext_arraylist.get(position));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are 10 pixels on each side of the icon.
			lp.setMargins(10, 10, 10, 10);
			icon.setLayoutParams(lp);
			return (row);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		Intent intent = new Intent(this, HtmlActivity.class);
		intent.putExtra("title", howto_title_arraylist.get(position));
		// Example: tapping row 6 sends the overridden title, "EmojisHowTo" as the page name, and
		// icon_emoji.
		intent.putExtra("html_content", htmlArray[position]);
		intent.putExtra("icon_resource", iconResourceArray[position]);
		startActivity(intent);

	}

}
