/*
 * Presents an advanced settings screen for the keyboard and writes each change into the
 * "mekbPrefs" shared preferences through a committed editor. onCreate looks up the views and
 * restores their saved states. onResume rebuilds the time and date samples and listens for a local
 * "kb_changed_event" broadcast until onPause. The activity itself is the single listener for its
 * checkboxes, seek bars, spinners and both text fields, telling sources apart by view id or by
 * reference. Per-keyboard values are keyed by appending the index stored in "ME_current_kb_index"
 * to a base key, and the two text fields are refilled whenever that keyboard changes.
 */
package com.belderel.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belderel.mekb.CustomFontLoader;
import com.belderel.mekb.R;
import com.belderel.recs.Constants;

import java.util.Iterator;
import java.util.LinkedHashSet;

public class SettingsAdvancedActivity extends Activity implements Constants,
		CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener,
		AdapterView.OnItemSelectedListener, TextWatcher {

	/**
	 * Opened in onCreate under the name "mekbPrefs"; every handler reads from it and commits
	 * through a fresh editor.
	 */
	SharedPreferences mekbPrefs;

	Button topButton;
	/**
	 * Index order matters: 0 means no number on the circle, 1 clockwise, 2 counterclockwise,
	 * matching the pair of booleans processNumberOnCircleChoices writes and
	 * setNumberOnCircleChoices reads back.
	 */
	ImageButton[] numberOnCircleSelectButtons = new ImageButton[3];
	/**
	 * The chosen index is stored as "blankUserSelect", and the button at that index is the one
	 * disabled to mark the current choice.
	 */
	ImageButton[] blankSelectButtons = new ImageButton[3];

	private CheckBox ignoreHardKbPortraitCheckbox, isFullscreenCheckBox,
			customizedTimeCheckBox,
			autoCombineCheckBox, tapHoldCheckBox, tapDragGoCheckBox,
			drCircleOnUpperKbCheckBox, blank_col4_inhibit_checkbox,
			turboSpeedCheckBox, alt_checkbox, ctrl_checkbox,
			functionkeys_checkbox, ignoreHardKbLandscapeCheckbox,
			char_based_checkbox, automacroOnSpaceCheckBox,
			zoomModeCheckBox, showCopyPasteCheckBox,
			classicTracingFlagCheckBox;

	private SeekBar delaysSetSeekBar, multi_touch_seekbar,
			ball_transparency_seekbar;
	public TextView fontTestTextView, initialDelayTextView,
			slowRepeatDelayTextView, medRepeatDelayTextView,
			fastRepeatDelayTextView, doubleClickSpeedTextView,
			multiTouchTextView, byline_label_edittext,
			byline_description_textview;

	/**
	 * Both are loaded in onResume with a default of 255; only the ball value drives a view,
	 * through the ball seek bar whose maximum is also 255.
	 */
	int ME_ball_transparency, ME_kb_transparency;
	/**
	 * Stored as seek bar progress plus one, so the default of 1 puts the bar at 0.
	 */
	public int ME_multitouch_value;
	private EditText turboSpeedEditText;
	Spinner timeFormatSpinner, dateFormatSpinner;
	private ImageView ball_imageview;
	/**
	 * Id of this device, obtained from CustomFontLoader and compared against keyboard ids to
	 * decide whether the byline may be edited.
	 */
	int deviceUniqueId;
	private EditText byline_edittext;
	private ScrollView advancedOptionsSView;

	/**
	 * Rebuilt on every resume so the entries show the current time rendered in each format.
	 */
	ArrayAdapter<CharSequence> timeArrayAdapter, dateArrayAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_advanced);

		configureTopButton();

		// Must be opened before any connect or setup step below, since each of them reads saved
		// values.
		mekbPrefs = getSharedPreferences("mekbPrefs", MODE_PRIVATE);
		deviceUniqueId = CustomFontLoader.getUniqueId(mekbPrefs);

		connectToTextViews();
		// Runs before connectToCheckBoxes, so delaysSetSeekBar already exists when restoring the
		// customized-time box fires onCheckedChanged, which uses that seek bar.
		setDelaySeekbarToSavedOrDefaultValue(mekbPrefs.getBoolean(
				"ME_cust_Time_flag", false));
		// Listeners are attached before saved states are applied, so any box whose restored state
		// differs from its layout state fires onCheckedChanged and commits that value again.
		connectToCheckBoxes();
		ball_imageview = (ImageView) findViewById(R.id.ball_imageview);
		connectToSeekbars();
		connectToButtons();
		setupSpinnersAndAdapters();
		setupEditTexts();
		setupControlImageView();
	}

	@Override
	public void onResume() {
		super.onResume();

		long now = System.currentTimeMillis();

		// Cleared first because onResume runs after every pause; without this the samples would
		// pile up on each return.
		timeArrayAdapter.clear();
		dateArrayAdapter.clear();

		// Each format pattern from Constants is applied to the same instant, so the spinner lists
		// formatted examples rather than raw patterns.
		for (String s : timeFormatArray) {
			timeArrayAdapter.add(DateFormat.format(s, now));
		}
		timeFormatSpinner.setAdapter(timeArrayAdapter);

		for (String s : dateFormatArray) {
			dateArrayAdapter.add(DateFormat.format(s, now));
		}
		dateFormatSpinner.setAdapter(dateArrayAdapter);

		// Selections are applied after the adapters are set; a change of selection reaches
		// onItemSelected, which commits the same index back.
		timeFormatSpinner.setSelection(mekbPrefs.getInt("timeFormatIndex", 0));
		dateFormatSpinner.setSelection(mekbPrefs.getInt("dateFormatIndex", 0));

		ME_kb_transparency = mekbPrefs.getInt("ME_kb_transparency", 255);
		ME_ball_transparency = mekbPrefs.getInt("ME_ball_transparency", 255);
		ball_transparency_seekbar.setProgress(ME_ball_transparency);

		// Paired with the unregister in onPause; while registered, the receiver refreshes the
		// turbo and byline fields when the keyboard changes.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mMessageReceiver, new IntentFilter("kb_changed_event"));

		advancedOptionsSView = (ScrollView) findViewById(R.id.advancedOptionsSView);

		// scroll back to the top once the layout is done
		advancedOptionsSView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The listener removes itself after the first layout pass, so the jump to
						// the top happens once per resume and not on every later layout.
						advancedOptionsSView.fullScroll(View.FOCUS_UP);
						advancedOptionsSView.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);
					}
				});

	}

	@Override
	public void onPause() {

		// Unregistering here keeps registrations balanced, since onResume registers again each
		// time it runs.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mMessageReceiver);

		super.onPause();
	}

	/**
	 * Also looks up both EditTexts, which setupEditTexts, dismissKb and showKb rely on later.
	 */
	private void connectToTextViews() {
		initialDelayTextView = (TextView) findViewById(R.id.initialDelayTextView);
		slowRepeatDelayTextView = (TextView) findViewById(R.id.slowRepeatDelayTextView);
		medRepeatDelayTextView = (TextView) findViewById(R.id.medRepeatDelayTextView);
		fastRepeatDelayTextView = (TextView) findViewById(R.id.fastRepeatDelayTextView);
		doubleClickSpeedTextView = (TextView) findViewById(R.id.doubleClickSpeedTextView);
		multiTouchTextView = (TextView) findViewById(R.id.multiTouchTextView);
		byline_description_textview = (TextView) findViewById(R.id.byline_description_textview);
		turboSpeedEditText = (EditText) findViewById(R.id.turboSpeedEditText);
		byline_edittext = (EditText) findViewById(R.id.byline_edittext);
	}

	private void connectToCheckBoxes() {
		ignoreHardKbPortraitCheckbox = (CheckBox) findViewById(R.id.ignoreHardKbPortraitCheckbox);
		ignoreHardKbLandscapeCheckbox = (CheckBox) findViewById(R.id.ignoreHardKbLandscapeCheckbox);
		isFullscreenCheckBox = (CheckBox) findViewById(R.id.isFullscreenCheckBox);
		customizedTimeCheckBox = (CheckBox) findViewById(R.id.customizedTimeCheckBox);
		tapHoldCheckBox = (CheckBox) findViewById(R.id.tapHoldCheckBox);
		tapDragGoCheckBox = (CheckBox) findViewById(R.id.tapDragGoCheckBox);
		drCircleOnUpperKbCheckBox = (CheckBox) findViewById(R.id.drCircleOnUpperKbCheckBox);
		turboSpeedCheckBox = (CheckBox) findViewById(R.id.turboSpeedCheckBox);
		ctrl_checkbox = (CheckBox) findViewById(R.id.ctrl_checkbox);
		alt_checkbox = (CheckBox) findViewById(R.id.alt_checkbox);
		functionkeys_checkbox = (CheckBox) findViewById(R.id.functionkeys_checkbox);
		char_based_checkbox = (CheckBox) findViewById(R.id.char_based_checkbox);
		blank_col4_inhibit_checkbox = (CheckBox) findViewById(R.id.blank_col4_inhibit_checkbox);
		automacroOnSpaceCheckBox = (CheckBox) findViewById(R.id.automacroOnSpaceCheckBox);
		autoCombineCheckBox = (CheckBox) findViewById(R.id.autoCombineCheckBox);
		zoomModeCheckBox = (CheckBox) findViewById(R.id.zoomModeCheckBox);
		showCopyPasteCheckBox = (CheckBox)findViewById(R.id.showCopyPasteCheckBox);
		classicTracingFlagCheckBox = (CheckBox)findViewById(R.id.classicTracingFlagCheckBox);

		ignoreHardKbPortraitCheckbox.setOnCheckedChangeListener(this);
		ignoreHardKbLandscapeCheckbox.setOnCheckedChangeListener(this);
		isFullscreenCheckBox.setOnCheckedChangeListener(this);
		customizedTimeCheckBox.setOnCheckedChangeListener(this);
		tapHoldCheckBox.setOnCheckedChangeListener(this);
		tapDragGoCheckBox.setOnCheckedChangeListener(this);
		drCircleOnUpperKbCheckBox.setOnCheckedChangeListener(this);
		turboSpeedCheckBox.setOnCheckedChangeListener(this);
		ctrl_checkbox.setOnCheckedChangeListener(this);
		alt_checkbox.setOnCheckedChangeListener(this);
		functionkeys_checkbox.setOnCheckedChangeListener(this);
		char_based_checkbox.setOnCheckedChangeListener(this);
		blank_col4_inhibit_checkbox.setOnCheckedChangeListener(this);
		automacroOnSpaceCheckBox.setOnCheckedChangeListener(this);
		autoCombineCheckBox.setOnCheckedChangeListener(this);
		zoomModeCheckBox.setOnCheckedChangeListener(this);
		showCopyPasteCheckBox.setOnCheckedChangeListener(this);
		classicTracingFlagCheckBox.setOnCheckedChangeListener(this);

		ignoreHardKbPortraitCheckbox.setChecked(mekbPrefs.getBoolean(
				"ME_ignore_hardkey_portrait_flag", false));
		ignoreHardKbLandscapeCheckbox.setChecked(mekbPrefs.getBoolean(
				"ME_ignore_hardkey_landscape_flag", false));
		isFullscreenCheckBox.setChecked(mekbPrefs.getBoolean(
				"ME_lsFullscreen_flag", true));
		customizedTimeCheckBox.setChecked(mekbPrefs.getBoolean(
				"ME_cust_Time_flag", false));
		tapHoldCheckBox.setChecked(mekbPrefs.getBoolean(
				"ME_enterNumsWithHoldFlag", true));
		tapDragGoCheckBox.setChecked(mekbPrefs.getBoolean("tapDragGo", true));
		// When restoring this box changes its state, onCheckedChanged also writes
		// ME_col4_inhibitFlag, and blank_col4_inhibit_checkbox is restored afterwards from that
		// same key.
		drCircleOnUpperKbCheckBox.setChecked(mekbPrefs.getBoolean(
				"drCircleOnUpperKb", true));
		turboSpeedCheckBox.setChecked(mekbPrefs.getBoolean("TurboSpeedFlag",
				false));
		ctrl_checkbox.setChecked(mekbPrefs.getBoolean("isCtrlSelected", false));
		alt_checkbox.setChecked(mekbPrefs.getBoolean("isAltSelected", false));
		char_based_checkbox.setChecked(mekbPrefs.getBoolean(
				"isCharBasedCtrlSelected", false));
		functionkeys_checkbox.setChecked(mekbPrefs.getBoolean(
				"isFunctionKeysSelected", false));
		blank_col4_inhibit_checkbox.setChecked(mekbPrefs.getBoolean(
				"ME_col4_inhibitFlag", false));
		automacroOnSpaceCheckBox.setChecked(mekbPrefs.getBoolean(
				"automacroOnSpaceCheckBox", false));
		autoCombineCheckBox.setChecked(mekbPrefs.getBoolean(
				"autoCombineCheckBox", true));
		zoomModeCheckBox.setChecked(mekbPrefs.getBoolean("zoomModeCheckBox",
				false));
		showCopyPasteCheckBox.setChecked(mekbPrefs.getBoolean("showCopyPasteFlag", true));
		classicTracingFlagCheckBox.setChecked(mekbPrefs.getBoolean("classicTracingFlag", true));
	}

	private void connectToSeekbars() {
		ball_transparency_seekbar = (SeekBar) findViewById(R.id.ball_transparency_seekbar);
		ball_transparency_seekbar.setOnSeekBarChangeListener(this);
		// A maximum of 255 matches the 0 to 255 range of ImageView.setAlpha(int), which
		// onProgressChanged feeds with the progress.
		ball_transparency_seekbar.setMax(255);

		multi_touch_seekbar = (SeekBar) findViewById(R.id.multi_touch_seekbar);
		multi_touch_seekbar.setOnSeekBarChangeListener(this);

		ME_multitouch_value = mekbPrefs.getInt("ME_multitouch_value", 1);
		// For example, a saved 3 puts the bar at 2, which setMultiTouchText shows as up to 3
		// fingers.
		multi_touch_seekbar.setProgress(ME_multitouch_value - 1);
	}

	private void connectToButtons() {
		numberOnCircleSelectButtons[0] = (ImageButton) findViewById(R.id.no_number_button);
		numberOnCircleSelectButtons[1] = (ImageButton) findViewById(R.id.cw_number_button);
		numberOnCircleSelectButtons[2] = (ImageButton) findViewById(R.id.ccw_number_button);
		// Called only after all three slots are filled, since it indexes every element.
		setNumberOnCircleChoices();

		blankSelectButtons[0] = (ImageButton) findViewById(R.id.button_blankKB_toggle);
		blankSelectButtons[1] = (ImageButton) findViewById(R.id.button_blankKB_never_blank);
		blankSelectButtons[2] = (ImageButton) findViewById(R.id.button_blankKB_always_blank);
		setBlankButtonChoices();
	}

	private void setupSpinnersAndAdapters() {
		timeFormatSpinner = (Spinner) findViewById(R.id.time_spinner);
		dateFormatSpinner = (Spinner) findViewById(R.id.date_spinner);

		timeFormatSpinner.setPrompt(getString(R.string.select_a_time_format_string));
		dateFormatSpinner.setPrompt(getString(R.string.select_a_date_format_string));

		// The adapters start empty here; onResume, which runs after onCreate, fills them and
		// attaches them to the spinners.
		timeArrayAdapter = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item);
		timeArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		dateArrayAdapter = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item);
		dateArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		dateFormatSpinner.setOnItemSelectedListener(this);
		timeFormatSpinner.setOnItemSelectedListener(this);
	}

	private void setupEditTexts() {

		// The watcher is detached around setText so the programmatic fill does not reach
		// afterTextChanged, which would save the text and toggle the soft keyboard.
		turboSpeedEditText.removeTextChangedListener(this);

		int ME_current_kb_index = mekbPrefs.getInt("ME_current_kb_index", 0);
		// Per-keyboard key, e.g. "turboSpeedAddendum2" for keyboard index 2; a missing key falls
		// back to the value CustomFontLoader gives for that index.
		String s = mekbPrefs.getString("turboSpeedAddendum"
				+ ME_current_kb_index, null);
		if (s == null) {
			s = CustomFontLoader.getTurboAddendumOfKbIndex(
					ME_current_kb_index, mekbPrefs);
		}
		turboSpeedEditText.setText(s);
		// Installed after setText, so the loaded value is not run through the filter; only later
		// edits are.
		turboSpeedEditText
				.setFilters(new InputFilter[] { filterOutLettersDigitsAndSpaces });
		turboSpeedEditText.addTextChangedListener(this);

		byline_edittext.removeTextChangedListener(this);

		int ME_current_kb_id = CustomFontLoader
				.getCurrentKbDeviceID(SettingsAdvancedActivity.this);
		// The name is looked up by keyboard index, while the check below compares the current
		// keyboard's device id with this device's id.
		s = mekbPrefs.getString("KB_CREATOR_NAME" + ME_current_kb_index, "");
		// Only a keyboard whose id matches this device gets an editable byline; any other shows
		// its stored name, or the unknown string when that is empty, with the field disabled.
		if (ME_current_kb_id == deviceUniqueId) {
			byline_edittext.setText(s);
			byline_edittext.setEnabled(true);
			byline_description_textview.setText(getResources().getString(
					R.string.keyboard_byline_name_desc));
		} else {
			if (s.length() == 0) {
				s = getResources().getString(R.string.unknown_string);
			}
			byline_edittext.setText(s);
			byline_edittext.setEnabled(false);
			byline_description_textview.setText(getResources().getString(
					R.string.keyboard_byline_name_imported));
		}
		byline_edittext.addTextChangedListener(this);
	}

	/**
	 * Accepts an insertion only if none of its characters is a letter, digit, space or whitespace,
	 * and otherwise drops the whole chunk; e.g. typing "!" is kept while pasting "!a" inserts
	 * nothing. Returning null keeps the source unchanged.
	 */
	InputFilter filterOutLettersDigitsAndSpaces = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			for (int i = start; i < end; i++) {
				char c = source.charAt(i);
				if (Character.isLetterOrDigit(c) || Character.isSpaceChar(c)
						|| Character.isWhitespace(c)) {
					return "";
				}
			}
			return null;
		}
	};

	private void setupControlImageView() {
		// The four control labels share the typeface that CustomFontLoader.getTapDragGoFont loads
		// from the assets.
		Typeface uni05Typeface = CustomFontLoader
				.getTapDragGoFont(getAssets());
		((TextView) findViewById(R.id.ctrl_textview))
				.setTypeface(uni05Typeface);
		((TextView) findViewById(R.id.escape_textview))
				.setTypeface(uni05Typeface);
		((TextView) findViewById(R.id.alt_textview)).setTypeface(uni05Typeface);
		((TextView) findViewById(R.id.f1f12_textview))
				.setTypeface(uni05Typeface);
	}

	/**
	 * Converts an initial delay in ms to progress with (delay - 100) / 14, which setAllDelays
	 * inverts up to rounding; e.g. 400 gives 21, and setAllDelays(21) gives 150 + 294 = 444,
	 * floored to 400. With the flag false the default from Constants is shown instead of the saved
	 * value.
	 */
	private void setDelaySeekbarToSavedOrDefaultValue(boolean userSetOrDefault) {

		delaysSetSeekBar = (SeekBar) findViewById(R.id.delaysSetSeekBar);
		int temp;
		if (userSetOrDefault)
			temp = mekbPrefs.getInt("MeRepeatDelayInitial", kME_AUTOREPEAT_INITIAL_DELAY);
		else
			temp = kME_AUTOREPEAT_INITIAL_DELAY;
		temp = temp - 100;
		temp /= 14;
		// Once the listener has been attached by an earlier call, a change of progress here also
		// reaches onProgressChanged, which only redraws the labels.
		delaysSetSeekBar.setProgress(temp);
		// Passed false so that showing a value never stores it.
		setAllDelays(temp, false);
		delaysSetSeekBar.setOnSeekBarChangeListener(this);
	}

	/**
	 * The top button is disabled and acts as a title; the caller supplies the "title" and
	 * "icon_resource" extras, with a fallback icon when the latter is absent.
	 */
	public void configureTopButton() {
		Intent intent = getIntent();
		topButton = (Button) findViewById(R.id.topButton);
		topButton.setEnabled(false);

		topButton.setText(intent.getStringExtra("title"));

		ImageView imageView = (ImageView) findViewById(R.id.icon);
		imageView.setImageResource(intent.getIntExtra("icon_resource",
				R.drawable.icon_howto));
	}

	public void goBack(View view) {
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean b) {

		// One editor per change; an id not listed below falls through, and the commit then writes
		// nothing new.
		SharedPreferences.Editor editor = mekbPrefs.edit();

		int id = v.getId();
		if (id == R.id.ignoreHardKbPortraitCheckbox) {
			editor.putBoolean("ME_ignore_hardkey_portrait_flag", b);
		} else if (id == R.id.ignoreHardKbLandscapeCheckbox) {
			editor.putBoolean("ME_ignore_hardkey_landscape_flag", b);
		} else if (id == R.id.isFullscreenCheckBox) {
			editor.putBoolean("ME_lsFullscreen_flag", b);
		} else if (id == R.id.customizedTimeCheckBox) {
			// Besides storing the flag, the delay bar is enabled and faded to match, then reloaded
			// from the saved delay when on or from the default when off.
			editor.putBoolean("ME_cust_Time_flag", b);
			delaysSetSeekBar.setEnabled(b);
			animateView(delaysSetSeekBar, b);
			if (b) {
				setDelaySeekbarToSavedOrDefaultValue(true);
			} else {
				setDelaySeekbarToSavedOrDefaultValue(false);
			}
		} else if (id == R.id.tapHoldCheckBox) {
			editor.putBoolean("ME_enterNumsWithHoldFlag", b);
		} else if (id == R.id.tapDragGoCheckBox) {
			editor.putBoolean("tapDragGo", b);
		} else if (id == R.id.drCircleOnUpperKbCheckBox) {
			// This box writes two keys, so toggling it also sets the column-4 flag shown by
			// blank_col4_inhibit_checkbox, whose display is not updated here.
			editor.putBoolean("drCircleOnUpperKb", b);
			editor.putBoolean("ME_col4_inhibitFlag", b);
		} else if (id == R.id.blank_col4_inhibit_checkbox) {
			editor.putBoolean("ME_col4_inhibitFlag", b);
		} else if (id == R.id.turboSpeedCheckBox) {
			editor.putBoolean("TurboSpeedFlag", b);
		} else if (id == R.id.ctrl_checkbox) {
			editor.putBoolean("isCtrlSelected", b);
		} else if (id == R.id.alt_checkbox) {
			editor.putBoolean("isAltSelected", b);
		} else if (id == R.id.char_based_checkbox) {
			editor.putBoolean("isCharBasedCtrlSelected", b);
		} else if (id == R.id.automacroOnSpaceCheckBox) {
			editor.putBoolean("automacroOnSpaceCheckBox", b);
		} else if (id == R.id.autoCombineCheckBox) {
			editor.putBoolean("autoCombineCheckBox", b);
		} else if (id == R.id.zoomModeCheckBox) {
			editor.putBoolean("zoomModeCheckBox", b);
		} else if (id == R.id.showCopyPasteCheckBox) {
			editor.putBoolean("showCopyPasteFlag", b);
		} else if (id == R.id.classicTracingFlagCheckBox) {
			editor.putBoolean("classicTracingFlag", b);
		} else if (id == R.id.functionkeys_checkbox) {
			editor.putBoolean("isFunctionKeysSelected", b);
		}
		// commit writes synchronously, so the stored value is in place when this handler returns.
		editor.commit();
	}

	void animateView(View v, boolean b) {
		Animation anim;
		if (b)
			anim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		else
			anim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		// setFillAfter keeps the final alpha of the fade, so the bar stays faded in or out after
		// the animation ends.
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}

	/**
	 * Finds which of the three buttons was clicked; a view not in the array falls back to index 0.
	 */
	public void blank_select(View v) {
		int index = 0;
		for (int i = 0; i < blankSelectButtons.length; i++) {
			if (v == blankSelectButtons[i]) {
				index = i;
				break;
			}

		}

		// The soft keyboard on the turbo field is hidden and shown again before the choice is
		// saved.
		dismissKb();
		showKb();

		SharedPreferences.Editor editor = mekbPrefs.edit();
		editor.putInt("blankUserSelect", index);
		editor.commit();
		// Refreshing disables the button now chosen and enables the other two.
		setBlankButtonChoices();
	}

	public void setBlankButtonChoices() {
		// Defaults to 1 when nothing is stored, so the second button starts disabled.
		int index = mekbPrefs.getInt("blankUserSelect", 1);
		for (int i = 0; i < blankSelectButtons.length; i++) {
			blankSelectButtons[i].setEnabled((i != index));
		}
	}

	public void processNumberOnCircleChoices(View v) {
		int index = 0;
		for (int i = 0; i < numberOnCircleSelectButtons.length; i++) {
			if (v == numberOnCircleSelectButtons[i]) {
				index = i;
				break;
			}

		}
		// Maps the index to two flags: 0 gives (false, true), 1 gives (true, true), 2 gives (true,
		// false).
		boolean circularMenuEnters = index != 0;
		boolean clockwiseCircularMenuEnters = (index != 2);
		SharedPreferences.Editor editor = mekbPrefs.edit();
		editor.putBoolean("circleEntersNumber", circularMenuEnters);
		editor.putBoolean("clockwiseEntersNumber", clockwiseCircularMenuEnters);
		editor.commit();
		setNumberOnCircleChoices();
	}

	public void setNumberOnCircleChoices() {
		for (int i = 0; i < numberOnCircleSelectButtons.length; i++) {
			numberOnCircleSelectButtons[i].setEnabled(true);
		}
		boolean circularMenuEnters = mekbPrefs.getBoolean(
				"circleEntersNumber", false);
		boolean clockwiseCircularMenuEnters = mekbPrefs.getBoolean(
				"clockwiseEntersNumber", true);
		// Reverses that mapping: circle off disables button 0 whatever the clockwise flag holds;
		// otherwise the clockwise flag picks button 1 or 2. The defaults (false, true) disable
		// button 0.
		if (!circularMenuEnters) {
			numberOnCircleSelectButtons[0].setEnabled(false);
		} else if (clockwiseCircularMenuEnters) {
			numberOnCircleSelectButtons[1].setEnabled(false);
		} else
			numberOnCircleSelectButtons[2].setEnabled(false);
	}

	void toastit(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		// Places the short toast 150 pixels below the top edge.
		toast.setGravity(Gravity.TOP, 0, 150);
		toast.show();
	}

	@Override
	public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
		// Only views are updated while dragging; values are stored in onStopTrackingTouch.
		if (s == delaysSetSeekBar) {
			setAllDelays(progress, false);
		} else if (s == ball_transparency_seekbar) {
			// ImageView.setAlpha(int) takes 0 to 255, matching the bar maximum set in
			// connectToSeekbars.
			ball_imageview.setAlpha(progress);
		} else if (s == multi_touch_seekbar) {
			setMultiTouchText(progress);
		}

	}

	public void setMultiTouchText(int mt_progress) {

		String temp;
		// Progress 0 means off; otherwise the finger count is progress plus one, e.g. progress 2
		// reads as the upto string, " 3 ", then the fingers string.
		if (mt_progress < 1)
			temp = getString(R.string.multi_touch_off_string);
		else {
			temp = getString(R.string.multi_touch_upto_string);
			temp += " " + Integer.toString(mt_progress + 1) + " ";
			temp += getString(R.string.fingers_string);
		}
		multiTouchTextView.setText(temp);
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar s) {
		int progress = s.getProgress();
		// The delay bar stores through setAllDelays with finalize set, which saves the rounded
		// initial delay rather than the raw progress.
		if (s == delaysSetSeekBar)
			setAllDelays(progress, true);
		else {
			SharedPreferences.Editor editor = mekbPrefs.edit();
			if (s == ball_transparency_seekbar) {
				editor.putInt("ME_ball_transparency", progress);
			} else if (s == multi_touch_seekbar) {
				// Stored one higher than the progress, the inverse of the mapping in
				// connectToSeekbars.
				editor.putInt("ME_multitouch_value", progress + 1);
			}
			editor.commit();
		}
	}

	/**
	 * Every shown delay comes from one base: 150 + 14 * progress, floored to a multiple of 100.
	 * E.g. progress 10 gives 290, floored to 200; slow repeat is 3/4 of that (150), medium 1/2
	 * (100), fast 1/4 (50), and double click is fast plus 200 (250). Only the floored base is
	 * stored, under MeRepeatDelayInitial.
	 */
	public void setAllDelays(int progress_value, boolean finalize) {
		int temp;
		int temp2;
		temp = 150;
		temp += (14 * progress_value);
		// Integer division followed by multiplication floors the value to whole hundreds.
		temp2 = temp / 100;
		temp2 *= 100;
		temp = temp2;
		initialDelayTextView.setText(Integer.toString(temp));
		temp = (3 * temp2) / 4;
		slowRepeatDelayTextView.setText(Integer.toString(temp));
		temp = temp2 / 2;
		medRepeatDelayTextView.setText(Integer.toString(temp));
		temp = temp2 / 4;
		fastRepeatDelayTextView.setText(Integer.toString(temp));
		// temp still holds the fast repeat delay at this point.
		doubleClickSpeedTextView.setText(Integer.toString(temp + 200));
		if (finalize) {
			SharedPreferences.Editor editor = mekbPrefs.edit();
			editor.putInt("MeRepeatDelayInitial", temp2);
			editor.commit();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> spinner, View view, int index,
			long id) {
		// Also fires when onResume applies the saved selection, which stores the same index again.
		SharedPreferences.Editor editor = mekbPrefs.edit();
		if (spinner == dateFormatSpinner) {
			editor.putInt("dateFormatIndex", index);
		} else if (spinner == timeFormatSpinner) {
			editor.putInt("timeFormatIndex", index);
		}
		editor.commit();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {

		// The turbo branch is taken when s is the turbo field's own text, not merely equal text.
		if (s == turboSpeedEditText.getEditableText()) {
			// drop repeated characters, keeping the first occurrence of each
			LinkedHashSet<Character> tempSet = new LinkedHashSet<Character>();
			String tempString = s.toString();
			char[] tempCharArray = tempString.toCharArray();
			boolean containsDuplicates = false;
			// add returns false on a repeat; e.g. "!?!" marks duplicates and leaves the set
			// holding '!' then '?'.
			for (char c : tempCharArray) {
				if (!tempSet.add(c))
					containsDuplicates = true;
			}
			if (containsDuplicates) {
				Iterator<Character> iterator = tempSet.iterator();
				tempString = "";
				while (iterator.hasNext()) {
					tempString += iterator.next();
				}
				// setText with this watcher still attached runs afterTextChanged again on the
				// deduplicated text; that inner pass finds no repeats, saves and toggles the
				// keyboard, and then this pass carries on.
				turboSpeedEditText.setText(tempString);
				// Puts the cursor at the end, since setText resets it.
				turboSpeedEditText.setSelection(turboSpeedEditText.getText()
						.length());
			}

			SharedPreferences.Editor editor = mekbPrefs.edit();
			// Reread from the field so that the saved value is the deduplicated text on both
			// paths.
			tempString = turboSpeedEditText.getText().toString();
			// Saved under the keyboard index current at this moment, the same key that
			// setupEditTexts loads.
			editor.putString("turboSpeedAddendum"
					+ mekbPrefs.getInt("ME_current_kb_index", 0), tempString);
			editor.commit();

			// The soft keyboard is hidden and shown again after each save of the turbo text.
			dismissKb();
			showKb();

		} else if (s.toString().equals(
				byline_edittext.getEditableText().toString())) {
			SharedPreferences.Editor editor = mekbPrefs.edit();

			String creatorName = byline_edittext.getText().toString();

			// The name goes to a global key and to every keyboard slot whose KB_ID equals this
			// device's id; e.g. with 3 keyboards and ids matching at slots 0 and 2, both
			// KB_CREATOR_NAME0 and KB_CREATOR_NAME2 change.
			editor.putString("PREF_CREATOR_NAME", creatorName);

			// Defaults to a single keyboard when the count was never stored.
			int numOfKBs = mekbPrefs.getInt("ME_number_of_keyboards_in_use", 1);
			for (int i = 0; i < numOfKBs; i++) {
				if (mekbPrefs.getInt("KB_ID" + i, -1) == deviceUniqueId) {
					editor.putString("KB_CREATOR_NAME" + i, creatorName);
				}
			}
			editor.commit();
		}

	}

	private void dismissKb() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard for the window that holds the turbo field.
		imm.hideSoftInputFromWindow(turboSpeedEditText.getWindowToken(), 0);
	}

	private void showKb() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Focus is requested first because showSoftInput acts on the view that has focus.
		turboSpeedEditText.requestFocus();
		imm.showSoftInput(turboSpeedEditText, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Refills both text fields when a "kb_changed_event" arrives, so they show the turbo text and
	 * byline of the newly current keyboard; it is registered only between onResume and onPause.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setupEditTexts();
		}
	};
}
