package com.belderel.mekb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethod;

import com.belderel.billing.BillingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The keyboard as the system runs it, behind the subscription check, driven by touches on its view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyboardTest {

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("mekbPrefs", 0);
	}

	@Test
	public void newInputStartOpensSubscriptionScreenAndHidesKeyboard() {
		KeyboardHarness h = new KeyboardHarness();
		assertFalse(h.shownAtFirst);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BillingActivity.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void inputViewIsPaintedForTheCurrentLanguage() {
		KeyboardHarness english = new KeyboardHarness();
		Bitmap englishKeys = ((BitmapDrawable) english.kb.KBimageView.getDrawable()).getBitmap();
		assertEquals(english.kb.ME_kbWidth, englishKeys.getWidth());
		assertEquals("english", english.kb.kbCurrentLanguage.languageName);

		prefs().edit().putInt("kb_data_index_of_kb_0", 14).commit();
		KeyboardHarness russian = new KeyboardHarness();
		assertEquals("russian", russian.kb.kbCurrentLanguage.languageName);
		Bitmap russianKeys = ((BitmapDrawable) russian.kb.KBimageView.getDrawable()).getBitmap();
		assertFalse(englishKeys.sameAs(russianKeys));
	}

	@Test
	public void lettersByTapsDragsCapitalsShiftAndCapsLock() {
		KeyboardHarness h = new KeyboardHarness();
		h.tap(1, 1);                 // e, capitalised at the start of the field
		h.tap(1, 2);                 // t
		h.drag(2, 2, 0);             // u, a drag east from the centre key
		h.outAndBack(2, 2, 0);       // U, out and back
		h.circle(1, 3);              // A, a circle
		h.drag(2, 3, 2);             // shift
		h.tap(3, 1);                 // S
		h.tap(3, 1);                 // s
		h.drag(2, 3, 2);
		h.drag(2, 3, 2);             // caps lock
		h.tap(3, 2);
		h.tap(3, 3);                 // HR
		assertEquals("EtuUASsHR", h.text());

		prefs().edit().putInt("kb_data_index_of_kb_0", 14).putBoolean("ME_autocap_flag", false).commit();
		KeyboardHarness russian = new KeyboardHarness();
		russian.tap(2, 2);
		russian.outAndBack(2, 2, 0);
		char centre = russian.kb.kbCurrentLanguage.kbData[0][1][1][8].dragChar;
		char east = russian.kb.kbCurrentLanguage.kbData[0][1][1][0].dragChar;
		assertEquals("" + centre + Character.toUpperCase(east), russian.text());
		assertEquals(Character.UnicodeBlock.CYRILLIC, Character.UnicodeBlock.of(centre));
	}

	@Test
	public void numbersSpaceBackspaceEnterCursorSelectAllCopyAndPaste() {
		prefs().edit().putBoolean("ME_autocap_flag", false).commit();
		KeyboardHarness h = new KeyboardHarness();
		h.tap(2, 4);                                 // to the numbers layer
		for (int r = 1; r <= 3; r++) for (int c = 1; c <= 3; c++) h.tap(r, c);
		h.outAndBack(3, 3, 1);                       // the zero
		assertEquals("1234567890", h.text());
		h.tap(2, 4);                                 // back to letters
		h.tap(4, 2);                                 // space
		h.tap(1, 1);
		h.tap(1, 1);
		h.tap(3, 4);                                 // backspace
		h.tap(4, 4);                                 // enter
		assertEquals("1234567890 e\n", h.text());
		h.drag(4, 2, 4);                             // cursor left
		assertEquals(h.text().length() - 1, h.field.getSelectionStart());
		h.circle(2, 4);                              // select all
		assertEquals(0, h.field.getSelectionStart());
		assertEquals(h.text().length(), h.field.getSelectionEnd());
		h.drag(2, 4, 2);                             // copy
		h.field.setSelection(h.text().length());
		h.drag(2, 4, 6);                             // paste
		assertEquals("1234567890 e\n1234567890 e\n", h.text());
	}

	@Test
	public void combineMakesAccentedLetterAndNextLanguageSwitches() {
		prefs().edit().putBoolean("ME_autocap_flag", false)
				.putInt("ME_number_of_keyboards_in_use", 2).putInt("kb_data_index_of_kb_1", 14).commit();
		KeyboardHarness h = new KeyboardHarness();
		h.tap(1, 1);                                 // e
		h.drag(1, 1, 1);                             // acute accent
		h.drag(1, 1, 3);                             // combine
		assertEquals("\u00e9", h.text());
		h.outAndBack(2, 4, 4);                       // next language
		assertEquals("russian", h.kb.kbCurrentLanguage.languageName);
		assertEquals(1, prefs().getInt("ME_current_kb_index", 0));
		h.tap(2, 2);
		assertEquals("\u00e9" + h.kb.kbCurrentLanguage.kbData[0][1][1][8].dragChar, h.text());
	}

	@Test
	public void ctrlSendsTheKeyWithCtrlAndFunctionKeysSendF1ToF12() {
		prefs().edit().putBoolean("isCtrlSelected", true).putBoolean("isFunctionKeysSelected", true).commit();
		KeyboardHarness h = new KeyboardHarness();
		h.drag(4, 2, 1);                             // Ctrl
		h.tap(1, 3);                                 // a
		KeyEvent ctrlA = downs(h).get(0);
		assertEquals(KeyEvent.KEYCODE_A, ctrlA.getKeyCode());
		assertTrue(ctrlA.isCtrlPressed());
		h.keys.clear();
		h.field.setText("");
		h.tap(1, 3);                                 // Ctrl is one-shot
		assertEquals("a", h.text().toLowerCase());   // typed as text, with no Ctrl key event
		assertTrue(h.keys.isEmpty());
		h.outAndBack(4, 2, 3);                       // Fn
		h.tap(2, 3);
		assertEquals(KeyEvent.KEYCODE_F6, downs(h).get(0).getKeyCode());
	}

	@Test
	public void unselectedModifierStaysOffAndCharBasedCtrlTypesTheControlCharacter() {
		prefs().edit().putBoolean("ME_autocap_flag", false).putBoolean("isAltSelected", true).commit();
		KeyboardHarness h = new KeyboardHarness();
		h.outAndBack(4, 2, 3);                       // Fn, not chosen in the settings
		h.tap(1, 3);
		assertEquals("a", h.text());
		assertTrue(h.keys.isEmpty());

		prefs().edit().putBoolean("isCtrlSelected", true).putBoolean("isCharBasedCtrlSelected", true).commit();
		KeyboardHarness charBased = new KeyboardHarness();
		charBased.drag(4, 2, 1);                     // Ctrl
		charBased.tap(1, 3);
		assertEquals("\u0001", charBased.text());
	}

	private static List<KeyEvent> downs(KeyboardHarness h) {
		List<KeyEvent> downs = new ArrayList<>();
		for (KeyEvent e : h.keys) if (e.getAction() == KeyEvent.ACTION_DOWN) downs.add(e);
		return downs;
	}

	@Test
	public void sizeAndSideChangesAreStoredAndShown() {
		KeyboardHarness h = new KeyboardHarness();
		int height = h.kb.ME_kbHeight;
		h.drag(1, 4, 2);                             // bigger
		assertEquals(25, prefs().getInt("portrait_kb_size_index", 24));
		assertTrue(h.kb.ME_kbHeight > height);
		assertEquals(h.kb.ME_kbHeight, ((BitmapDrawable) h.kb.KBimageView.getDrawable()).getBitmap().getHeight());
		h.circle(1, 4);                              // left or right hand
		assertTrue(prefs().getBoolean("isLeftHandedKB", false));
	}

	@Test
	public void keyStrokePlaysClickAndVibratesForTheSetTime() {
		prefs().edit().putBoolean("ME_vibrate_flag", true).putInt("ME_vibe_duration", 70).commit();
		KeyboardHarness h = new KeyboardHarness();
		final List<Integer> clicks = new ArrayList<>();
		h.kb.mSoundManager = new SoundManager() {
			@Override
			public void playSoundEffect(int index) {
				clicks.add(index);
			}
		};
		h.tap(1, 1);
		h.tap(4, 2);
		assertEquals(2, clicks.size());
		assertEquals(6, (int) clicks.get(1));
		assertEquals(70, shadowOf((android.os.Vibrator) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void enterInAFieldWithAnEditorActionPerformsItAndSendsNoEnterKey() {
		KeyboardHarness h = new KeyboardHarness();
		final List<Integer> actions = new ArrayList<>();
		h.field.setOnEditorActionListener((v, id, e) -> actions.add(id));
		h.editorInfo.imeOptions = EditorInfo.IME_ACTION_GO;
		h.kb.onStartInputView(h.editorInfo, true);  // the field now asks for Go
		h.tap(4, 4);                                 // enter
		assertEquals(Arrays.asList(EditorInfo.IME_ACTION_GO), actions);
		assertTrue(h.keys.isEmpty());
	}

	@Test
	public void selectAllAndCopyWorkInAnEditorThatGivesNoExtractedText() {
		prefs().edit().putBoolean("ME_autocap_flag", false).commit();
		KeyboardHarness h = new KeyboardHarness();
		h.field.setText("one two");
		InputConnection plain = new InputConnectionWrapper(h.field.onCreateInputConnection(h.editorInfo), false) {
			@Override
			public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
				return null;
			}
		};
		((InputMethod) h.kb.onCreateInputMethodInterface()).restartInput(plain, h.editorInfo);
		h.circle(2, 4);                              // select all
		assertEquals(0, h.field.getSelectionStart());
		assertEquals(7, h.field.getSelectionEnd());
		h.drag(2, 4, 2);                             // copy
		assertEquals("one two", h.kb.getSysClipboardString());
	}

	@Test
	public void heldBackspaceGoesOnToWholeWordsAfterTheLeftHandedLayoutIsTurnedOff() throws Exception {
		prefs().edit().putBoolean("ME_autocap_flag", false)
				.putBoolean("ME_cust_Time_flag", true).putInt("MeRepeatDelayInitial", 40).commit();
		KeyboardHarness h = new KeyboardHarness();
		h.circle(1, 4);                              // left-handed: the control keys go to the left
		h.circle(1, 1);                              // and back to the right
		final int[] repeats = {0};
		h.kb.mSoundManager = new SoundManager() {
			@Override
			public void playSoundEffect(int index) {
				repeats[0]++;
			}
		};
		String words = "alpha beta gamma delta epsilon zeta eta theta iota";
		h.field.setText(words);
		h.field.setSelection(words.length());
		long t = SystemClock.uptimeMillis();
		float[] at = h.key(3, 4);                    // backspace, held
		h.kb.onTouch(h.kb.KBimageView, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		for (int i = 0; i < 60 && h.text().length() > 0; i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
		}
		h.kb.onTouch(h.kb.KBimageView, MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, at[0], at[1], 0));
		int deleted = words.length() - h.text().length();
		assertTrue(deleted + " characters in " + repeats[0] + " repeats", deleted > repeats[0]);
	}
}
