/*
 * Shows the top settings menu as rows with a title, subtitle and icon, and opens the matching
 * settings screen when a row is tapped. Row position is the shared key. The position constants,
 * both string arrays loaded from resources, and iconResourceArray are all indexed by it, so they
 * must keep the same order and length. The screen that opens receives that row's title and icon
 * resource as extras.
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

public class SettingsListActivity extends Activity implements AdapterView.OnItemClickListener {
	
	
	/**
	 * Each value equals a list position, and onItemClick switches on the position directly.
	 */
	public static final int LANGUAGES_N_KEYBOARDS = 0;
	public static final int COLORS_THEMES = 1;
	public static final int MACRO = 2;
	public static final int DRAG_LENGTH = 3;
	public static final int AUDIO_VIBE = 4;
	public static final int VOICE_RECOGNITION = 5;
	public static final int AUTO_SWITCHES = 6;
	public static final int SIZE_SHAPE = 7;
	public static final int KEYBOARD_FONTS = 8;	
	public static final int REPROGRAM_KB = 9;
	public static final int KB_EXCHANGE = 10;
	public static final int ADVANCED_SETTINGS = 11;
	
    /**
     * Static and filled in onCreate. The IconicAdapter constructor reads
     * settings_main_title_array, so the arrays must be loaded before the adapter is created.
     */
    static String[] settings_main_title_array;
    static String[] settings_sub_title_array;
    /**
     * Twelve icons, one for each position constant from 0 to 11, in the same order.
     */
    static final int[] iconResourceArray = { 
    	R.drawable.icon_languages,  
    	R.drawable.icon_skin, 
    	R.drawable.icon_macro, 
    	R.drawable.icon_drag,
    	R.drawable.icon_vibration,
    	R.drawable.icon_voice, 
    	R.drawable.icon_upper_lower, 
    	R.drawable.icon_resize,
    	R.drawable.icon_fonts, 
    	R.drawable.icon_reprogram, 
    	R.drawable.icon_kb_exchange, 
    	R.drawable.icon_advanced };
    private boolean speechRecIsAvailable;

	Button topButton;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_list);
		Resources res = getResources();
		settings_main_title_array = res.getStringArray(R.array.settings_main_title_array);
		settings_sub_title_array  = res.getStringArray(R.array.settings_sub_title_array);		
		// Set to true here and never changed in this class, so the voice row always opens its
		// screen.
		speechRecIsAvailable = true;
		
		ListView menuListView = (ListView) findViewById(R.id.menuList);
		menuListView.setAdapter(new IconicAdapter());
		menuListView.setOnItemClickListener(this);
		
		
		topButton = (Button) findViewById(R.id.topButton);
		// Disabled, so it serves as a heading rather than a button.
		topButton.setEnabled(false);
		
		topButton.setText(getString(R.string.settings_string));			
		
		((ImageView) findViewById(R.id.icon)).setImageResource(R.drawable.icon_settings);		
	}	

	public void goBack(View v) {
		finish();	
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Stays null for any position that no case handles. Then no activity starts and no array
		// is read.
		Intent intent = null;
		switch(position){
		case LANGUAGES_N_KEYBOARDS:
			intent = new Intent(this, com.belderel.settings.SettingsLanguagesKeyboardsActivity.class);	
			break;
		case COLORS_THEMES:
			intent = new Intent(this, com.belderel.settings.SettingsColorsThemesActivity.class);
			break;
		case REPROGRAM_KB:
			intent = new Intent(this, com.belderel.settings.SettingsReprogramKeyboardActivity.class);
			break;
		case KB_EXCHANGE:
			intent = new Intent(this, com.belderel.settings.SettingsKbExchangeActivity.class);
			break;
		case AUTO_SWITCHES:
			intent = new Intent(this, com.belderel.settings.SettingsAutoSwitchesActivity.class);
			break;
		case KEYBOARD_FONTS:
			intent = new Intent(this, com.belderel.settings.SettingsChangeFontsActivity.class);
		    break;
		case MACRO:
			intent = new Intent(this, com.belderel.settings.SettingsMacroListActivity.class);
			break;
		case DRAG_LENGTH:
			intent = new Intent(this, com.belderel.settings.SettingsDragLengthActivity.class);
			break;
		case AUDIO_VIBE:
			intent = new Intent(this, com.belderel.settings.SettingsAudioVibeActivity.class);
			break;
		case VOICE_RECOGNITION:
			if (speechRecIsAvailable)
				intent = new Intent(this, com.belderel.settings.SettingsVoiceRecognitionActivity.class);
			break;
		case SIZE_SHAPE:
			intent = new Intent(this, com.belderel.settings.SettingsShapeSizeActivity.class);
		    break;
		case ADVANCED_SETTINGS:
			intent = new Intent(this, com.belderel.settings.SettingsAdvancedActivity.class);
		    break;
		default:
			break;
		}
		if(intent != null){
			// Only positions 0 to 11 produce an intent, so these array lookups stay in range.
			intent.putExtra("title", settings_main_title_array[position]);
			intent.putExtra("icon_resource", iconResourceArray[position]);
			startActivity(intent);
		}			
	}	
	/**
	 * ArrayAdapter puts each title into R.id.title. getView then adds the icon and subtitle from
	 * the parallel arrays at the same position.
	 */
	class IconicAdapter extends ArrayAdapter<String> {
		IconicAdapter() {
			super(SettingsListActivity.this, R.layout.start_list_row, R.id.title, settings_main_title_array);
		}	
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {	
			View row = super.getView(position, convertView, parent);	
			ImageView icon = (ImageView) row.findViewById(R.id.icon);
			icon.setImageResource(iconResourceArray[position]);			
			TextView subTextView = (TextView) row.findViewById(R.id.subTextView);
			subTextView.setText(settings_sub_title_array[position]);
			
			
			// New params are built for every row. setMargins takes pixels, so the 10-unit margins
			// do not scale with screen density.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(10,10,10,10);
			icon.setLayoutParams(params);				
			return(row);
		}
	}	
}
