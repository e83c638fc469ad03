/*
 * Edits a user word list that DbAdapterMacro keeps for the language selected in mekbPrefs. On
 * opening, it opens the database for that language's entry in LanguageKeyboardData.languageData
 * and fills the edit text with the stored words, one per line. Any edit enables the update button
 * through the TextWatcher callbacks. Pressing that button shows a confirmation dialog, and its OK
 * action drops the user table and inserts every whitespace-separated word from the text with the
 * value 1. It then reloads the list and disables the update button again.
 */
package com.belderel.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.belderel.dic.DbAdapterMacro;
import com.belderel.langdata.LanguageKeyboardData;
import com.belderel.mekb.R;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Implements TextWatcher so the activity itself listens to changes in the word list text.
 */
public class SettingsUserDictionaryActivity extends Activity implements TextWatcher  {
  
	/**
	 * Appended after each displayed word, so the list shows one word per line.
	 */
	public static final char CR='\n';
	
    private EditText supDictEditText;
  
    private Button updateButton, topButton;
    
    /**
     * Index into LanguageKeyboardData.languageData; it selects which language's database
     * updateSupplementalDictionary opens.
     */
    public int ME_lanauge_index;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings_user_dictionary);

        supDictEditText = (EditText)findViewById(R.id.supDictEditText);
     	// Registered before the initial fill below, so that fill also fires afterTextChanged;
     	// updateSupplementalDictionary disables the button afterwards.
     	supDictEditText.addTextChangedListener(this);
        
        // Must be found before updateSupplementalDictionary and afterTextChanged run, since both
        // call setEnabled on it.
        updateButton = (Button)findViewById(R.id.updateButton);
        
        configureTopButton();
        
        // Runs before onResume, so the language index is read here for the first opening.
        ME_lanauge_index = getSharedPreferences("mekbPrefs", 0).getInt("ME_lanauge_index", 0);
        // false: only loads and shows the stored words, with nothing written.
        updateSupplementalDictionary(false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences mekbPrefs = getSharedPreferences("mekbPrefs", 0);
		// Refreshes the index on every resume so a later update uses the current language; the
		// displayed list is not reloaded here.
		ME_lanauge_index = mekbPrefs.getInt("ME_lanauge_index", 0);
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	public void configureTopButton() {
		Intent intent = getIntent();
		
		topButton = (Button) findViewById(R.id.topButton);
        topButton.setEnabled(false);
        topButton.setText(intent.getStringExtra("title"));
        
        ImageView icon = (ImageView) findViewById(R.id.icon);
        icon.setImageResource(intent.getIntExtra("icon_resource", R.drawable.icon_howto));
   }
	
	public void goBack(View view) {
		finish();
	}

	//====== updateButtonClicked ==========
	 public void updateButtonClicked(View view) {
		 
		// The stored list changes only when the user confirms with OK in this dialog.
		AlertBeforeTakingDicAction(getString(R.string.settings_update_user_list_string), getString(R.string.settings_erase_replace_question_string));
	 }
	
	//======= updateSupplementalDictionary ============
	 // Optionally replaces the user dictionary with the edit text contents, then shows the stored words.
	 public void updateSupplementalDictionary(boolean doUpdate) {
		 
		 DbAdapterMacro mDbHelper;
		 // A new helper is created on each call and closed at the end of the try block.
		 mDbHelper = new DbAdapterMacro(this);
		 Cursor mCursor;

		 try {
			 mDbHelper.open(LanguageKeyboardData.languageData[ME_lanauge_index].lastAlphaChar);

			 //==== Update if has changed ===
			 if(doUpdate == true) {

				 //erase existing and recreate
				 mDbHelper.dropAndRecreateUserTable();


				 // Split the user words on whitespace
				 String userWords = supDictEditText.getText().toString();

				 String word;
				 // Default delimiters are space, tab, newline, carriage return and form feed, so
				 // "cat  dog\nfox" yields cat, dog and fox, and the one-per-line display splits
				 // back the same way.
				 StringTokenizer stringTokenizer = new StringTokenizer(userWords);

				 // Runs until nextToken() throws when no tokens are left
				 try{
					 do {
						 word = stringTokenizer.nextToken();
						 if(word.length() > 0)
							 mDbHelper.insertDictionaryWord(word, 1);
					 } while(word.length() > 0);
				 } catch(NoSuchElementException e) {
					 // Reaching this catch is the normal end of the word list; with empty or
					 // all-blank text, the first nextToken throws and the recreated table stays
					 // empty.
					 Log.e("log_tag", "NoSuchElementException in updateSupplementalDictionary " + e.toString());
				 }
			 } 

			 //==== Display updated user dictionary =====
			 mCursor = mDbHelper.fetchAllUserDictionaryWords();
			 // When no cursor is returned, the edit text keeps its current contents.
			 if(mCursor != null) {

				 // Cleared first so the appended words replace what the user typed rather than
				 // adding to it.
				 supDictEditText.setText("");

				 // moveToFirst returns false on an empty result, so the loop body never runs and
				 // the text stays empty.
				 for (boolean hasItem = mCursor.moveToFirst(); hasItem; hasItem = mCursor.moveToNext()) {
					 String s = mCursor.getString(0);
					 if(s.length() >0) {
						 supDictEditText.append(s + CR);
					 }
				 }
				 mCursor.close();
			 }

			 // Must come after the refill: setText and append fired afterTextChanged, which
			 // enabled the button.
			 updateButton.setEnabled(false);

			 mDbHelper.close();
		 } catch(SQLiteException e) {
			 // Database errors are only logged; the edit text and update button keep whatever
			 // state they had reached.
			 Log.e("log_tag", "SQLiteException in updateSupplementalDictionary " + e.toString());
		 }
		 
	 }
	 
	 //======= AlertBeforeTakingDicAction ====
	    
	 public void AlertBeforeTakingDicAction(String title, String message ) {

		 AlertDialog ad = new AlertDialog.Builder(this).create();
		 ad.setTitle(title);
		 ad.setMessage(message);
		 ad.setIcon(R.drawable.icon);
		 // OK performs the destructive replace and then redisplays the stored list.
		 ad.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.string_ok), new DialogInterface.OnClickListener() {
			 @Override
			 public void onClick(DialogInterface dialog, int which) {  
				 updateSupplementalDictionary(true);
			 }
		 });

		 // Cancel changes nothing, so the update button stays enabled with the edited text still
		 // shown.
		 ad.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.string_cancel), new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
				 // do nothing
			 }
		 });

		 ad.show();     
		
	 }
	
	//===== Util ======
	void toastit(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 150);
		toast.show();
	}
	
	public void afterTextChanged(Editable s){
	    // Fires for every change, including programmatic setText and append, so any edit enables
	    // the update button.
	    updateButton.setEnabled(true);

	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
