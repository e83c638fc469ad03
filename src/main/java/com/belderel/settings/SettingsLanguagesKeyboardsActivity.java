/*
 * Shows the keyboards configured for the input method and lets the user add, delete and
 * reconfigure them, and manages the word-list modules used for word prediction. Every setting
 * lives in the "mekbPrefs" SharedPreferences under per-slot keys ending in the slot's position, so
 * deleting a slot shifts the later slots down by copying their keys. On each resume a background
 * task classifies every word-list module, copies provider word lists into local dictionaries, and
 * only then rebuilds the keyboard rows, so a row can fall back to its default word list once the
 * installed set is known. Checkboxes, the seek bar and the punctuation field write straight back
 * to the same preferences. Leaving the screen recomputes which slots hold hiragana and katakana
 * keyboards.
 */
package com.belderel.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belderel.dic.DictionaryManager;
import com.belderel.langdata.LanguageKeyboardData;
import com.belderel.langdata.LanguageNameConverter;
import com.belderel.mekb.CustomFontLoader;
import com.belderel.mekb.KeyboardPainterOnCanvas;
import com.belderel.mekb.R;
import com.belderel.recs.ButtonForLanguageName;
import com.belderel.recs.Constants;
import com.belderel.recs.LanguageModuleRec;
import com.belderel.recs.LanguageRec;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Activity that also listens to its own checkboxes, seek bar and punctuation field. The color
 * defaults and languageWordlistModulesArray, used here without qualification, come from the
 * Constants interface it implements.
 */
public class SettingsLanguagesKeyboardsActivity extends Activity implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener,Constants,TextWatcher
{	
    /**
     * Cached copy of the "ME_number_of_keyboards_in_use" preference. Slot loops run from 0 to this
     * value minus one, and the add and delete handlers change it before saving it back through
     * saveCurrentKbIndexAndNumberOfKbsInUse.
     */
    public int ME_number_of_keyboards_in_use;
    /**
     * Cached copy of "ME_current_kb_index". Delete clamps it into 0..count-1 and add sets it to
     * the new last slot.
     */
    public int ME_current_kb_index;
    float scale;
    
    /**
     * Long display names of the installed modules, in the same order as modulesInstalledInDb, so
     * an index into one is valid for the other. Rebuilt at the end of each module scan and used as
     * the word-list chooser's items.
     */
    private CharSequence [] wordListArray;
    /**
     * Display names in the same order as modulesAvailableOnlineList, so a row picked in the
     * download-more dialog indexes that list directly.
     */
    private CharSequence [] availableModulesArray;
    
    private boolean isEnabledWordPrediction=true;
    private boolean isMatchingCase=true;
    
    private LinearLayout language_list_holder;
    
    private Button deleteInstalledWordListsButton;
    private Button topButton;
    private Button deleteButton;
    private CheckBox matchCaseCheckbox;
    private CheckBox enableWordPredictionCheckbox;
    private CheckBox autoCompleteExtraSpaceCheckBox;
    private CheckBox autoPuncSwapCheckBox;
    private ScrollView mainScrollView;
    private TextView noOfCharsTextView;
    private SeekBar noOfCharsSeekBar;
    private EditText punctuationeditText;
    
    Resources res;
    KeyboardPainterOnCanvas keyboardPainterOnCanvas;
    Typeface ME_controlFont;
    
    SharedPreferences mekbPrefs;
    
    boolean isLagacyRendering;
    
    /**
     * Proper-case names of modules that are neither installed locally nor loadable from a content
     * provider, filled by the scan.
     */
    ArrayList<String> modulesAvailableOnlineList=new ArrayList<String>();
    /**
     * Proper-case names of modules whose word list is in the local database after the scan,
     * without duplicates.
     */
    ArrayList<String> modulesInstalledInDb=new ArrayList<String>();
    /**
     * Subset of the installed modules whose content provider is gone. These are the only lists the
     * delete-word-lists dialog offers.
     */
    ArrayList<String> deletableModulesInstalledInDb=new ArrayList<String>();
    ArrayList<String> implementedKeyboardsArraylist=new ArrayList<String>();
    /**
     * False from the start of a scan until its results are in place.
     * updateFieldsOnFrameWithKeyboardData replaces a missing word list with the default only when
     * this is true, so rows built during a scan keep the stored choice.
     */
    private boolean isModuleScanDone=false;
    /**
     * Items of the add-keyboard dialog, rebuilt by initImplementedLanguages each time that dialog
     * opens.
     */
    private CharSequence [] implementedKeyboardsArray;
    
    /**
     * Input filter for the punctuation field, so the allowed-punctuation preference can only
     * receive characters that are not letters, digits or spaces.
     */
    InputFilter filterOutEverythingButPunctuations = new InputFilter()
    { 
        // Judges an inserted chunk as a whole. If any character in it is a letter, digit or space
        // character, returning "" drops the whole chunk; returning null keeps the input unchanged.
        // Example: typing "!" is kept, while pasting "a!" inserts nothing.
        public CharSequence filter(CharSequence source, int start, int end,Spanned dest, int dstart, int dend)
        { 
            for (int index = start; index < end; index++)
            { 
                char thisChar=source.charAt(index);
                
                if(Character.isLetterOrDigit(thisChar) || Character.isSpaceChar(thisChar))
                {
                	return "";
                }                 
            } 
            return null; 
        } 
    }; 
    
    /** 
     * Called when the activity is first created. 
     */ 
    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
            setContentView(R.layout.settings_languages_keyboards);
            
            // Every preference read and write in this class goes through this one object, opened
            // by name in mode 0.
            mekbPrefs = getSharedPreferences("mekbPrefs",0);
            
