package com.belderel.settings;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.belderel.dic.DbAdapterMacro;
import com.belderel.langdata.LanguageKeyboardData;
import com.belderel.mekb.R;

// lists the stored macros filtered by the entered key
public class SettingsMacroListActivity extends ListActivity 
implements CompoundButton.OnCheckedChangeListener,
TextWatcher {
	
	public int ME_current_kb_index;
	public int ME_keyboard_data_index;
	private Boolean ME_macro_flag;
	private DbAdapterMacro dbAdapterMacro;
	private CheckBox macroCheckBox;
	private EditText keyEditText;
	char lastAlphaChar;
	private String currentKey;
	Toast toast;
	Button topButton, deleteButton;
	LinearLayout macroButtonsLinearLayout;
	static int MAX_NUMBER_BUTTONS_ON_PANEL =  20;
	public Button[] panelButtonsArray = new Button[MAX_NUMBER_BUTTONS_ON_PANEL];
	float stretchFactor;
	
	public LinearLayout warnTextViewLL;
	SharedPreferences mekbPrefs;
	public int numberOfMacrosToBeDeleted;
	
    public int displayWidth;
    public int displayHeight;	
    public float display_density;
    

	/** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_macro_list);		
		
		mekbPrefs = getSharedPreferences("mekbPrefs", MODE_PRIVATE);

		// One toast is reused, so a new message replaces the shown text instead of queueing.
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);		

		configureTopButton();		
		
		macroCheckBox = (CheckBox) findViewById(R.id.macroCheckBox);
		macroCheckBox.setOnCheckedChangeListener(this);

		keyEditText = (EditText) findViewById(R.id.keyEditText);
		// This uses the same rules as the edit screen's key field, so the typed filter has the
		// same form as the stored keys.
		keyEditText.setFilters(new InputFilter[] { 
				lowercaseAndDropSpaces, 
				new InputFilter.LengthFilter(15)
		});
		keyEditText.addTextChangedListener(this);

		// refreshMacros calls length() on this value, so it must be non-null before the first
		// onResume.
		currentKey = "";
		
		warnTextViewLL = (LinearLayout) findViewById(R.id.warnTextViewLL);

		deleteButton = (Button) findViewById(R.id.deleteButton);
    }
    
    
    /**
     * Configure top left button with its corresponding caption
     */
	public void configureTopButton() {
		Intent myIntent = getIntent();		
	
		//the top button is deactivated
		topButton = (Button) findViewById(R.id.topButton);
		topButton.setEnabled(false);
		String captionString = myIntent.getStringExtra("title");
		topButton.setText(captionString);
	}

	
	public void onResume() {

		super.onResume();

		SharedPreferences mekbPrefs = getSharedPreferences("mekbPrefs", MODE_PRIVATE);

		ME_current_kb_index = mekbPrefs.getInt("ME_current_kb_index", 0);    	
    	// The dictionary follows the current keyboard: the key is built per keyboard, e.g.
    	// "kb_data_index_of_kb_2".
    	ME_keyboard_data_index = mekbPrefs.getInt("kb_data_index_of_kb_" + ME_current_kb_index, 0);

    	lastAlphaChar = LanguageKeyboardData.languageData[ME_keyboard_data_index].lastAlphaChar;    	
    	
    	ME_macro_flag = mekbPrefs.getBoolean("ME_macro_flag", false);
		
		// Refreshing on every resume makes changes saved in the edit screens appear on return. A
		// failed query shows the warning panel instead of the list.
		try{
			
			refreshMacros(currentKey);
			
		} catch(SQLiteException e) {

			Log.e("log_tag", "SQLiteException Error in OnResume");
			warnTextViewLL.setVisibility(View.VISIBLE);
			deleteButton.setEnabled(false);
		}
		
		//refresh the macroCheckbox button
		macroCheckBox.setChecked(ME_macro_flag);
    }


	// **********************************     Refresh Adapter   **********************************************
	
	/**
	 * Shows the macros whose keys start with the given key
	 * @param currentKey
	 * @throws SQLException
	 */
	public void refreshMacros (String currentKey) throws SQLException {
	    
		// The list reads its cursor as it scrolls, so the database stays open until onDestroy.
		if (dbAdapterMacro == null) dbAdapterMacro = new DbAdapterMacro(this);
		dbAdapterMacro.open(lastAlphaChar);
	    
	    Cursor cursor = dbAdapterMacro.fetchMatchingStartingMacros(currentKey);
	    
	    // Create an array to specify the fields we want to display in the list
	    String[] from = new String[]{"key", "entry", "_id", "auto_flag"};

	    // and an array of the fields we want to bind those fields to 
	    int[] to = new int[]{R.id.macroKeyTextView, R.id.macroExpansionTextView, R.id.macroIdTextView, R.id.macroAutoFlagTextView};
	    
	    // Now create a simple cursor adapter and set it to display
	    SimpleCursorAdapter adapter = 
	    	        new SimpleCursorAdapter(this, R.layout.macro_item_template, cursor, from, to);
	    
	    // SimpleCursorAdapter needs an _id column. It is also bound to a row text view so
	    // editMacro can read the id back. The replaced list's cursor is closed.
	    SimpleCursorAdapter shownAdapter = (SimpleCursorAdapter) getListAdapter();
	    this.setListAdapter(adapter);
	    if (shownAdapter != null) shownAdapter.getCursor().close();
	    
	    //update number of entries to be deleted
	    numberOfMacrosToBeDeleted = cursor.getCount();
		// An empty key matches every macro, so deleting requires at least one typed character. The
		// count is kept for the confirmation message.
		deleteButton.setEnabled(currentKey.length() > 0 && numberOfMacrosToBeDeleted > 0);
	}
	
	
	/**
	 * Deleted all currently filtered macros from database
	 */
	private void deleteCurrentFilteredMacros() {

		DbAdapterMacro dbAdapterMacro = new DbAdapterMacro(this);
		dbAdapterMacro.open(lastAlphaChar);
	    
		dbAdapterMacro.deleteMacrosMatchingKey(currentKey);
		
		dbAdapterMacro.close();
		
		//now update the displayed db
		try{
			
			// Refreshing empties the filtered list, which disables the delete button again.
			refreshMacros(currentKey);
			
		} catch(SQLiteException e) {
			
			Log.e("log_tag", "SQLiteException Error in OnResume");
			warnTextViewLL.setVisibility(View.VISIBLE);
		}		
	}
	
	
	public void onPause() {
		super.onPause();
		
		//store the macro flag set by the checkbox
		SharedPreferences.Editor mekbPrefsEditor = getSharedPreferences("mekbPrefs", MODE_PRIVATE).edit();
		// This is the only place the checkbox state is persisted. onResume sets the flag first, so
		// it is non-null here.
		mekbPrefsEditor.putBoolean("ME_macro_flag", ME_macro_flag); 
		mekbPrefsEditor.commit();

	}
	

	public void onDestroy() {
		super.onDestroy();
		// A list is shown only once the database has opened.
		if (getListAdapter() != null) {
			((SimpleCursorAdapter) getListAdapter()).getCursor().close();
			dbAdapterMacro.close();
		}
	}
	

	public void goBack(View v) {
		finish();
	}
	
	
	public void editMacro(View v) {
		
		//read current key and expansion for that entry
		FrameLayout la = (FrameLayout) v.getParent();

		// The view's parent must be the row's FrameLayout. The id and auto flag texts must hold
		// whole numbers for parseInt.
		TextView currentKeyTextView = (TextView) la.findViewById(R.id.macroKeyTextView);
		String currentKey = currentKeyTextView.getText().toString();

		TextView currentExpTextView = (TextView) la.findViewById(R.id.macroExpansionTextView);
		String currentExp = currentExpTextView.getText().toString();
		
		TextView currentIdTextView = (TextView) la.findViewById(R.id.macroIdTextView);
		int idForCurrentMacro = Integer.parseInt(currentIdTextView.getText().toString());
		
		TextView currentAutoFlagTextView = (TextView) la.findViewById(R.id.macroAutoFlagTextView);
		int autoFlag = Integer.parseInt(currentAutoFlagTextView.getText().toString());
		
		//go to edition screen with all the info for the current macro
    	startEditMacro(false, currentKey, currentExp, idForCurrentMacro, autoFlag);
		
	}
		
	public void addMacro(View v) {

		// An empty key, not null, is passed because the edit screen calls equalsIgnoreCase on it.
		// The id 0 is not used in add mode.
		startEditMacro(true, "", "", 0, 0);
	}
	
	
	public void startEditMacro(boolean addFlag, String currentKey, String expEntry,
			int idOfMacroTable, int autoFlag) {
		
    	//Start the macro edit screen
        Intent i = new Intent(this, SettingsMacroEditActivity.class);
        // These extra names must match what SettingsMacroEditActivity reads.
        i.putExtra("addFlag", addFlag);
        i.putExtra("key", currentKey);
        i.putExtra("exp", expEntry);
        i.putExtra("id", idOfMacroTable);
        i.putExtra("autoFlag", autoFlag); 
        startActivity(i);
	}
	
	
	/**
	 * If deleteButton is clicked from SettingsMacroListActivity, then all the filtered 
	 * macros get deleted
	 * @param v
	 */
	public void deleteClicked(View v) {
		
		String title = getString(R.string.delete_macros_question_string);
		// The count comes from the last refresh, e.g. "... 3 ..." for three listed macros.
		String message = getString(R.string.you_are_about_to_delete_string) + " " + numberOfMacrosToBeDeleted + " " + getString(R.string.you_are_about_to_delete2_string);

    	//asks if you are certain to delete all seen entries (filtered)
    	AlertDialog deleteDialog = new AlertDialog.Builder(this).create();
    
    	deleteDialog.setTitle(title);
    	deleteDialog.setMessage(message);
    	deleteDialog.setIcon(R.drawable.delete_dic_table);
    
		deleteDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.string_yes), new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int which) {    

				//now delete all entries matching starting with currentFilteredKey
				deleteCurrentFilteredMacros();
			} });
		
		deleteDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.string_cancel), new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int which) {   

				//do nothing	
			} });

		deleteDialog.show();
	}
	
	
	/**
	 * Same rules as the edit screen: letters are lowercased, spaces are dropped and other
	 * characters are kept.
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
	
	
	/*
	 * Shows the given message as a toast near the top of the screen
	 */
	public void toastit(String mes) {
		
		float factor = stretchFactor;
		
		toast.setText(mes);
		toast.setGravity(Gravity.TOP, (int) (-30/factor), (int) (185/factor));
		toast.show();
	}
	
	
	
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		switch (buttonView.getId()) {
		case R.id.macroCheckBox:

			// The flag is held only in memory until onPause writes it.
			ME_macro_flag = isChecked;
			
			break;
		}
	}

	
	
	// ********************************** Text Watcher Stuff *****************************

	public void afterTextChanged(Editable s) {

	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	
	/**
	 * update screen based on the key input edit text
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Every change to the key re-queries the database and rebuilds the list.
		currentKey = s.toString();
		
		try{
			
			refreshMacros(currentKey);
			
		} catch(SQLiteException e) {
			
			Log.e("log_tag", "SQLiteException Error in onTextChanged");
			warnTextViewLL.setVisibility(View.VISIBLE);
		}

	}
    
	
}
