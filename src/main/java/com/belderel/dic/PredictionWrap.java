package com.belderel.dic;

import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belderel.langdata.LanguageKeyboardData;
import com.belderel.mekb.R;
import com.belderel.mekb.mekb;
import com.belderel.recs.Constants;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

public class PredictionWrap implements Constants {

	public boolean isMacrosNeeded;
	public boolean isDictWordsNeeded;
	public boolean isAutoMacro;
	public boolean autocomplete_inprogress = false;
	public StringBuffer curWordSb;
	public String macroGroupName;
	private AsyncCallDbsToGetAllPrediction currentAsyncTask;
	/**
	 * 0 is lower case, 1 is first letter capitalized, 2 is all caps; see getCaseIndicatedByWord.
	 */
	private int autocompleteCase = 0;
	/**
	 * Overwritten by each macro lookup from the group data.
	 */
	private int numberOfMacrosOnPanel = 1;
	public String TAG = "this";
	private static final String MACRO_DATE = "<date>";
	private static final String MACRO_TIME = "<time>";
	private static final String UNICODE_CHAR_ESCAPE = "<u";
	/**
	 * Macro text exactly equal to one of these keys is shown as its drawable.
	 */
	public Map<String, Integer> stringToResourceMap = new HashMap<String, Integer>();
	private mekb callingObject;
	DbAdapterDictionary dbAdapterDictionary = null;
	DbAdapterMacro dbAdapterMacro = null;
	
	/**
	 * constructor
	 */
	public PredictionWrap(mekb callingObject){
		this.callingObject = callingObject;
		fillStringToResourceMap();
		curWordSb = new StringBuffer();
	}
			
	/**
	 * ME_language_opened is set only after open succeeds. After a failed open the names differ, so
	 * the next call closes and retries.
	 */
	public void openWordsDictionary(){
		//open the dictionary for appropriate language
		try {
			if(dbAdapterDictionary != null){
				if(callingObject.ME_language_opened.equals(callingObject.ME_languageDictionaryDbName)){
					//no change
					return;
				}
				else {
					closeWordsDictionary();
					//proceed to open a new dictionary
				}
		   	}
			char alphabet_last = LanguageKeyboardData.languageData[callingObject.ME_keyboard_data_index].lastAlphaChar;
			dbAdapterDictionary =  new DbAdapterDictionary(callingObject, callingObject.ME_languageDictionaryDbName);
			dbAdapterDictionary.open(alphabet_last);
			callingObject.ME_language_opened = callingObject.ME_languageDictionaryDbName;
		} catch (SQLException e) {
			Log.e("log_tag", "SQL exception problem: " + e.toString()); // Creation Error
		}
	}

	/**
	 * The lookup task is cancelled before the adapter it queries is closed.
	 */
	public void closeWordsDictionary(){
		if(currentAsyncTask != null){
			//cancel current task, if any
			currentAsyncTask.cancel(true);
			currentAsyncTask = null;
		}
		try {
			//close the prior dictionary
			dbAdapterDictionary.close();
			dbAdapterDictionary = null;
		} catch (SQLException e) {
			Log.e("log_tag", "SQL exception problem: " + e.toString());
		}
	}
	
	/**
	 * The adapter is opened once. Later calls only update its last alphabet char; after a failed
	 * open the next call opens it again.
	 */
	public void openMacroDb(){
		char alphabet_last = LanguageKeyboardData.languageData[callingObject.ME_keyboard_data_index].lastAlphaChar;
		try {
			if(dbAdapterMacro == null){
				dbAdapterMacro = new DbAdapterMacro(callingObject);
				dbAdapterMacro.open(alphabet_last);
			}
			else {
				dbAdapterMacro.lastAlphabetChar = alphabet_last;
			}
		} catch (SQLException e) {
			Log.e("log_tag", "SQL exception problem: " + e.toString()); // Creation
																		// Error
			dbAdapterMacro = null;
		}	
	}
	
	public void closeMacroDb(){
		if(currentAsyncTask != null){
			//cancel current task, if any
			currentAsyncTask.cancel(true);
			currentAsyncTask = null;
		}
		try {
			//close the macro database
			dbAdapterMacro.close();
			dbAdapterMacro = null;
			
		} catch (SQLException e) {
			Log.e("log_tag", "SQL exception problem: " + e.toString());
		}
	}
	
	public void fillStringToResourceMap(){
		stringToResourceMap.put(":-)", R.drawable.smiley_0);
		stringToResourceMap.put(":-(", R.drawable.smiley_1);
		stringToResourceMap.put(";-)", R.drawable.smiley_2);
		stringToResourceMap.put(":-D", R.drawable.smiley_3);
		stringToResourceMap.put(":-O", R.drawable.smiley_4);
		stringToResourceMap.put("o:-)", R.drawable.smiley_5);
		stringToResourceMap.put(":-*", R.drawable.smiley_6);
		stringToResourceMap.put(":-))", R.drawable.smiley_7);
		stringToResourceMap.put("8-O", R.drawable.smiley_8);
		stringToResourceMap.put(":-P", R.drawable.smiley_9);
		stringToResourceMap.put(":-#", R.drawable.smiley_10);
		stringToResourceMap.put("B-)", R.drawable.smiley_11);
		stringToResourceMap.put(">:-)", R.drawable.smiley_12);
		stringToResourceMap.put(":'-(", R.drawable.smiley_13);
		stringToResourceMap.put("<:-)", R.drawable.smiley_14);
		stringToResourceMap.put(">:-(", R.drawable.smiley_15);
		stringToResourceMap.put(":-|", R.drawable.smiley_16);
		stringToResourceMap.put(":-&", R.drawable.smiley_17);
		stringToResourceMap.put("X-(", R.drawable.smiley_18);
		stringToResourceMap.put(";^)", R.drawable.smiley_19);
		stringToResourceMap.put("@};--", R.drawable.smiley_20);
	}
	
	public boolean hasWordTable(String tableName){
		try {
			return dbAdapterDictionary.hasWordTable(tableName);
		}
		catch (SQLException e) {
			Log.e("log_tag", "insertUserDictionaryWord SQL exception problem: " + e.toString());
			return false;
		}
	}
	
	/**
	 * While active, a different word (ignoring case) or forceStart ends the composition; it
	 * restarts only in web edit. While idle, it starts only for a non-empty, unforced word.
	 */
	public void initiateAutocomplete(boolean forceStart, String word){
		if(autocomplete_inprogress){
			if(!word.equalsIgnoreCase(curWordSb.toString()) || forceStart){
				stopAutocomplete_inprogress(curWordSb.toString());
				if(callingObject.isWebEdit) startAutocomplete(word);
			}
		}
		else {
			if(word.length() >= 1 && !forceStart){
				//user is typing a word; attempt to complete it
				startAutocomplete(word);
			}
		}
	}
	
