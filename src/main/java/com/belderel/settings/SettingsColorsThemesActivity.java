/*
 * Lets the user pick a preset color theme, or tune the colors and key-corner rounding of the
 * keyboard currently selected in the "mekbPrefs" preferences. updateWithTheCurrentKb loads five
 * colors into kbColorArray, finds the theme they match, and syncs the theme buttons, seek bars and
 * hex text box. Each edit then writes kbColorArray back through saveall, under keys suffixed with
 * the keyboard index. customState decides which section is shown and whether seek bar edits change
 * a color or the corner percent. Theme taps, user seek bar moves, accepted color text and checkbox
 * changes then hide and reshow the soft input on inputEditText.
 */
package com.belderel.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belderel.mekb.KeyboardPainterOnCanvas;
import com.belderel.mekb.R;
import com.belderel.recs.Constants;

public class SettingsColorsThemesActivity extends Activity implements  SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, Constants, TextWatcher{
	public int ME_keyboard_data_index;
	public int ME_current_kb_index;
	public SharedPreferences mekbPrefs;
	Toast toast;
	SeekBar hueSeekBar, saturationSeekBar, brightnessSeekBar, opacitySeekBar;
	SeekBar rounded_corner_seekbar;
	/**
	 * Read in onCreate and incremented on every pause; a value of 1 or less shows the welcome
	 * title, and a value above 1 hides additional_textview.
	 */
	int numbTimesLoaded;
	public String themeName;
	String[] themeNameArray;
	public int colorModeSelected;
	public int keyRoundCornerPercent;
	public Resources res;
	public int selectedThemeIndex;
	/**
	 * Reset to INITIAL on every resume. COLORS lets the seek bars and the text box change
	 * kbColorArray, and CURVES lets a seek bar change keyRoundCornerPercent.
	 */
	CustomState customState;
	public enum CustomState{
		INITIAL,
		COLORS,
		CURVES
	}
	private CheckBox keyHasEdgeCheckbox;
	KeyboardPainterOnCanvas keyboardPainterOnCanvas;
	ImageView curves_thumbnail_imaageview;
	float density;
	LinearLayout colorsSectionLL, curvesSectionLL, thumbnail_holder_ll;
	TextView init_explantion_textview, additional_textview;
	Button topButton, customizeColorsButton, customizeCurvesButton;
	ImageButton[] kb_colormode_button = new ImageButton[5];


	ImageButton[] themeButton = new ImageButton[16];

	/**
	 * Base, main, extra, busy and trace colors in that order, matching both the preference keys
	 * and kb_colormode_button, so colorModeSelected picks the button and the color it edits.
	 */
	public int[] kbColorArray = new int[5];
	boolean touchStartedOnPalet = false;
	int palletSize = 240;
	int themeButtonSize = 60;
	float traceScale;
	float stretchFactor;
	Typeface ME_controlFont;

