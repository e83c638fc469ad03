/*
 * Configures voice recognition: a radio group chooses off, best result or list, stored as two
 * booleans in mekbPrefs. The lower part holds a spinner of every locale from
 * Locale.getAvailableLocales() and a row of buttons for previously chosen locales. The lower part
 * is hidden when recognition is off. Locales are stored as positions in that array: the current
 * one as "currentLocaleLanguageIndex" and the button list in nine slots "langButtonIndex0" to
 * "langButtonIndex8". When the spinner selection changes, the new locale leaves the button list
 * and the previous one goes to its front. Tapping a button reselects its locale in the spinner and
 * triggers the same swap. The button list is loaded in onCreate and written back in onPause.
 */
package com.belderel.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.belderel.mekb.R;
import com.belderel.recs.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingsVoiceRecognitionActivity extends Activity implements Constants, AdapterView.OnItemSelectedListener {

    private Spinner spinner;
    private Button topButton;
    
    /**
     * Positions in this array are the locale indices kept in preferences, button tags and
     * languageButtonList.
     */
    private Locale[] countryLanguageInfo;
    /**
     * Spinner position of the chosen locale; onItemSelected compares new positions against it.
     */
    private int currentLocaleLanguageIndex;
    private String currentLanguageCountryCode;
     private SharedPreferences mekbPrefs;
    
    /**
     * Locale indices shown as buttons, most recently replaced first.
     */
    private List<Integer> languageButtonList;
    
    /**
     * Number of preference slots; keys run from "langButtonIndex0" to "langButtonIndex8".
     */
    final static int MAX_BUTTON_INDEX = 9;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_voice_recognition);
        
        mekbPrefs = getSharedPreferences("mekbPrefs",  0);

        configureTopButton();
        
        // May hide the spinner and button area before they are filled; they are filled either way.
        setRadioButtonStates();
        
        // Must precede updateButtonsBasedOnArrayList, which reads countryLanguageInfo.length.
        configureSpinner();
        
        initButtonsArrayList();
        updateButtonsBasedOnArrayList();
    }
  
    public void initButtonsArrayList() {
        languageButtonList = new ArrayList<Integer>(); 

        for(int i = 0; i < MAX_BUTTON_INDEX; i++) {
    		// Loading stops at the first slot holding -1 or missing; with slots 0=12, 1=40 and
    		// 2=-1 the list becomes [12, 40] and later slots are ignored.
    		int locValue = mekbPrefs.getInt("langButtonIndex" + i, -1);
    		if(locValue < 0)
    			break;//No more values
    		languageButtonList.add(locValue);
    	}
    
    }
    
    public void updateButtonsBasedOnArrayList(){
    	LinearLayout parentLayout = (LinearLayout) findViewById(R.id.lang_buttons_ll);
    	// Cleared first so each rebuild shows the list once instead of adding to the old buttons.
    	parentLayout.removeAllViews();
    	
    	for(Integer localeIndex : languageButtonList) {
    		// Index 0 and indices past the array are not shown, but they stay in the list and are
    		// saved in onPause.
    		if(localeIndex > 0 && localeIndex < countryLanguageInfo.length) {
    			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			RelativeLayout buttonLayout = (RelativeLayout) inflater.inflate(R.layout.speech_language_button, null);
    			// The tag carries the locale index that langGoldClicked and deleteClicked read
    			// back from the clicked view's parent.
    			buttonLayout.setTag(localeIndex);
    			
    			Button aButton = (Button) buttonLayout.findViewById(R.id.button);
    			aButton.setText(countryLanguageInfo[localeIndex].getDisplayName());
    			parentLayout.addView(buttonLayout);
    		}
    	}
     }
    
    public void configureTopButton() {
		Intent intent = getIntent();
		
		topButton = (Button) findViewById(R.id.topButton);
        topButton.setEnabled(false);
        topButton.setText(intent.getStringExtra("title"));
        
        ImageView icon = (ImageView) findViewById(R.id.icon);
        icon.setImageResource(intent.getIntExtra("icon_resource", R.drawable.icon_howto));
   }
	
	public void setRadioButtonStates() {
		RadioGroup vrc_rg = (RadioGroup) findViewById(R.id.voice_recog_radio_group);
        // With nothing stored, recognition counts as enabled with a single best result.
        boolean enable_voiceRecog = mekbPrefs.getBoolean("ME_enableVoiceRecog_flag", true);
        
        if(enable_voiceRecog) {
	        if(mekbPrefs.getBoolean("ME_voiceRecogIsList_flag", false))
	        	vrc_rg.check(R.id.voice_recog_radio_list);
	        else
	        	vrc_rg.check(R.id.voice_recog_radio_best);
        } else
        	vrc_rg.check(R.id.voice_recog_radio_disable);
        
        setInvisibleLowerPart( ! enable_voiceRecog);
	}
	
    public void configureSpinner() {
        spinner = (Spinner) findViewById(R.id.language_spinner);
       
        countryLanguageInfo = Locale.getAvailableLocales();
        Locale currentLocale = getResources().getConfiguration().locale;
        currentLocaleLanguageIndex = 0;
        // Linear search for the device locale; when no entry equals it, the count ends at the
        // array length.
        for(Locale l : countryLanguageInfo) {
        	if(l.equals(currentLocale))
        		break;
        	
    		currentLocaleLanguageIndex++;
        }
        
        // A saved index replaces the device-locale position only when it lies inside the array.
        int savedCurrentIndex = mekbPrefs.getInt("currentLocaleLanguageIndex", currentLocaleLanguageIndex);
		if(savedCurrentIndex < countryLanguageInfo.length)
			currentLocaleLanguageIndex = savedCurrentIndex;
				
        MySpinnerAdapter adapter = new MySpinnerAdapter(SettingsVoiceRecognitionActivity.this,countryLanguageInfo);       
        adapter.setDropDownViewResource(R.layout.spinner_textview);
       
        spinner.setAdapter(adapter);
        // The listener is set after this selection, and onItemSelected ignores the position
        // already current, so showing the screen neither saves a value nor changes the buttons.
        spinner.setSelection(currentLocaleLanguageIndex);
        spinner.setOnItemSelectedListener(this);
    }
      
	public void goBack(View view) {
		finish();
	}

	//=======onVoiceRecognitionConfigureRadioButtonClicked
	public void onVoiceRecognitionConfigureRadioButtonClicked(View view) {
		// Is the button now checked?
	   boolean checked = ((RadioButton) view).isChecked();       
       // Radio clicks that leave the button unchecked write nothing.
       if (checked)  {
    	   SharedPreferences.Editor editor = mekbPrefs.edit();
    	   int id = view.getId();
           if (id == R.id.voice_recog_radio_best) {
        	   editor.putBoolean("ME_enableVoiceRecog_flag", true);
        	   editor.putBoolean("ME_voiceRecogIsList_flag", false);
           }
           else if (id == R.id.voice_recog_radio_list) {
        	   editor.putBoolean("ME_enableVoiceRecog_flag", true);
           	   editor.putBoolean("ME_voiceRecogIsList_flag", true);
           }
           else if(id == R.id.voice_recog_radio_disable)
        	   editor.putBoolean("ME_enableVoiceRecog_flag", false);
           editor.commit();
           
           // Hides the language section only for the disable option.
           setInvisibleLowerPart(view.getId() == R.id.voice_recog_radio_disable);
       }
    }
  
    public void onKeyboardOrLocalLanguageSelectClicked(View view) {
		// Is the button now checked?
	   boolean checked = ((RadioButton) view).isChecked();       
       if (checked) {
    	   SharedPreferences.Editor editor = mekbPrefs.edit();
           editor.commit();
       }
    }
    
     
    public void setInvisibleLowerPart(boolean makeInvisible) {
    	// GONE also frees the views' layout space, unlike INVISIBLE.
    	int visibilityValue = makeInvisible ? View.GONE : View.VISIBLE;
    	
    	((TextView) findViewById(R.id.title_2)).setVisibility(visibilityValue);
    	((Spinner) findViewById(R.id.language_spinner)).setVisibility(visibilityValue);
    	((ScrollView) findViewById(R.id.lang_buttons_scroll_view)).setVisibility(visibilityValue);
    }
      
    void animateView(View view, boolean enter) {
		// create the animation
	    Animation anim;	
		if (enter) 
			anim = AnimationUtils.loadAnimation(this,R.anim.fade_in);
		else
			anim = AnimationUtils.loadAnimation(this,R.anim.fade_out);
		// Keeps the animation's final frame, so a fade-out leaves the view transparent afterwards.
		anim.setFillAfter(true);
		view.startAnimation(anim);
	}
    
    
	void toastit(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 150);
		toast.show();
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reselecting the current locale does nothing, so no button swap or save happens.
        if( position != currentLocaleLanguageIndex)
        	setAndSaveLanguageValues(position);
    }

	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	// ==== SUPPORT ====
	public class MySpinnerAdapter extends ArrayAdapter<Locale> implements SpinnerAdapter {

        /**
         * The field initializer calls the enclosing activity's getResources, which this inner
         * class can reach.
         */
        private int meGold = getResources().getColor(R.color.messagease_gold);

        private final Context context;
       
        /**
         * The activity's locale array, passed in by configureSpinner.
         */
        private final Locale[] countryLanguageInfo;
       
        public MySpinnerAdapter(Context context,Locale[] values) {
            super(context,R.layout.spinner_ll_view_top2, values);
            this.context = context;
            this.countryLanguageInfo = values;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.spinner_ll_view_top2, parent, false);

            TextView textView = (TextView) rowView.findViewById(R.id.textview);

            // Keeps the index within the array; with 500 locales, position 500 shows entry 499.
            int safeIndex = Math.min(position, countryLanguageInfo.length - 1);
            textView.setText(countryLanguageInfo[safeIndex].getDisplayName());
            return rowView;
        }

        @Override
        public View getDropDownView(int position, View convertView,ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.spinner_textview, parent, false);
            TextView textView = (TextView) rowView;
             textView.setText(countryLanguageInfo[position].getDisplayName());
             // Marks the currently chosen locale in gold in the drop-down list.
             if(position == currentLocaleLanguageIndex)
            	 textView.setTextColor(meGold);
            return rowView;
        }
    }
	
	//============	removeThenAddButtons  =========
	// Removes one locale index from the button list, puts another at its front and rebuilds the buttons
	private void removeThenAddButtons(int removeValue, int addValue){
		// The cast selects remove(Object), removing the value; without it the call would remove by
		// list position.
		if(languageButtonList.contains(removeValue))
			languageButtonList.remove((Integer) removeValue);
		// -1 and 0 are never added, so deleteClicked can pass -1 to remove only.
		if(addValue > 0 && addValue < countryLanguageInfo.length)
			languageButtonList.add(0, addValue);
	
		updateButtonsBasedOnArrayList();
	}
	
	//============	setAndSaveLanguageValues  =========
	private void setAndSaveLanguageValues(int newValue){
		// The newly selected locale leaves the button list, the previous one is added to it
		removeThenAddButtons(newValue, currentLocaleLanguageIndex);

		// Example: current 5, list [12, 40], selecting 40 leaves list [5, 12] and current 40.
		currentLocaleLanguageIndex = newValue;
		
		// Produces a code like "fr_CA", or just the language code when the locale has no country.
		currentLanguageCountryCode = countryLanguageInfo[newValue].getLanguage();
        String countryCode = countryLanguageInfo[newValue].getCountry();
        if (countryCode.length() > 0)
        	currentLanguageCountryCode += "_" + countryCode;

        String languageDisplayName = countryLanguageInfo[newValue].getDisplayName();
        
        SharedPreferences.Editor editor = mekbPrefs.edit();
   	   	editor.putInt("currentLocaleLanguageIndex", newValue);
   	   	editor.putString("currentLanguageCountryCode", currentLanguageCountryCode);
   	   	editor.putString("currentLanguageCountryString", languageDisplayName);
    	editor.commit();
	}

	//====== onItemOfButtonListClicked ======
	public void langGoldClicked(View view) {
		// The button sits inside the inflated RelativeLayout that holds the tag; setSelection then
		// fires onItemSelected, which performs the swap and save.
		int oldLocalIndex = (Integer) ((RelativeLayout) view.getParent()).getTag();
		if(oldLocalIndex > 0 && oldLocalIndex < countryLanguageInfo.length)
			spinner.setSelection(oldLocalIndex);
		
	}

	public void deleteClicked(View view) {
		int oldLocalIndex = (Integer) ((RelativeLayout) view.getParent()).getTag();
		// Passing -1 removes the locale without adding anything back.
		removeThenAddButtons(oldLocalIndex, -1);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		SharedPreferences.Editor editor = mekbPrefs.edit();
    	// Writes all nine slots, using -1 for unused ones so a shorter list clears older entries;
    	// list entries past the ninth are not saved.
    	for(int i = 0; i < MAX_BUTTON_INDEX; i++)	{
    		int locValue = -1;
    		if(i < languageButtonList.size())
    			locValue = languageButtonList.get(i);
    		editor.putInt("langButtonIndex" + i, locValue);
    	}
    	editor.commit();  
	}
	
}
