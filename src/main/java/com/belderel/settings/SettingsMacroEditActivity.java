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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belderel.dic.DbAdapterMacro;
import com.belderel.langdata.LanguageKeyboardData;
import com.belderel.mekb.R;
import com.belderel.recs.Constants;

/**
 * Screen for adding or editing a single macro. The list screen passes the extras addFlag, key,
 * exp, id and autoFlag.
 */
public class SettingsMacroEditActivity extends Activity 
implements TextWatcher, 
CompoundButton.OnCheckedChangeListener,
Constants {
	
	Button editGroupButton, cancelButton, deleteButton, addUpdateButton, topButton;
	private TextView keyCaptionTextView, expCaptionTextView;
	private Boolean addMode, autoFlag, kept_ME_autocomplete_flag, kept_ME_macro_flag;
	EditText keyEditText, expEditText;
	private CheckBox autoCheckBox;
	int idOfMacroTable, intAutoFlag;
	String currentKey;
	
	public int ME_lanauge_index;

	/** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_macro_edit);		
		
		editGroupButton = (Button) findViewById(R.id.editGroupButton);
		cancelButton = (Button) findViewById(R.id.cancelButton);
		deleteButton = (Button) findViewById(R.id.deleteButton);
		addUpdateButton = (Button) findViewById(R.id.addUpdateButton);
		keyCaptionTextView = (TextView) findViewById(R.id.keyCaptionTextView);
		expCaptionTextView = (TextView) findViewById(R.id.expCaptionTextView);
		
		keyEditText = (EditText) findViewById(R.id.keyEditText);
		// Filters run in array order, so the 15-character limit counts the already filtered text.
		// Removed spaces do not use up the limit.
		keyEditText.setFilters(new InputFilter[] { 
				lowercaseAndDropSpaces, 
				new InputFilter.LengthFilter(15)
		});
		expEditText = (EditText) findViewById(R.id.expEditText);
		expEditText.setVerticalScrollBarEnabled(true);
		
		autoCheckBox = (CheckBox) findViewById(R.id.autoCheckBox);
		
		// This runs before the listeners below are attached, so its setText and setChecked calls
		// do not fire onTextChanged or onCheckedChanged. The add/update button stays disabled
		// until the user edits something. It also runs before onResume, so the language index is
		// read here first.
		ME_lanauge_index = getSharedPreferences("mekbPrefs", MODE_PRIVATE).getInt("ME_lanauge_index", 0);
		configureButtons();
		
		keyEditText.addTextChangedListener(this);
		expEditText.addTextChangedListener(this);
		autoCheckBox.setOnCheckedChangeListener(this);

	}
    
    public void onResume() {

    	super.onResume();

		// The language index is re-read on every resume and selects the dictionary that each
		// database open uses.
		SharedPreferences mekbPrefs = getSharedPreferences("mekbPrefs", MODE_PRIVATE);
    	ME_lanauge_index = mekbPrefs.getInt("ME_lanauge_index", 0);
    }
    
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Saves the current autocomplete and macro flags and then disables both of them
	 */
	public void saveAndKeepAutocompleteFlag() {
    	SharedPreferences mekbPrefs = getSharedPreferences("mekbPrefs", MODE_PRIVATE);
    	
    	// The kept flags stay null until this method runs.
    	kept_ME_autocomplete_flag = mekbPrefs.getBoolean("ME_autocomplete_flag", false);
    	kept_ME_macro_flag = mekbPrefs.getBoolean("ME_macro_flag", false);
    	
    	SharedPreferences.Editor editor = mekbPrefs.edit();
    	editor.putBoolean("ME_autocomplete_flag", false);
    	editor.putBoolean("ME_macro_flag", false);
    	editor.commit();
	}
	
	/**
	 * Restores the autocomplete and macro flags kept by saveAndKeepAutocompleteFlag
	 */
	public void restoreAutocompleteFlag() {

    	SharedPreferences mekbPrefs = getSharedPreferences("mekbPrefs", MODE_PRIVATE);
    	SharedPreferences.Editor editor = mekbPrefs.edit();
    	// The kept Boolean fields are unboxed here, so calling this before
    	// saveAndKeepAutocompleteFlag throws a NullPointerException.
    	editor.putBoolean("ME_autocomplete_flag", kept_ME_autocomplete_flag);
    	editor.putBoolean("ME_macro_flag", kept_ME_macro_flag);
    	editor.commit();
	}

    
	public void goBack(View v) {
		finish();
	}
	

	// ************************************************ Buttons Configurations *****************************************	
	
	public void configureButtons() {
		Intent myIntent = getIntent();		
		
		//deactivate Top Button
		topButton = (Button) findViewById(R.id.topButton);
		topButton.setEnabled(false);
		String captionString = getString(R.string.edit_macro_title_string);
		
		// If the extra is missing, the screen opens in add mode.
		addMode = myIntent.getBooleanExtra("addFlag", true);
		addUpdateButton.setEnabled(false);

		if (addMode) {

			captionString = getString(R.string.add_macro_title_string);
			addUpdateButton.setText(getString(R.string.string_plus));
			deleteButton.setVisibility(View.GONE);
		}

		topButton.setText(captionString);
		
		ImageView iv = (ImageView) findViewById(R.id.icon);
		iv.setImageResource(R.drawable.icon_macro);
		
		
		
		// onTextChanged calls equalsIgnoreCase on currentKey, so the caller must pass a non-null
		// key. The list screen passes an empty string in add mode.
		currentKey = myIntent.getStringExtra("key");
		String expansionString = myIntent.getStringExtra("exp");
		idOfMacroTable = myIntent.getIntExtra("id", 0);
		intAutoFlag = myIntent.getIntExtra("autoFlag", 0);
		// Only the stored value 1 counts as set; any other value is treated as false.
		autoFlag = intAutoFlag == 1;
		
    	expEditText.setText(expansionString);
    	keyEditText.setText(currentKey);
    	
    	updateGroupAndCheckbox(currentKey);

		autoCheckBox.setChecked(autoFlag);
	}
	
    
    /**
     * updates the group and checkbox buttons depending on the entered key
     * @param key
     */
    private void updateGroupAndCheckbox(String key) {
		
    	//if key entered then the group button needs to be enabled
    	editGroupButton.setEnabled(keyEditText.length() > 0);
		
		//retrieving matching entries for current edited key
    	DbAdapterMacro dbAdapterMacro = null;
		Cursor filteredCursor = null;
		
		try {

			dbAdapterMacro = new DbAdapterMacro(this);
			dbAdapterMacro.open(LanguageKeyboardData.languageData[ME_lanauge_index].lastAlphaChar);

			filteredCursor = dbAdapterMacro.fetchMatchingMacros(key);
			dbAdapterMacro.close();

		} catch (SQLException e) 	{
			Log.e("log_tag", "SQL exception problem: " + e.toString());
		}
		
		// A failed query counts as zero matches, so the screen falls back to the single-macro
		// layout.
		int numberOfKeysInGroup = filteredCursor != null ? filteredCursor.getCount() : 0;
		if (filteredCursor != null) filteredCursor.close();
		
		// In add mode the new key is not stored yet, so one existing match already means two
		// macros after saving. For example, adding "hi" when one "hi" exists makes a group. In
		// update mode the edited macro is one of the matches, so more than one match is needed.
		if ((addMode && numberOfKeysInGroup == 1) || (numberOfKeysInGroup > 1))	{

			editGroupButton.setVisibility(View.VISIBLE);
			
			// The unique checkbox is hidden whenever the key belongs to a group.
			autoCheckBox.setVisibility(View.INVISIBLE);
			
			keyCaptionTextView.setText(getString(R.string.macro_key_string));
			expCaptionTextView.setText(getString(R.string.group_exp_string));

		} else {
			editGroupButton.setVisibility(View.INVISIBLE);
			
			autoCheckBox.setVisibility(View.VISIBLE);
			
			keyCaptionTextView.setText(getString(R.string.unique_key_string));

			if (autoFlag) {

				expCaptionTextView.setText(getString(R.string.unique_exp_string));				
			} else {

				expCaptionTextView.setText(getString(R.string.group_exp_string));
			}
		}	
    }
    
    
    /**
     * If it is required to create/modify a group of macros linked with common key, then jump to that screen
     * @param v
     */
    public void editGroupButtonClicked(View v) {
    	
    	// To create new activity
        Intent myIntent = new Intent(this, SettingsMacroGroupEditActivity.class);
        // The group screen adds 1 to its seek bar maximum when addMode is true.
        myIntent.putExtra("title", "Group Settings");
        myIntent.putExtra("icon_resource", R.drawable.icon_macro);
        myIntent.putExtra("key", currentKey);
        myIntent.putExtra("addMode", addMode);
        startActivity(myIntent);
    }
    
    /**
     * Handling button click event
     * @param v
     */
	public void buttonClicked(View v) {

		int id = v.getId();

		// Every button except cancel opens the database, but only add/update and delete write to
		// it.
		if (id != R.id.cancelButton) {
			DbAdapterMacro dbAdapterMacro = new DbAdapterMacro(this);
			dbAdapterMacro.open(LanguageKeyboardData.languageData[ME_lanauge_index].lastAlphaChar);

			if (id == R.id.addUpdateButton) {

				String expansion = expEditText.getText().toString();
				int uniqueFlag = autoFlag ? 1 : 0;
				
				if (addMode) {
					
					dbAdapterMacro.insertMacro(currentKey, expansion, 0, uniqueFlag);
				} else { //update mode
					
					dbAdapterMacro.updateMacro(idOfMacroTable, currentKey, expansion, 1, uniqueFlag); 
				}

			}

			if (id == R.id.deleteButton) {
				
				dbAdapterMacro.deleteMacro(idOfMacroTable);
			}
			
			dbAdapterMacro.close();
		}

		// The screen closes after every button, including cancel.
		finish();
	}
	
	
	/**
	 * Letters are lowercased and space characters are dropped. Digits and all other characters
	 * pass unchanged, so "Hi 2!" becomes "hi2!". Because a String is always returned, the input is
	 * replaced even when nothing was removed.
	 */
	InputFilter lowercaseAndDropSpaces = new InputFilter() { 
	    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) { 

	        	int i = start;                
	        	String goodCharacters = "";

	        	while (i < end) {

		        	char c = source.charAt(i);
		        	
                    if (Character.isLetter(c)) {

                    	if (Character.isUpperCase(c)) {

                    		c = Character.toLowerCase(c);
                    	}

                    	goodCharacters += c;
                    }
                    else if (!Character.isSpaceChar(c)) {

                    	//a space char does not append to output final string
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

	/**
	 * This listener is triggered by the key and expansion edit texts. It controls the
	 * status of the add/update button, and refreshes the group button and captions
	 * whenever the entered key changes
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		//both key and expansion text strings should contain at least a character for activating the add/update button
		addUpdateButton.setEnabled(keyEditText.length() > 0 && expEditText.length() > 0);
		
		String tempString = keyEditText.getText().toString();

		// The expansion field also triggers this method. The database is queried again only when
		// the key text actually differs from the key last seen.
		if (currentKey.equalsIgnoreCase(tempString) == false) {

			currentKey = tempString;
			
			updateGroupAndCheckbox(currentKey);
		}
	}

	
	
	// ********************************** Check Box Listener Stuff *****************************
	
	/**
	 * listens when the check box is pressed
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Setting the checkbox to the state it already has does not fire this listener again, so
		// the setChecked call below does not recurse.
		autoFlag = isChecked;

		//update checkbox state and caption text depending if macro is to be unique or in a group
		autoCheckBox.setChecked(autoFlag);
		
		updateGroupAndCheckbox(currentKey);

		//both key and expansion text strings should contain at least a character for activating the add/update button
		addUpdateButton.setEnabled(keyEditText.length() > 0 && expEditText.length() > 0);
	}


}