	/**
	 * startAutocomplete
	 * 
	 * @param word
	 */
	public void startAutocomplete(String word) {
		// Prepare for autocomplete - nullify word list and initialize icons
		if(!callingObject.isWebEdit){
			InputConnection ic = callingObject.getCurrentInputConnection();
			if (ic != null) {	
				//delete prior word characters
				ic.deleteSurroundingText(word.length(), 0);
				if(callingObject.isWebAndIsICSOrLater){
					ic.commitText(word, 1);
					ic.setComposingRegion(callingObject.ME_select_start-word.length(), callingObject.ME_select_start);
				}
				else ic.setComposingText(word, 1);
			}
		}
		autocomplete_inprogress = true;
		curWordSb.delete(0, curWordSb.length());
		curWordSb.append(word);
		getAndFillPanelWords();
	}
	
	
	/**
	 * A word equal to curWordSb, ignoring case, keeps the typed text. Any other word replaces the
	 * composing text via commitText.
	 */
	public void stopAutocomplete_inprogress(String word){
		if(autocomplete_inprogress) {
			autocomplete_inprogress = false;
			//inform the word is over
			if(!callingObject.isWebEdit){
				InputConnection ic = callingObject.getCurrentInputConnection();
				if(ic != null){
					if(word.equalsIgnoreCase(curWordSb.toString())){
						//attempt to finish as is
						ic.finishComposingText();
					}
					else {
						ic.commitText(word, 1);
					}
				}
			}
			clearWordsAndAsyncWordSearch();
		}
	}


