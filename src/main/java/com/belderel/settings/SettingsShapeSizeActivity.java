/*
 * Lets the user pick several two-way keyboard layout options and stores each as a boolean in the
 * "mekbPrefs" shared preferences. Each option has a pair of image buttons. A select handler stores
 * true only when the clicked view is one particular member of its pair, commits, then calls the
 * matching set method. That method reads the value back and disables the button for the current
 * choice while enabling the other. onCreate must look up each pair before calling its set method,
 * because those methods dereference the button fields. The disabled top button shows the title and
 * icon passed in by the launching intent.
 */
package com.belderel.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.belderel.mekb.R;
import com.belderel.recs.Constants;

public class SettingsShapeSizeActivity extends Activity implements Constants {

	Button topButton;

	/**
	 * Five pairs of toggle buttons; in every pair exactly one is enabled, and it is the option
	 * that is not currently chosen.
	 */
	ImageButton	 landscape_square_button, landsapce_wide_button, 
					portrait_square_button, portrait_wide_button,
					kb_abc123_button, kb_123abc_button,
					kb_left_handed_button, kb_right_handed_button,
					kb_phone_style_button, kb_calc_style_button;

	EditText inputEditText;
	/**
	 * Same preferences file the other settings screens in this package open, so values written
	 * here are read there by key name.
	 */
	SharedPreferences mekbPrefs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_shape_size);
       
		// Mode 0 is Context.MODE_PRIVATE.
		mekbPrefs = getSharedPreferences("mekbPrefs",  0);

		// Runs after setContentView because it looks up views in that layout.
		configureTopButton();
		
		landscape_square_button = (ImageButton) findViewById(R.id.landscape_square_button);
		landsapce_wide_button = (ImageButton) findViewById(R.id.landsapce_wide_button);
		// Needs both landscape buttons found just above, since it calls setEnabled on each.
		setLandscapeShapeButtons();
		
		portrait_square_button = (ImageButton) findViewById(R.id.portrait_square_button);
		portrait_wide_button = (ImageButton) findViewById(R.id.portrait_wide_button);
		setPortraitShapeButtons();
		
		kb_abc123_button = (ImageButton) findViewById(R.id.kb_abc123_button);
		kb_123abc_button = (ImageButton) findViewById(R.id.kb_123abc_button);
		setWideKbConfigButtons();
		
		kb_left_handed_button = (ImageButton) findViewById(R.id.kb_left_handed_button);
		kb_right_handed_button = (ImageButton) findViewById(R.id.kb_right_handed_button);
		setSquareKbConfigButtons();
		
		kb_phone_style_button = (ImageButton) findViewById(R.id.kb_phone_style_button);
		kb_calc_style_button = (ImageButton) findViewById(R.id.kb_calc_style_button);
		setCalculatorStyleButton(); 
	}

	public void configureTopButton() {
		Intent intent = getIntent();
		
		topButton = (Button) findViewById(R.id.topButton);
        // Disabled so it only serves as a heading; tapping it does nothing.
        topButton.setEnabled(false);
        topButton.setText(intent.getStringExtra("title"));
        
        ImageView icon = (ImageView) findViewById(R.id.icon);
        // Falls back to icon_howto when the intent carries no "icon_resource" extra.
        icon.setImageResource(intent.getIntExtra("icon_resource", R.drawable.icon_howto));
   }
	
	@Override
	public void onResume() {
		super.onResume();
		
    }
	
	@Override
    protected void onPause()     {
        super.onPause();
 
    }
	
	public void goBack(View view) {
		finish();
	}
	
	//=======KB Shape=======
	public void portrait_shape_select(View view) {
		
		// Identity comparison: any view other than portrait_square_button, including
		// portrait_wide_button, stores false, meaning wide.
		boolean doSquare= view == portrait_square_button;
        SharedPreferences.Editor editor = mekbPrefs.edit();
        editor.putBoolean("isSquarePortraitKB", doSquare);
        // commit writes synchronously, so the refresh below reads the new value back from
        // mekbPrefs.
        editor.commit();
        setPortraitShapeButtons();
	}
	
	public void setPortraitShapeButtons() {
		// Defaults to true, so before any choice is saved portrait counts as square: the square
		// button is disabled and the wide button enabled.
		boolean isSquare = mekbPrefs.getBoolean("isSquarePortraitKB", true);
		
		portrait_square_button.setEnabled(! isSquare);
		portrait_wide_button.setEnabled(isSquare);
		
	}
	
	public void landscape_shape_select(View view) {
		
		boolean doSquare= view == landscape_square_button;
		SharedPreferences.Editor editor = mekbPrefs.edit();
        editor.putBoolean("isSquareLandscapeKB", doSquare);
        editor.commit();
        setLandscapeShapeButtons();
	}
	
	public void setLandscapeShapeButtons() {
		// Unlike portrait, the default is false: landscape starts as wide, so the wide button is
		// disabled and the square one enabled.
		boolean isSquare = mekbPrefs.getBoolean("isSquareLandscapeKB", false);
		
		landscape_square_button.setEnabled(! isSquare);
		landsapce_wide_button.setEnabled(isSquare);
	}
   
	//====== Wide KB configs =========
	public void wide_kb_left_right_select(View view) {
		// True only for kb_abc123_button; the 123abc button stores false.
		boolean doLettersOnLeft = view == kb_abc123_button;
        SharedPreferences.Editor editor = mekbPrefs.edit();
        editor.putBoolean("isLettersOnLeftKB", doLettersOnLeft);
        editor.commit();
        setWideKbConfigButtons();
	}
	
	public void setWideKbConfigButtons() {
		// Defaults to letters on the left, leaving only the 123abc button clickable.
		boolean isLettersOnLeft = mekbPrefs.getBoolean("isLettersOnLeftKB", true);
		
		kb_abc123_button.setEnabled( ! isLettersOnLeft);
		kb_123abc_button.setEnabled(isLettersOnLeft);
	}
	
	//======Square KB config =======
	public void square_kb_handed_select(View view) {
		boolean doLeftHanded = view == kb_left_handed_button;
        SharedPreferences.Editor editor = mekbPrefs.edit();
        editor.putBoolean("isLeftHandedKB", doLeftHanded);
        editor.commit();
        setSquareKbConfigButtons();
	}
	
	public void setSquareKbConfigButtons() {
		// Defaults to false, so right-handed is shown as chosen and only the left-handed button is
		// enabled.
		boolean isLeftHanded = mekbPrefs.getBoolean("isLeftHandedKB", false);
		
		kb_left_handed_button.setEnabled( ! isLeftHanded);
		kb_right_handed_button.setEnabled(isLeftHanded);
	}
	
	//=======Phone style/Calculator Style=====
	public void setCalculatorStyleButton() {
		boolean isCalculatorStyle = mekbPrefs.getBoolean("isCalculatorStyleNumbers", false);
		
		// Note the inverted order relative to the other pairs: the phone button is enabled while
		// calculator style is stored as true.
		kb_phone_style_button.setEnabled(isCalculatorStyle);
		kb_calc_style_button.setEnabled(  ! isCalculatorStyle);
	}
	
	public void phone_calc_style_select(View view) {

		// True only when the calculator-style button was tapped.
		boolean doCalculatorStyle = view == kb_calc_style_button;
        SharedPreferences.Editor editor = mekbPrefs.edit();
        editor.putBoolean("isCalculatorStyleNumbers", doCalculatorStyle);
        editor.commit();
        setCalculatorStyleButton();
	}
	
	// ==== Utility =====
	void toastit(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		// Places the toast at the top of the screen, 150 pixels below the edge.
		toast.setGravity(Gravity.TOP, 0, 150);
		toast.show();
	}
	
}