            // Built once here and reused to draw each row's keyboard icon.
            keyboardPainterOnCanvas=new KeyboardPainterOnCanvas(this,mekbPrefs);
            res = getResources();
    }

    /**
     * Called when the activity comes to the foreground; reloads the word list modules and refreshes the screen.
     */
    @Override
    public void onResume() 
    {
    	 super.onResume();
    	 	
    	 // execute returns right after onPreExecute, so initializeScreen below runs while the scan
    	 // continues in the background. The rows are rebuilt again when onPostExecute calls
    	 // fillInTheLanguageHolder.
    	 updateWordListModules();
    	 
    	 // Must run before the scroll below, because it is where mainScrollView is looked up. It
    	 // also assigns language_list_holder, which onPostExecute needs. That callback runs on the
    	 // UI thread, so it cannot start until this method has returned.
    	 initializeScreen();

    	 mainScrollView.smoothScrollTo(0, 0);
    }

    
    
    public void updateWordListModules()
    {
     	// A new task is created each time because an AsyncTask instance can be executed only once.
     	new FillInAvailableModulesAsync().execute();
    }
    
    /**
     * Called when activity loses focus
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause()
    {
            super.onPause();
            // Runs on every pause, so the stored hiragana and katakana positions follow any adds
            // or deletes made on this screen.
            setHiraKataIndex();
    }
    
    /**
     * Looks up the views, registers listeners and restores their values from preferences. It runs
     * on every resume, so it also picks up values changed by other screens in the meantime.
     */
    public void initializeScreen()
    {

         ME_number_of_keyboards_in_use=mekbPrefs.getInt("ME_number_of_keyboards_in_use", 1);
         ME_current_kb_index=mekbPrefs.getInt("ME_current_kb_index", 0);
         enableWordPredictionCheckbox=(CheckBox) findViewById(R.id.enableWordPredictionCheckbox);
         matchCaseCheckbox=(CheckBox) findViewById(R.id.matchCaseCheckbox);
         autoCompleteExtraSpaceCheckBox=(CheckBox) findViewById(R.id.autoCompleteExtraSpaceCheckBox);
         autoPuncSwapCheckBox=(CheckBox) findViewById(R.id.autoPuncSwapCheckBox);
         
         // Listeners are attached before the stored values are applied below. A setChecked that
         // changes a box's state therefore fires onCheckedChanged, which writes the same value
         // back; for the prediction and match-case boxes it also rebuilds the rows.
         enableWordPredictionCheckbox.setOnCheckedChangeListener(this);
         matchCaseCheckbox.setOnCheckedChangeListener(this);
         autoCompleteExtraSpaceCheckBox.setOnCheckedChangeListener(this);
         autoPuncSwapCheckBox.setOnCheckedChangeListener(this);
         
         language_list_holder=(LinearLayout) findViewById(R.id.language_list_holder);
         deleteInstalledWordListsButton=(Button) findViewById(R.id.deleteInstalledWordListsButton);
         deleteButton=(Button) findViewById(R.id.deleteButton);
         
         configureTopButton();
         
         //This is for suggestion SeekBar
         noOfCharsTextView=(TextView)findViewById(R.id.noOfCharsTextView);
         noOfCharsSeekBar=(SeekBar)findViewById(R.id.noOfCharsSeekBar);
         // setProgress below fires onProgressChanged, which only updates the number label and does
         // not save.
         noOfCharsSeekBar.setOnSeekBarChangeListener(this);  
         
         //This is for storing punctuations
         punctuationeditText = (EditText) findViewById(R.id.punctuationeditText);
         
         // The stored onset count is clamped to 1..4. Seek bar progress is the count minus one, so
         // 1..4 maps to 0..3. Example: a stored 7 becomes 4 with progress 3, and a stored 0
         // becomes 1 with progress 0.
         int onsetNoOfChars=mekbPrefs.getInt("ME_onsetNoOfChars", 2);
         
         if(onsetNoOfChars<1)
         {
         	onsetNoOfChars=1;
         }
         
         if(onsetNoOfChars>4)
         {
         	onsetNoOfChars=4;
         }
         
         // save is false, so only the label is set here. The clamped value reaches preferences
         // only when the user releases the seek bar.
         setTxtBoxToNumberAndSave(onsetNoOfChars,false);
         noOfCharsSeekBar.setProgress(onsetNoOfChars-1);
         
         // Shows the stored allowed punctuation, or the default set when none is stored.
         // onTextChanged writes any later edit back under the same key.
         punctuationeditText.setText(mekbPrefs.getString("allowedPuncs", ".?!,;:"));
         punctuationeditText.setFilters(new InputFilter[] {filterOutEverythingButPunctuations});
         punctuationeditText.addTextChangedListener(this);

         mainScrollView=(ScrollView) findViewById(R.id.mainScrollView);
         // Prediction is off by default, while the two flags below default to on.
         isEnabledWordPrediction=mekbPrefs.getBoolean("ME_autocomplete_flag", false);
         enableWordPredictionCheckbox.setChecked(isEnabledWordPrediction);	
         
         isMatchingCase=mekbPrefs.getBoolean("ME_match_case_flag", true);
         matchCaseCheckbox.setChecked(isMatchingCase);
        
         autoCompleteExtraSpaceCheckBox.setChecked(mekbPrefs.getBoolean("ME_autocomplete_adds_space_flag", true));
         autoPuncSwapCheckBox.setChecked(mekbPrefs.getBoolean("ME_autoPuncSwapCheckBox", true));
    }
    

    
    /**
     * Scans the slots in use and records where the hiragana and katakana keyboards are. Each match
     * overwrites the stored index, so with several keyboards of one kind the last position wins,
     * and a kind that is not in use keeps whatever index was stored before. The flag is true only
     * when exactly one of each is in use. Example: slots [hiragana, English, katakana] give
     * hiraganaKbIndex 0, katakanaKbIndex 2 and true; two hiragana slots give false.
     */
    public void setHiraKataIndex()
    {
    	SharedPreferences.Editor editor = mekbPrefs.edit();
        boolean isBoth=false;
        
        int kbDataIndex;
        String nameOfLanguage;
        int numberOfHiraganasKeyboardAreInUse=0;
        int numberOfKatakanasKeyboardAreInUse=0;
        
    	for (int iLoop=0; iLoop<ME_number_of_keyboards_in_use ; iLoop++)
        {
     		kbDataIndex=mekbPrefs.getInt("kb_data_index_of_kb_"+iLoop, 0);
     		// The stored index selects a record in LanguageKeyboardData.languageData. A slot with
     		// no stored index uses record 0.
     		nameOfLanguage = LanguageKeyboardData.languageData[kbDataIndex].languageName;
     
     		if(nameOfLanguage.equalsIgnoreCase("hiragana"))
     		{
     			numberOfHiraganasKeyboardAreInUse++;
     			editor.putInt("hiraganaKbIndex", iLoop);
     		}
     		else if(nameOfLanguage.equalsIgnoreCase("katakana"))
     		{
     			numberOfKatakanasKeyboardAreInUse++;
     			editor.putInt("katakanaKbIndex", iLoop);
     		}
         }

    	isBoth= numberOfHiraganasKeyboardAreInUse==1 && numberOfKatakanasKeyboardAreInUse==1;
    	
        editor.putBoolean("isBothHiraganaAndKatakanaSelected", isBoth); 	
        
    	// commit writes synchronously, so the values are on disk before the pause completes.
    	editor.commit();
    }

    /**
     * Number of implemented records that precede the emoji record in languageData, which is the
     * data index the add dialog translates row 1 into. Stays 0 when there is no implemented emoji
     * record.
     */
    private int indexOfEmojiKeyboardInDataArray;
    
    /**
     * Builds the add-keyboard items from every implemented record in languageData order, except
     * that the emoji record is moved up to row 1 with a fixed label.
     */
    public void initImplementedLanguages()
    {
    	implementedKeyboardsArraylist.clear();
    	indexOfEmojiKeyboardInDataArray=0;
    	
    	for(LanguageRec languageRec:LanguageKeyboardData.languageData)
 		{
    		if(languageRec.isImplemented)
    		{
    			if(languageRec.languageDescriptiveName.equalsIgnoreCase("EMOJI"))
    			{
    				// The list size before insertion counts the implemented records found so far.
    				// Example: with five implemented records A to E before the emoji record, the
    				// value is 5 and the list goes from [A,B,C,D,E] to [A, emoji, B, C, D, E],
    				// with later records appended. add(1, ...) needs at least one entry already in
    				// the list, otherwise it throws IndexOutOfBoundsException.
    				indexOfEmojiKeyboardInDataArray=implementedKeyboardsArraylist.size();
    				implementedKeyboardsArraylist.add(1,"Emojies! \uD83D\uDE04\u2764\uFE0F\u26BD\uD83C\uDF39");
    			}
    			else
    			{
    				implementedKeyboardsArraylist.add(languageRec.languageDescriptiveName);	 
    			}
    		}
     	}
 		
 		// Copied into an array because AlertDialog.Builder.setItems takes a CharSequence array.
 		implementedKeyboardsArray=new String[implementedKeyboardsArraylist.size()];
 		
 		for(int loop=0;loop<implementedKeyboardsArraylist.size();loop++)
		{
			implementedKeyboardsArray[loop]=implementedKeyboardsArraylist.get(loop);
		}
    }
    
    /**
     * Classifies every word-list module as installed, loadable from its content provider, or only
     * downloadable, and copies provider word lists into the local database along the way.
     * onPreExecute resets the shared lists on the UI thread, doInBackground fills them on a worker
     * thread, and onPostExecute turns them into dialog arrays and rebuilds the rows.
     */
    protected class FillInAvailableModulesAsync extends AsyncTask<Void, String, Void> 
    {
        Resources resources;
        ProgressDialog progressDialog; 
        @Override
        protected void onPreExecute() 
        {
            super.onPreExecute();
            resources = getResources();
         
            
            progressDialog= new ProgressDialog(SettingsLanguagesKeyboardsActivity.this);
            progressDialog.setTitle(resources.getString(R.string.progress_dialog_Loading));
            progressDialog.setMessage(resources.getString(R.string.progress_dialog_please_wait)); 
            // Not cancelable, so the dialog covers the screen until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setIcon(R.drawable.bubblex);
            progressDialog.show();	
            // Cleared on the UI thread before the worker starts, so a rescan after a deletion
            // starts from empty lists and keeps no stale entries.
            modulesAvailableOnlineList.clear();
            modulesInstalledInDb.clear();
            deletableModulesInstalledInDb.clear();
            // Reset here so rows rebuilt while the scan runs do not apply the default-list
            // fallback against a partly filled installed list.
            isModuleScanDone=false;
        }
	
        @Override
        protected Void doInBackground(Void... params) 
        {
    		String moduleName;
    		String dictionaryName;
    		ButtonAction action;
    		
    		try
    		{
	        	for(LanguageModuleRec languageWordlistModuleRec :languageWordlistModulesArray)
	        	{
	        		// Capitalizes the first letter, so "french" becomes "French" and the
	        		// dictionary name becomes "FrenchWords". An empty language name throws here.
	        		moduleName=languageWordlistModuleRec.languageName.substring(0,1).toUpperCase(Locale.getDefault())+languageWordlistModuleRec.languageName.substring(1);
	        		dictionaryName=moduleName+"Words";   
	        		
	        		// A status that matches none of the four cases below, such as the NO_OP
	        		// returned after an SQLiteException, leaves the module out of every list.
	        		action=getLanguageModuleStatus(languageWordlistModuleRec);
	        		
	        		switch(action)
	        		{
	        			case WORDLIST_DB_IS_INSTALLED:
	        				publishProgress(moduleName+" "+ resources.getString(R.string.progress_dialog_installed));
	        				modulesInstalledInDb.add(moduleName);	
	        				break;
	        				
	        			// The local table still exists but its provider does not, so the module
	        			// counts as installed and is also offered for deletion.
	        			case WORDLIST_DB_IS_INSTALLED_BUT_CP_DELETED:	
	        				publishProgress(moduleName+" "+ resources.getString(R.string.progress_dialog_installed));
	        				modulesInstalledInDb.add(moduleName);
	        				deletableModulesInstalledInDb.add(moduleName);
	        				break;
	        				
	        			case LOAD_DICTIONARY_FROM_MODULE:
	        				// Copies the module's word list from its content provider into a local
	        				// dictionary table. The module then counts as installed, and the
	        				// contains check keeps it from being listed twice.
	        				DictionaryManager dictionaryManager=new DictionaryManager(SettingsLanguagesKeyboardsActivity.this, dictionaryName,languageWordlistModuleRec.lastAlphaChar);
	        				dictionaryManager.copyWordListFromContentProvider(languageWordlistModuleRec.languageName);
	        				publishProgress(resources.getString(R.string.progress_dialog_installed)+" "+moduleName);
	        					
	        				if(!modulesInstalledInDb.contains(moduleName))
	        				{ 
	        					modulesInstalledInDb.add(moduleName);	
	        				}
	        				
	        				dictionaryManager.closeDB();
	        				
	        				break;
	        					
	        			case GET_DICTIONARY_MODULE:
	        				modulesAvailableOnlineList.add(moduleName);
	        				break;
	        		}
	        	}
        	}
        	catch (Exception e)
        	{
        		// Any exception inside the loop ends the whole scan. Modules after the failing one
        		// are not classified, and onPostExecute still runs with the lists gathered so far.
        		Log.e("log_tag", "something went wrong with acquiring dictionary data "+ e.toString());
           	}
        		
            return null;
        }
	
        @Override
        protected void onProgressUpdate(String... values) 
        {
            super.onProgressUpdate(values);
            // Shows the latest module status line in the progress dialog.
            progressDialog.setMessage(values[0]);
        }
	
        @Override
        protected void onPostExecute(Void result) 
        {
            super.onPostExecute(result);
            
            String langName;
            // Both arrays hold long display names, but each position matches the raw name at the
            // same position in the list it was built from. The click handlers rely on this to map
            // a row back to a module.
            wordListArray=new String[modulesInstalledInDb.size()];
            
            for(int loop=0;loop<modulesInstalledInDb.size();loop++)
            {
            	langName=modulesInstalledInDb.get(loop);
            	langName=LanguageNameConverter.getLangDisplayNameLong(langName);		
            	wordListArray[loop] = langName;
            }
            
            availableModulesArray=new String[modulesAvailableOnlineList.size()];

            for(int loop=0;loop<modulesAvailableOnlineList.size();loop++)
            { 
                availableModulesArray[loop] = LanguageNameConverter.getLangDisplayNameLong(modulesAvailableOnlineList.get(loop));
            }
            
            // Set before the rebuild so the rows apply the default-list fallback now that the
            // installed list is complete.
            isModuleScanDone=true;
            fillInTheLanguageHolder();
            
            try
            {
           		// dismiss can throw IllegalArgumentException when the dialog's window is no longer
           		// attached. The exception is ignored, so the task ends without crashing.
           		if(progressDialog!=null)
           		{ 
           			progressDialog.dismiss();
           		}
            }
            catch(IllegalArgumentException e)
            {
       
            }
        }
    }
    
    /**
     * Asks DictionaryManager what to do with one module. The dictionary name is the raw language
     * name plus "Words", and the lookup key is lowercased. Returns NO_OP if opening or querying
     * the database throws SQLiteException.
     */
    private ButtonAction getLanguageModuleStatus(LanguageModuleRec languageWordlistModuleRec) 
    {
    	ButtonAction action=ButtonAction.NO_OP;
    	DictionaryManager dictionaryManager;
    	
    	try
    	{
    		dictionaryManager=new DictionaryManager(SettingsLanguagesKeyboardsActivity.this, languageWordlistModuleRec.languageName+"Words",languageWordlistModuleRec.lastAlphaChar);	
    		action=dictionaryManager.getButtonAction(languageWordlistModuleRec.languageName.toLowerCase(Locale.getDefault()));
    		dictionaryManager.closeDB();
    	}
       	catch (SQLiteException e)
       	{
    		Log.e("log_tag", "SQLiteException Error in in settings word prediction");
    	}
       	
    	return action;
    }

    public void putMiniKeyboardImageOnIconImageView(ImageView iconImageView, int kbIndex,int kbDataIndex)
    {
            // Colors are read from keys ending in the slot number, falling back to the Constants
            // defaults when the slot has none stored.
            int[] colors=new int[4]; //for base, main, extra and busy colors
            colors[0]=mekbPrefs.getInt("basecolor_of_kb_number_"+kbIndex,BASE_COLOR_DEFAULT);
            colors[1]=mekbPrefs.getInt("maincolor_of_kb_number_"+kbIndex,MAIN_COLOR_DEFAULT);
            colors[2]=mekbPrefs.getInt("extracolor_of_kb_number_"+kbIndex,EXTRA_COLOR_DEFAULT);
            colors[3]=mekbPrefs.getInt("busycolor_of_kb_number_"+kbIndex,BUSY_COLOR_DEFAULT);

            try
            {
            	// A NullPointerException from rendering is logged and the icon is left as it was.
            	// The icon still receives its tag below, so taps on it keep working.
            	keyboardPainterOnCanvas.renderPalletKeyboard(iconImageView, kbIndex, colors, 90, true, false);
            }
            catch(NullPointerException e)
            {
            	Log.e("log_tag", "NullPointerException Error in in settings word prediction");
            }
           
            // keyboardColorIconClicked reads this tag to find the slot.
            iconImageView.setTag(kbIndex);
    }
    
    /**
     * Rebuilds every row from preferences. Called after a scan, after a delete, and when the
     * prediction or match-case box changes.
     */
    public void fillInTheLanguageHolder()
    {	
    	language_list_holder.removeAllViewsInLayout();
    	
    	for (int iLoop=0; iLoop<ME_number_of_keyboards_in_use; iLoop++)
        {
    		addKeyboard(iLoop);
        }
    	
    	// Word-list deletion is enabled only when the last scan found at least one deletable
    	// module.
    	deleteInstalledWordListsButton.setEnabled(deletableModulesInstalledInDb.size()>0);
    }
    
    
    public void addKeyboard(int kbIndex)
    {
    	// Inflated without a parent; addView below attaches the row to the holder.
    	FrameLayout frameLayout=(FrameLayout)getLayoutInflater().inflate(R.layout.keyboard_configuration_template, null);

    	updateFieldsOnFrameWithKeyboardData(kbIndex,frameLayout);
    	
    	language_list_holder.addView(frameLayout);
    	
    	// Re-evaluated for each row added, so the delete button follows the current keyboard
    	// count.
    	configureAddDeleteTextView();
    }
    
    /**
     * A slot is emoji when its languageData record's languageName equals "EMOJI", ignoring case. A
     * slot with no stored index is judged by record 0.
     */
    public boolean isEmoji(int kbIndex)
    {
    	boolean emojiFlag=false;
    	int kbDataIndex=mekbPrefs.getInt("kb_data_index_of_kb_"+kbIndex, 0);
        
    	if(LanguageKeyboardData.languageData[kbDataIndex].languageName.equalsIgnoreCase("EMOJI"))
    	{
    		emojiFlag=true;
    	}
    	
    	return emojiFlag;
    }

    /**
     * Fills one row. Emoji slots get a fixed label and a hidden word-list button. Other slots get
     * a color icon, a shortened name and a word-list button. The controls are tagged with the slot
     * index so each click handler knows which slot was tapped.
     */
    public void  updateFieldsOnFrameWithKeyboardData(int kbIndex,FrameLayout frameLayout)
    {
    	if(isEmoji(kbIndex))
    	{
    		adjustEmojiListingItem(kbIndex,frameLayout);
    	}
    	else
    	{
	    	ImageView iconImageView=(ImageView)frameLayout.findViewById(R.id.left_icon_imageview);
	    	int kbDataIndex=mekbPrefs.getInt("kb_data_index_of_kb_"+kbIndex,0);
	        
	        putMiniKeyboardImageOnIconImageView(iconImageView,kbIndex,kbDataIndex);
	        
	        Button keyboardNameButton=(Button)frameLayout.findViewById(R.id.keyboard_name_button);
	        keyboardNameButton.setText(getShorterVersionLangName(LanguageKeyboardData.languageData[kbDataIndex].languageDescriptiveName));
	        
	        keyboardNameButton.setTag(kbIndex);
	        
	        ButtonForLanguageName wpWordListButton=(ButtonForLanguageName) frameLayout.findViewById(R.id.wp_wordlist_button);
	        
	        
	        int defaultWordListIndex=LanguageKeyboardData.languageData[kbDataIndex].defaultWordListIndex;
	        
	        // The language's default list is used when the slot has no stored choice.
	        int wordListIndex=mekbPrefs.getInt("wl_data_index_of_kb_"+kbIndex, defaultWordListIndex);
	        
	        String wordListModuleName=languageWordlistModulesArray[wordListIndex].languageName;
	        
	        // Once the module scan is done, if the stored word list is not installed, the slot falls
	        // back to the language's default list and that index is saved. If the default is missing
	        // too, the name is shown in red below.
	        if(isModuleScanDone && !modulesInstalledInDb.contains(wordListModuleName))
	        {
				saveNewWordlistIndex(kbIndex,defaultWordListIndex);
				wordListModuleName=languageWordlistModulesArray[defaultWordListIndex].languageName;
	        }
	
	        wpWordListButton.setText(LanguageNameConverter.getShortLangName(wordListModuleName));
	        wpWordListButton.setLanguageName(wordListModuleName);
	        wpWordListButton.setTag(kbIndex);
	        wpWordListButton.setTextColor(Color.parseColor("#f6f7c1"));
	        
	        // Red marks a word list that is not installed. Before a scan completes,
	        // modulesInstalledInDb is empty, so rows built then show red until onPostExecute
	        // rebuilds them.
	        if(!modulesInstalledInDb.contains(wordListModuleName))
	        {
	        	wpWordListButton.setTextColor(Color.RED);  	
	        }
    	}
    }
    
    public void adjustEmojiListingItem(int kbIndex,FrameLayout frameLayout)
    {
    	ImageView iconImageView=(ImageView)frameLayout.findViewById(R.id.left_icon_imageview);
    	iconImageView.setTag(kbIndex);
        
        Button keyboardNameButton=(Button)frameLayout.findViewById(R.id.keyboard_name_button);
        keyboardNameButton.setText("\uD83D\uDE04\u2764\uFE0F\u26BD\uD83C\uDF39");
        keyboardNameButton.setTag(kbIndex);
        
        ButtonForLanguageName wpWordListButton=(ButtonForLanguageName) frameLayout.findViewById(R.id.wp_wordlist_button);
        wpWordListButton.setTag(kbIndex);
        
        // INVISIBLE rather than GONE keeps the button's space, so emoji rows keep the same layout
        // as the others.
        wpWordListButton.setVisibility(View.INVISIBLE);
    }
    
    public void configureAddDeleteTextView()
    {
		// Delete is enabled only while more than one keyboard is configured, so the delete dialog
		// is not reachable with a single keyboard.
		deleteButton.setEnabled(ME_number_of_keyboards_in_use>1);
    }
    
    /**
     * Finds the module by case-insensitive name. An unknown name leaves the index at 0, so the
     * slot is saved with the first module while the button shows the given name.
     */
    public void changeDictionaryName(String name,int kbIndex,ButtonForLanguageName langButton)
    {
    	int indexOfWordListModule=0;
    	
        	for(int iLoop=0; iLoop <languageWordlistModulesArray.length;iLoop++)
        	{
    			if(name.equalsIgnoreCase( languageWordlistModulesArray[iLoop].languageName))
    			{	
    				indexOfWordListModule=iLoop;
    				break;
    			}
        	}
           saveNewWordlistIndex(kbIndex,indexOfWordListModule);
           langButton.setLanguageName(name);
           langButton.setText(LanguageNameConverter.getShortLangName(name));
           langButton.setTextColor(Color.parseColor("#f6f7c1"));
    }
    
    public void saveNewWordlistIndex(int kbIndex,int indexOfWordListModule)
    {
           SharedPreferences.Editor editor = mekbPrefs.edit();
           editor.putInt("wl_data_index_of_kb_"+kbIndex,indexOfWordListModule);
           editor.commit();
    }
    
    /**
     * Builds "Program <name> KB". Names longer than 10 characters are cut to their first 11
     * characters plus an ellipsis. Example: "Greek Polytonic" (15 characters) gives "Program Greek
     * Polyt… KB", and "English" gives "Program English KB".
     */
    public String getShorterVersionLangName(String langName)
    {
           String shorterVersion ="Program";
           
           String shortName;
           
           if(langName.length()>10)
           {
   			shortName=langName.substring(0,11);
   			shortName+='\u2026';
           }
           else 
           {
   			shortName=langName;
           }
           
           shorterVersion += " "+shortName+" KB";
           
           return shorterVersion;
    }
    
    
    /**
     * Example: "FrenchWords" gives "french". A name shorter than five characters throws
     * StringIndexOutOfBoundsException.
     */
    public String getLanguageNameLowercase(String languageName)
    {
    	//-5 is to remove "Words"
    	return languageName.substring(0,languageName.length()-5).toLowerCase(Locale.getDefault());
    }
    
    
    /**
     * Example: "french" gives "FrenchWords". An empty name throws StringIndexOutOfBoundsException.
     */
    public String getDicNameFromLanguageName(String languageName)
    {
		return languageName.substring(0,1).toUpperCase(Locale.getDefault())+languageName.substring(1)+"Words";
 
    }
    
    /**
     * Same capitalization as getDicNameFromLanguageName but without the "Words" suffix: "french"
     * gives "French".
     */
    public String getLanguageNameProperCase(String languageName)
    {
       return languageName.substring(0,1).toUpperCase(Locale.getDefault())+languageName.substring(1);
    }

    
    /**
     * The header button shows the "title" extra from the starting intent and is disabled, so it
     * serves as a label, not an action.
     */
    public void configureTopButton()
    {
          Intent i = getIntent();
          
          topButton=(Button) findViewById(R.id.topButton);
          topButton.setEnabled(false);
          topButton.setText(i.getStringExtra("title"));
          
          ImageView icon=(ImageView)findViewById(R.id.icon);
          icon.setImageResource(R.drawable.icon_howto);
          
          // Stores the screen density for converting sizes.
          scale = getBaseContext().getResources().getDisplayMetrics().density;
    }

    public void goToHelp(View view) 
    {
		// Opens the help page named "LanguagesAndKeyboards" in HtmlActivity, with this screen's
		// title and icon.
		Intent intent = new Intent(this,HtmlActivity.class);
		intent.putExtra("title",getString(R.string.languages_n_keyboards_string));
		intent.putExtra("html_content","LanguagesAndKeyboards");
		intent.putExtra("icon_resource",R.drawable.icon);
		startActivity(intent);
    }
    
    /**
     * Writes every per-slot setting into slot to. When from is inside 0..count-1, the values come
     * from slot from; otherwise they are fresh defaults for the languageData record
     * defaultKbDataIndex. Delete uses the first form to shift slots down, and add passes from = -1
     * for a new slot. Key names must match the readers exactly, including which keys put an
     * underscore before the slot number.
     */
    public void copyKeyboardAttributes(int from,int to,int defaultKbDataIndex)
    {
    	String keyboardCreatorName;
    	int fontIndexOfKbIndex;
    	String turboSpeedAddendum;
    	int key_round_corner_of_kb;
    	String remove_abc_chars;
    	String orig_abc_chars;
    	String replace_abc_chars;
    	String remove_123_chars;
    	String orig_123_chars;
    	String replace_123_chars;
    	int kbDataIndex;
		int wlDataIndex;
		int baseColor;
		int mainColor;
		int extraColor;
		int busyColor;
		int traceColor;
		int keyboardCreatorId;

		// The range check uses the current count, so a caller shifting slots must copy before
		// lowering the count. The delete handler copies first and decrements afterwards.
		if(from>=0 && from<ME_number_of_keyboards_in_use)
		{
			kbDataIndex=mekbPrefs.getInt("kb_data_index_of_kb_"+from, 0);
			wlDataIndex=mekbPrefs.getInt("wl_data_index_of_kb_"+from, 0);
			baseColor=mekbPrefs.getInt("basecolor_of_kb_number_"+from,BASE_COLOR_DEFAULT);
			mainColor=mekbPrefs.getInt("maincolor_of_kb_number_"+from,MAIN_COLOR_DEFAULT);
			extraColor=mekbPrefs.getInt("extracolor_of_kb_number_"+from,EXTRA_COLOR_DEFAULT);
			busyColor=mekbPrefs.getInt("busycolor_of_kb_number_"+from,BUSY_COLOR_DEFAULT);
			traceColor=mekbPrefs.getInt("ME_traceColor"+from,TRACE_COLOR_DEFAULT);
			fontIndexOfKbIndex=CustomFontLoader.getFontIndexOfKbIndex(from,mekbPrefs);
			keyboardCreatorId=CustomFontLoader.getCreatorIdOfKbIndex(from,mekbPrefs);
			keyboardCreatorName=CustomFontLoader.getCreatorNameOfKbIndex(from,mekbPrefs);
			turboSpeedAddendum=CustomFontLoader.getTurboAddendumOfKbIndex(from,mekbPrefs);
			key_round_corner_of_kb=mekbPrefs.getInt("key_round_corner_of_kb"+from,20);
			// Missing character strings default to the record of the slot's own language, chosen
			// by the kbDataIndex read just above.
			remove_abc_chars=mekbPrefs.getString("remove_abc_chars_"+from,LanguageKeyboardData.languageData[kbDataIndex].default_remove_abc_chars);
			orig_abc_chars=mekbPrefs.getString("orig_abc_chars"+from,LanguageKeyboardData.languageData[kbDataIndex].default_orig_abc_chars);
			replace_abc_chars=mekbPrefs.getString("replace_abc_chars"+from,LanguageKeyboardData.languageData[kbDataIndex].default_replace_abc_chars);
			remove_123_chars=mekbPrefs.getString("remove_123_chars_"+from,LanguageKeyboardData.languageData[kbDataIndex].default_remove_123_chars);
			orig_123_chars=mekbPrefs.getString("orig_123_chars"+from,LanguageKeyboardData.languageData[kbDataIndex].default_orig_123_chars);
			replace_123_chars=mekbPrefs.getString("replace_123_chars"+from,LanguageKeyboardData.languageData[kbDataIndex].default_replace_123_chars);	
		}
		else
		{
			//this is to tell it that it is a totally new keyboard
			kbDataIndex=defaultKbDataIndex;
			// A new keyboard gets the device's creator name and an id from CustomFontLoader rather
			// than copies from another slot.
			keyboardCreatorName=CustomFontLoader.getDeviceCreatorName(mekbPrefs);
			keyboardCreatorId=CustomFontLoader.getUniqueId(mekbPrefs);
			fontIndexOfKbIndex=CustomFontLoader.getDefaultFontIndex(kbDataIndex);
			turboSpeedAddendum=LanguageKeyboardData.languageData[kbDataIndex].additionalCharsShowing;
			traceColor=TRACE_COLOR_DEFAULT;
	        wlDataIndex=LanguageKeyboardData.languageData[kbDataIndex].defaultWordListIndex;
			remove_abc_chars=LanguageKeyboardData.languageData[kbDataIndex].default_remove_abc_chars;
			orig_abc_chars=LanguageKeyboardData.languageData[kbDataIndex].default_orig_abc_chars;
			replace_abc_chars=LanguageKeyboardData.languageData[kbDataIndex].default_replace_abc_chars;
			remove_123_chars=LanguageKeyboardData.languageData[kbDataIndex].default_remove_123_chars;
			orig_123_chars=LanguageKeyboardData.languageData[kbDataIndex].default_orig_123_chars;
			replace_123_chars=LanguageKeyboardData.languageData[kbDataIndex].default_replace_123_chars;
			baseColor=BASE_COLOR_DEFAULT;
			mainColor=MAIN_COLOR_DEFAULT;
			extraColor=EXTRA_COLOR_DEFAULT;
			busyColor=BUSY_COLOR_DEFAULT;
			key_round_corner_of_kb=20;
		}
		
		SharedPreferences.Editor editor = mekbPrefs.edit();
		editor.putInt("kb_data_index_of_kb_"+to,kbDataIndex);
		editor.putInt("wl_data_index_of_kb_"+to, wlDataIndex);
		editor.putInt("basecolor_of_kb_number_"+to,baseColor);
		editor.putInt("maincolor_of_kb_number_"+to,mainColor);
		editor.putInt("extracolor_of_kb_number_"+to,extraColor);
		editor.putInt("busycolor_of_kb_number_"+to,busyColor);
		editor.putInt("ME_traceColor"+to,traceColor);
		// The font index is written through CustomFontLoader, not through this editor, so it is
		// stored apart from the commit below.
		CustomFontLoader.putFontIndexOfKbIndex(to,fontIndexOfKbIndex,this);
		editor.putInt("KB_ID"+to,keyboardCreatorId);
		editor.putString("KB_CREATOR_NAME"+to,keyboardCreatorName);
		editor.putString("turboSpeedAddendum"+to,turboSpeedAddendum);	 
		editor.putInt("key_round_corner_of_kb"+to,key_round_corner_of_kb);
		editor.putString("remove_abc_chars_"+to,remove_abc_chars);
		editor.putString("orig_abc_chars"+to,orig_abc_chars);
		editor.putString("replace_abc_chars"+to,replace_abc_chars);
		editor.putString("remove_123_chars_"+to,remove_123_chars);
		editor.putString("orig_123_chars"+to,orig_123_chars);
		editor.putString("replace_123_chars"+to,replace_123_chars);
		editor.commit();	
    }
   
    public void goBack(View view) 
    {
        finish();
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
    {
    	// Each checkbox writes its own key, and one commit at the end saves whichever branch ran.
    	SharedPreferences.Editor editor = mekbPrefs.edit();
    	
    	int id=buttonView.getId();

    	if(id==R.id.enableWordPredictionCheckbox)
    	{
	    		isEnabledWordPrediction=isChecked;
	    			
	    		// Rebuilds the rows before saving the flag; the rebuild reads only slot
	    		// preferences and scan results.
	    		fillInTheLanguageHolder();
	       	 	
	    		editor.putBoolean("ME_autocomplete_flag", isEnabledWordPrediction);
	    
	    		// panelIsOpen is written only when prediction is turned on; turning it off leaves
	    		// the stored value unchanged.
	    		if(isEnabledWordPrediction)
	    		{
	    			editor.putBoolean("panelIsOpen",isEnabledWordPrediction);
	    		}
    	}
    	else if(id==R.id.matchCaseCheckbox)
    	{
	    		isMatchingCase=isChecked;
	    			
	    		fillInTheLanguageHolder();
	    			
	    		editor.putBoolean("ME_match_case_flag", isMatchingCase);
    	}
    	else if(id==R.id.autoCompleteExtraSpaceCheckBox)
    	{
    		editor.putBoolean("ME_autocomplete_adds_space_flag", isChecked);	
    	}
    	else if(id==R.id.autoPuncSwapCheckBox)
		{
    		editor.putBoolean("ME_autoPuncSwapCheckBox", isChecked);	
		}
    	
    	editor.commit();
    }
    
    public void goToSubDictButtonClicked(View view) 
    {
		Intent intent = new Intent(this,SettingsUserDictionaryActivity.class);
	    intent.putExtra("title",res.getString(R.string.YourWordList));
	    intent.putExtra("icon_resource",R.drawable.icon_word_prediction);
	    startActivity(intent);
    }
    
    public void deleteKeyboardButtonClicked(View view) 
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        builder.setTitle(res.getString(R.string.select_a_keyboard_to_delete)); 
    	
        // One label per slot, numbered from 1, so the chosen row index equals the slot index.
        String [] keyboardNames=new String[ME_number_of_keyboards_in_use];
        int kbDataIndex;
        String name;
        int defaultWordListIndex;
        int wordListIndex;
        String wordListModuleName="";
        
        for(int kbIndex=0;kbIndex<ME_number_of_keyboards_in_use;kbIndex++)
        {
    	  kbDataIndex=mekbPrefs.getInt("kb_data_index_of_kb_"+kbIndex, 0);
    	    
          name=LanguageKeyboardData.languageData[kbDataIndex].languageDescriptiveName;
          defaultWordListIndex=LanguageKeyboardData.languageData[kbDataIndex].defaultWordListIndex;
          wordListIndex=mekbPrefs.getInt("wl_data_index_of_kb_"+kbIndex, defaultWordListIndex);
          wordListModuleName=languageWordlistModulesArray[wordListIndex].languageName;
          wordListModuleName=LanguageNameConverter.getLangDisplayNameLong(wordListModuleName);
          // Example: a Greek slot in position 1 using the Greek list reads "2. Greek with Greek
          // list". Emoji slots get a fixed escaped suffix instead of the list name.
          keyboardNames[kbIndex]=Integer.toString(kbIndex+1)+". "+name+" ";
          
          if(isEmoji(kbIndex))
          {
                  keyboardNames[kbIndex]+=" \uD83D\uDE04\u2764\uFE0F\u26BD\uD83C\uDF39";
          }
          else
          {
                  keyboardNames[kbIndex]+="with "+wordListModuleName+" list";
          }
        }
        
      //1- Cancel
        builder.setNegativeButton(res.getString(R.string.string_cancel),new DialogInterface.OnClickListener() 
        {
    	    	@Override
    	    	public void onClick(DialogInterface dialog, int which) 
    	    	{
    	            	dialog.cancel();
    	    	}
        });
            
        
	 //2- List of choices
        builder.setItems(keyboardNames, new DialogInterface.OnClickListener() 
	    {
			public void onClick(DialogInterface dialog, final int which) 
	        {
				dialog.dismiss();
			   // Removes the row at once; the full rebuild below then recreates all rows from the
			   // shifted preferences.
			   language_list_holder.removeViewAt(which);
			    
			   // Example: with four keyboards, deleting slot 1 copies 2 to 1 and 3 to 2, then the
			   // count drops to 3. The keys of slot 3 stay in preferences but lie outside the
			   // range that is read. A current index of 3 is clamped to 2.
			   for(int   kbIndex = which; kbIndex < ME_number_of_keyboards_in_use-1; kbIndex++)
			   {		
		    			// from is always in range here, so the default index 0 is not used.
		    			copyKeyboardAttributes(kbIndex+1,kbIndex,0);
			   }
				    		
			   ME_number_of_keyboards_in_use--;
			
			   if(ME_current_kb_index>=ME_number_of_keyboards_in_use)
			   {
					ME_current_kb_index=ME_number_of_keyboards_in_use-1;
			   }
				    
			   saveCurrentKbIndexAndNumberOfKbsInUse();

			   configureAddDeleteTextView();
			   fillInTheLanguageHolder();
	        }
	    }   
	    );
        
        //3.- Show Dialog
        AlertDialog alertDialog = builder.create();

        
        alertDialog.show();
    }
    
    public void addKeyboardButtonClicked(View view) 
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        builder.setTitle(res.getString(R.string.select_a_keyboard_to_add)); 
    	
      //1- Cancel
        builder.setNegativeButton(res.getString(R.string.string_cancel),new DialogInterface.OnClickListener() 
        {
    	    	@Override
    	    	public void onClick(DialogInterface dialog, int which) 
    	    	{
    	            	dialog.cancel();
    	    	}
        });
            
        // Rebuilt on each open so the items and the emoji position match languageData.
        initImplementedLanguages();
        
	 //2- List of choices
        builder.setItems(implementedKeyboardsArray, new DialogInterface.OnClickListener() 
	    {
			public void onClick(DialogInterface dialog, int which) 
	        {
				dialog.dismiss();
				
				// Row 1 is always the emoji entry. It maps to indexOfEmojiKeyboardInDataArray,
				// rows from 2 up to that value shift down by one, and the other rows are unchanged.
				// Example with the value 5: row 0 gives 0, row 1 gives 5, row 3 gives 2 and row 6
				// gives 6. With no emoji entry the value stays 0 and rows pass through unchanged.
				if(which>0 && which<=indexOfEmojiKeyboardInDataArray)
				{
					which=(which==1)?indexOfEmojiKeyboardInDataArray:which-1;
				}
				
				// The count is raised before the copy and the row build. That makes the new slot
				// the last and current one, and lets configureAddDeleteTextView enable delete.
				ME_number_of_keyboards_in_use++;
	            ME_current_kb_index=ME_number_of_keyboards_in_use-1;
	            
	            // which is now a languageData index, so the new slot gets that record's defaults.
	            copyKeyboardAttributes(-1,ME_current_kb_index,which);
	            
	            addKeyboard(ME_current_kb_index);  
	            saveCurrentKbIndexAndNumberOfKbsInUse();
	            
	            // The explanation dialog opens after the row is already on screen.
	            afterAddingTellHowItWorks(which);
			}
	    }   
	    );
        
        //3.- Show Dialog
        AlertDialog alertDialog = builder.create();
        
        alertDialog.show();
    }
	
      /**
       * Clears the flag and confirms with a toast, so afterAddingTellHowItWorks stops showing its
       * dialog.
       */
      private void setShowLanguageAddedFlagToFalse()
      {
          
        SharedPreferences.Editor editor = mekbPrefs.edit();
        editor.putBoolean("showLanguageAddedFlag",false);
        editor.commit();	
        toastit(getString(R.string.will_not_show_confirm_again_string));
      }
      
      
      /**
       * Shown only while "showLanguageAddedFlag" is true. The neutral button clears that flag for
       * good.
       */
      public void afterAddingTellHowItWorks(int kbDataIndex)
      {
    	  if(mekbPrefs.getBoolean("showLanguageAddedFlag", true))
          {
			  String languageName=LanguageKeyboardData.languageData[kbDataIndex].languageDescriptiveName;
			  int keyboardIcon=LanguageKeyboardData.languageData[kbDataIndex].iconResource;
			  String message=languageName+" "+res.getString(R.string.Keyboard_added_string);
		      
		      AlertDialog alert = new AlertDialog.Builder(this).create();
		      
		      alert.setTitle(message);
		      
		      // For the emoji record, the message is a fixed escaped string instead of the
		      // color-customization text.
		      if(languageName.equalsIgnoreCase("emoji"))
		      {
		      alert.setMessage("\uD83D\uDE04\uD83D\uDC7A\uD83D\uDC60\uD83D\uDC49\uD83D\uDE0D"
		      				+"\uD83D\uDE18\uD83D\uDE1C\uD83D\uDE21\uD83D\uDC46\uD83D\uDCAA"+" "
		      				+"\uD83D\uDEB6\uD83C\uDFC3\uD83D\uDC83\uD83D\uDC30\uD83D\uDC28"
		      				+"\uD83D\uDC3B\uD83D\uDC37\uD83D\uDC3D\uD83D\uDC2E\uD83D\uDC17"
		      				+"\uD83D\uDC35\uD83D\uDC12\uD83D\uDC34\uD83D\uDC11");
		      }
		      else
		      {
		    	  alert.setMessage(res.getText(R.string.customize_keyboard_color_string));
		      } 
		      
		      alert.setIcon(keyboardIcon);
		      
		      alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.string_ok), new DialogInterface.OnClickListener()
		      { 
		          // OK only closes the dialog.
		          public void onClick(DialogInterface dialog, int which)
		          {
		                
		          }
		      }); 
		      
		      alert.setButton(AlertDialog.BUTTON_NEUTRAL,getString(R.string.dont_show_this_again_string), new DialogInterface.OnClickListener()
		      {  
		          public void onClick(DialogInterface dialog, int which) 
		          {
		              setShowLanguageAddedFlagToFalse();
		          }
		      });
		      
		      alert.show(); 
          }
      }

      /**
       * Saves both cached values in one commit, so the count and the current index stay consistent
       * on disk.
       */
      public void saveCurrentKbIndexAndNumberOfKbsInUse()
      {
          SharedPreferences.Editor editor = mekbPrefs.edit();
          editor.putInt("ME_number_of_keyboards_in_use",ME_number_of_keyboards_in_use);
          editor.putInt("ME_current_kb_index",ME_current_kb_index);
          editor.commit();	
      }
      
      /**
       * The intent carries no slot index. The slot reaches the next screen only through the
       * ME_current_kb_index preference, which keyboardNameButtonClicked saves before calling this.
       */
      public void startOmniKbProgramming(int kbIndex)
      {
      	      Intent intent = new Intent(this,SettingsReprogramKeyboardActivity.class);
      	      startActivity(intent);
      }
      
      public void keyboardNameButtonClicked(View view) 
      {
              // The tag is the slot index set while the row was filled.
              int kbIndex=(Integer)view.getTag();
              
              // Saved before the emoji check, so tapping an emoji row's name still makes it
              // current. The cached ME_current_kb_index field is not updated here.
              SharedPreferences.Editor editor = mekbPrefs.edit();
              editor.putInt("ME_current_kb_index",kbIndex);
              editor.commit();
              
              if(isEmoji(kbIndex))
              {
            	  return;
              }
              
              startOmniKbProgramming(kbIndex);
      }
      
      public void keyboardColorIconClicked(View view)
      {  
          int kbIndex=(Integer)view.getTag();
          
          // Here the emoji check comes first, so tapping an emoji row's icon changes nothing.
          if(isEmoji(kbIndex))
          {
        	  return;
          }
      	
    	  // The current index is updated in the field and saved before the colors screen opens,
    	  // since that intent carries no slot either.
    	  ME_current_kb_index=kbIndex;
        
          saveCurrentKbIndexAndNumberOfKbsInUse();
    	  
    	  Intent intent = new Intent(this,SettingsColorsThemesActivity.class);
    	  startActivity(intent); 
      }
      
      /**
       * Offers the installed word lists for one slot, together with a download option that depends
       * on whether the slot's list is installed and whether anything is left to download.
       */
      public void wordListButtonClicked(final View wordListButton)
      {
      		final int kbIndex=(Integer)wordListButton.getTag();
      		
      		if(isEmoji(kbIndex))
      		{
      			return;
      		}
      		
      		final String currentlanguageDictionaryName=((ButtonForLanguageName)wordListButton).getLanguageName();
      		
      		String dialogTitle;
      		
      		// -1 when the slot's list is not installed. setSingleChoiceItems below takes this to
      		// mean no item is pre-checked.
      		int indexOfLanguage=modulesInstalledInDb.indexOf(currentlanguageDictionaryName);
      		
      		// With no installed list at all, the handler skips the chooser and goes straight to
      		// the download prompt for the slot's list.
      		if(modulesInstalledInDb.size()>0) 
      		{
      		
      			AlertDialog.Builder builder = new AlertDialog.Builder(this);
      
      			String selectWordList=res.getString(R.string.select_eixisting_word_list);
      				
      				// The slot's own list is missing, so the positive button offers that specific
      				// module.
      				if(indexOfLanguage<0) //DB does not exist
      				{
      					builder.setPositiveButton(getString(R.string.string_get)+" "+LanguageNameConverter.getLangDisplayNameLong(currentlanguageDictionaryName)+" "+getString(R.string.string_module), new DialogInterface.OnClickListener() 
      			        {
      				    	    	@Override
      				    	    	public void onClick(DialogInterface dialog, int which) 
      				    	    	{
      				    	    		toastit("2:"+currentlanguageDictionaryName);
      				    	    		downloadThisWordlistFromWeb(currentlanguageDictionaryName);
      				    	            dialog.cancel();
      				    	    	}
      			        });
      					
      					dialogTitle=selectWordList+" "+getString(R.string.string_or_download)+" "+LanguageNameConverter.getLangDisplayNameLong(currentlanguageDictionaryName)+" "+getString(R.string.word_list_string);
      				}
      				else
      				{
      					// The slot's list is installed, so offer more downloads only if the scan
      					// found modules not yet installed.
      					if(modulesAvailableOnlineList.size()>0)
      					{
      						dialogTitle= selectWordList+" "+getString(R.string.string_or_download_more);
      						
      						builder.setPositiveButton(getString(R.string.string_download_more), new DialogInterface.OnClickListener() 
      						{
      				    	    	@Override
      				    	    	public void onClick(DialogInterface dialog, int which) 
      				    	    	{
      				    	    		alertAndAskToDownloadMore();
      				    	            dialog.cancel();
      				    	     	}
      						});
      					}
      					else
      					{
      						dialogTitle= selectWordList+":";	
      					}
      				}

      		     
      		     //1- Cancel
      			builder.setNegativeButton(res.getString(R.string.string_cancel),new DialogInterface.OnClickListener() 
      			{
      	    	    	@Override
      	    	    	public void onClick(DialogInterface dialog, int which) 
      	    	    	{
      	    	            	dialog.cancel();
      	    	    	}
      			});
      			
      		     builder.setTitle(dialogTitle); 
      		     
      		     builder.setSingleChoiceItems(wordListArray, indexOfLanguage, new DialogInterface.OnClickListener() {
      		     public void onClick(DialogInterface dialog, int item) {
      		 
      		     // Maps the chosen display name back to the proper-case module name stored on the
      		     // button.
      		     String languageModuleName=wordListArray[item].toString();
      		     languageModuleName=LanguageNameConverter.getProperCaseLanguageName(languageModuleName);

      		     // Choosing the list already in use changes nothing.
      		     if(!currentlanguageDictionaryName.equals(languageModuleName))
      		     {
	      		     // The index is first reset to 0; changeDictionaryName then overwrites it with
	      		     // the matched module's index.
	      		     saveNewWordlistIndex(kbIndex,0);
	      		     changeDictionaryName(languageModuleName,kbIndex,(ButtonForLanguageName)wordListButton);
      		     }
      		     
      		     dialog.dismiss();
      		     
      		     }
      		     });
      		     
      		     //3.- Show Dialog
      		     AlertDialog alert = builder.create();
      		     alert.show(); 
      		}
      		else //No Word list is found on this device
      		{
      			toastit("3:"+currentlanguageDictionaryName);
      			downloadThisWordlistFromWeb(currentlanguageDictionaryName);
      		} 
      }
      
      public void deleteInstalledWordListsClicked(View goToInstalledWordListDeleteButton)
      {	
    	  // The button is disabled when the list is empty, and this check keeps an empty dialog
    	  // from being built as well.
    	  if(deletableModulesInstalledInDb.size()>0) //only when there is a wordlist to delete
    	  {
    		  CharSequence [] array=new CharSequence[deletableModulesInstalledInDb.size()];
    		  String module;
    		  
    		  for(int loop=0;loop<deletableModulesInstalledInDb.size();loop++)
    		  {
    			  module=deletableModulesInstalledInDb.get(loop);
    			  module=LanguageNameConverter.getLangDisplayNameLong(module);
    			  array[loop]=module+" List";
    		  }
    		  
    		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
      	    
    		  builder.setNegativeButton(res.getString(R.string.string_cancel),new DialogInterface.OnClickListener() 
    		  {
      	    		    	@Override
      	    		    	public void onClick(DialogInterface dialog, int which) 
      	    		    	{
      	    		            	dialog.cancel();
      	    		    	}
    		  });
      
    		  builder.setTitle(getString(R.string.delete_installed_wordlist_string));
      
    		  builder.setItems(array, new DialogInterface.OnClickListener()	
    		  {
    			  public void onClick(final DialogInterface dialog, int which) 
    			  {
    				  // The row index matches the list because the labels were built in the same
    				  // order.
    				  String module=deletableModulesInstalledInDb.get(which);
    				  deleteWordList(module);
    				  dialog.dismiss();
    			  }
    		  }
    		  ); 
      
		      //3.- Show Dialog
		      builder.create().show();
    	  }
      }
      
      /**
       * Drops the local dictionary table and then rescans. The rescan rebuilds the rows, and slots
       * that used the dropped list fall back to their language's default.
       */
      public void deleteWordList(String module)
      {
    	  String dictionaryName=module+"Words";
    	  DictionaryManager dictionaryManager=new DictionaryManager(this,dictionaryName,'d');
    	  dictionaryManager.dropDictionaryTable(dictionaryName);
    	  dictionaryManager.closeDB();
    	  updateWordListModules();
      }
      
      public void downloadThisWordlistFromWeb(final String langNameProperCase)
      {
    	  AlertDialog alert=null;
	      String message;
	      String title;
	      // The title uses the long display name, while the message uses the proper-case name as
	      // passed in.
	      String langNameDisplayLong=LanguageNameConverter.getLangDisplayNameLong(langNameProperCase);
	      
	      title=getString(R.string.string_get)+" "+langNameDisplayLong +" "+getString(R.string.string_module)+" "+ getString(R.string.from_google_play_string);
	      message=getString(R.string.after_tap_back_string)+" "+langNameProperCase+ getString(R.string.word_list_string);
	      alert=new AlertDialog.Builder(this).create();
	      
	      alert.setTitle(title);
	      alert.setMessage(message);
	      
	      alert.setIcon(R.drawable.download);
	      
	      alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.string_ok), new DialogInterface.OnClickListener()
	      { 
	          public void onClick(DialogInterface dialog, int which)
	          { 
	        	  // Opens a store search for a package name ending in the lowercased language
	        	  // name. toLowerCase() without arguments uses the default locale.
	        	  Uri uri = Uri.parse("market://search?q=pname:com.belderel.cp.words."+langNameProperCase.toLowerCase());
	        	  Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	        	  startActivity(goToMarket);
	          }
	      }); 
	      
	      alert.setButton(AlertDialog.BUTTON_NEGATIVE,res.getString(R.string.string_cancel), new DialogInterface.OnClickListener()
	      {  
	          public void onClick(DialogInterface dialog, int which) 
	          {
	             
	          }
	      });
	      
	      alert.show();
      }
      
      
      /**
       * Lists the modules the last scan found only online. If there are none, it shows a toast
       * instead.
       */
      public void alertAndAskToDownloadMore()
      {
    	  if(modulesAvailableOnlineList.size()>0)
    	  {
    		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
      	    
		      builder.setTitle(getString(R.string.select_module_to_download_string)+" ");
		      
		      
		      //Cancel
		      builder.setNegativeButton(res.getString(R.string.string_cancel),new DialogInterface.OnClickListener() 
		      {
		    		    	@Override
		    		    	public void onClick(DialogInterface dialog, int which) 
		    		    	{
		    		            	dialog.cancel();
		    		    	}
		      });
		      
		      //List of Choices
		      builder.setItems(availableModulesArray, new DialogInterface.OnClickListener()	
		      {
		    	   public void onClick(final DialogInterface dialog, int which) 
		    	   {
		    		     // which indexes the raw-name list directly, because availableModulesArray
		    		     // was built in the same order.
		    		     String langNameProperCase=modulesAvailableOnlineList.get(which);
		    		     toastit("1:"+langNameProperCase);
		    		     downloadThisWordlistFromWeb(langNameProperCase);
		    		     dialog.dismiss(); 
		    	   }
		      }
		      ); 
		      
		      //3.- Show Dialog
		      builder.create().show();
    	  }
    	  else
    	  {
    		  toastit(getString(R.string.no_module_left_string));
    	  }
      }
      
      void toastit(String message)
      {
    	  Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
    	  // Placed near the top of the screen, 150 pixels down.
    	  toast.setGravity(Gravity.TOP, 0, 150);
    	  toast.show();
      }

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
	{	
		if(seekBar==noOfCharsSeekBar)
		{	
			 // Progress 0..3 is shown as 1..4. Nothing is saved here, so drags and setProgress
			 // calls from code only update the label.
			 progress++;
		     setTxtBoxToNumberAndSave(progress,false);
	   }
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) 
	{
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) 
	{
		// Saved only when the user releases the seek bar. Example: releasing at progress 2 stores
		// 3.
		int progress=seekBar.getProgress()+1;
		setTxtBoxToNumberAndSave(progress,true);
	}
	
	public void setTxtBoxToNumberAndSave(int number,boolean save)
	{
		noOfCharsTextView.setText(Integer.toString(number));
		
		if(save)
		{
			SharedPreferences.Editor editor = mekbPrefs.edit();
	
			editor.putInt("ME_onsetNoOfChars",number);
				 
			editor.commit();	
		}
	}

	@Override
	public void afterTextChanged(Editable editable) 
	{
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count,int after) 
	{
	}

	/**
	 * Saves the whole field on every change, so the preference always matches the field. The input
	 * filter has already refused letters, digits and spaces.
	 */
	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) 
	{
		SharedPreferences.Editor editor = mekbPrefs.edit();
		editor.putString("allowedPuncs", punctuationeditText.getText().toString());
		editor.commit(); 
	}
}