	private void clearWordsAndAsyncWordSearch() {
		// cancel current finding of words
		curWordSb.delete(0, curWordSb.length());
		//clear words shown
		clearAutocompleteWordsShown();
		//clear asynchronous activities 
		if (currentAsyncTask != null) {
			currentAsyncTask.cancel(true);
			currentAsyncTask = null;
		}
	}

	
	/**
	 * The delete length comes from curWordSb, so this must happen before it is cleared.
	 */
	public void insertWordInsteadOfCurrentWord(String word){
		InputConnection ic = callingObject.getCurrentInputConnection();
		if (ic != null) {	
			//delete prior word characters
			ic.deleteSurroundingText(curWordSb.length(), 0);
			ic.commitText(word, 1);
		}
		clearWordsAndAsyncWordSearch();
	}

	
	/**
	 * Returns true when the character was handled here (autocomplete active) and false when the
	 * caller must insert it. wordlistKeyValueLastCharIndex advances on every call, including web
	 * edit and the false returns.
	 */
	public boolean autoComplete_addChar(char addedChar){
		callingObject.wordlistKeyValueLastCharIndex++;
		if(callingObject.isWebEdit) return false;
		if(autocomplete_inprogress){
			//this is an active isAutoComplete
			//clear the panel words list
			clearAutocompleteWordsShown();
			InputConnection ic = callingObject.getCurrentInputConnection();
			if(ic != null){
				String stringChar = Character.toString(addedChar);
				if(isLegalSentenceChar(addedChar, false, 0)){
					if(getWordBehindCursor().length() == 0){
						//last char was word delimited, then erase word accumulator
						curWordSb.delete(0, curWordSb.length());
					}
					curWordSb.append(stringChar);
					if(callingObject.isWebAndIsICSOrLater){
						// The composing length is the word length before the new character. For
						// "ca" + 't' it is 2: two characters are deleted and "cat" is committed.
						// With ME_select_start 12, the region becomes 10..13.
						int compositionLength = curWordSb.length() - 1;
						ic.finishComposingText();
						ic.deleteSurroundingText(compositionLength, 0);
						ic.commitText(curWordSb.toString(), 1);
						ic.setComposingRegion(callingObject.ME_select_start-compositionLength, callingObject.ME_select_start + curWordSb.toString().length() - compositionLength);
					}
					else ic.setComposingText(curWordSb.toString(), 1);
					getAndFillPanelWords();
				}
				else {
					//new char is not a legal isAutoComplete char
					//first add the received character to the textfield in the app
					//then we need to clean up the isAutoComplete
					if(callingObject.isWebAndIsICSOrLater){
						ic.finishComposingText();
						stopAutocomplete_inprogress(curWordSb.toString());
						ic.commitText(stringChar, 1);
					}
					else {
						//we need to insert the character
						stopAutocomplete_inprogress(curWordSb.toString());
						ic.commitText(stringChar, 1);
					}
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Removes at most the whole word, then appends the insert. For "hello", 2 deletes plus "p"
	 * gives "help". An empty result ends autocomplete.
	 */
	public boolean autoComplete_deleteCharsInsertChars(int number_of_deletes, String string_to_insert){
		if(autocomplete_inprogress){
			if(curWordSb.length() > number_of_deletes){
				curWordSb.delete(curWordSb.length()-number_of_deletes, curWordSb.length());
			}
			else curWordSb.delete(0, curWordSb.length());
			curWordSb.append(string_to_insert);
			InputConnection ic = callingObject.getCurrentInputConnection();
			if(callingObject.isWebEdit){
				ic.deleteSurroundingText(number_of_deletes, 0);
				ic.commitText(curWordSb.toString(), 1);
			}
			else if(callingObject.isWebAndIsICSOrLater) {
				ic.commitText(curWordSb.toString(), 1);
				ic.setComposingRegion(callingObject.ME_select_start, callingObject.ME_select_start + curWordSb.toString().length());
			}
			else ic.setComposingText(curWordSb.toString(), 1);
			if(curWordSb.length() == 0){
				stopAutocomplete_inprogress("");
			}
			else getAndFillPanelWords();
			return true;
		}
		return false;
	}
	

	/**
	 * Usage is recorded only for macro and user dictionary words, keyed by their tag.
	 */
	public void wordClicked(String word, int tag, WordType wordType){
		if(callingObject.isWebEdit) insertWordInsteadOfCurrentWord(word);
		else stopAutocomplete_inprogress(word);
		if(wordType == WordType.MACRO_WORD || wordType == WordType.USER_DICTIONARY_WORD){
			try {
				//update usage also
				dbAdapterMacro.updateUsage(tag, wordType);
			}
			catch (SQLException e) {
				Log.e("log_tag", "SQL exception problem: " + e.toString());
			}
			catch (NullPointerException e){
				Log.e("log_tag", "wordClicked: NullPointerException: " + e.toString());
			}
		}
	}
	
	/**
	 * Each call posts its own delayed start, 100 ms later, on a Handler bound to the calling
	 * thread's Looper. The task reads curWordSb when it starts, not when it is posted, so it
	 * queries the latest text.
	 */
	public void getAndFillPanelWords(){
		if(curWordSb.length() > 0){
			if (currentAsyncTask != null) {
				//cancel current finding of words
				currentAsyncTask.cancel(true);
				currentAsyncTask = null;
			}
			try {
				//execute the dictionary and macro retrieval, but wait 100 milliseconds
				//before executing it so that if there several letters that are entered in rapid succession, we do not request
				//database access until after the successive keysQueue are entered
				int delay = 100; // delay in milliseconds before task is to be executed
				Handler handler = new Handler();
				Runnable runnableTask = new Runnable() {
					@Override
					public void run() {
				        currentAsyncTask = (AsyncCallDbsToGetAllPrediction) new AsyncCallDbsToGetAllPrediction().execute(curWordSb.toString());
					}
				};
				handler.postDelayed(runnableTask, delay);
			}
			catch (RejectedExecutionException e){
				Log.e("log_tag", "RejectedExecutionException exception problem: " + e.toString());
			}
		}
	}
	
	/**
	 * Macros are wanted for any non-empty word, dictionary words only from ME_onsetNoOfChars
	 * characters on. isAutoMacro is reset for each lookup.
	 */
	protected void setFlags(){
		isMacrosNeeded = callingObject.isMacroInEffect() && curWordSb.length() > 0;
		isDictWordsNeeded = callingObject.isAutoCompleteInEffect() && curWordSb.length() >= callingObject.ME_onsetNoOfChars;
		isAutoMacro = false;
	}
	
	/**
	 * Columns 0, 1 and 2 are tag, key and expansion. The three lists are kept index-aligned.
	 */
	public void fillMacroArryListsWithAutoMacros(){
		try {
			//clear out the existing matched macros
			emptyMacroArrayList();
			Cursor cursor = dbAdapterMacro.fetchAllAutoMacros();
			if(cursor != null) {
				for(boolean more_entries = cursor.moveToFirst(); more_entries; more_entries = cursor.moveToNext()){
					//put the auto macro into matched macro arrays
					int tag = cursor.getInt(0);
					String key = cursor.getString(1);
					String macro = cursor.getString(2);
					callingObject.matchedMacrosTagArrayList.add(tag);
					callingObject.matchedMacrosKeyArrayList.add(key);
					callingObject.matchedMacrosArrayList.add(macro);
				}
			}
			closeCursorIfNotNull(cursor);
		}
		catch (SQLException e) {
			Log.e("log_tag", "fillMacroArryListsWithAutoMacros: SQL exception problem: " + e.toString());
		}
		catch (ConcurrentModificationException e) {
			Log.e("log_tag", "fillMacroArryListsWithAutoMacros: ConcurrentModificationException: " + e.toString());
		}
		catch (ArrayIndexOutOfBoundsException e) {
			Log.e("log_tag", "fillMacroArryListsWithAutoMacros: ArrayIndexOutOfBoundsException: " + e.toString());	
		}
		catch (NullPointerException e) {
			Log.e("log_tag", "fillMacroArryListsWithAutoMacros: NullPointerException: " + e.toString());
		}
		
	}
	
	/**
	 * removeAll of a list's own contents empties it.
	 */
	public void emptyMacroArrayList(){
		//clear out the existing list of matched macros
		callingObject.matchedMacrosKeyArrayList.removeAll(callingObject.matchedMacrosKeyArrayList);
		callingObject.matchedMacrosArrayList.removeAll(callingObject.matchedMacrosArrayList);
		callingObject.matchedMacrosTagArrayList.removeAll(callingObject.matchedMacrosTagArrayList);
	}
	
	public boolean closeCursorIfNotNull(Cursor cursor){
		if(cursor != null){
			cursor.close();
			return true;
		}
		return false;
	}
	
	
	public void processMatchedMacrosDisplay(){
		if(callingObject.matchedMacrosArrayList.size() > 0){
			int totalNumberOfMacros = callingObject.matchedMacrosArrayList.size();
			// An auto macro fires only right after a typed character and always uses the first
			// match.
			if(isAutoMacro && callingObject.ME_justEnteredAChar_flag){
				String macroExpansion = callingObject.matchedMacrosArrayList.get(0);
				int macroTag = callingObject.matchedMacrosTagArrayList.get(0);
				if(callingObject.automacroOnSpaceCheckBox){
					callingObject.saveAutoMacro2Strings(getWordBehindCursor(), macroExpansion);
				}
				else {
					callingObject.completeMacroOrWordSubstituttion(macroExpansion, macroTag, WordType.MACRO_WORD);
				}
			}
			else {
				// The "more" button (id -2) is added before the macro buttons. For example, 5
				// matches with 2 per panel show "more" plus two buttons.
				if(totalNumberOfMacros > numberOfMacrosOnPanel){
					//add more button
					addMacroButtonToPanel("", MACRO_GROUP_BUTTON_TAG, true);
				}
				//add a button for each macro shown on the panel
				for(int i = 0; (i < numberOfMacrosOnPanel) && (i < totalNumberOfMacros); i++){
					String firstWord = getFirstWord(callingObject.matchedMacrosArrayList.get(i));
					addMacroButtonToPanel(firstWord, i, false);
				}	
			}
		}
	}

	
	/**
	 * Date and time go first, then unicode tags, then named macros. The named-macro pass treats
	 * any text in angle brackets as a lookup key, so the earlier passes must consume <date>,
	 * <time> and <uXXXX> before it runs.
	 */
	public String processMacroForDateTimeUnicodeChar(String macro){
		//perform date and time replacement
		long currentTimeMillis = System.currentTimeMillis();
		String timeString = (String) DateFormat.format(timeFormatArray[callingObject.timeFormatIndex], currentTimeMillis);
		String dateString = (String) DateFormat.format(dateFormatArray[callingObject.dateFormatIndex], currentTimeMillis);
		macro = macro.replace(MACRO_DATE, dateString);
		macro = macro.replace(MACRO_TIME, timeString);
		macro = processAndInsertUnicodeChars(macro);
		macro = processForAdditionalMacros(macro);
		return macro;
	}
	
	/**
	 * Replaces each <uHEX> tag with the character for HEX. For example "a<u41>b" becomes "aAb".
	 * Searching resumes just after the inserted character, so inserted text is never rescanned. A
	 * tag with unparseable hex is left as is and skipped.
	 */
	public String processAndInsertUnicodeChars (String macro){
		int startPosForSearch = 0;
		int startOfTag = 0;
		int endOfTag = 0;
		boolean stillHasEscapes = true;
		
		while(stillHasEscapes){
			startOfTag = macro.indexOf(UNICODE_CHAR_ESCAPE, startPosForSearch);
			endOfTag = macro.indexOf('>', startOfTag);
			// At least two characters must sit between "<u" and ">". For "<u41>", startOfTag 0 and
			// endOfTag 4 pass because 4 > 3. A shorter tag such as "<u4>", or no "<u" found
			// (indexOf gives -1), ends the whole scan.
			if(startOfTag>= startPosForSearch && endOfTag > startOfTag + UNICODE_CHAR_ESCAPE.length() + 1){
				//an potential tag was found
				String uniCodeHexValue = macro.substring(startOfTag + UNICODE_CHAR_ESCAPE.length(), endOfTag);
				String unicodeString = getStringCharOfUnicode(uniCodeHexValue);
				if(unicodeString != null){
					//unicode character at startOfTag location
					String macroPrefix = macro.substring(0, startOfTag);
					String macroPostfix = macro.substring(endOfTag + 1);
					macro = macroPrefix + unicodeString + macroPostfix;		
					startPosForSearch = startOfTag + unicodeString.length();
				}
				else {
					//the unicode was not processed. Skip ahead in string to continue searching
					startPosForSearch = endOfTag + 1 ;
				}
			}
			else {
				stillHasEscapes = false;
			}		
		}
		
		return macro;
	}
	
	/**
	 * The parsed value is cast to char, so only its low 16 bits survive. For example "1F600"
	 * yields U+F600. Returns null for hex that does not parse.
	 */
	public String getStringCharOfUnicode(String hexValue){
		String returnString = null;
		try {
			returnString = String.valueOf((char) Integer.parseInt(hexValue, 16));
			if (returnString.length() != 1) returnString = null;
		}
		catch (NumberFormatException e){
			returnString = null;
		}
		return returnString;
	}
	
	
	/**
	 * Replaces each <key> with its named-macro expansion from the macro database. Searching
	 * resumes after the inserted expansion, so expansions are not expanded again. Unknown keys are
	 * skipped. An empty "<>" or a '<' with no later '>' ends the scan.
	 */
	public String processForAdditionalMacros(String macro){
		int startPosForSearch = 0;
		int startOfTag = 0;
		int endOfTag = 0;
		boolean stillHasEscapes = true;
		while(stillHasEscapes){
			startOfTag = macro.indexOf('<', startPosForSearch);
			endOfTag = macro.indexOf('>', startOfTag);
			if(startOfTag>= startPosForSearch && endOfTag > startOfTag + 1){
				//an potential tag was found
				String macroKey = macro.substring(startOfTag + 1, endOfTag);
				//check to see if the key is in the NamedMacro table
				String namedMacroExpansion = dbAdapterMacro.fetchOneMatchingEntry(macroKey);
				if(namedMacroExpansion != null){
					//valid expansion was found
					String macroPrefix = macro.substring(0, startOfTag);
					String macroPostfix = macro.substring(endOfTag + 1);
					macro = macroPrefix + namedMacroExpansion + macroPostfix;		
					startPosForSearch = startOfTag + namedMacroExpansion.length();
				}
				else {
					//the macro was not found, skip this tag
					startPosForSearch = endOfTag + 1 ;
				}
			}
			else {
				stillHasEscapes = false;
			}		
		}
		return macro;
	}
		
	
	/**
	 * Child 0 of the panel must be the current-word Button posted by onPostExecute.
	 */
	public void adjustFirstButtonTag(int id, WordType wordType){
		Button firstButton = (Button)callingObject.previewPanelInnerView.getChildAt(0);
		firstButton.setTag(id);
		callingObject.isFirstButtonWordInUserDictionary = (wordType == WordType.USER_DICTIONARY_WORD);
		
		//post the font colors and style based on whether word is in user dictionary
		if(wordType == WordType.CURRENT_WORD){
			firstButton.setTypeface(null, Typeface.BOLD);
			firstButton.setTextColor(0xFFFFFF00);
		}
		else if(wordType == WordType.DICTIONARY_WORD){
			firstButton.setTypeface(null, Typeface.NORMAL);
			firstButton.setTextColor(0xFFFFFF00); //yellow
		}
		else if(wordType == WordType.USER_DICTIONARY_WORD){
			firstButton.setTypeface(null, Typeface.NORMAL);
			firstButton.setTextColor(0xFFFFFFFF); // white
		}
		else {
			firstButton.setTypeface(null, Typeface.NORMAL);
		}
		
	}
		
	public void addMacroButtonToPanel(String linkData, int id, boolean isMoreButton){
		LinearLayout buttonWP = createMacroButton(linkData, id);
		adjustButtonHeightNTextSize(buttonWP);
		//add
		callingObject.previewPanelInnerView.addView(buttonWP);
	}
	
	
	/**
	 * The view tag holds the index into the matched-macro lists, or -2 for the "more" button,
	 * which shows only its image. A key found in stringToResourceMap shows its drawable instead of
	 * text.
	 */
	public LinearLayout createMacroButton(String linkData, int id){
		LinearLayout layoutOfFrame  = (LinearLayout)callingObject.getLayoutInflater().inflate(R.layout.button_macro_combo_template, null);
		TextView textView =  (TextView) layoutOfFrame.findViewById(R.id.macro_button_text_view);
		ImageView imageView = (ImageView) layoutOfFrame.findViewById(R.id.macro_button_image);
		textView.setText(linkData);
		layoutOfFrame.setTag(id);
		if(id == MACRO_GROUP_BUTTON_TAG) {
			//this is a more button
			textView.setVisibility(View.GONE);
		}
		else {
			String macroKey = (String) textView.getText();
			if(stringToResourceMap.get(macroKey) != null){
				//a smiley face
				int resourceId = stringToResourceMap.get(macroKey);
				textView.setVisibility(View.GONE);
				imageView.setImageResource(resourceId);
			}
			else {
				imageView.setVisibility(View.GONE);
			}
		}
		return layoutOfFrame;
	}
	
	
	/**
	 * Text size is 60% of the panel height less 4, divided by density. With height 60 and density
	 * 2.0 that gives 16.8, with button height 59. Only exact Button instances take the first
	 * branch.
	 */
	public void adjustButtonHeightNTextSize(View button){
		float textSize = 0.60f * (callingObject.mPreviewPanelHeight - 4) / callingObject.display_density_logical;
		int backgroundHeight = callingObject.mPreviewPanelHeight - 1;
		if(button.getClass() == Button.class){
			Button simpleButton = (Button) button;
			simpleButton.setTextSize(textSize);
			simpleButton.setHeight(backgroundHeight);
		}
		else {
			ImageView imageView = (ImageView) button.findViewById(R.id.macro_button_image);
			TextView textView = (TextView) button.findViewById(R.id.macro_button_text_view);
			imageView.getLayoutParams().width = backgroundHeight;
			int id = (Integer) button.getTag();
			if(id != MACRO_GROUP_BUTTON_TAG){
				String macroKey = (String) textView.getText();
				if(stringToResourceMap.get(macroKey) == null){
					//not a smiley
					textView.setTextSize(textSize);
					textView.setHeight(backgroundHeight);
				}

			}
			
		}
		
	}
	
	
	/**
	 * Id -2 opens the full macro list panel; any other id is an index into the matched-macro
	 * lists. An index no longer in the lists is logged and ignored.
	 */
	public void macroButtonClicked(View clickedButton){
		int id = (Integer) clickedButton.getTag(); 
		try {
			if(id == MACRO_GROUP_BUTTON_TAG){
				LinearLayout layoutOfFrame  = (LinearLayout)callingObject.getLayoutInflater().inflate(R.layout.macro_selection_panel, null);
				callingObject.addLayoutToFrontPanel(layoutOfFrame);
				LinearLayout macroContainer = (LinearLayout) layoutOfFrame.findViewById(R.id.macroContainer);
				int len = callingObject.matchedMacrosArrayList.size();
				Button headerButton = (Button) layoutOfFrame.findViewById(R.id.top_select);
				headerButton.setText(macroGroupName);//area showing the current group used
				int i=0;
				//fill in the macro or macro groups into the macroContainer
				while(i < len){
					LinearLayout buttonWithTextOrImage = getButtonWithTextOrImage(i);
					macroContainer.addView(buttonWithTextOrImage);
					i++;
				}
			}
			else {
				int groupListIndex = id;
				String macroExpansion = substituteStringForExpansions(callingObject.matchedMacrosArrayList.get(groupListIndex));
				int macroTag =  callingObject.matchedMacrosTagArrayList.get(groupListIndex);
				callingObject.completeMacroOrWordSubstituttion(macroExpansion, macroTag, WordType.MACRO_WORD);
			}
		}
		catch (IndexOutOfBoundsException e) {
			Log.e("log_tag", "IndexOutOfBoundsException " +  e.toString());
		}
	}
	
	public String substituteStringForExpansions(String oldLinkData) {
		return oldLinkData;
	}

	public void macroWideButtonClicked(View clickedButton){
		int clickedIndex = (Integer) clickedButton.getTag();   // contains the index of the matchedMacro that the word button represents
		String macroExpansion = substituteStringForExpansions(callingObject.matchedMacrosArrayList.get(clickedIndex));
		int macroTag =  callingObject.matchedMacrosTagArrayList.get(clickedIndex);
		callingObject.completeMacroOrWordSubstituttion(macroExpansion, macroTag, WordType.MACRO_WORD);		
		//now close the front panel
		callingObject.cleanUpFrontPanel(false);
	}
	
	/**
	 * Drains both lists from the front, so they are empty afterwards. A word equal to the current
	 * word (ignoring case) restyles the first button instead of adding a duplicate.
	 */
	public void processMatchedUserWordsDisplay(){
		if(callingObject.matchedUserWordsArrayList.size() > 0){
			try {
				while (callingObject.matchedUserWordsArrayList.size() > 0){
					String matchedUserWord = callingObject.matchedUserWordsArrayList.remove(0);
					int tag = callingObject.matchedUserWordsTagArrayList.remove(0);
					if(curWordSb.toString().equalsIgnoreCase(matchedUserWord)){
						//adjust the first button tag and type
						adjustFirstButtonTag(tag, WordType.USER_DICTIONARY_WORD);
					}
					else {
						//add any remaining user dictionary words
						postUserDictionaryWordToPanel(matchedUserWord, tag);
					}
				}
			}
			catch (IndexOutOfBoundsException e) {
				Log.e("log_tag", "processMatchedUserWordsDisplay: IndexOutOfBoundsException: " + e.toString());
			}
			catch (NullPointerException e) {
				Log.e("log_tag", "processMatchedUserWordsDisplay: NullPointerException: " + e.toString());
			}
		}
	}

	
	public void processMatchedWordsDisplay(){
		if(callingObject.matchedWordsArrayList.size() > 0 ){
			try {
				while (callingObject.matchedWordsArrayList.size() > 0){
					String matchedUserWord = callingObject.matchedWordsArrayList.remove(0);
					// These are posted as USER_DICTIONARY_WORD only so they are not CURRENT_WORD
					// and get recased.
					int id = callingObject.matchedWordsTagArrayList.remove(0);
					if(curWordSb.toString().equalsIgnoreCase(matchedUserWord)){
						//adjust the first button tag (type already set), unless it is a user dictionary word
						if(!callingObject.isFirstButtonWordInUserDictionary) adjustFirstButtonTag(id, WordType.DICTIONARY_WORD);
					}
					else {
						//add any remaining dictionary words
						postAWpButtonToPanelPreview(WordType.USER_DICTIONARY_WORD, matchedUserWord, id);
					}
				}
			}
			catch (IndexOutOfBoundsException e) {
				Log.e("log_tag", "processMatchedWordsDisplay  IndexOutOfBoundsException: " + e.toString());	
			}
			catch (NullPointerException e) {
				Log.e("log_tag", "processMatchedWordsDisplay  NullPointerException in processMatchedWordsDisplay " + e.toString());
			}
		}
	}


	/**
	 * Builds a button label of at most 10 characters plus an ellipsis, cut at the last space. For
	 * "hello world again", the first 10 are "hello worl", the last space is 4 from the end, and
	 * the result is "hello …". Null gives "" and empty gives "(empty)".
	 */
	public String getFirstWord(String linkData){
		if(linkData != null){
			if(linkData.length() == 0)return "(empty)";
			else if(linkData.length() <= 10) return linkData;
			else {
				//get the first 10 letters of the link
				String buttonLabel  = linkData.substring(0, 10);
				//find the last occurance of a space. If none detected then assign the full 10 char link
				StringBuffer sb_backwards = new StringBuffer(buttonLabel);
				sb_backwards = sb_backwards.reverse();
				String sBuf = new String(sb_backwards);
				int position = sBuf.indexOf(' ');
				if(position > 0)buttonLabel = buttonLabel.substring(0, 10-position);
				//add ellipsis to note data not displayed
				buttonLabel = buttonLabel + "\u2026";
				return buttonLabel;
			}
		}
		return "";
	}
	
	
	/**
	 * CURRENT_WORD records the case of the typed word and is shown unchanged. Every other type is
	 * recased to match. For example, after "Hel", "hello" becomes "Hello".
	 */
	public void postAWpButtonToPanelPreview(WordType wordType, String linkData, int id){
		try {
			if(wordType == WordType.CURRENT_WORD){
				//record the case of the word first
				autocompleteCase = getCaseIndicatedByWord(curWordSb.toString());
			}
			else {
				//adjust the case of current word based on autocompleteCase
				switch(autocompleteCase){
				case 1:
					//first letter capitalized
					linkData = linkData.substring(0, 1).toUpperCase() + linkData.substring(1).toLowerCase();
					break;
				case 2:
					//all caps
					linkData = linkData.toUpperCase();
					break;
				case 0:
				default:
					//all lower case
					linkData = linkData.toLowerCase();
					break; 
				}
			}
			addWpButtonToPanel(linkData, id);
		}
		catch (NullPointerException e){
			Log.e("log_tag", "NullPointerException in postAWpButtonToPanelPreview " + e.toString());
		}
	}
	
	
	/**
	 * panelButtonsArray is indexed by the current child count, so every panel child, macro and
	 * user buttons included, uses a slot. Nothing is added once 30 children exist.
	 */
	public void addWpButtonToPanel(String linkData, long id){
		//reuse one of the prepared panel buttons, at most 30
		int childCount = callingObject.previewPanelInnerView.getChildCount();
		if(childCount < MAX_NUMBER_BUTTONS_ON_PANEL){
			Button buttonWP = callingObject.panelButtonsArray[childCount];
			adjustButtonHeightNTextSize(buttonWP);
			buttonWP.setText(linkData);
			buttonWP.setTag(id);	
			int color = callingObject.getResources().getColor(R.color.normal_prediction_color);
			//if the word is outside dictionary, use incorrect font color
			if(!callingObject.wordIsInDictionary) color = callingObject.getResources().getColor(R.color.incorrect_prediction_color);
			buttonWP.setTextColor(color);
			callingObject.previewPanelInnerView.addView(buttonWP);		
		}
	}
	
	/**
	 * Only all-lowercase user words are recased; words stored with capitals keep them.
	 */
	public void postUserDictionaryWordToPanel(String linkData, int id) {
		if(linkData.compareTo(linkData.toLowerCase()) == 0){
			//this is a lower case user dictionary word. Set the capitalization for the word using the autocompleteCase
			switch(autocompleteCase){
			case 1:
				//first letter capitalized
				linkData = linkData.substring(0, 1).toUpperCase() + linkData.substring(1).toLowerCase();
				break;
			case 2:
				//all caps
				linkData = linkData.toUpperCase();
				break;
			case 0:
			default:
				//all lower case
				linkData = linkData.toLowerCase();
				break; 
			}
		}
		addUserDictionaryButtonToPanel(linkData, id);
	}
	
	public void addUserDictionaryButtonToPanel(String linkData, int id){
		Button buttonWP = (Button) callingObject.getLayoutInflater().inflate(R.layout.button_user_dictionary_template, null);
		buttonWP.setText(linkData);
		buttonWP.setTag(id);
		//if the word is in the dictionary, then display the value with custom font color,
		//otherwise use incorrect font color
		int color = callingObject.getResources().getColor(R.color.normal_user_prediction_color);
		if(!callingObject.wordIsInUserDictionary) color = callingObject.getResources().getColor(R.color.incorrect_user_prediction_color);
		buttonWP.setTextColor(color);
		adjustButtonHeightNTextSize(buttonWP);
		callingObject.previewPanelInnerView.addView(buttonWP);
	}
	
	public void clearAutocompleteWordsShown(){
		if(callingObject != null) callingObject.clearPanelButtons(0);
	}
	
	/**
	 * Returns 0 for lower case, 1 when the first letter is upper case, and 2 when the first two
	 * are. So "HEllo" gives 2 and "A" gives 1. It is always 0 unless isMatchingCase is set.
	 */
	public int getCaseIndicatedByWord(String word){
		//determine if word is lower case, else capitalize first letter, else all caps
		int returnValue = 0;
		if(callingObject.isMatchingCase){
			if(word.length()>0){
				if(Character.isUpperCase(word.charAt(0))){
					//at least the first letter is uppercase
					returnValue = 1;
					if(word.length()>1 && Character.isUpperCase(word.charAt(1))) returnValue = 2; //all caps
				}
			}
		}
		return returnValue;
	}
	
	/**
	 * Skips the last character before the cursor and collects the letters before it. For "the cat
	 * " it returns "cat".
	 */
	public String getCorrectionWordBehindCharacter() {
		//this method is necessary so that additional spaces at end of words requiring corrections are ignored.
		final InputConnection ic = callingObject.getCurrentInputConnection();
		if (ic != null) {
			CharSequence charSeq = ic.getTextBeforeCursor(20, 0); //charSeq is length 20 to give space in case cursor is not touching last word
			if(charSeq != null){
				int lengthOfCharSeq = charSeq.length();
				int i = 1;
				while ((i < lengthOfCharSeq) && Character.isLetter(charSeq.charAt(lengthOfCharSeq - i - 1))) {
					i = i + 1;
				}
				CharSequence word = charSeq.subSequence(lengthOfCharSeq - i, lengthOfCharSeq - 1);
				return (String) word;
			}
		}
		return "";
	}
	
	/**
	 * Returns "" when the character after the cursor is a word character, meaning the cursor sits
	 * inside a word. Otherwise returns the trailing run of word characters from up to 100
	 * characters before the cursor. For "hi there" it returns "there".
	 */
	public String getWordBehindCursor(){
		final InputConnection ic = callingObject.getCurrentInputConnection();
		if (ic != null) {
			CharSequence charSeq = ic.getTextAfterCursor(1, 0);
			//the get textBeforeCursor does not return the text after the cursor
			if(charSeq != null){
				if(charSeq.length()>0){
					//the cursor is not at the end of the word, then return
					if(isLegalSentenceChar(charSeq.charAt(0),false, 0)) return "";
				}
			}
			charSeq = ic.getTextBeforeCursor(100, 0); //charSeq is length 100 to give space in case cursor is not touching last word
			if(charSeq != null){
				int lengthOfCharSeq = charSeq.length();
				int i = 0;
				while (i < lengthOfCharSeq && isLegalSentenceChar(charSeq.charAt(lengthOfCharSeq - i - 1), true, i+1)) {
					i = i + 1;
				}
				if(i >= lengthOfCharSeq){
					return charSeq.toString();
				}
				if(i > 0){
					if(isLegalSentenceChar(charSeq.charAt(lengthOfCharSeq - i - 1), true, i+1)) return "";
					CharSequence word = charSeq.subSequence(lengthOfCharSeq - i, lengthOfCharSeq);
					return word.toString();
				}
			}

		}
		return "";
	}
	
	public boolean containsNonWordChars(String charSeq){
		for(int i=0; i < charSeq.length(); i++){
			//a character other than a letter, apostrophe or hyphen is a non-word char
			char character = charSeq.charAt(i);
			if(!Character.isLetter(character) && character != '\''&& character != '-') return true;
		}
		//no non-word char found
		return false;
	}
	
	
	/**
	 * Whitespace and U+FFFC are word delimiters. In word-list key-value mode, when
	 * alsoCheckKeyValue is set, the key-value last char at 1-based position
	 * wordlistKeyValueLastCharIndex from the end also counts as a delimiter.
	 */
	public boolean isLegalSentenceChar(char charIn, boolean alsoCheckKeyValue, int positionOfCharFromEnd){
		boolean isDelimitor = (Character.isWhitespace(charIn)|| charIn == '\uFFFC');
		boolean returnValue = !isDelimitor;
		if(callingObject.isWordListKeyValue && alsoCheckKeyValue){
			boolean lastChar = (charIn == callingObject.wordlistKeyValueLastChar);
			boolean bothConditionsMet = (positionOfCharFromEnd == callingObject.wordlistKeyValueLastCharIndex) && lastChar;
			if(isDelimitor || bothConditionsMet) returnValue = false;
			else returnValue = true;
		}
		return returnValue;
	}
	
	/**
	 * A negative insert result counts as failure.
	 */
	public boolean insertUserDictionaryWord(String word){
		try {
			return dbAdapterMacro.insertDictionaryWord(word, 1) >= 0;
		}
		catch (SQLException e) {
			Log.e("log_tag", "insertUserDictionaryWord SQL exception problem: " + e.toString());
			return false;
		}
		catch (NullPointerException e) {
			Log.e("log_tag", "insertUserDictionaryWord NullPointerException: " + e.toString());
			return false;
		}
	}
	
	public boolean removeUserDictionaryWord(int id){
		try {
			return dbAdapterMacro.deleteDictionaryWord(id) >= 0;
		}
		catch (SQLException e) {
			Log.e("log_tag", "removeUserDictionaryWord SQL exception problem: " + e.toString());
			return false;
		}
		catch (NullPointerException e) {
			Log.e("log_tag", "removeUserDictionaryWord NullPointerException: " + e.toString());
			return false;
		}
	}
	
	public LinearLayout getButtonWithTextOrImage(int index){
		LinearLayout layoutOfFrame  = (LinearLayout)callingObject.getLayoutInflater().inflate(R.layout.button_wide_macro_template_exed, null);
		layoutOfFrame.setTag(index);
		ImageView imageView = (ImageView) layoutOfFrame.findViewById(R.id.macro_button_image);
		TextView textView = (TextView) layoutOfFrame.findViewById(R.id.macro_button_text_view);
		String macro = callingObject.matchedMacrosArrayList.get(index);
		textView.setText(macro);
		if(stringToResourceMap.get(macro) != null){
			//a smiley face
			imageView.setImageResource(stringToResourceMap.get(macro));
			textView.setVisibility(View.GONE);
		}
		else {
			imageView.setVisibility(View.GONE);
		}
		return layoutOfFrame;
	}
	
	public void logger(String message){
	}
	
	/**
	 * doInBackground fills the shared match lists and flags on callingObject on a worker thread;
	 * the macro lists, which the shown macro buttons index into, it fills as new lists of its own,
	 * which onPostExecute puts in place. onPostExecute then drains them on the UI thread. Tag
	 * lists stay index-aligned with their word lists.
	 */
	public class AsyncCallDbsToGetAllPrediction extends AsyncTask<String, Void, Integer> {
		ArrayList<String> matchedMacrosArrayList;
		ArrayList<Integer> matchedMacrosTagArrayList;

		@Override
		protected Integer doInBackground(String... cur_word) {
			String curWord = cur_word[0];
			Cursor cursor = null;
			setFlags();
			if (isMacrosNeeded || isDictWordsNeeded) {
				//macros or words are needed
				
				try {
					if(isMacrosNeeded){
						try {
							cursor = dbAdapterMacro.fetchMatchingMacros(curWord);
						} catch (SQLException e) {
							Log.e("log_tag", "SQL exception problem: " + e.toString());
						}
						//clear out the existing list of matched macros
						matchedMacrosArrayList = new ArrayList<String>(1);
						matchedMacrosTagArrayList = new ArrayList<Integer>(1);
						if (cursor != null){
							boolean more_entries = cursor.moveToFirst();				
							int rowCount = cursor.getCount();
							// Only a single matching macro whose column 4 equals 1 becomes an auto
							// macro. isAutoMacro then suppresses the user and dictionary lookups
							// and the word buttons.
							if(rowCount == 1){
								if(cursor.getInt(4) == 1) isAutoMacro = true;
							}
							while(more_entries){
								int tag = cursor.getInt(0); 
								String returnedMacro = cursor.getString(2);
								//process for date and time
								returnedMacro = processMacroForDateTimeUnicodeChar(returnedMacro);
								matchedMacrosArrayList.add(returnedMacro);
								matchedMacrosTagArrayList.add(tag);
								//add each of the matching macros to the ArrayList matchedMacrosArrayList
								more_entries = cursor.moveToNext();
							}
							//get the groupName and number of macros on panel
							try {
								// The group row supplies the panel macro count (column 3) and the
								// group name (column 2). When it has no rows, the defaults of 1
								// and "curWord group" stay.
								if(closeCursorIfNotNull(cursor)) cursor = dbAdapterMacro.fetchGroupData(curWord);
							} catch (SQLException e) {
								Log.e("log_tag", "SQL exception problem: " + e.toString());
							}
							numberOfMacrosOnPanel = 1;
							macroGroupName = "curWord group";
							if(cursor.getCount() > 0){
								numberOfMacrosOnPanel = cursor.getInt(3);
								macroGroupName = cursor.getString(2);
							}
						}
					}				
				} catch (NullPointerException e) {
					Log.e("log_tag", "AsyncCallDbsToGetAllPrediction NullPointerException: " + e.toString());
				} catch (SQLException e) {
					Log.e("log_tag", "AsyncCallDbsToGetAllPrediction SQL exception problem: " + e.toString());
				}				
				catch (ConcurrentModificationException e) {
					Log.e("log_tag", "AsyncCallDbsToGetAllPrediction ConcurrentModificationException: " + e.toString());
				}
				catch (ArrayIndexOutOfBoundsException e) {
					Log.e("log_tag", "ArrayIndexOutOfBoundsException: " + e.toString());
				}
				catch (IllegalStateException e) {
					Log.e("log_tag", "AsyncCallDbsToGetAllPrediction IllegalStateException: " + e.toString());
				}
				
				if(!isAutoMacro && isDictWordsNeeded){
					//if no Macro was found then fetch matching User Dictionary words
					try {
						callingObject.wordIsInUserDictionary = true;
						closeCursorIfNotNull(cursor);
						cursor = dbAdapterMacro.fetchUserDictionaryWords(curWord);
						if(cursor != null){
							if(cursor.getCount() <= 0){
								callingObject.wordIsInUserDictionary = false;
								// User dictionary back-off retries with 1, then 2, then 3 trailing
								// characters removed. For example "helpx" tries "help", "hel",
								// "he". wordIsInUserDictionary stays false once the full word
								// misses.
								if(curWord.length()>1){
									//remove last character and see if there is a match
									if(closeCursorIfNotNull(cursor)) cursor = dbAdapterMacro.fetchUserDictionaryWords(curWord.substring(0, curWord.length()-1));
									if(cursor != null){
										if(cursor.getCount() <= 0){
											//remove last two characters and see if there is a match, but only if the word is more than 2 chars
											if(curWord.length() > 2){
												if(closeCursorIfNotNull(cursor)) cursor = dbAdapterMacro.fetchUserDictionaryWords(curWord.substring(0, curWord.length()-2));
												if(cursor != null){
													if(cursor.getCount() <= 0){
														//remove last three characters and see if there is a match, but only if the word is more than 3 chars
														if(curWord.length() > 3){
															if(closeCursorIfNotNull(cursor)) cursor = dbAdapterMacro.fetchUserDictionaryWords(curWord.substring(0, curWord.length()-3));
														}
													}
												}
											}
										}
									}
								}
							}
						}
						//clear out the existing list of matched userWords
						callingObject.matchedUserWordsArrayList.removeAll(callingObject.matchedUserWordsArrayList);
						callingObject.matchedUserWordsTagArrayList.removeAll(callingObject.matchedUserWordsTagArrayList);
						if (cursor != null){
							boolean more_entries = cursor.moveToFirst();
							while(more_entries){
								//add each of the matching userWords to the ArrayList matchedUserWordsArrayList
								int tag =  cursor.getInt(0); 
								String word = cursor.getString(1);
								callingObject.matchedUserWordsArrayList.add(word); 
								callingObject.matchedUserWordsTagArrayList.add(tag);
								more_entries = cursor.moveToNext();
							}
						}

					} catch (SQLException e) {
						Log.e("log_tag", "AsyncCallDbsToGetAllPrediction2  SQL exception problem: " + e.toString()); 

					}
					catch (ConcurrentModificationException e) {
						Log.e("log_tag", "AsyncCallDbsToGetAllPrediction2 ConcurrentModificationException: " + e.toString());
					}
					catch (ArrayIndexOutOfBoundsException e) {
						Log.e("log_tag", "AsyncCallDbsToGetAllPrediction2 ArrayIndexOutOfBoundsException: " + e.toString());
					}
					catch (NullPointerException e) {
						Log.e("log_tag", "AsyncCallDbsToGetAllPrediction2 NullPointerException: " + e.toString());
					}
					catch (IllegalStateException e) {
						Log.e("log_tag", "AsyncCallDbsToGetAllPrediction2 IllegalStateException: " + e.toString());
					}
				}
			}
			if(!isAutoMacro && (isDictWordsNeeded || callingObject.isWordListKeyValue)){
				//if no Macro was found then fetch matching normal dictionary words
				try {
					String tablename = callingObject.ME_languageDictionaryDbName;
					callingObject.wordIsInDictionary = true;
					// Word-list key-value mode queries matching words even when isDictWordsNeeded
					// is false.
					if(callingObject.isWordListKeyValue){
						closeCursorIfNotNull(cursor);
						cursor = dbAdapterDictionary.fetchCurrentDictionaryMatchingWords(tablename, curWord);
					}
					else {
						if(closeCursorIfNotNull(cursor)) cursor = dbAdapterDictionary.fetchCurrentDictionaryWords(tablename, curWord);
						if (cursor != null) {
							// The main dictionary backs off by 2, 3, then 4 characters, never by
							// 1. For "helpxy" it tries "help", "hel", "he". wordIsInDictionary
							// stays false once the full word misses.
							if (cursor.getCount() <= 0) {
								callingObject.wordIsInDictionary = false;
								if(curWord.length() > 2){
									//remove two last character and see if there is a match
									if(closeCursorIfNotNull(cursor)) cursor = dbAdapterDictionary.fetchCurrentDictionaryWords(tablename, curWord.substring(0, curWord.length()-2));
									if (cursor != null) {
										if (cursor.getCount() <= 0) {
											//remove last three characters and see if there is a match, but only if the word is more than 3 chars
											if(curWord.length() > 3){
												//remove last three characters and see if there is a match
												if(closeCursorIfNotNull(cursor)) cursor = dbAdapterDictionary.fetchCurrentDictionaryWords(tablename, curWord.substring(0, curWord.length()-3));
												if (cursor != null) {
													if (cursor.getCount() <= 0) {
														//remove last four characters and see if there is a match, but only if the word is more than 4 chars
														if(curWord.length() > 4){
															if(closeCursorIfNotNull(cursor)) cursor = dbAdapterDictionary.fetchCurrentDictionaryWords(tablename, curWord.substring(0, curWord.length()-4));
														}
													}
												}
											}										
										}
									}
								}
							}
						}
					}
					//clear out the existing list of matched dictionary words
					callingObject.matchedWordsArrayList.removeAll(callingObject.matchedWordsArrayList);
					callingObject.matchedWordsTagArrayList.removeAll(callingObject.matchedWordsTagArrayList);
					if (cursor != null) {
						boolean more_entries = cursor.moveToFirst();
						//only rows with at least two columns are read
						while (more_entries && (cursor.getColumnCount() > 1)) {
							//add each of the matching words to the ArrayList matchedWordsArrayList
							int tag = cursor.getInt(0);
							String word = cursor.getString(1);
							// Duplicate words from the cursor are skipped, so each word appears
							// once on the panel.
							if(!callingObject.matchedWordsArrayList.contains(word)){
								//word is not already in list of matching wordsList
								callingObject.matchedWordsArrayList.add(word);
								callingObject.matchedWordsTagArrayList.add(tag);
							}
							more_entries = cursor.moveToNext();
						}
					}
				} catch (SQLException e) {
					Log.e("log_tag", "AsyncCallDbsToGetAllPrediction3 SQL exception problem: " + e.toString());
				}
				catch (ConcurrentModificationException e) {
					Log.e("log_tag", "AsyncCallDbsToGetAllPrediction3 ConcurrentModificationException: " + e.toString());
				}
				catch (ArrayIndexOutOfBoundsException e) {
					Log.e("log_tag", "AsyncCallDbsToGetAllPrediction3 ArrayIndexOutOfBoundsException: " + e.toString());
				}
				catch (NullPointerException e) {
					Log.e("log_tag", "AsyncCallDbsToGetAllPrediction3 NullPointerException: " + e.toString());
				}
				catch (IllegalStateException e) {
					Log.e("log_tag", "AsyncCallDbsToGetAllPrediction3 IllegalStateException: " + e.toString());
				}
			}
			// Only the last cursor is still open here; each earlier one was closed before being
			// replaced.
			closeCursorIfNotNull(cursor);
			return 1;
		}


		/**
		 * The current word goes first, with tag -1. Then, in priority order, come macros, user
		 * words and dictionary words. An auto macro leaves only the current word and the macro
		 * action.
		 */
		@Override
		protected void onPostExecute(Integer value) {
			super.onPostExecute(value);
			if(matchedMacrosArrayList != null) callingObject.matchedMacrosArrayList = matchedMacrosArrayList;
			if(matchedMacrosTagArrayList != null) callingObject.matchedMacrosTagArrayList = matchedMacrosTagArrayList;
			clearAutocompleteWordsShown();
			// Nothing is shown if the word was cleared while the lookup ran.
			if (curWordSb.length() > 0) {
				postAWpButtonToPanelPreview(WordType.CURRENT_WORD, curWordSb.toString(), NOT_IN_DICTIONARY_TAG);
				//set the font style for first word button as CURRENT_WORD needed
				adjustFirstButtonTag(NOT_IN_DICTIONARY_TAG, WordType.CURRENT_WORD);
				//because of priority, processMatchedMacros display must occur before processMatchedUserWordsDisplay method call, which must occur before processMatchedWordsDisplay method call
				processMatchedMacrosDisplay();
				if (!isAutoMacro) {
					processMatchedUserWordsDisplay();
					processMatchedWordsDisplay();
				}
			}

		}
	
	}

	
}