	private EditText inputEditText;
	private   EditText colorEditText;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings_colors_custom);
		mekbPrefs = getSharedPreferences("mekbPrefs", 0);
		
		numbTimesLoaded = mekbPrefs.getInt("numbTimesLoaded", 0);
		keyboardPainterOnCanvas = new KeyboardPainterOnCanvas(this, mekbPrefs);
		hueSeekBar = (SeekBar) findViewById(R.id.hueSeekBar);
		saturationSeekBar = (SeekBar) findViewById(R.id.saturationSeekBar);
		brightnessSeekBar = (SeekBar) findViewById(R.id.brightnessSeekBar);
		opacitySeekBar = (SeekBar) findViewById(R.id.opacitySeekBar);
		rounded_corner_seekbar  = (SeekBar) findViewById(R.id.rounded_corner_seekbar);
		keyHasEdgeCheckbox = (CheckBox) findViewById(R.id.keyHasEdgeCheckbox);
		keyHasEdgeCheckbox.setChecked(mekbPrefs.getBoolean("ME_keys_have_edges_flag", true));
		keyHasEdgeCheckbox.setOnCheckedChangeListener(this);
		curves_thumbnail_imaageview = (ImageView) findViewById(R.id.curves_thumbnail_imaageview);
		res = getResources();
		themeNameArray = res.getStringArray(R.array.color_theme_name_array);
		theme_buttons_scrollview = (HorizontalScrollView) findViewById(R.id.theme_buttons_scrollview);
		topButton = (Button) findViewById(R.id.topButton);
		customizeColorsButton = (Button) findViewById(R.id.customizeColorsButton);
		customizeCurvesButton = (Button) findViewById(R.id.customizeCurvesButton);
		
		hueSeekBar.setOnSeekBarChangeListener(this); // set listener
		saturationSeekBar.setOnSeekBarChangeListener(this);
		brightnessSeekBar.setOnSeekBarChangeListener(this);
		opacitySeekBar.setOnSeekBarChangeListener(this);
		rounded_corner_seekbar.setOnSeekBarChangeListener(this);
		
		themeName = this.getString(R.string.select_a_theme_string);
		additional_textview =(TextView) findViewById(R.id.additional_textview);
		init_explantion_textview =(TextView) findViewById(R.id.init_explantion_textview); 
		if(numbTimesLoaded>1)
			additional_textview.setVisibility(View.GONE);
		configureTopButton();

		thumbnail_holder_ll = (LinearLayout) findViewById(R.id.thumbnail_holder_ll);
		// One ImageButton is inflated per theme; paintThemeImages later draws each one with its
		// theme's colors.
		for (int i = 0; i < themeColorArray.length; i++) {
			themeButton[i] = (ImageButton) getLayoutInflater().inflate(R.layout.theme_thumbnail_template, null);
			thumbnail_holder_ll.addView(themeButton[i]);
		}
		// Example: if the bitmap reports density 320, stretchFactor is 240/320/2 = 0.375 and
		// traceScale is 2; a reported density of 0 is replaced by 1 before either division.
		Bitmap sampleBitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		density = sampleBitmap.getDensity();
		if (density == 0) {
			density = 1f;
		}
		stretchFactor = 240f / density / 2;
		traceScale = density / 160f; 

		kb_colormode_button[0] = (ImageButton) findViewById(R.id.kb_base_button);
		kb_colormode_button[1] = (ImageButton) findViewById(R.id.kb_main_button);
		kb_colormode_button[2] = (ImageButton) findViewById(R.id.kb_extra_button);
		kb_colormode_button[3] = (ImageButton) findViewById(R.id.kb_busy_button);
		kb_colormode_button[4] = (ImageButton) findViewById(R.id.kb_trace_button);

		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		colorsSectionLL =   (LinearLayout) findViewById(R.id.customizeColorsLinearLayout);
		curvesSectionLL =   (LinearLayout) findViewById(R.id.customizeCurvesLinearLayout);
		inputEditText = (EditText) findViewById(R.id.inputEditText);
		colorEditText = (EditText) findViewById(R.id.colorEditText);
		// Programmatic setText calls from setColorEditText also reach onTextChanged through this
		// listener.
		colorEditText.addTextChangedListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resetting the state before setPartsVisibility makes each visit open with both sections
		// closed and the explanation shown.
		customState = CustomState.INITIAL;//by default no ribbons open
		colorEditText.setVisibility(View.GONE);
		setPartsVisibility();
		updateWithTheCurrentKb();
		showKb();
	    LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
	            new IntentFilter("kb_changed_event"));
		
	}
	
	public void updateWithTheCurrentKb(){
		// Reread each time so that, after a keyboard switch, colors and corners load under the new
		// index.
		ME_current_kb_index = mekbPrefs.getInt("ME_current_kb_index", 0);
		paintThemeImages();
		int traceColor = mekbPrefs.getInt("ME_traceColor", TRACE_COLOR_DEFAULT);
		
		kbColorArray[0] = mekbPrefs.getInt("basecolor_of_kb_number_" + ME_current_kb_index, BASE_COLOR_DEFAULT);
		kbColorArray[1] = mekbPrefs.getInt("maincolor_of_kb_number_" + ME_current_kb_index, MAIN_COLOR_DEFAULT);
		kbColorArray[2] = mekbPrefs.getInt("extracolor_of_kb_number_" + ME_current_kb_index, EXTRA_COLOR_DEFAULT);
		kbColorArray[3] = mekbPrefs.getInt("busycolor_of_kb_number_" + ME_current_kb_index, BUSY_COLOR_DEFAULT);
		// The trace color is stored per keyboard, falls back to the global "ME_traceColor" value
		// and then to the constant default.
		kbColorArray[4] = mekbPrefs.getInt("ME_traceColor"+ME_current_kb_index, traceColor);
		
		colorModeSelected = mekbPrefs.getInt("colorModeSelected", 0);
		// -1 when no theme matches; setThemeButtonChoices then titles the screen as a custom
		// color, enables every theme button and leaves kbColorArray untouched.
		selectedThemeIndex = getMatchingIndexToKbColorArray();
		setThemeButtonChoices(selectedThemeIndex,true);
		setColormodeButtonChoices();
		
		// Defaults to 20 percent. Progress set from code reports fromUser as false, so
		// onProgressChanged does not save it back.
		keyRoundCornerPercent = mekbPrefs.getInt("key_round_corner_of_kb" + ME_current_kb_index, 20);
		rounded_corner_seekbar.setProgress(keyRoundCornerPercent);
		updateThumbnailWithCurves();
		showKb();
	}
	
	 private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		 @Override
		 public void onReceive(Context context, Intent intent) {
			 // saveall runs before updateWithTheCurrentKb rereads the index, so the colors on
			 // screen are stored under the keyboard they were loaded for before the new keyboard's
			 // values replace them.
			 saveall();
			 updateWithTheCurrentKb();
			 paintThemeImages();
		 }
	 };
	
	private void updateThumbnailWithCurves() {
		keyboardPainterOnCanvas.renderPalletKeyboard(curves_thumbnail_imaageview, ME_current_kb_index, kbColorArray, 120, false, false);
	}

	@Override
	public void onPause() {
		 LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		 super.onPause();
		saveall();
		SharedPreferences.Editor editor = mekbPrefs.edit();
		
		// The counter is only raised here, so it counts pauses rather than creations.
		numbTimesLoaded++;
		editor.putInt("numbTimesLoaded", numbTimesLoaded);
		editor.commit();
		dismissKb();
		
	}



	/**
	 * Writes all five colors, the corner percent and the chosen color tab with commit, which
	 * writes synchronously. In the CURVES state it also redraws the preview, so a corner change
	 * shows at once.
	 */
	public void saveall() {
		SharedPreferences.Editor editor = mekbPrefs.edit();
		editor.putInt("basecolor_of_kb_number_" + ME_current_kb_index, kbColorArray[0]);
		editor.putInt("maincolor_of_kb_number_" + ME_current_kb_index, kbColorArray[1]);
		editor.putInt("extracolor_of_kb_number_" + ME_current_kb_index, kbColorArray[2]);
		editor.putInt("busycolor_of_kb_number_" + ME_current_kb_index, kbColorArray[3]);
		editor.putInt("ME_traceColor" + ME_current_kb_index, kbColorArray[4]);
		editor.putInt("key_round_corner_of_kb"+ME_current_kb_index, keyRoundCornerPercent);
		
		editor.putInt("colorModeSelected", colorModeSelected);//the selected color tab is saved
		editor.commit();
		if(customState==CustomState.CURVES){
			updateThumbnailWithCurves();
		}
	}

	int displayWidth = 0 ;
	/**
	 * The width is cached after the first call, and 0 marks it as not measured yet.
	 */
	public int getDisplayWidth(){
		if(displayWidth==0){
			DisplayMetrics displayMetrics = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			displayWidth = displayMetrics.widthPixels;			
		}
		return displayWidth;
	}
	
	/**
	 * Returns the first theme whose colors all equal kbColorArray's, comparing as many entries as
	 * that theme's row holds, or -1 if none does. Example: if kbColorArray holds exactly theme 3's
	 * colors the result is 3; change any one of them and it becomes -1.
	 */
	private int getMatchingIndexToKbColorArray(){
		int currTheme,currColor;
		int matchIndex = -1;
		boolean matches=true;
		for(currTheme=0;currTheme<themeColorArray.length;currTheme++){
			matches=true;
			for(currColor=0;currColor<themeColorArray[currTheme].length;currColor++){
				if(themeColorArray[currTheme][currColor]!=kbColorArray[currColor]){
					matches=false;
					break;
				}
			}
			if(matches){
				matchIndex=currTheme;
				break;
			}
		}
		return matchIndex;
	}
	
	 public void configureTopButton(){
		topButton.setEnabled(false);
		if(numbTimesLoaded<=1){
			topButton.setText(this.getString(R.string.welcome_string));
		}
		else{
			topButton.setText(this.getString(R.string.select_a_theme_string)); 
		}
		ImageView icon =(ImageView) findViewById(R.id.icon);
		icon.setImageResource(R.drawable.icon_skin);
	 }
	 
	 public void goBack(View view){
			finish();
		}


	HorizontalScrollView theme_buttons_scrollview;
	void paintThemeImages() {
		for (int i = 0; i < themeColorArray.length; i++) {
			keyboardPainterOnCanvas.renderPalletKeyboard(themeButton[i], ME_current_kb_index,themeColorArray[i], themeButtonSize, false, false);
		}
	}

	// quick switch between color parts
	public void processColormodeChoices(View view) {
		// Falls back to the first color part if the view is not one of the five buttons.
		colorModeSelected = 0;
		for (int i = 0; i < kb_colormode_button.length; i++) {
			if (view == kb_colormode_button[i]) {
				colorModeSelected = i;
				break;
			}
		}
		setColormodeButtonChoices();
	}

	public void setColormodeButtonChoices() {
		for (int i = 0; i < kb_colormode_button.length; i++) {
			// The chosen part's button is disabled to mark it, and the seek bars and hex box then
			// show that part's color.
			kb_colormode_button[i].setEnabled(!(i==colorModeSelected));
		}
		setColorSeekbarsToColor(kbColorArray[colorModeSelected]);
		setColorEditText(kbColorArray[colorModeSelected]);
	}
	
	public void setColorEditText(int kbColor){
		// Gives eight hex digits in ARGB order, so opaque white becomes "#FFFFFFFF". In the COLORS
		// state setting this text fires onTextChanged, which parses it back and, the color being
		// the current one, changes nothing.
		String hexa = String.format("#%08X", (kbColor));
		colorEditText.setText(hexa);
	}

	// here we quick select a theme
	public void themeButtonClicked(View view) {
		int selected = -1;
		for (int i = 0; i < themeButton.length; i++) {
			if (view == themeButton[i]) {
				selected = i;
				break;
			}
		}
			// Stays -1 if the view is not a theme button, which setThemeButtonChoices treats as a
			// custom color.
			selectedThemeIndex = selected;
		setThemeButtonChoices(selected,true);
		// Runs after setThemeButtonChoices has copied the theme's colors into kbColorArray, so the
		// new theme is what gets stored.
		saveall();
		this.dismissKb();
		this.showKb();
		setColorEditText(kbColorArray[colorModeSelected]);
	}
	
	public void customizeButtonClicked(View view){
		int vId = view.getId();
		if(vId==R.id.customizeColorsButton){
			customState = CustomState.COLORS;
		}
		else if(vId==R.id.customizeCurvesButton){
			customState = CustomState.CURVES;
		}
		setPartsVisibility();
	}
	
	 /**
	  * Only one section is open at a time, and the button for the open one is disabled. The
	  * default branch does not touch colorEditText, which onResume hides before calling here.
	  */
	 public void setPartsVisibility(){
		 switch(customState){
		 	case COLORS:
		 		init_explantion_textview.setVisibility(View.GONE);
		 		colorsSectionLL.setVisibility(View.VISIBLE);
		 		colorEditText.setVisibility(View.VISIBLE);
		 		curvesSectionLL.setVisibility(View.GONE);
		 		customizeColorsButton.setEnabled(false);
		 		customizeCurvesButton.setEnabled(true);
		 		break;
		 	case CURVES:
		 		init_explantion_textview.setVisibility(View.GONE);
		 		colorsSectionLL.setVisibility(View.GONE);
		 		colorEditText.setVisibility(View.GONE);
		 		curvesSectionLL.setVisibility(View.VISIBLE);
		 		customizeColorsButton.setEnabled(true);
		 		customizeCurvesButton.setEnabled(false);
		 		break;
		 	default:
		 		init_explantion_textview.setVisibility(View.VISIBLE);
		 		colorsSectionLL.setVisibility(View.GONE);
		 		curvesSectionLL.setVisibility(View.GONE);
		 		customizeColorsButton.setEnabled(true);
		 		customizeCurvesButton.setEnabled(true);
		 		break;
		 }
	}
	 
	 
	
		
	
		/**
		 * Any index outside the themes means custom colors; with touchModifiedTheme false the
		 * current title is kept. A named title is taken from themeNameArray at selectedThemeIndex,
		 * so callers set that field first. For a valid index the theme's colors are copied into
		 * kbColorArray and the seek bars follow.
		 */
		public void setThemeButtonChoices(int selected, boolean touchModifiedTheme) {
			if(touchModifiedTheme){
				if(selected>=0&&selected<themeNameArray.length){
					themeName = themeNameArray[selectedThemeIndex];		
				}
				else {
					themeName = this.getString(R.string.custom_color_string);
				}
			}
			topButton.setText(themeName);
			for (int i = 0; i < themeButton.length; i++) {
				themeButton[i].setEnabled(!(i==selected));
			}
			if (selected>=0&&selected<themeColorArray.length) {
				for (int i = 0; i < kbColorArray.length; i++) {
					kbColorArray[i] = themeColorArray[selected][i];
				}
				setColorSeekbarsToColor(kbColorArray[colorModeSelected]);
				// The scroll runs on a Handler 100 ms later and reads the buttons' positions at
				// that time rather than during this call.
				new Handler().postDelayed(new Runnable() {
				    @Override
				    public void run() {
				    	doDelayedScroll();
				    }
				}, 100);
			}
		}

		// centers the selected theme button in the scroll view
		void doDelayedScroll(){
			// Example: on a 1080-pixel display distance is 540; a button at left 700 and 120 wide
			// has its center at 760, so the view scrolls to 220 and that center lands mid-screen.
			final int distance = getDisplayWidth()/2;
			int selectedLeft = themeButton[selectedThemeIndex].getLeft();
			int selectedWidth = themeButton[selectedThemeIndex].getRight()- themeButton[selectedThemeIndex].getLeft();
			int selectedTheme_Xpos = selectedLeft+selectedWidth/2;
			int x = selectedTheme_Xpos - distance;
			theme_buttons_scrollview.smoothScrollTo(x, 0);	
		}
		
		  void toastit(String str){
			  // Offsets are divided by stretchFactor; with 0.375 the toast shifts by -80
			  // horizontally and 493 vertically.
			  final float stretchFactor = this.stretchFactor;
		        final int xOffset = (int)(-30f/stretchFactor);
		        final int yOffset = (int)(+185f/stretchFactor);
		        toast.setText(str);
				toast.setGravity(Gravity.TOP,xOffset, yOffset);
		        toast.show();
		    }
		

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress set by setColorSeekbarsToColor or setProgress arrives with fromUser false, so
		// only drags change and save data.
		if (fromUser) {
			if(customState==CustomState.COLORS){
				// Hue is read as degrees, saturation and brightness in hundredths, and opacity as
				// the 0–255 alpha. Example: 0, 100, 100 and 255 give opaque red, 0xFFFF0000.
				float hue = hueSeekBar.getProgress();
				float saturation = saturationSeekBar.getProgress() / 100f;
				float brightness = brightnessSeekBar.getProgress() / 100f;
				int alpha = opacitySeekBar.getProgress();
	
				float[] HSVarray = { hue, saturation, brightness };
				int newColor = Color.HSVToColor(alpha, HSVarray);
				kbColorArray[colorModeSelected] = newColor;
				setColorEditText(kbColorArray[colorModeSelected]);//new color visible in number box
				setThemeButtonChoices(-1,true);//-1 means no theme, -1,true -> the title would go custom
			}
			else if(customState==CustomState.CURVES){
				keyRoundCornerPercent =progress;
			}
			
			saveall();
			this.dismissKb();
			this.showKb();
		}
		
	}

	/**
	 * Inverse of the conversion in onProgressChanged, truncating; a saturation of 0.456 puts its
	 * bar at 45.
	 */
	void setColorSeekbarsToColor(int color){
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hueSeekBar.setProgress((int)hsv[0]);
		saturationSeekBar.setProgress((int)(hsv[1]*100));
		brightnessSeekBar.setProgress((int)(hsv[2]*100));
		opacitySeekBar.setProgress(Color.alpha(color));
	}
	

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
	}


	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
		
	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence s, int arg1, int arg2,
			int arg3) {
		// A '#' string shorter than nine characters returns early, so nothing is parsed until
		// eight hex digits follow it, as in "#FF00FF00". Other text is tried as a color name.
		// Unparsable text throws IllegalArgumentException, which is logged and ignored.
		if(customState==CustomState.COLORS){//only in the color part we edit
			try{
				String stringIn = s.toString(); 
				int theColor;
				if(stringIn.length()==0)
					return;
				else  if(stringIn.charAt(0)=='#'&&stringIn.length()<9)
					return;
				else if(stringIn.charAt(0)=='#'){ //a hex expected
					theColor = Color.parseColor(stringIn); 
				}
				else{// otherwise a color name
					theColor = Color.parseColor(stringIn);
				}

				if(theColor==kbColorArray[colorModeSelected])//text of the current color, as setColorEditText sets it
					return;
				kbColorArray[colorModeSelected] = theColor;
				// The edited color no longer matches a preset, so the title switches to custom and
				// all theme buttons are enabled.
				setThemeButtonChoices(-1,true);//the color should be different now
				saveall();
				//setting seekBars right position
				setColorSeekbarsToColor(kbColorArray[colorModeSelected]);

				this.dismissKb();
				this.showKb();
			}
			catch(IllegalArgumentException e){
				Log.e("log_tag", "cannot translate number"+e.toString());				
			}
			catch(StringIndexOutOfBoundsException e){
				Log.e("log_tag", "cannot translate number"+e.toString());				
			}
		}		
	}

	@Override
	public void onCheckedChanged(CompoundButton btn, boolean checked) {
		SharedPreferences.Editor editor = mekbPrefs.edit();
		// Only the edge checkbox is handled, but the commit and the soft input refresh run for any
		// button.
		if (btn.getId() == R.id.keyHasEdgeCheckbox) {
			editor.putBoolean("ME_keys_have_edges_flag", checked);
		}

		editor.commit();
		this.dismissKb();
		this.showKb();
	}

    private void dismissKb(){
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
	}
	
	/**
	 * Focus moves to inputEditText first because showSoftInput acts on the view that has focus.
	 */
	private void showKb(){
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputEditText.requestFocus();
		imm.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);		
	}
}
