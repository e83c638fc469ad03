/*
 * Opens each small settings screen from its row of the settings list and checks what it writes to
 * the shared "mekbPrefs" store, along with the enabled state of controls that depend on it. Seek
 * bars are set with setProgress and then given onStopTrackingTouch directly, as the end of a drag
 * would report it. Spinner selections are read only after the main looper is idled. The other
 * settings tests also use openFromSettingsList to get the intent a list row starts.
 */
package com.belderel.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.belderel.mekb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** J12-J16, J19: the small settings screens, opened from the settings list, store what the keyboard reads. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSwitchScreensTest {

	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("mekbPrefs", 0);

	/** Clicks a row of the settings list and returns the intent it starts. */
	public static Intent openFromSettingsList(int row) {
		// A fresh list activity is built on each call, so its queue of started intents holds only
		// the one this click starts.
		SettingsListActivity list = Robolectric.buildActivity(SettingsListActivity.class).setup().get();
		ListView menu = list.findViewById(R.id.menuList);
		menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
		return shadowOf(list).getNextStartedActivity();
	}

	private static <T extends android.app.Activity> T open(Class<T> screen, int row) {
		Intent intent = openFromSettingsList(row);
		// Checks that the row starts the expected screen before building it from that intent.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void drag(SeekBar bar, int progress, SeekBar.OnSeekBarChangeListener screen) {
		bar.setProgress(progress);
		screen.onStopTrackingTouch(bar);
	}

	@Test
	public void dragLengthStoresMinimumDragAndTrace() {
		SettingsDragLengthActivity a = open(SettingsDragLengthActivity.class, SettingsListActivity.DRAG_LENGTH);
		drag(a.findViewById(R.id.min_drag_seekbar), 100, a);
		drag(a.findViewById(R.id.trace_hue_seekbar), 120, a);
		drag(a.findViewById(R.id.trace_thickness_seekbar), 40, a);
		// Progress 100 on the minimum-drag bar is stored as 50, and thickness progress 40 as
		// multiplier 50.
		assertEquals(50, prefs.getInt("ME_min_drag_factor", 0));
		float[] hsv = new float[3];
		// The hue is stored inside a colour, so it is read back through HSV and compared within
		// one degree of 120.
		Color.colorToHSV(prefs.getInt("ME_traceColor0", 0), hsv);
		assertEquals(120f, hsv[0], 1f);
		assertEquals(50, prefs.getInt("ME_traceThickness_multiplier", 0));
		// Reopened, the thickness bar shows 40 again, so the stored multiplier maps back to the
		// same progress.
		SettingsDragLengthActivity again = open(SettingsDragLengthActivity.class, SettingsListActivity.DRAG_LENGTH);
		assertEquals(40, ((SeekBar) again.findViewById(R.id.trace_thickness_seekbar)).getProgress());

		CheckBox trace = a.findViewById(R.id.tracecolorCheckBox);
		// Turning the trace colour off stores false and disables the hue bar.
		trace.performClick();
		assertFalse(prefs.getBoolean("ME_traceColor_flag", true));
		assertFalse(a.findViewById(R.id.trace_hue_seekbar).isEnabled());
	}

	@Test
	public void audioVibeStoresSoundAndVibration() {
		SettingsAudioVibeActivity a = open(SettingsAudioVibeActivity.class, SettingsListActivity.AUDIO_VIBE);
		a.findViewById(R.id.vibrateCheckBox).performClick();
		drag(a.findViewById(R.id.vibrateDurationSeekBar), 80, a);
		drag(a.findViewById(R.id.soundVolumeSeekBar), 70, a);
		a.findViewById(R.id.audioTickCheckBox).performClick();
		assertTrue(prefs.getBoolean("ME_vibrate_flag", false));
		assertEquals(80, prefs.getInt("ME_vibe_duration", 0));
		// The screen also vibrates for the chosen 80 ms, which the shadow vibrator records.
		Vibrator vibrator = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(80, shadowOf(vibrator).getMilliseconds());
		assertEquals(70, prefs.getInt("ME_soundVolume", 0));
		// Turning the audio tick off stores false and disables the volume bar.
		assertFalse(prefs.getBoolean("ME_audioTick_flag", true));
		assertFalse(a.findViewById(R.id.soundVolumeSeekBar).isEnabled());
	}

	@Test
	public void voiceRecognitionStoresModeAndLanguage() {
		SettingsVoiceRecognitionActivity a = open(SettingsVoiceRecognitionActivity.class, SettingsListActivity.VOICE_RECOGNITION);
		// The list radio turns recognition on in list mode; disable turns it off and hides the
		// language spinner with GONE; best turns it on again with list mode off.
		a.findViewById(R.id.voice_recog_radio_list).performClick();
		assertTrue(prefs.getBoolean("ME_enableVoiceRecog_flag", false));
		assertTrue(prefs.getBoolean("ME_voiceRecogIsList_flag", false));
		a.findViewById(R.id.voice_recog_radio_disable).performClick();
		assertFalse(prefs.getBoolean("ME_enableVoiceRecog_flag", true));
		assertEquals(View.GONE, a.findViewById(R.id.language_spinner).getVisibility());
		a.findViewById(R.id.voice_recog_radio_best).performClick();
		assertTrue(prefs.getBoolean("ME_enableVoiceRecog_flag", false));
		assertFalse(prefs.getBoolean("ME_voiceRecogIsList_flag", true));

		Spinner spinner = a.findViewById(R.id.language_spinner);
		int before = spinner.getSelectedItemPosition();
		// The French position is looked up in Locale.getAvailableLocales, and idling the looper
		// delivers the selection so both the code fr_FR and that index are stored.
		int french = java.util.Arrays.asList(Locale.getAvailableLocales()).indexOf(Locale.FRANCE);
		spinner.setSelection(french);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("fr_FR", prefs.getString("currentLanguageCountryCode", ""));
		assertEquals(french, prefs.getInt("currentLocaleLanguageIndex", -1));
		// After onPause, langButtonIndex0 holds the position the spinner had before the change.
		a.onPause();
		assertEquals(before, prefs.getInt("langButtonIndex0", -1));
	}

	@Test
	public void autoSwitchesStoreCheckBoxesAndExtraPunctuationChoice() {
		SettingsAutoSwitchesActivity a = open(SettingsAutoSwitchesActivity.class, SettingsListActivity.AUTO_SWITCHES);
		int[] boxes = { R.id.autoCapCheckBox, R.id.autoPeriodSpaceCheckBox, R.id.autoNumberSwitchCheckBox,
				R.id.twoSpacesCheckBox, R.id.autoCorrectSelectedCheckBox };
		String[] keys = { "ME_autocap_flag", "ME_autoPeriodSpace_flag", "ME_NumberLetterSwitch_flag",
				"twoSpacesEndSentenceFlag", "autoCorrectSelectedFlag" };
		// One click on each box must store the opposite of its listed default; the default is
		// passed to getBoolean, so an unwritten key fails the check.
		boolean[] defaults = { true, true, false, false, true };
		for (int i = 0; i < boxes.length; i++) {
			a.findViewById(boxes[i]).performClick();
			assertEquals(keys[i], !defaults[i], prefs.getBoolean(keys[i], defaults[i]));
		}
		// The always-on choice is stored as 2, disables its own button and leaves the drag-toggle
		// button enabled.
		a.findViewById(R.id.button_always_on).performClick();
		assertEquals(2, prefs.getInt("extraPuncsUserSelect", 0));
		assertFalse(a.findViewById(R.id.button_always_on).isEnabled());
		assertTrue(a.findViewById(R.id.button_drag_toggle).isEnabled());
	}

	@Test
	public void shapeSizeStoresEachPairAndDisablesTheChosenButton() {
		SettingsShapeSizeActivity a = open(SettingsShapeSizeActivity.class, SettingsListActivity.SIZE_SHAPE);
		int[] chosen = { R.id.landscape_square_button, R.id.portrait_wide_button, R.id.kb_123abc_button,
				R.id.kb_left_handed_button, R.id.kb_calc_style_button };
		int[] other = { R.id.landsapce_wide_button, R.id.portrait_square_button, R.id.kb_abc123_button,
				R.id.kb_right_handed_button, R.id.kb_phone_style_button };
		String[] keys = { "isSquareLandscapeKB", "isSquarePortraitKB", "isLettersOnLeftKB",
				"isLeftHandedKB", "isCalculatorStyleNumbers" };
		// Each pair is two buttons for one flag: the chosen one starts enabled, and a click stores
		// the listed value, disables it and enables the other. The opposite value is the
		// getBoolean default, so an unwritten key fails.
		boolean[] stored = { true, false, false, true, true };
		for (int i = 0; i < chosen.length; i++) {
			assertTrue(keys[i], a.findViewById(chosen[i]).isEnabled());
			a.findViewById(chosen[i]).performClick();
			assertEquals(keys[i], stored[i], prefs.getBoolean(keys[i], !stored[i]));
			assertFalse(keys[i], a.findViewById(chosen[i]).isEnabled());
			assertTrue(keys[i], a.findViewById(other[i]).isEnabled());
		}
	}

	@Test
	public void advancedStoresKeysCheckBoxesTurboDelaysAndSpinners() {
		SettingsAdvancedActivity a = open(SettingsAdvancedActivity.class, SettingsListActivity.ADVANCED_SETTINGS);
		int[] boxes = { R.id.ctrl_checkbox, R.id.alt_checkbox, R.id.functionkeys_checkbox, R.id.char_based_checkbox,
				R.id.ignoreHardKbPortraitCheckbox, R.id.ignoreHardKbLandscapeCheckbox, R.id.isFullscreenCheckBox,
				R.id.tapHoldCheckBox, R.id.tapDragGoCheckBox, R.id.drCircleOnUpperKbCheckBox,
				R.id.blank_col4_inhibit_checkbox, R.id.turboSpeedCheckBox, R.id.automacroOnSpaceCheckBox,
				R.id.autoCombineCheckBox, R.id.zoomModeCheckBox, R.id.showCopyPasteCheckBox,
				R.id.classicTracingFlagCheckBox, R.id.customizedTimeCheckBox };
		String[] keys = { "isCtrlSelected", "isAltSelected", "isFunctionKeysSelected", "isCharBasedCtrlSelected",
				"ME_ignore_hardkey_portrait_flag", "ME_ignore_hardkey_landscape_flag", "ME_lsFullscreen_flag",
				"ME_enterNumsWithHoldFlag", "tapDragGo", "drCircleOnUpperKb", "ME_col4_inhibitFlag",
				"TurboSpeedFlag", "automacroOnSpaceCheckBox", "autoCombineCheckBox", "zoomModeCheckBox",
				"showCopyPasteFlag", "classicTracingFlag", "ME_cust_Time_flag" };
		for (int i = 0; i < boxes.length; i++) {
			CheckBox box = a.findViewById(boxes[i]);
			// Each box is compared with its own state just before the click; the ctrl box starts
			// unchecked, as the check after the loop shows.
			boolean was = box.isChecked();
			box.performClick();
			assertEquals(keys[i], !was, prefs.getBoolean(keys[i], was));
		}
		assertTrue(prefs.getBoolean("isCtrlSelected", false));

		EditText turbo = a.findViewById(R.id.turboSpeedEditText);
		// The turbo text "!?!" is stored as "!?", on the text change alone.
		turbo.setText("!?!");
		assertEquals("!?", prefs.getString("turboSpeedAddendum0", ""));

		// Delay progress 32 gives an initial repeat delay of 500, transparency 100 is stored as
		// 100, and multitouch progress 2 is stored as 3.
		drag(a.findViewById(R.id.delaysSetSeekBar), 32, a);
		assertEquals(500, prefs.getInt("MeRepeatDelayInitial", 0));
		drag(a.findViewById(R.id.ball_transparency_seekbar), 100, a);
		assertEquals(100, prefs.getInt("ME_ball_transparency", 0));
		drag(a.findViewById(R.id.multi_touch_seekbar), 2, a);
		assertEquals(3, prefs.getInt("ME_multitouch_value", 0));

		((Spinner) a.findViewById(R.id.time_spinner)).setSelection(3);
		((Spinner) a.findViewById(R.id.date_spinner)).setSelection(5);
		// Idling the main looper delivers both spinner selections, and each index is stored as
		// selected.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, prefs.getInt("timeFormatIndex", 0));
		assertEquals(5, prefs.getInt("dateFormatIndex", 0));

		// The counter-clockwise button sets circleEntersNumber and clears clockwiseEntersNumber;
		// the always-blank button stores 2 as the blank choice.
		a.findViewById(R.id.ccw_number_button).performClick();
		assertTrue(prefs.getBoolean("circleEntersNumber", false));
		assertFalse(prefs.getBoolean("clockwiseEntersNumber", true));
		a.findViewById(R.id.button_blankKB_always_blank).performClick();
		assertEquals(2, prefs.getInt("blankUserSelect", 1));
	}
}
