/*
 * Edits the display settings for the group of macros that share one key: a group name and how many
 * of its macros are shown. onCreate reads the key and add mode from the launching intent. It then
 * loads any stored group row and the matching-macro count through DbAdapterMacro, for the language
 * index in shared preferences, and fills the name field and seek bar. Moving the seek bar writes
 * its value into a text view, and any edit to that view or the name field enables the update
 * button only while the name is non-empty. The update button inserts a new group row or updates
 * the stored one, then the screen closes.
 */
package com.belderel.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belderel.dic.DbAdapterMacro;
import com.belderel.langdata.LanguageKeyboardData;
import com.belderel.mekb.R;

public class SettingsMacroGroupEditActivity extends Activity 
implements TextWatcher, 
SeekBar.OnSeekBarChangeListener {


	/**
	 * groupDataExists chooses between update and insert in buttonClicked; addMode widens the seek
	 * bar range by one.
	 */
	boolean groupDataExists, addMode;
	/**
	 * Row id of the stored group, read from column 0; used only when groupDataExists is true.
	 */
	long groupId;
	Button cancelButton, updateButton, topButton;
	TextView macroKeyTextView, numberOfMacrosShownTextView;
	EditText groupNameEditText;
	String currentKey;
	int idOfGroupName;
	
	public int ME_lanauge_index;

	/** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_macro_group_edit);		
		
		cancelButton = (Button) findViewById(R.id.cancelButton);
		updateButton = (Button) findViewById(R.id.updateButton);
		macroKeyTextView = (TextView) findViewById(R.id.macroKeyTextView);	
		
		groupNameEditText = (EditText) findViewById(R.id.groupNameEditText);
		// The filter runs before the 20-character limit, so dropped characters do not count toward
		// it.
		groupNameEditText.setFilters(new InputFilter[] { 
				filterOutEverythingButLettersAndDigits, 
				new InputFilter.LengthFilter(20) 
		});
		
		numberOfMacrosShownTextView = (TextView) findViewById(R.id.numberOfMacrosShownTextView);
		
		configureButtons();
		// Must be read before getAndConfigureGroupData, which opens the database for this
		// language.
		ME_lanauge_index = getSharedPreferences("mekbPrefs", MODE_PRIVATE).getInt("ME_lanauge_index", 0);
		
		// fill group name field and seek bar from the stored group data
		getAndConfigureGroupData();
		
		// Attached after the fields are filled, so the initial setText calls leave the update
		// button disabled.
		groupNameEditText.addTextChangedListener(this);
		numberOfMacrosShownTextView.addTextChangedListener(this);

	}
    
    
	public void configureButtons() {
		Intent myIntent = getIntent();		
		
		//deactivate Top Button
		topButton = (Button) findViewById(R.id.topButton);
		topButton.setEnabled(false);
		String captionString = getString(R.string.macro_group_string);

		topButton.setText(captionString);
		
		ImageView iv = (ImageView) findViewById(R.id.icon);
		iv.setImageResource(R.drawable.icon_macro);
		
		updateButton.setEnabled(false);
		
		// Defaults to false when the extra is missing, so the seek bar range gets no extra slot.
		addMode = myIntent.getBooleanExtra("addMode", false);
		
		currentKey = myIntent.getStringExtra("key");
		macroKeyTextView.setText(currentKey);		
	}

	
	public void getAndConfigureGroupData() {
		
		String groupName = "";
		int number_of_shown_macros = 0, testNumberOfShownMacros = 1;
		
		//retrieve database entry for current group key
		if (currentKey.length() > 0) {
			
			// Default name for a key with no stored group, e.g. key "br" gives "br group".
			groupName = currentKey + " group";
			
			// Stays 1 if the database throws before the count is read.
			int numberMatchingMacros = 1;
			
			try{

				DbAdapterMacro dbAdapterMacro = new DbAdapterMacro(this);
				dbAdapterMacro.open(LanguageKeyboardData.languageData[ME_lanauge_index].lastAlphaChar);

				// matching macros (to adjust the max value of seekBar)
				Cursor matchingCursor = dbAdapterMacro.fetchMatchingMacros(currentKey);
				numberMatchingMacros = matchingCursor.getCount();
				matchingCursor.close();

				Cursor cursor = dbAdapterMacro.fetchGroupData(currentKey);

				dbAdapterMacro.close();

				// Columns 0, 2 and 3 hold the group id, name and number of shown macros.
				groupDataExists = cursor.getCount() > 0;

				if (groupDataExists) {

					groupId = cursor.getInt(0);
					groupName = cursor.getString(2);
					number_of_shown_macros = cursor.getInt(3);
				}
				cursor.close();

			} catch (SQLException e)	{
				Log.e("log_tag", "SQL exception problem: " + e.toString());
			}
			
			//number of macros is +1 if in add Mode, since the typed key was not yet stored, so it never existed in group, but it will be added once you add or update it
			testNumberOfShownMacros = addMode ? numberMatchingMacros + 1 : numberMatchingMacros;
		}
			
		// display the current group name (to be modified)
		groupNameEditText.setText(groupName);		
		
		// display the current macros shown in display (to be modified)
		numberOfMacrosShownTextView.setText(Integer.toString(number_of_shown_macros));
		
		//set the max value of seekBar to the number of matching macros (+1 in add mode)
        SeekBar seekBar = (SeekBar) findViewById(R.id.noOfMacroShownSeekBar);
        seekBar.setOnSeekBarChangeListener(this);
		// Range is the matching count, plus one in add mode because the key being added is not
		// stored yet; e.g. 2 stored macros for "br" in add mode give 0 to 3. An empty key gives 0
		// to 1.
		seekBar.setMax(testNumberOfShownMacros);
		
		// Not from the user, so onProgressChanged leaves the text view as already set.
		seekBar.setProgress(number_of_shown_macros);
	}
	
 
    public void buttonClicked(View v) {

    	int id = v.getId();
		
		// Only the update button writes; cancel and any other view just close the screen.
		if (id != R.id.cancelButton && id == R.id.updateButton) {
    		DbAdapterMacro dbAdapterMacro = new DbAdapterMacro(this);
    		dbAdapterMacro.open(LanguageKeyboardData.languageData[ME_lanauge_index].lastAlphaChar);

			String macroGroupName = groupNameEditText.getText().toString();
			// The text view only ever holds Integer.toString output, so parsing it back gives the
			// seek bar value.
			int noOfMacrosShown2Display = Integer.parseInt(numberOfMacrosShownTextView.getText().toString()); 				
			
			if (groupDataExists) {

				dbAdapterMacro.updateGroupMacro(groupId, currentKey, macroGroupName, noOfMacrosShown2Display);
				
			} else {
				
				dbAdapterMacro.insertGroupData(currentKey, macroGroupName, noOfMacrosShown2Display);
			}

    		dbAdapterMacro.close();
		}        
		
        finish();
    }

    
    @Override
    public void onResume() {
    	super.onResume();

		SharedPreferences mekbPrefs = getSharedPreferences("mekbPrefs", MODE_PRIVATE);
    	ME_lanauge_index = mekbPrefs.getInt("ME_lanauge_index", 0);	
    }

    
	public void onPause() {
		super.onPause();
		
	}

	public void goBack(View v) {
    	
		finish();
	}
	
	InputFilter filterOutEverythingButLettersAndDigits = new InputFilter() { 
	    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) { 

	        	int i = start;                
	        	String goodCharacters = "";

	        	while (i < end) {

		        	char c = source.charAt(i);

                    // Letters, digits and space characters pass; all else is dropped, e.g. "Ab-1
                    // c" becomes "Ab1 c".
                    if (Character.isLetterOrDigit(c) || Character.isSpaceChar(c)) {
                    	
                    	goodCharacters += c;
                    }

                    i++;
	        	}

                return goodCharacters; 

	    } 
	};	
	
	
	
	// ********************************** Text Watcher Stuff *****************************

	public void afterTextChanged(Editable s) {
		
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		// Also runs when the seek bar changes the count text, so the button's state always follows
		// the name field.
		updateButton.setEnabled(groupNameEditText.length() > 0);
	}

	
    
	// ********************************** SeekBar Listener Stuff *****************************
	
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		// Skips programmatic changes such as setProgress in getAndConfigureGroupData.
		if (fromUser) {

	        TextView textView = (TextView) findViewById(R.id.numberOfMacrosShownTextView);

			textView.setText(Integer.toString(progress));
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		
		
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		
		
	}			
	
}
