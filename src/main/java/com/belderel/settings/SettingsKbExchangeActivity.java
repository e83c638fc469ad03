/*
 * Lets the user turn the active keyboard configuration into a text code and back, keep a grid of
 * saved codes, and share a code by email with a rendered picture. The code box shows each code
 * wrapped in square brackets, and getDisplayedText strips them again.
 * putKbfromEncryptedStringOnImageView draws a code by writing it into shared preferences as the
 * current keyboard, rendering it, and, if asked, writing the previous code back.
 * verifyCodeAndConfigureButtons runs after each change and sets colours, button visibility and the
 * preview. Saved codes are held in keyboardConfigArray while the screen is resumed and are written
 * to preferences in onPause.
 */
package com.belderel.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belderel.mekb.CustomFontLoader;
import com.belderel.mekb.KeyboardPainterOnCanvas;
import com.belderel.mekb.R;
import com.belderel.recs.Constants;

import java.io.OutputStream;
import java.util.ArrayList;

public class SettingsKbExchangeActivity extends Activity implements Constants, TextWatcher {

	private Button topButton;
	private GridView saved_kb_images_gridview;
	private EditText configurationEditText;
	private ImageButton saveCurrentConfigButton, exchange_emailButton,
			kb_to_code_image_button, code_to_kb_image_button;
	private ImageView current_kb_imageview, code_imageview;
	private LinearLayout kb_holder_ll, edittext_holder_ll;

	/**
	 * currentKbEncryptedString is the code of the active keyboard, and
	 * putKbfromEncryptedStringOnImageView swaps it while it renders. currentKbJsonString is the
	 * JSON that this code is made from.
	 */
	private String currentKbEncryptedString = "", currentKbJsonString = "";
	public SharedPreferences mekbPrefs;
	private KeyboardPainterOnCanvas keyboardPainterOnCanvas;
	public int[] kbColorArray = new int[4];
	/**
	 * Saved codes in grid order. The same list object is handed to GridAdapter, so additions and
	 * removals here reach the grid once notifyDataSetChanged is called.
	 */
	public ArrayList<String> keyboardConfigArray = new ArrayList<String>();
	private GridAdapter gridAdapter;
	public int currentKbIndex, ME_keyboard_data_index;

	// below variables are for kb to email exchange
	private static Bitmap bitmapForEmail;
	/**
	 * addEmailSubjectAndBodyText fills descriptionOfBitmapForEmail and getEmailBody then reads it,
	 * so the two must run in that order. bitmapForEmail above holds the last non-null rendering
	 * from any draw call.
	 */
	private static String descriptionOfBitmapForEmail = "";
	/**
	 * Used as both title and display name of the MediaStore row created for the attachment.
	 */
	private static final String EXPORTED_FILE_NAME = "MessagEase_Keyboard";
	
