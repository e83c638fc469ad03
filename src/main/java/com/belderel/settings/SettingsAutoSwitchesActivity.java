/*
 * Settings screen for automatic text behaviours. Five checkboxes each map to one boolean key in
 * the "mekbPrefs" shared preferences and commit on every change. Four buttons act as a single
 * choice stored as an index from 0 to 3. The chosen button is disabled to mark it, and each pick
 * is saved and the buttons redrawn.
 */
package com.belderel.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.belderel.mekb.R;
import com.belderel.mekb.SoundManager;
import com.belderel.recs.Constants;

public class SettingsAutoSwitchesActivity  extends Activity implements CompoundButton.OnCheckedChangeListener, View.OnTouchListener ,Constants{
	
	Button topButton;
	/**
	 * A button's position in this array is the integer stored for that choice; the order is set in
	 * onCreate.
	 */
	Button [] extraPuncSelectButtons;
	
	SharedPreferences mekbPrefs;
	float scale;
	private CheckBox autoCapCheckBox, autoPeriodSpaceCheckBox, autoNumberSwitchCheckBox,
	 twoSpacesCheckBox, autoCorrectSelectedCheckBox;

	SoundManager mSoundManager;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_auto_switches);

		scale = getBaseContext().getResources().getDisplayMetrics().density;
    	    	
    	autoCapCheckBox = (CheckBox) findViewById(R.id.autoCapCheckBox);
        autoNumberSwitchCheckBox = (CheckBox) findViewById(R.id.autoNumberSwitchCheckBox);
        autoPeriodSpaceCheckBox = (CheckBox) findViewById(R.id.autoPeriodSpaceCheckBox);    
        twoSpacesCheckBox = (CheckBox) findViewById(R.id.twoSpacesCheckBox);
        autoCorrectSelectedCheckBox = (CheckBox) findViewById(R.id.autoCorrectSelectedCheckBox);
        
        // Listeners come before setChecked, so a saved value that differs from the layout's
        // initial state is committed again through onCheckedChanged.
        autoCapCheckBox.setOnCheckedChangeListener(this);
        autoNumberSwitchCheckBox.setOnCheckedChangeListener(this);
        autoPeriodSpaceCheckBox.setOnCheckedChangeListener(this);    
        twoSpacesCheckBox.setOnCheckedChangeListener(this);
        autoCorrectSelectedCheckBox.setOnCheckedChangeListener(this);
        
        mekbPrefs = getSharedPreferences("mekbPrefs",0);
        // Each key has its own default for when nothing is saved: auto-cap, period-space and
        // auto-correct are on, the others off.
        autoCapCheckBox.setChecked(mekbPrefs.getBoolean("ME_autocap_flag", true));
        autoNumberSwitchCheckBox.setChecked(mekbPrefs.getBoolean("ME_NumberLetterSwitch_flag", false));
        autoPeriodSpaceCheckBox.setChecked(mekbPrefs.getBoolean("ME_autoPeriodSpace_flag", true));
        twoSpacesCheckBox.setChecked(mekbPrefs.getBoolean("twoSpacesEndSentenceFlag", false));
        autoCorrectSelectedCheckBox.setChecked(mekbPrefs.getBoolean("autoCorrectSelectedFlag", true)); 
        
        configureTopButton();        
        // Filled after the layout is set and before setextraPuncSelectButtons, which indexes all
        // four buttons.
        extraPuncSelectButtons=new Button[4];
        extraPuncSelectButtons[0] = (Button) findViewById(R.id.button_drag_toggle);
        extraPuncSelectButtons[1] = (Button) findViewById(R.id.button_off_on_letter);
        extraPuncSelectButtons[2] = (Button) findViewById(R.id.button_always_on);
        extraPuncSelectButtons[3] = (Button) findViewById(R.id.button_always_off);

        setextraPuncSelectButtons();       
        
	}
	
	 public void configureTopButton(){
	    	Intent nxtintent = getIntent();
	    	    	    
			topButton = (Button) this.findViewById(R.id.topButton);
			topButton.setEnabled(false);
			topButton.setText(nxtintent.getStringExtra("title"));
			
			ImageView icon = (ImageView) findViewById(R.id.icon);
			
			
			icon.setImageResource(nxtintent.getIntExtra("icon_resource",R.drawable.icon_howto));
			
			
			scale = getBaseContext().getResources().getDisplayMetrics().density;
			
	 }
	
	 public void goBack(View v){
	    	finish();
	    }
	    
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SharedPreferences.Editor mekbPrefsEditor = mekbPrefs.edit();
		
        // Each checkbox id maps to one preference key; an unknown id leaves the editor empty, so
        // the commit changes nothing.
        switch(buttonView.getId()){
	        case R.id.autoCapCheckBox:
	        	mekbPrefsEditor.putBoolean("ME_autocap_flag",isChecked);
	            break;
	        case R.id.autoPeriodSpaceCheckBox:
	        	mekbPrefsEditor.putBoolean("ME_autoPeriodSpace_flag",isChecked);
	            break;
	        case R.id.autoNumberSwitchCheckBox:
	        	mekbPrefsEditor.putBoolean("ME_NumberLetterSwitch_flag",isChecked);
	        	break;
	        case R.id.autoCorrectSelectedCheckBox:
	        	mekbPrefsEditor.putBoolean("autoCorrectSelectedFlag",isChecked);
	            break;	        
	        case R.id.twoSpacesCheckBox:
	        	mekbPrefsEditor.putBoolean("twoSpacesEndSentenceFlag",isChecked);
	            break;	       
	         default:
	        	break;
	        }
        mekbPrefsEditor.commit();         
	 }
	
	/**
	 * Shared click handler for the four choice buttons; the clicked view's index in the array
	 * becomes the stored choice.
	 */
	public void exptra_punc_select(View v){	
		// Stays 0 if the view matches none of the buttons, which selects the first choice.
		int userChoice=0;
		for(int i = 0; i < extraPuncSelectButtons.length ; i++)
			if(v==extraPuncSelectButtons[i]) {
				userChoice = i;
				break;
			}
		
		SharedPreferences.Editor mekbPrefsEditor = mekbPrefs.edit();		
		mekbPrefsEditor.putInt("extraPuncsUserSelect",userChoice);
		mekbPrefsEditor.commit();
		// Redrawn straight after commit so the new choice shows as the disabled button.
		setextraPuncSelectButtons();
	}
	public void setextraPuncSelectButtons(){
		// Defaults to 0 when unset; a stored value outside 0 to 3 would leave all four buttons
		// enabled.
		int cur=mekbPrefs.getInt("extraPuncsUserSelect",0);
		for(int i=0;i<extraPuncSelectButtons.length;i++)
			extraPuncSelectButtons[i].setEnabled(!(i==cur));
	}
	
    void toastit(String str){
    	Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);           
    	toast.setGravity(Gravity.TOP,0,150);
        toast.show();
    }

    public boolean onTouch(View v, MotionEvent event) {
	    // Returning true consumes every touch event on any view that has this listener.
	    return true;
	}

}
