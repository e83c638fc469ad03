/*
 * Drives the keyboard service through KeyboardHarness touches to open its front-pad panels
 * (clipboard list, voice input, emoji grid, letter grid) and to start the keyboard code import
 * from a long hold. Each test commits its settings to "mekbPrefs" before building a fresh harness,
 * so the new keyboard starts with them. panel() measures and lays out whatever the front pad shows
 * so that list views create row children. The tests then hand those row and button views straight
 * to the service's click handlers instead of dispatching real clicks. hold() mixes real sleeps
 * with main-looper idling because the hold is timed by the wall clock.
 */
package com.belderel.mekb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The keyboard's panels (clipboard list, voice input, emoji, letter grid) and the keyboard code
 * import, run behind the subscription check: strokes on the keyboard view open them, and their views
 * go to the service's handlers as their clicks would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanelsTest {

	/**
	 * Same preference file the keyboard reads; mode 0 is MODE_PRIVATE.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("mekbPrefs", 0);
	}

	/** The panel shown on the keyboard's front pad, laid out at the keyboard's size so its lists have rows. */
	private static ViewGroup panel(KeyboardHarness h) {
		// Null means no panel is shown, which is what the tests assert after a panel should have
		// closed.
		if (h.kb.generalPurposeFrontPadFL.getChildCount() == 0) return null;
		ViewGroup panel = (ViewGroup) h.kb.generalPurposeFrontPadFL.getChildAt(0);
		// The panel is sized to cover the keyboard plus the preview strip above it.
		int w = View.MeasureSpec.makeMeasureSpec(h.kb.ME_kbWidth, View.MeasureSpec.EXACTLY);
		int ht = View.MeasureSpec.makeMeasureSpec(h.kb.ME_kbHeight + h.kb.mPreviewPanelHeight, View.MeasureSpec.EXACTLY);
		// Without measure and layout an AbsListView has no child rows, so getChildAt would return
		// null.
		panel.measure(w, ht);
		panel.layout(0, 0, h.kb.ME_kbWidth, h.kb.ME_kbHeight + h.kb.mPreviewPanelHeight);
		return panel;
	}

	private static AbsListView list(KeyboardHarness h, int id) {
		// Fails with a NullPointerException if no panel is shown, since panel() then returns null.
		return (AbsListView) panel(h).findViewById(id);
	}

	/**
	 * A finger held still on key (row, col) for a second, then, if given, moved to a key and held 3 s
	 * more. The hold is timed by the wall clock (System.currentTimeMillis), so it also sleeps.
	 */
	private static void hold(KeyboardHarness h, int row, int col, int[] moveTo) throws InterruptedException {
		// One downTime t is shared by the down, move and up events so the keyboard sees a single
		// gesture.
		long t = SystemClock.uptimeMillis();
		float[] at = h.key(row, col);
		h.kb.onTouch(h.kb.KBimageView, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		// The real 700 ms sleep moves System.currentTimeMillis forward, and idling the looper for
		// one second runs the delayed callbacks posted for the hold.
		Thread.sleep(700);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		if (moveTo != null) {
			at = h.key(moveTo[0], moveTo[1]);
			// The move stays in the same gesture; idling 3100 ms lets a timer of about 3 s at the
			// new key fire.
			h.kb.onTouch(h.kb.KBimageView, MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, at[0], at[1], 0));
			ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
		}
		// The up lands where the finger last was, which is the moved-to key when moveTo is given.
		h.kb.onTouch(h.kb.KBimageView, MotionEvent.obtain(t, t + 4100, MotionEvent.ACTION_UP, at[0], at[1], 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void clipboardListPastesATappedClipAndDeletesClips() {
		// Autocap is off so that "e" stays lower case at the start of the field.
		prefs().edit().putBoolean("ME_autocap_flag", false).commit();
		KeyboardHarness h = new KeyboardHarness();
		h.tap(1, 1);
		h.tap(1, 2);                                 // et
		// Selecting all stores the selection in the clipboard list.
		h.circle(2, 4);                              // select all: "et" saved in the list
		h.tap(1, 3);                                 // a, typed over the selection
		h.circle(2, 4);                              // "a" saved
		// After "a" replaced "et", the cursor goes after "a", so pasting "et" gives "aet".
		h.field.setSelection(1);
		h.outAndBack(2, 4, 6);                       // the clipboard list
		AbsListView rows = list(h, R.id.resultsListView);
		// Newest first: row 0 holds "a" and row 1 holds "et".
		assertEquals(2, rows.getCount());
		assertEquals("et", ((TextView) rows.getChildAt(1).findViewById(R.id.clip_textview)).getText().toString());
		// The row view goes straight to the handler, as its click would.
		h.kb.onClickClipboardItem(rows.getChildAt(1));   // paste "et"
		assertEquals("aet", h.text());
		assertNull(panel(h));
		assertEquals("et", h.kb.getSysClipboardString());

		h.outAndBack(2, 4, 6);
		rows = list(h, R.id.resultsListView);
		// Pasting a clip moves it to the top, so the order is now "et", "a".
		assertEquals(Arrays.asList("et", "a"), h.kb.clipboardArrayList);
		// Deleting the top entry makes the next one both the new top and the system clipboard
		// text.
		h.kb.onClickClipboardItemDelete(rows.getChildAt(0).findViewById(R.id.deleteImageView));
		assertEquals(Arrays.asList("a"), h.kb.clipboardArrayList);
		assertEquals("a", h.kb.getSysClipboardString());   // the new top goes on the clipboard
		rows = list(h, R.id.resultsListView);
		assertEquals(1, rows.getCount());
		h.kb.onClickClipboardItemDelete(rows.getChildAt(0).findViewById(R.id.deleteImageView));
		assertTrue(h.kb.clipboardArrayList.isEmpty());
		// With no clips left the clipboard is set to the empty string.
		assertEquals("", h.kb.getSysClipboardString());
		assertNull(panel(h));                        // an empty list closes the panel
	}

	@Test
	public void voiceResultsAreTypedOrListedAndAnErrorShowsOnThePanel() {
		// A resolvable activity for ACTION_RECOGNIZE_SPEECH makes voice input look available; the
		// preference flag then enables it.
		ResolveInfo recognizer = new ResolveInfo();
		recognizer.activityInfo = new ActivityInfo();
		recognizer.activityInfo.packageName = "com.example.speech";
		recognizer.activityInfo.name = "com.example.speech.Recognize";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
		prefs().edit().putBoolean("ME_enableVoiceRecog_flag", true).commit();
		KeyboardHarness h = new KeyboardHarness();

		// The drag opens the microphone panel and starts the shadow SpeechRecognizer, whose last
		// intent is checked next.
		h.drag(2, 4, 5);                             // voice input, "best" mode
		assertNotNull(panel(h).findViewById(R.id.mike_image_view));
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH,
				shadowOf(h.kb.speechRecognizer).getLastRecognizerIntent().getAction());
		// In best mode only the first phrase is typed, capitalised and followed by a space: "hello
		// world" becomes "Hello world ".
		shadowOf(h.kb.speechRecognizer).triggerOnResults(results("hello world", "yellow world"));
		ShadowLooper.idleMainLooper();
		assertEquals("Hello world ", h.text());
		assertNull(panel(h));

		// In list mode the phrases become capitalised rows; picking row 1 appends "Yellow there "
		// after the earlier text.
		prefs().edit().putBoolean("ME_voiceRecogIsList_flag", true).commit();
		h.drag(2, 4, 5);
		shadowOf(h.kb.speechRecognizer).triggerOnResults(results("hello there", "yellow there"));
		ShadowLooper.idleMainLooper();
		AbsListView rows = list(h, R.id.resultsListView);
		assertEquals("Yellow there", ((TextView) rows.getChildAt(1)).getText().toString());
		h.kb.onClickSpeechPhrase(rows.getChildAt(1));
		assertEquals("Hello world Yellow there ", h.text());
		assertNull(panel(h));

		h.drag(2, 4, 5);
		// An error keeps the panel open with a message title until cancel is clicked.
		shadowOf(h.kb.speechRecognizer).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
		ShadowLooper.idleMainLooper();
		assertEquals("No Match", ((TextView) panel(h).findViewById(R.id.mike_screen_title)).getText().toString());
		h.kb.onCancelVoiceClicked(panel(h).findViewById(R.id.cancelButton));
		assertNull(panel(h));
	}

	/**
	 * Phrases go under RESULTS_RECOGNITION, the key a recognizer uses for its results.
	 */
	private static Bundle results(String... phrases) {
		Bundle b = new Bundle();
		b.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(phrases)));
		return b;
	}

	@Test
	public void emojiKeyboardJumpsToACategoryInsertsDeletesAndExits() {
		prefs().edit().putBoolean("ME_autocap_flag", false).commit();
		KeyboardHarness h = new KeyboardHarness();
		h.tap(1, 1);                                 // e
		// The emoji panel covers the keys, so the tap that follows types nothing.
		h.drag(4, 4, 1);                             // the emoji keyboard
		ViewGroup emoji = panel(h);
		AbsListView grid = (AbsListView) emoji.findViewById(R.id.emoji_grid);
		assertEquals(0, grid.getFirstVisiblePosition());
		h.tap(1, 2);                                 // the keys are covered: nothing typed
		assertEquals("e", h.text());

		// The emoji that starts the category reached by move2_button.
		String animals = EmojiData.emojiStringMilestonArray[2];
		h.kb.onClickEmojiInnerButton(emoji.findViewById(R.id.move2_button));
		assertTrue(emoji.findViewById(R.id.move2_button).isSelected());
		// Laid out again so the grid's children match its new scroll position.
		panel(h);
		TextView first = (TextView) grid.getChildAt(0);
		int firstAnimal = Arrays.asList(EmojiData.emojiArray).indexOf(animals);
		// Grid children hold only the visible rows, so child index equals the array index minus
		// getFirstVisiblePosition.
		assertEquals(animals, ((TextView) grid.getChildAt(firstAnimal - grid.getFirstVisiblePosition())).getText().toString());
		assertNotEquals(EmojiData.emojiArray[0], first.getText().toString());
		h.kb.onClickEmojiElem(grid.getChildAt(firstAnimal - grid.getFirstVisiblePosition()));
		assertEquals("e" + animals, h.text());

		h.kb.onClickEmojiBackspace(emoji.findViewById(R.id.bs_button));
		// The backspace is a key event that reaches the field only after the looper runs.
		ShadowLooper.idleMainLooper();               // the key event reaches the field
		assertEquals("e", h.text());                 // the whole emoji goes
		// After exiting, the panel is gone and keyboard taps type again.
		h.kb.onclickEmojiExit(emoji.findViewById(R.id.ok_button));
		assertNull(panel(h));
		h.tap(1, 2);
		assertEquals("et", h.text());
	}

	@Test
	public void keyboardCodeInTheFieldOpensQuickImportOnAHoldOfTheTopRightKey() throws Exception {
		KeyboardHarness h = new KeyboardHarness();
		// Drops the subscription screen started with the harness, so the next read returns the
		// activity started by the hold.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();   // the subscription screen
		// Bracketed hex that is not a keyboard code opens StartListActivity instead of the import.
		h.field.setText("code [ABCD0123]");          // hex, but no keyboard code
		hold(h, 1, 4, null);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(StartListActivity.class.getName(), started.getComponent().getClassName());

		// A real code built from the current keyboard, which the hold finds between the brackets
		// and passes on as kb_code_detected.
		String code = CustomFontLoader.getEncryptedStringOfJsonOfCurrentKb(prefs());
		h.field.setText("my keyboard [" + code + "] try it");
		hold(h, 1, 4, null);
		started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(QuickKeyboardImportActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(code, started.getStringExtra("kb_code_detected"));
	}

	@Test
	public void letterGridOpensFromAHeldTapDragGoKeyAndStoresThePickedLetter() throws Exception {
		KeyboardHarness h = new KeyboardHarness();
		// The finger is held on (2, 4), then slides to (1, 2) and is held there until icon editing
		// opens.
		hold(h, 2, 4, new int[] {1, 2});             // hold, slide to the second key, wait for icon edit
		AbsListView grid = list(h, R.id.icon_grid_view);
		assertEquals(com.belderel.recs.Constants.iconLetters.length, grid.getCount());
		// The letter that key now has is marked black; the others are not.
		assertEquals(Color.BLACK, ((TextView) grid.getChildAt(1)).getCurrentTextColor());   // 'B', marked
		assertNotEquals(Color.BLACK, ((TextView) grid.getChildAt(3)).getCurrentTextColor());
		assertEquals("D", ((TextView) grid.getChildAt(3)).getText().toString());
		h.kb.onClickIconElem(grid.getChildAt(3));
		// The pick is stored both in preferences and in the service: position 1 of the string is
		// now 'D'.
		assertEquals("ADCDEFGHI012345678", prefs().getString("iconString18", null));
		assertEquals("ADCDEFGHI012345678", h.kb.iconString18);
		assertNull(panel(h));
	}
}
