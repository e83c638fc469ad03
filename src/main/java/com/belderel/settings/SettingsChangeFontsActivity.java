/*
 * Shows the fonts available for the keyboard currently selected in the "mekbPrefs" preferences and
 * stores the one the user taps. On each resume, and on each local "kb_changed_event" broadcast
 * received while the activity is in front, listAvailableFonts rereads the current keyboard index.
 * It then rebuilds one row per font and disables the row of the font in use. A tap reads the row's
 * tag back as the font index, saves it for that keyboard and rebuilds the list, so the new choice
 * becomes the disabled row.
 */
package com.belderel.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belderel.mekb.CustomFontLoader;
import com.belderel.mekb.R;
import com.belderel.recs.Constants;
import com.belderel.recs.TypefaceRec;

public class SettingsChangeFontsActivity extends Activity implements Constants {
	private Button topButton;
	private  EditText inputEditText;
	private LinearLayout font_list_holder_ll;
	private SharedPreferences mekbPrefs;
	int currentKbIndex;
	int keptCurrentFontIndex;
	
	 /**
	  * Rebuilds the list when the active keyboard changes, since both the font set and the current
	  * font are looked up from the keyboard index.
	  */
	 private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		 @Override
		 public void onReceive(Context context, Intent intent) {
			 listAvailableFonts();
		 }
	 };
	
	@Override
	 public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_change_font);
		mekbPrefs = getSharedPreferences("mekbPrefs", 0);
		configureTopButton();
		font_list_holder_ll = (LinearLayout) findViewById(R.id.font_list_holder_ll);
		inputEditText = (EditText) findViewById(R.id.inputEditText);
	}
	
	 @Override
	 public void onResume() {
		 super.onResume();
		 listAvailableFonts();
		 showKb();
	     // Registered here and unregistered in onPause, so broadcasts are handled only while the
	     // activity is in the foreground.
	     LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
	         new IntentFilter("kb_changed_event"));

	 }
	 
		private void configureTopButton(){
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			float actualWidth = metrics.widthPixels;
			topButton = (Button) findViewById(R.id.topButton);
			topButton.setEnabled(false);
			String changeKeyBoardFontString = this.getString(R.string.change_keyboard_font_string);
				
			Rect bounds = new Rect();
			Paint textPaint = topButton.getPaint();
			textPaint.getTextBounds(changeKeyBoardFontString, 0, changeKeyBoardFontString.length(), bounds);
			int width = bounds.width();
			
			// shrink the title horizontally if it would take more than 65% of the screen width
			float allowedWidth = actualWidth*0.65f;
			// Example: on a 1080-pixel-wide screen allowedWidth is 702; a title measuring 900
			// pixels gives scale 0.78 and is squeezed, while one measuring 600 gives 1.17 and
			// keeps its normal width.
			float scale = allowedWidth/width;
			if(scale<1f){
				topButton.setTextScaleX(scale);
			}
			topButton.setText(changeKeyBoardFontString); 
			ImageView icon =(ImageView) findViewById(R.id.icon);
			icon.setImageResource(R.drawable.icon_fonts);
		}
		
		private void listAvailableFonts(){
			// Kept in a field because fontItemClicked later saves the choice under this same
			// keyboard index.
			currentKbIndex = mekbPrefs.getInt("ME_current_kb_index", 0);
			int keyboard_data_index = mekbPrefs.getInt("kb_data_index_of_kb_"+currentKbIndex, 0);
			// The keyboard's data index, not its position, decides whether the Arabic font set is
			// used; the row count and every typeface below come from that one set.
			boolean useArabic = CustomFontLoader.isUsingArabicAlphabet(keyboard_data_index);
			keptCurrentFontIndex = CustomFontLoader.getFontIndexOfKbIndex(currentKbIndex,mekbPrefs);
			// Clearing first keeps repeated calls from stacking duplicate rows.
			font_list_holder_ll.removeAllViews();
			FrameLayout template;
			TypefaceRec currTypeface;
			TextView textView;
			for(int i=0; i<CustomFontLoader.getTotalFontChoiceArraySize(useArabic);i++){
				template =(FrameLayout) getLayoutInflater().inflate(R.layout.font_change_template, null);
				RelativeLayout hsView = (RelativeLayout) template.findViewById(R.id.font_select_area_ll);
				// Disabling the current font's row marks it as selected and keeps it from being
				// chosen again.
				hsView.setEnabled(i!=keptCurrentFontIndex);
				textView = (TextView) template.findViewById(R.id.font_textview);
				currTypeface = CustomFontLoader.getUsertypeFace(this,i,useArabic);
				textView.setTypeface(currTypeface.getTypeface(this)); 
				textView.setText(currTypeface.getNameOfTypeFace());
				// The tag holds the font index that fontItemClicked reads back.
				template.setTag(i);
				font_list_holder_ll.addView(template);	
			}
		}
		
		public void goBack(View view){
			finish();
		}
		
		private void dismissKb(){
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
		}
		
		private void showKb(){
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputEditText.requestFocus();
			imm.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);		
		}
		
		public void fontItemClicked(View view){
			// The clicked view sits two levels below the inflated template row, which carries the
			// index tag set in listAvailableFonts.
			View row = (View) view.getParent().getParent();
			String tagIn = row.getTag().toString();
			
			int clickedItem = Integer.parseInt(tagIn);	
			CustomFontLoader.putFontIndexOfKbIndex(currentKbIndex, clickedItem, this);	
			// After the save, the soft input on inputEditText is hidden and shown again, and the
			// list is then rebuilt so the newly chosen row is the disabled one.
			dismissKb();
			showKb();
			listAvailableFonts();
		}
		
		 @Override
		 protected void onPause() {
			 LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
			 super.onPause();
		 }
}