	boolean isLagacyRendering;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_kb_exchange);
		mekbPrefs = getSharedPreferences("mekbPrefs", Context.MODE_PRIVATE);
		keyboardPainterOnCanvas = new KeyboardPainterOnCanvas(this,mekbPrefs);

		configureTopButton();

		saved_kb_images_gridview = (GridView) findViewById(R.id.saved_kb_images_gridview);
		
		
		configurationEditText = (EditText) findViewById(R.id.configurationEditText);
		// The activity watches its own text box, so afterTextChanged also fires when
		// setDisplayedText replaces the text, not only when the user types.
		configurationEditText.addTextChangedListener(this);
		
		
		kb_to_code_image_button = (ImageButton) findViewById(R.id.kb_to_code_image_button);
		code_to_kb_image_button = (ImageButton) findViewById(R.id.code_to_kb_image_button);
		saveCurrentConfigButton = (ImageButton) findViewById(R.id.saveCurrentConfigButton);
		exchange_emailButton = (ImageButton) findViewById(R.id.emailButton);
		
		current_kb_imageview = (ImageView) findViewById(R.id.current_kb_imageview);
		code_imageview = (ImageView) findViewById(R.id.code_imageview);

		edittext_holder_ll = (LinearLayout) findViewById(R.id.edittext_holder_ll);
		kb_holder_ll = (LinearLayout) findViewById(R.id.kb_holder_ll);
		// The list is still empty here. onResume fills it before the grid first needs rows.
		gridAdapter = new GridAdapter(SettingsKbExchangeActivity.this,
				keyboardConfigArray);
		saved_kb_images_gridview.setAdapter(gridAdapter);
		

	}

	@Override
	public void onResume() {
		super.onResume();

		currentKbIndex = mekbPrefs.getInt("ME_current_kb_index", 0);
		// The key depends on the current index: for example, index 2 reads kb_data_index_of_kb_2,
		// with a default of 0.
		ME_keyboard_data_index = mekbPrefs.getInt("kb_data_index_of_kb_" + currentKbIndex,0);
		// Reloads the saved codes on each resume and replaces whatever the list held before.
		restoreSavedConfigurationsToKeyboardConfigArray();		
		currentKbJsonString = CustomFontLoader.getJsonOfCurrentKb(mekbPrefs);
		// If encryption throws, only the stack trace is printed and currentKbEncryptedString keeps
		// its earlier value, which is empty on the first resume.
		try {
			currentKbEncryptedString = AESHelper.encrypt("AES_PASSWORD_PLACEHOLDER",currentKbJsonString);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		// Draws the active keyboard at 70 percent of screen width into the main image. Passing
		// true writes the previous code back afterwards.
		putKbfromEncryptedStringOnImageView(currentKbEncryptedString, 70,current_kb_imageview, true);
		setDisplayedText(currentKbEncryptedString);
		
		verifyCodeAndConfigureButtons();

		// Registered on each resume and removed in onPause, so keyboard-change events are handled
		// only while this screen is in front.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
		      new IntentFilter("kb_changed_event"));		
		
		popupInstructions();
	}
	private void popupInstructions(){
		// The dialog appears on every resume until the negative button stores false under this
		// key. Pressing OK leaves the value at true.
		boolean showAgain = mekbPrefs.getBoolean("show_again_popup_exhcange", true);
		if(showAgain){
			
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog
			.setIcon(R.drawable.icon_kb_exchange)
			.setTitle(getResources().getString(R.string.kb_exchange_popup_title))
			.setMessage(getResources().getString(R.string.kb_exchange_popup_message))
			.setNegativeButton(getResources().getString(R.string.kb_exchange_dont_show_again), 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {				    	
					SharedPreferences.Editor e = mekbPrefs.edit();
					e.putBoolean("show_again_popup_exhcange", false);
					e.commit();
				}
			})
			.setPositiveButton(getResources().getString(R.string.string_ok),null)
			.show();
		}
	}
	/**
	 * Renders encodedString into imageViewToPutInto. It first makes the code the current keyboard
	 * through CustomFontLoader.putEncryptedStringToCurrentKb and then asks the painter for a
	 * bitmap. When toBeSetBackToCurrentKbAfterwards is true, it writes back the code that was
	 * current before. When false, the new code stays active, which is how codeToKbButtonClicked
	 * applies a code.
	 */
	private void putKbfromEncryptedStringOnImageView(String encodedString, int percentWidthOfScreen, ImageView imageViewToPutInto, boolean toBeSetBackToCurrentKbAfterwards){
		// Stays empty when no restore is requested, and is read only inside the restore branch.
		String previousKbEncryptedString = "";
		if(toBeSetBackToCurrentKbAfterwards)
			previousKbEncryptedString = currentKbEncryptedString ;
		
		// A fresh array goes to putEncryptedStringToCurrentKb, then to the painter, and then to
		// the restoring call.
		int [] prevKbColorArray = new int[4];
		currentKbEncryptedString = encodedString;		
    	CustomFontLoader.putEncryptedStringToCurrentKb(currentKbEncryptedString, mekbPrefs, prevKbColorArray);    	
    	// Read again after the code has been written, so the painter gets the index that
    	// preferences hold now.
    	currentKbIndex = mekbPrefs.getInt("ME_current_kb_index", 0);
    	// Only the code preview image gets legacy rendering. The main image and the grid images do
    	// not.
    	final boolean thisIsLegacyRendering = (imageViewToPutInto == code_imageview);
		
    	Bitmap bitmap = keyboardPainterOnCanvas.renderPalletKeyboardReturnBitmap(imageViewToPutInto, 
    			false, currentKbIndex, prevKbColorArray, percentWidthOfScreen, thisIsLegacyRendering);    
		// A null result leaves the earlier bitmap in place. The email picture is therefore
		// whichever keyboard was rendered last, which is often a grid row or the preview.
		if (bitmap!= null) 
			bitmapForEmail=bitmap;
		
		if (toBeSetBackToCurrentKbAfterwards){
			CustomFontLoader.putEncryptedStringToCurrentKb(previousKbEncryptedString, mekbPrefs, prevKbColorArray);
			currentKbEncryptedString = previousKbEncryptedString;
		}		
	}
	/**
	 * Shrinks the title horizontally to at most 65 percent of screen width. For example, on a
	 * 1080-pixel screen the target is 702 px, so a title measured at 900 px gets scale 0.78. A
	 * title that is already narrower keeps its normal scale.
	 */
	private void configureTopButton() {
		float screenWidth = getResources().getDisplayMetrics().widthPixels;
		
		topButton = (Button) findViewById(R.id.topButton);
		// Disabled, so the button serves only as a heading.
		topButton.setEnabled(false);
		String message = getString(R.string.save_restore_title_string);
		Rect bounds = new Rect();   
		Paint textPaint = topButton.getPaint();        
		textPaint.getTextBounds(message,0,message.length(),bounds);
		float desiredTextSizeRatio = 0.65f;
		float desiredTextLength = screenWidth * desiredTextSizeRatio;
		float currentLength = bounds.width();
		float widthScale = desiredTextLength/currentLength;
		if (widthScale < 1.0f)
			topButton.setTextScaleX(widthScale);
		topButton.setText(message);
	}

	public void goToHelp(View v) {		
		Intent intent = new Intent(this, com.belderel.settings.HtmlActivity.class);
		intent.putExtra("title", getResources().getString(R.string.kb_exchange_title));
		intent.putExtra("html_content", "keyboardExchange");
		intent.putExtra("icon_resource", R.drawable.icon);
		startActivity(intent);
	}
	/**
	 * Writes the count, then one key per entry (SavedConfig0, SavedConfig1, and so on). Keys left
	 * over from an earlier, longer list stay in preferences, but restore ignores them because it
	 * reads only up to numberOfConfigsSaved.
	 */
	private void saveConfigurationsOnkeyboardConfigArray(){		
    	SharedPreferences.Editor e = mekbPrefs.edit();
		e.putInt("numberOfConfigsSaved", keyboardConfigArray.size());
		for (int i = 0; i < keyboardConfigArray.size(); i++)
    		e.putString("SavedConfig" + i, keyboardConfigArray.get(i));    	
		e.commit();    	
	}
	private void restoreSavedConfigurationsToKeyboardConfigArray(){		
		int numberOfConfigsSaved = mekbPrefs.getInt("numberOfConfigsSaved", 0);
		// Clearing first stops repeated resumes from adding the same codes twice.
		keyboardConfigArray.clear();
		for (int i = 0; i < numberOfConfigsSaved; i++)
			keyboardConfigArray.add(mekbPrefs.getString("SavedConfig" + i, null));
	}
	
	public void goBack(View v) {
		finish();
	}

	private void dismissKb() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(configurationEditText.getWindowToken(), 0);
	}

	/**
	 * Focus is requested before showSoftInput, because that call acts on the focused view.
	 */
	private void showKb() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		configurationEditText.requestFocus();
		imm.showSoftInput(configurationEditText, InputMethodManager.SHOW_IMPLICIT);
	}

	void toastit(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 150);
		toast.show();
	}
	private String getDisplayedText(){
		// get string from edittext
		String configCode  = configurationEditText.getText().toString();
		// remove the [] brackets (decorative to signal beginning and end of displayed string has been added:
		configCode = configCode.replaceAll("\\[|\\]", "");
		return configCode;
	}
	private void setDisplayedText(String text){
		String displayText = "[" + text + "]"; // add [] show that box is the full, untrimmed string
        configurationEditText.setText( displayText );	        
	}

	/**
	 * Applies the typed code to the active keyboard. currentKbEncryptedString is set first and the
	 * render does not restore, so the code stays in preferences and the later comparison finds
	 * code and keyboard equal.
	 */
	public void codeToKbButtonClicked(View v) {	
		currentKbEncryptedString = getDisplayedText();
		putKbfromEncryptedStringOnImageView(currentKbEncryptedString,70, current_kb_imageview, false);
		verifyCodeAndConfigureButtons();
		dismissKb();
		showKb();
	}

	public void kbToCodeButtonClicked(View v) {
		// setDisplayedText already triggers afterTextChanged, so the refresh calls that follow
		// repeat that work.
		setDisplayedText(currentKbEncryptedString);	
		gridAdapter.notifyDataSetChanged();
		verifyCodeAndConfigureButtons();
	}

	/**
	 * Appends the shown code without a duplicate check. The save button is visible only when
	 * validation found the code valid and not yet in the list.
	 */
	public void saveConfigCodeButtonClicked(View v) {

		String configCode = getDisplayedText();
		
		keyboardConfigArray.add(configCode);
		gridAdapter.notifyDataSetChanged();
		verifyCodeAndConfigureButtons();
		
	}
	
	public void itemOnGridClicked(View v) {
		View w = (View) v.getParent();
		// The click comes from a child view. Its parent row carries the position as a tag, which
		// GridAdapter.getView sets.
		int index = (Integer) w.getTag();
		setDisplayedText(keyboardConfigArray.get(index).toString());	
		verifyCodeAndConfigureButtons();
		gridAdapter.notifyDataSetChanged();
	}

	public void deleteIconOnGridItemClicked(View v) {
		View w = (View) v.getParent();
		int index = (Integer) w.getTag();
		// An int index selects ArrayList.remove(int), so removal is by position. The change
		// reaches preferences only in onPause.
		keyboardConfigArray.remove(index);
		gridAdapter.notifyDataSetChanged();
		verifyCodeAndConfigureButtons();
	}

	public void exchangeEmailButtonlicked(View v) {
		sendEmail();
	}
    private void addEmailSubjectAndBodyText(Intent emailintent) {

		descriptionOfBitmapForEmail = CustomFontLoader.getEmailBitmapDescription(
				currentKbIndex, this);

		// sendEmail replaces this type with image/png right after this method returns.
		emailintent.setType("plain/text");

		emailintent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				getResources().getString(R.string.exchange_email_subject)
						+ " " + descriptionOfBitmapForEmail);

		emailintent.putExtra(android.content.Intent.EXTRA_TEXT,
				getEmailBody());

	} 
    /**
     * Builds the preamble, a blank line, the description with a colon, a blank line, and the
     * bracketed code. For example, description X and code abc give preamble, then X:, then [abc].
     */
    private String getEmailBody(){
    	String returnString = "";
    	returnString = getResources().getString(R.string.exchange_email_preamble)
				+ "\n\n" + descriptionOfBitmapForEmail + ":\n\n["
				+ getDisplayedText() + "]\n\n";
		return returnString;
    }
	private void sendEmail() {
		final Intent emailIntent = new Intent(
				android.content.Intent.ACTION_SEND);

		addEmailSubjectAndBodyText(emailIntent);

		emailIntent.setType("image/png");

		// Any failure, for example MediaStore refuses the row or the bitmap is still null, is
		// only logged, and the chooser appears without the picture.
		try {

			final Uri fileUri = saveToFileAndUri();

			emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			emailIntent.putExtra(android.content.Intent.EXTRA_STREAM,
					fileUri);

		} catch (Exception e) {
			e.printStackTrace();
		}
		startActivity(Intent.createChooser(emailIntent,
				getString(R.string.send_email_string)));
	}
	/**
	 * Adds an image row to MediaStore, writes bitmapForEmail into it as a PNG and returns the
	 * content Uri from insert.
	 */
	private Uri saveToFileAndUri() throws Exception {

		// DATE_ADDED is stored in seconds, hence the division by 1000: for example, 5250 ms
		// becomes 5.
		final long curTime = System.currentTimeMillis();

		ContentValues image = new ContentValues(6);
		image.put(MediaStore.Images.Media.TITLE, EXPORTED_FILE_NAME);
		image.put(MediaStore.Images.Media.DISPLAY_NAME, EXPORTED_FILE_NAME);
		image.put(MediaStore.Images.Media.DATE_ADDED, curTime / 1000);
		image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		image.put(MediaStore.Images.Media.ORIENTATION, 0);

		Uri uri = getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,image);

		final OutputStream fos = getContentResolver().openOutputStream(uri);
		// Quality 100 has no effect for PNG, which is lossless.
		bitmapForEmail
				.compress(Bitmap.CompressFormat.PNG, 100, fos);

		fos.flush();
		fos.close();

		return uri;
	}

	
	
	

	/**
	 * Runs on kb_changed_event while the screen is resumed. It rebuilds the active keyboard's code
	 * from preferences and redraws the main image, but leaves the text box alone, so the shown
	 * code can now differ and the arrow buttons appear.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			currentKbJsonString = CustomFontLoader.getJsonOfCurrentKb(mekbPrefs);
			try {
				currentKbEncryptedString = AESHelper.encrypt("AES_PASSWORD_PLACEHOLDER",currentKbJsonString);
			} catch (Exception e) {
				e.printStackTrace();
			}		
			putKbfromEncryptedStringOnImageView(currentKbEncryptedString, 70,current_kb_imageview, true);
			verifyCodeAndConfigureButtons();
			
			}
	};

	@Override
	protected void onPause() {
		// Writing the list here is the only point where grid additions and deletions reach
		// preferences.
		LocalBroadcastManager.getInstance(this)
		.unregisterReceiver(mMessageReceiver);
		saveConfigurationsOnkeyboardConfigArray();
		super.onPause();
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
		// Runs for typing and for setDisplayedText alike. Refreshing the grid moves the enabled
		// state to the row that matches the new text.
		verifyCodeAndConfigureButtons();
		gridAdapter.notifyDataSetChanged();
	}	
	
	/**
	 * An inner class that shares the activity's list, so getView can call the activity's render
	 * method and getDisplayedText.
	 */
	public class GridAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<String> keyboardConfigArray;

		public GridAdapter(Context context, ArrayList<String> keyboardConfigArray) {
			this.context = context;
			this.keyboardConfigArray = keyboardConfigArray;
		}

		public int getCount() {

			return keyboardConfigArray.size();
		}

		@Override
		public Object getItem(int intValue) {

			// Rows are addressed only through the position tag on each view, so no item object or
			// id is needed.
			return null;
		}

		@Override
		public long getItemId(int intValue) {

			return 0;
		}

		/**
		 * Each saved code is drawn at 150 percent width into the row image with restore set, so
		 * every row drawn writes preferences twice.
		 */
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			LayoutInflater linf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (view == null) {
				view = linf.inflate(R.layout.save_restore_template, null);			
			
			}
			ImageView savedImageImageView = (ImageView) view.findViewById(R.id.saved_Keyboard_imageview);
			 // Set on the row root, so the click handlers can read it from a child view's parent.
			 view.setTag(position);  
			if(position < keyboardConfigArray.size()){				
				String encodedString = keyboardConfigArray.get(position);
				putKbfromEncryptedStringOnImageView(encodedString, 150, savedImageImageView, true);	 
			}
			 // indexOf returns the first match, so with duplicate codes only the earliest row is
			 // enabled. A result of -1 leaves every row disabled.
			 boolean foundInConfigList = (keyboardConfigArray.indexOf(getDisplayedText()) == position);
			 view.setEnabled(foundInConfigList);				
			 
			return view;
		}
	}

	private boolean isCodeValid() {
		String configurationString  = getDisplayedText();
		return CustomFontLoader.isCodeValid(configurationString);
	}
	/**
	 * Both holders start disabled. The code holder is enabled when the code matches the active
	 * keyboard or a saved entry, and the keyboard holder only in the first case. A valid code
	 * draws the preview with restore, hides the arrows when code and keyboard agree, and turns
	 * green if saved. An invalid code leaves only the keyboard-to-code arrow visible, so the text
	 * can be reset.
	 */
	public void verifyCodeAndConfigureButtons(){
		
		edittext_holder_ll.setEnabled(false);
		kb_holder_ll.setEnabled(false);
		
		if(isCodeValid()){
			// This black is always overwritten further down by one of the two resource colours.
			configurationEditText.setTextColor(Color.BLACK);	
			putKbfromEncryptedStringOnImageView(getDisplayedText(), 70, code_imageview, true);
			code_imageview.setVisibility(View.VISIBLE);
			if(currentKbEncryptedString.equals(getDisplayedText())){		
				code_to_kb_image_button.setVisibility(View.INVISIBLE);
				kb_to_code_image_button.setVisibility(View.INVISIBLE);
				edittext_holder_ll.setEnabled(true);
				kb_holder_ll.setEnabled(true);
			}
			else{
				code_to_kb_image_button.setVisibility(View.VISIBLE);
				kb_to_code_image_button.setVisibility(View.VISIBLE);
			}
			exchange_emailButton.setVisibility(View.VISIBLE);
			int foundIndex = keyboardConfigArray.indexOf(getDisplayedText());
			if(foundIndex >= 0){
				edittext_holder_ll.setEnabled(true);
				saveCurrentConfigButton.setVisibility(View.INVISIBLE);
				configurationEditText.setTextColor(getResources().getColor((R.color.kb_same_on_exchange_green)));
			}
			else{
				saveCurrentConfigButton.setVisibility(View.VISIBLE);
				configurationEditText.setTextColor(getResources().getColor((R.color.kb_exchange_ok_black)));
			}
		}
		else{
			configurationEditText.setTextColor(getResources().getColor((R.color.kb_exchange_not_valid_red)));	
			exchange_emailButton.setVisibility(View.INVISIBLE);
			saveCurrentConfigButton.setVisibility(View.INVISIBLE);	
			code_to_kb_image_button.setVisibility(View.INVISIBLE);
			kb_to_code_image_button.setVisibility(View.VISIBLE);
			code_imageview.setVisibility(View.INVISIBLE);
		}
	}
	
	
}
