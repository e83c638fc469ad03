/*
 * Settings screen for the key-click sound and vibration. Two checkboxes and two seek bars are
 * loaded from the "mekbPrefs" shared preferences in onCreate and written back as they change. A
 * checkbox change commits its flag and enables and fades its seek bar and label. A seek bar value
 * is saved only when the touch ends, and the new value is then tried out with a test click or
 * vibration.
 */
package com.belderel.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belderel.mekb.R;
import com.belderel.mekb.SoundManager;

public class SettingsAudioVibeActivity  extends Activity implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener{
	
	Button topButton;
	SharedPreferences mekbPrefs;
	float scale;
	private CheckBox audioTickCheckBox, vibrateCheckBox ;	
	SeekBar soundVolumeSeekBar, vibrateDurationSeekBar;
	TextView vibrationLengthTextView, soundVolumeTextView;
	Vibrator vibrator;
	SoundManager mSoundManager;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_audio_vibe);

		scale = getBaseContext().getResources().getDisplayMetrics().density;
		
		mSoundManager = new SoundManager();
		// Loads the sounds used to play the test click after a volume change.
		mSoundManager.initSounds(getBaseContext());	
		  
    	vibrationLengthTextView = (TextView) findViewById(R.id.vibrationLengthTextView);
    	soundVolumeTextView = (TextView) findViewById(R.id.soundVolumeTextView);
    	audioTickCheckBox = (CheckBox) findViewById(R.id.audioTickCheckBox);
        vibrateCheckBox = (CheckBox) findViewById(R.id.vibrateCheckBox);
        
        soundVolumeSeekBar = (SeekBar) findViewById(R.id.soundVolumeSeekBar);
        vibrateDurationSeekBar = (SeekBar) findViewById(R.id.vibrateDurationSeekBar);
        
        // Attached before setChecked, so a saved flag that differs from the layout's initial state
        // fires onCheckedChanged, which rewrites the same value and sets the seek bar state.
        audioTickCheckBox.setOnCheckedChangeListener(this);
        vibrateCheckBox.setOnCheckedChangeListener(this);
        
        mekbPrefs = getSharedPreferences("mekbPrefs",0);
        audioTickCheckBox.setChecked(mekbPrefs.getBoolean("ME_audioTick_flag", true));
        vibrateCheckBox.setChecked(mekbPrefs.getBoolean("ME_vibrate_flag", false));
        
        // Defaults to 40 when no volume has been saved.
        int soundVolume = mekbPrefs.getInt("ME_soundVolume", 40);
        soundVolumeSeekBar.setProgress(soundVolume);
        // Attached after setProgress, so restoring the saved value triggers no save.
        soundVolumeSeekBar.setOnSeekBarChangeListener(this);
        
        vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        // Defaults to 50 when no duration has been saved; the value is used directly as vibration
        // milliseconds.
        int vibe_duration = mekbPrefs.getInt("ME_vibe_duration", 50);
        vibrateDurationSeekBar.setProgress(vibe_duration);
        vibrateDurationSeekBar.setOnSeekBarChangeListener(this);
        
        configureTopButton();
	}
	
	 public void configureTopButton(){
	    	Intent nxtintent = getIntent();
	    	    	    
			topButton = (Button) this.findViewById(R.id.topButton);
			topButton.setEnabled(false);
			// The title text comes from the "title" intent extra set by the calling screen.
			topButton.setText(nxtintent.getStringExtra("title"));
			
			ImageView icon = (ImageView) findViewById(R.id.icon);
			
			
			icon.setImageResource(nxtintent.getIntExtra("icon_resource",R.drawable.icon_howto));
			
			
			scale = getBaseContext().getResources().getDisplayMetrics().density;
			
	 }
	
	 public void goBack(View v){
	    	finish();
	    }
	    
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A new editor per change; commit() writes the change synchronously before returning.
		SharedPreferences.Editor mekbPrefsEditor = mekbPrefs.edit();
		
        switch(buttonView.getId()){
	        case R.id.audioTickCheckBox:
	        	mekbPrefsEditor.putBoolean("ME_audioTick_flag",isChecked);
	        	// Turning the sound off disables the volume bar and fades out both the bar and its
	        	// label, and turning it on reverses this.
	        	soundVolumeSeekBar.setEnabled(isChecked);
				animateView(soundVolumeSeekBar, isChecked);
				animateView(soundVolumeTextView, isChecked);	
	            break;
	        case R.id.vibrateCheckBox:
	        	mekbPrefsEditor.putBoolean("ME_vibrate_flag",isChecked);
	        	vibrateDurationSeekBar.setEnabled(isChecked);
	        	animateView(vibrateDurationSeekBar, isChecked);
				animateView(vibrationLengthTextView, isChecked);	
	            break;
	         default:
	        	break;
	        }
        mekbPrefsEditor.commit(); 
	 }
	
    void animateView(View v, boolean isIn){
		Animation animation ;
		if(isIn)
			animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		else
			animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		// Keeps the end state of the animation, so a faded-out view stays faded.
		animation.setFillAfter(true);
		v.startAnimation(animation);
	}
    
    void toastit(String str){
    	Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);           
    	toast.setGravity(Gravity.TOP,0,150);
        toast.show();
    }
    
    static boolean  bFlag = true;
    /**
     * Left empty on purpose, so nothing is saved while dragging; only the release in
     * onStopTrackingTouch saves.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    	
    }
    public void onStartTrackingTouch(SeekBar seekBar) {
    	
    }
    public void onStopTrackingTouch(SeekBar seekBar) {
    	
    	SharedPreferences.Editor mekbPrefsEditor = mekbPrefs.edit();
    	// The position at release is the value saved.
    	int progress = seekBar.getProgress();
    	if(seekBar==soundVolumeSeekBar){
    		mekbPrefsEditor.putInt("ME_soundVolume", progress );
			mekbPrefsEditor.commit();
			// test the change - play a unit key click with volume set to specified value
			if( mekbPrefs.getBoolean("ME_audioTick_flag", true) )
				mSoundManager.playSoundEffectUpdatedVolume(0);
			
			
    	}
    	if(seekBar==vibrateDurationSeekBar){
    		mekbPrefsEditor.putInt("ME_vibe_duration", progress );
    		// Vibrates for the chosen number of milliseconds, but only when the vibrate flag is
    		// set and a vibrator service was found.
    		if(mekbPrefs.getBoolean("ME_vibrate_flag", true) && vibrator != null)
				vibrator.vibrate(progress);
			mekbPrefsEditor.commit();
    	}
    }
}
