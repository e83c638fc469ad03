package com.belderel.mekb;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belderel.recs.Constants;
import com.belderel.settings.SettingsKbExchangeActivity;

/**
 * Activity for importing a new keyboard.
 * 
 */
public class QuickKeyboardImportActivity extends Activity implements Constants {

	public SharedPreferences mekbPrefs;
	public Resources res;
	private Button topButton, makeThisKeyboardButton, addThisKeyboardButton,
			saveThisKeyboardButton;
	private TextView creator_textview;
	int numberOfConfigsSaved;
	private int displayWidth = 0;
	/**
	 * Flips on each press of makeThisKeyboardButton: true means the next press applies the
	 * imported code, false means it restores keptCurrentKeyboard.
	 */
	boolean isOriginalKeyboard = true;
	boolean isStoredInKeyboardexchange = false;
	/**
	 * keptCurrentKeyboard is the undo snapshot. It is re-read on every resume and every
	 * "kb_changed_event" while the imported code is not applied, so undo restores the keyboard as
	 * it was at the last such refresh before the code was applied.
	 */
	String keyboardCodeFromText, keptCurrentKeyboard = "";
	int[] colorArray;
	private EditText inputEditText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_keyboard_import);
		mekbPrefs = getSharedPreferences("mekbPrefs", MODE_PRIVATE);
	
		topButton = (Button) findViewById(R.id.topButton);
		makeThisKeyboardButton = (Button) findViewById(R.id.makeThisKeyboardButton);
		addThisKeyboardButton = (Button) findViewById(R.id.addThisKeyboardButton);
		saveThisKeyboardButton = (Button) findViewById(R.id.saveThisKeyboardButton);
		creator_textview = (TextView) findViewById(R.id.creator_textview);

		inputEditText = (EditText)findViewById(R.id.inputEditText);
		configureTopButton();
		// The click handlers pass this four-slot array to CustomFontLoader, so it must exist
		// before any button can be pressed.
		colorArray = new int[4];

		// get the keyboard info from the Intent
		keyboardCodeFromText = getIntent().getStringExtra(
				"kb_code_detected");

		// create a cool image for the keyboard string
		putkbImageOnImageView();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked before the receiver is registered, so changes made while paused are still picked
		// up on return.
		checkButtonsAndStorage();
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mMessageReceiver, new IntentFilter("kb_changed_event"));
		showKb();

	}

	@Override
	public void onPause() {
		// Pairs with the registration in onResume, so no broadcast reaches this receiver while the
		// activity is paused.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mMessageReceiver);
		super.onPause();
	}

	private void dismissKb() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);

	}
	private void showKb() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputEditText.requestFocus();
        imm.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * The "kb_code_detected" extra must be present: this method and isStoredInKeyboardexchange
	 * call equals on it, and a null throws.
	 */
	private void checkButtonsAndStorage() {
		isStoredInKeyboardexchange = isStoredInKeyboardexchange();
		if (!isOriginalKeyboard) return; // applied: the snapshot and the undo button stay
		keptCurrentKeyboard = CustomFontLoader
				.getJsonOfCurrentKb(mekbPrefs);
		String currentKbCode = CustomFontLoader
				.getEncryptedStringOfJsonOfCurrentKb(mekbPrefs);
		// Both sides are in the encrypted-string form the extra arrives in, so a match means the
		// import would change nothing.
		if (keyboardCodeFromText.equals(currentKbCode)) {
			makeThisKeyboardButton.setText(getResources().getString(
					R.string.same_as_current_kb));
			makeThisKeyboardButton.setEnabled(false);
		} else {
			makeThisKeyboardButton.setText(getResources().getString(
					R.string.change_kb_to_this));
			makeThisKeyboardButton.setEnabled(true);
		}

	}

	public void putkbImageOnImageView() {
		ImageView imageView = (ImageView) (findViewById(R.id.detected_kb_image_view));
		KeyboardPainterOnCanvas keyboardPainterOnCanvas = new KeyboardPainterOnCanvas(
				this, mekbPrefs);
		int width = getDisplayWidth() / 2;
		// put a trimmed version of the keyboard image on the image view
		String creator = CustomFontLoader.putKbfromEncryptedStringOnImageView(
				keyboardCodeFromText, width, imageView, true,
				mekbPrefs, keyboardPainterOnCanvas);
		// put the creator beside the image
		this.creator_textview.setText(creator);
	}

	/**
	 * Get the width in pixels of the display
	 * 
	 * @return
	 */
	public int getDisplayWidth() {
		// Zero means the width has not been read yet; after the first call the cached value is
		// returned.
		if (displayWidth == 0) {
			Display display = getWindowManager().getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);
			displayWidth = metrics.widthPixels;
		}
		return displayWidth;
	}

	public void configureTopButton() {
		// Disabled so the top button only serves as a title.
		topButton.setEnabled(false);
		topButton.setText(getResources().getString(
				R.string.new_keyboard_detected));

		// set the image of the top button
		ImageView imageView = (ImageView) (findViewById(R.id.icon));
		imageView.setImageResource(R.drawable.icon_kb_exchange);

		// refresh the keyboard so it knows to change
		dismissKb();
		showKb();
		
	}

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			checkButtonsAndStorage();

		}
	};

	/**
	 * Scans slots "SavedConfig0" to "SavedConfig(n-1)". It also stores n in numberOfConfigsSaved,
	 * which addCodeToSavedKbsClicked uses as the next free slot. It never resets the save button
	 * label when no match is found.
	 */
	public boolean isStoredInKeyboardexchange() {
		numberOfConfigsSaved = mekbPrefs.getInt("numberOfConfigsSaved", 0);
		for (int i = 0; i < numberOfConfigsSaved; i++) {
			String nthSavedConfig = mekbPrefs.getString("SavedConfig" + i,
					"");
			if (keyboardCodeFromText.equals(nthSavedConfig)) {
				saveThisKeyboardButton.setText(getResources().getString(
						R.string.already_stored));
				return true;
			}
		}
		return false;
	}

	public void goBack(View view) {
		finish();
	}

	public void putCodeOnCurrentKbClicked(View view) {
		if (isOriginalKeyboard) {
			CustomFontLoader.putEncryptedStringToCurrentKb(keyboardCodeFromText,
					mekbPrefs, colorArray);
			makeThisKeyboardButton.setText(getResources().getString(
					R.string.undo_keyboard_change));
			isOriginalKeyboard = false;
		} else {
			CustomFontLoader.putJsonStringOnCurrentKb(keptCurrentKeyboard,
					mekbPrefs, colorArray);
			makeThisKeyboardButton.setText(getResources().getString(
					R.string.redo_keyboard_change));
			isOriginalKeyboard = true;
		}

		dismissKb();
		showKb();

	}

	/**
	 * With 2 keyboards in use, the count becomes 3, the code goes into index 2 and the label reads
	 * "... 3". The button is then disabled, so each screen adds at most once.
	 */
	public void addCodeToCurrentKboardsClicked(View view) {
		// keep these values so the current keyboard can be restored afterwards
		int numberOfKeyboardsInUse = mekbPrefs.getInt(
				"ME_number_of_keyboards_in_use", 1);
		int keptCurrentKbIndex = mekbPrefs.getInt("ME_current_kb_index", 0);

		// add the code
		int currentKbNo = numberOfKeyboardsInUse + 1;
		addThisKeyboardButton.setEnabled(false);
		addThisKeyboardButton.setText(getResources().getString(
				R.string.added_as_kb_no)
				+ " " + currentKbNo);
		SharedPreferences.Editor editor = mekbPrefs.edit();
		// add a keyboard space and set it as "currently in use"
		editor.putInt("ME_number_of_keyboards_in_use", currentKbNo);
		editor.putInt("ME_current_kb_index", currentKbNo - 1);
		// Committed before the call so mekbPrefs already holds the new count and index when
		// CustomFontLoader gets it.
		editor.commit();
		// add the string to it
		CustomFontLoader.putEncryptedStringToCurrentKb(keyboardCodeFromText, mekbPrefs,
				colorArray);
		// replace current keyboard number
		editor.putInt("ME_current_kb_index", keptCurrentKbIndex);
		// The same editor is reused only to put the previous current index back.
		editor.commit();

		dismissKb();
		showKb();

	}

	public void addCodeToSavedKbsClicked(View view) {
		// if the string is already there, go to Settings Kb exchange
		if (isStoredInKeyboardexchange) {
			Intent intent = new Intent(this, SettingsKbExchangeActivity.class);
			startActivity(intent);
			finish(); // kill this activity
		}
		// else add it
		else {
			SharedPreferences.Editor editor = mekbPrefs.edit();
			// numberOfConfigsSaved was set by the last scan, so this writes to the first unused
			// slot.
			editor.putString("SavedConfig" + numberOfConfigsSaved,
					keyboardCodeFromText);
			++numberOfConfigsSaved;
			// update the number under which we'll store the next input
			// string
			editor.putInt("numberOfConfigsSaved", numberOfConfigsSaved);
			editor.commit();
			// Re-scanning sets the flag and the "already stored" label, so a second press opens
			// the exchange screen instead of saving a duplicate.
			isStoredInKeyboardexchange = isStoredInKeyboardexchange();
		}

	}
	public void cancelButtonClicked(View view) {
		this.finish();
	}

}
