/*
 * Shows the FAQ list and opens the chosen entry's page. onCreate fills three static string lists
 * from resources before building the adapter; the adapter reads the label and subtext lists, and
 * clicks read the title list. Each row position indexes those lists and the two static arrays in
 * parallel, so a resource entry and its htmlArray and iconResourceArray entries must share an
 * index. A click hands the title, page name and icon to HtmlActivity, which loads the named page.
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

public class FAQActivity extends Activity implements AdapterView.OnItemClickListener  {

	/**
	 * Static, so they are shared across instances and are replaced each time onCreate runs.
	 */
	static ArrayList<String> faq_arraylist;
	static ArrayList<String> faq_subtext_arraylist;
	static ArrayList<String> faq_title_arraylist;
	Button topButton;
	static Resources res;

	static final String[] htmlArray = { "whatIs", "whyBetter",
			"howAboutTablet", "howDesigned", "whatDevices", "whyStrange",
			"onlyEnglish", "howFastLearn", "howProgress", "howHelp" };

	static final int[] iconResourceArray = { R.drawable.icon_howto,// "What Is
																	// MessagEase?",
			R.drawable.icon_better,// "Why is it better?",
			R.drawable.icon_tablet,// "How does it work on a tablet?",
			R.drawable.icon_principles,// "How is it designed?",
			R.drawable.icon_devices,// "What devices will it work on?",
			R.drawable.icon_strange,// "Why all the strange letters?",
			R.drawable.icon_languages,// "Why only English now?",
			R.drawable.icon_advanced,// "How long does it take to learn?",
			R.drawable.icon_progress,
			R.drawable.icon_help,// "Where can I get help?",
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_list);
		ListView menuList = (ListView) findViewById(R.id.menuList);
		res = getResources();
		faq_arraylist = new ArrayList<String>(Arrays.asList(res
				.getStringArray(R.array.faq_arraylist)));
		faq_subtext_arraylist = new ArrayList<String>(Arrays.asList(res
				.getStringArray(R.array.faq_subtext_arraylist)));
		faq_title_arraylist = new ArrayList<String>(Arrays.asList(res
				.getStringArray(R.array.faq_title_arraylist)));

		// The adapter is built from faq_arraylist, so the lists must be filled before this point.
		menuList.setAdapter(new IconicAdapter());
		menuList.setOnItemClickListener(this);
		topButton = (Button) findViewById(R.id.topButton);
		// On this screen the top button is disabled and serves only as a header label.
		topButton.setEnabled(false);
		topButton.setText("FAQ");
		Intent intent = getIntent();
		ImageView image = (ImageView) findViewById(R.id.icon);
		// The header icon comes from the launching intent and falls back to the FAQ icon when the
		// extra is absent.
		image.setImageResource(intent.getIntExtra("icon_resource",
				R.drawable.icon_faq));
	}

	public void goBack(View view) { 
		this.finish();
	}

	class IconicAdapter extends ArrayAdapter<String> {
		IconicAdapter() {
			super(FAQActivity.this, R.layout.start_list_row, R.id.title,
					faq_arraylist);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// super.getView fills the title text from faq_arraylist and may reuse convertView. The
			// icon and subtext are therefore set on every call, so that a recycled row's old
			// values are overwritten.
			View row = super.getView(position, convertView, parent);
			ImageView icon = (ImageView) row.findViewById(R.id.icon);
			icon.setImageResource(iconResourceArray[position]);
			TextView subTextTextView = (TextView) row
					.findViewById(R.id.subTextView);
			subTextTextView.setText(faq_subtext_arraylist.get(position));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are in pixels, 10 on each side of the icon.
			lp.setMargins(10, 10, 10, 10);
			icon.setLayoutParams(lp);
			return (row);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		Intent intent = new Intent(this, HtmlActivity.class);
		intent.putExtra("title", faq_title_arraylist.get(position));
		// Example: position 0 sends "whatIs", which HtmlActivity turns into the asset page
		// htmls/htmls/whatIs.html.
		intent.putExtra("html_content", htmlArray[position]);
		intent.putExtra("icon_resource", iconResourceArray[position]);
		startActivity(intent);

	}

}
