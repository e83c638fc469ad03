/*
 * Lets the user reprogram the current keyboard's characters: each record maps an original
 * character on the letter or number keyboard to a replacement character, or marks it hidden
 * (removed). Records load from six SharedPreferences strings keyed by the current keyboard index
 * into modificationArraylist. They are shown as inflated rows in replacementListHolderLinearLayout
 * and written back after every add, update or delete. The list and the rows are kept in the same
 * order, so index i in each refers to the same record. An original character arrives through
 * updateOriginalChar, and the replacement comes from the EditText. Before most user actions
 * verifyKeyboardIsSame rereads the current keyboard index and rebuilds everything if it changed;
 * while resumed, a "kb_changed_event" local broadcast triggers the same check.
 */
package com.belderel.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belderel.langdata.LanguageKeyboardData;
import com.belderel.mekb.KeyboardPainterOnCanvas;
import com.belderel.mekb.R;
import com.belderel.recs.Constants;
import com.belderel.recs.LanguageRec;
import com.belderel.recs.ReprogrammingRecord;

import java.util.ArrayList;

/**
 * Implements TextWatcher for the single-character EditText, OnCheckedChangeListener for the hide
 * checkbox, and Constants, which supplies kMECenter used by setNonoText.
 */
@SuppressWarnings("SpellCheckingInspection")
public class SettingsReprogramKeyboardActivity extends Activity implements TextWatcher, Constants, CompoundButton.OnCheckedChangeListener {

    /**
     * Side sizes passed to renderSingleCharOnImageView: the larger for the two editor images, the
     * smaller for each list row.
     */
    private static final int CELL_SIDE_PANEL = 40;
    private static final int CELL_SIDE_ITEM = 36;
    private LinearLayout replacementListHolderLinearLayout;
    private ImageView orig_char_in_editor_imageview;
    private ImageView replacement_char_in_editor_imageview;
    private TextView captionTextView;

    private Button topButton;
    private TextView modificationListHeadingTextView;
    private Button addUpdateButton;
    private CheckBox hideItCheckBox;
    private EditText inputEditText;
    private Toast toast;
    private SharedPreferences mekbPrefs;
    /**
     * Characters that can never be reprogrammed, rebuilt from the language data each time the
     * keyboard changes.
     */
    String nonoText = "";
    /**
     * Position in modificationArraylist of the record matching origChar and isOnLetterKeyboard, or
     * the list size when none matches; set by setReplacementIndex.
     */
    private int mReplacementItemIndex = 0;
    /**
     * True when the original image is selected and key presses set origChar; false when EditText
     * input sets replacementChar.
     */
    private Boolean isInputGoesToOriginal = true;
    private Boolean isHidden = false;
    /**
     * Stays null until initEditPanelWithRepRec first runs in onResume; in onCreate the list is
     * still empty, so setReplacementIndex never compares it.
     */
    private Boolean isOnLetterKeyboard;
    private Boolean isAddMode = true;
    /**
     * The value 0 means "no character"; getEnabling treats only values above 0 as filled.
     */
    private static final char ORIG_CHAR_DEFAULT = 0;
    private static final char REPLACEMENT_CHAR_DEFAULT = 0;
    private char origChar = ORIG_CHAR_DEFAULT;
    private char replacementChar = REPLACEMENT_CHAR_DEFAULT;
    /**
     * Stashes the replacement while the hide checkbox is checked, so unchecking restores what was
     * typed.
     */
    private char hiddenReplacementChar = REPLACEMENT_CHAR_DEFAULT;
    /**
     * Index into LanguageKeyboardData.languageData, read from the "kb_data_index_of_kb_N"
     * preference for the current keyboard N.
     */
    private int ME_keyboard_data_index;
    /**
     * Keyboard index whose preference keys are read and written; kept in step with the shared
     * "ME_current_kb_index" preference.
     */
    private int ME_current_kb_index;
    private char nullChar = 0;
    /**
     * Kept in the same order as the child rows of replacementListHolderLinearLayout.
     */
    private ArrayList<ReprogrammingRecord> modificationArraylist = new ArrayList<>();
    KeyboardPainterOnCanvas keyboardPainterOnCanvas;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_re_programming);
        // Mode 0 opens the preferences privately to this app.
        mekbPrefs = getSharedPreferences("mekbPrefs", 0);
        keyboardPainterOnCanvas  =  new  KeyboardPainterOnCanvas(this, mekbPrefs);
        // Must run before onResume, because every later step writes to the views found here.
        setUpButtons();
        toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
        toast.setDuration(20);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the active keyboard on every resume, since it may have changed while the
        // activity was in the background.
        ME_current_kb_index = mekbPrefs.getInt("ME_current_kb_index", 0);
        KeyboardConfiguration.activateAsynchOrigCharAcquisition(this);
        revertDisplayToCurrentKeyboard();
        // Registered here and unregistered in onPause, so keyboard-change broadcasts are only
        // handled while the activity is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("kb_changed_event"));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the character acquisition started in onResume.
        KeyboardConfiguration.deActivateAsynchOrigCharAcquisition();
    }

    /**
     * Rebuilds everything for ME_current_kb_index. The data index is read first because every
     * later step indexes languageData with it; the list is loaded before its rows are inflated.
     */
    private void revertDisplayToCurrentKeyboard() {
        ME_keyboard_data_index =  mekbPrefs.getInt("kb_data_index_of_kb_" + ME_current_kb_index,0);
        configureTopButton();
        setNonoText();
        // Clears the edit panel to an empty letter-keyboard record, keeping the current hidden
        // state.
        initEditPanelWithRepRec(new ReprogrammingRecord(nullChar, nullChar, true, isHidden));
        updateCaptionTextView();
        createModificationArrayListFromStrings();
        fillInReplacementHolder();
    }

    private  BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            verifyKeyboardIsSame();
        }
    };

    /**
     * Returns true when the keyboard is unchanged. Otherwise it adopts the new index, rebuilds the
     * screen and returns false, so callers skip acting on stale state. Example: stored index 0 and
     * preference now 1 gives reload from the "..._1" keys and false, so addUpdateClicked saves
     * nothing.
     */
    private  boolean verifyKeyboardIsSame() {
        int ME_new_kb_index = mekbPrefs.getInt("ME_current_kb_index", 0);
        if(ME_current_kb_index == ME_new_kb_index) return  true; // did not need to do any thing else
        ME_current_kb_index = ME_new_kb_index;
        revertDisplayToCurrentKeyboard();
        return false;
    }


    /**
     * Opens HtmlActivity with the reprogramming title, the "ReprogramKeyboard" content key and the
     * app icon as extras.
     */
    public void goToHelp(View view) {
        Intent intent = new Intent(this, HtmlActivity.class);
        intent.putExtra("title", getString(R.string.reprogramming_string));
        intent.putExtra("html_content", "ReprogramKeyboard");
        intent.putExtra("icon_resource", R.drawable.icon);
        startActivity(intent);
    }

    /**
     * The disabled top button serves as a title. Its text is squeezed horizontally to fit 65% of
     * the screen width but never stretched. Example: 1080 px screen gives 702 px; 900 px of text
     * gives factor 0.78 and is applied; 600 px gives 1.17 and is ignored. A zero text width gives
     * Infinity, which is also ignored.
     */
    private void configureTopButton() {
        float fullWidthPixels = getResources().getDisplayMetrics().widthPixels;
        topButton = (Button)findViewById(R.id.topButton);
        topButton.setEnabled(false);
        String s = getString(R.string.reprogram_your_string) + " " +  LanguageKeyboardData.languageData[ME_keyboard_data_index].languageDescriptiveName + " KB";
        Rect bounds = new Rect();
        Paint textPaint = topButton.getPaint();
        textPaint.getTextBounds(s, 0,s.length(),bounds);
        final  float PERCENT_OF_TEXT_WIDTH_AVAILABLE = 0.65F;
        float desiredWidthPixels = fullWidthPixels * PERCENT_OF_TEXT_WIDTH_AVAILABLE;
        float scalingFactor = (desiredWidthPixels/bounds.width());
        if(scalingFactor < 1F) topButton.setTextScaleX(scalingFactor);
        topButton.setText(s);
        ImageView icon = (ImageView)findViewById(R.id.icon);
        icon.setImageResource(R.drawable.icon_howto);
    }

    /**
     * The reserved characters: the kMECenter dragChar of each of the 18 cells in two 3x3 groups, plus one
     * dragReturnChar, 19 in all. isGoodMeInput rejects any of them.
     */
    private void setNonoText() {
        // Reset first so that switching keyboards does not append to the previous language's
        // characters.
        nonoText = "";
        LanguageRec languageRec = LanguageKeyboardData.languageData[ME_keyboard_data_index];
        for(int group = 0; group < 2; group++) {
            for(int row = 0; row < 3; row ++) {
                for(int column = 0; column < 3; column++) {
                    nonoText += languageRec.kbData[group][row][column][kMECenter].dragChar;
                }
            }
        }
        nonoText += languageRec.kbData[1][2][2][1].dragReturnChar;
    }

    private void setUpButtons() {
        replacementListHolderLinearLayout = (LinearLayout)findViewById(R.id.replacementListHolderLinearLayout);
        orig_char_in_editor_imageview = (ImageView)findViewById(R.id.orig_char_in_editor_imageview);
        replacement_char_in_editor_imageview = (ImageView)findViewById(R.id.replacement_char_in_editor_imageview);
        captionTextView = (TextView)findViewById(R.id.captionTextView);
        modificationListHeadingTextView = (TextView)findViewById(R.id.modificationListHeadingTextView);
        inputEditText =  (EditText)findViewById(R.id.inputEditText);
        final int max_chars = 15;
        // Filters run in order: the first reduces each insertion to its lowercased first
        // character, and the length filter then caps the field at 15 characters.
        inputEditText.setFilters(new InputFilter[]{ keepFirstCharLowercased, new InputFilter.LengthFilter(max_chars) });
        hideItCheckBox =  (CheckBox)findViewById(R.id.autoCheckBox);
        addUpdateButton =  (Button)findViewById(R.id.addUpdateButton);
        inputEditText.addTextChangedListener(this);
        hideItCheckBox.setOnCheckedChangeListener(this);
        // Sets the initial label and enabled state of the add/update button.
        evaluateAddUpdateButtonEnabling();
    }

    /**
     * Loads a record into the edit panel, reselects the original image and recomputes the mode. A
     * record that is already in the list therefore puts the button into update mode even though
     * isAddMode is reset here first.
     */
    private void initEditPanelWithRepRec(ReprogrammingRecord repRec) {
        origChar = repRec.originalChar;
        isHidden = repRec.isHidden;
        // A state change fires onCheckedChanged, which rewrites isHidden and the character fields;
        // the assignments below run afterwards and overwrite those fields. A hidden record carries
        // no replacement, so both fields become 0.
        hideItCheckBox.setChecked(isHidden);
        if(isHidden) {
            replacementChar = hiddenReplacementChar = REPLACEMENT_CHAR_DEFAULT;
        } else {
            replacementChar = hiddenReplacementChar = repRec.replacementChar;
        }
        isAddMode = true;
        isOnLetterKeyboard = repRec.isOnLetterKeyboard;
        enableDisableImageView(true);
        updateCaptionTextView();
        updateOriginalImage();
        updateReplacement();
        evaluateAddUpdateButtonEnabling();
    }

    /**
     * Exactly one of the two editor images is shown as selected, mirroring isInputGoesToOriginal.
     */
    private void enableDisableImageView(boolean isOrigSelected) {
        isInputGoesToOriginal = isOrigSelected;
        orig_char_in_editor_imageview.setSelected(isInputGoesToOriginal);
        replacement_char_in_editor_imageview.setSelected(!isInputGoesToOriginal);
    }

    private void updateOriginalImage () { keyboardPainterOnCanvas.renderSingleCharOnImageView(orig_char_in_editor_imageview, CELL_SIDE_PANEL, origChar); }

    private void updateReplacement () { keyboardPainterOnCanvas.renderSingleCharOnImageView(replacement_char_in_editor_imageview, CELL_SIDE_PANEL, replacementChar); }

    /**
     * Takes the first character of the field as the replacement only when the replacement image is
     * selected and the record is not hidden; in any other state typed text changes nothing.
     */
    private void updateTargetImages() {
        if( inputEditText.getText().length() > 0 ) {
            char newChar = inputEditText.getText().charAt(0);
            if (!isInputGoesToOriginal && !isHidden) {
                replacementChar = newChar;
                evaluateAddUpdateButtonEnabling();
                updateReplacement();
            }
        }
    }

    /**
     * Accepts a pressed key only when the original image is selected and the character passes
     * isGoodMeInput. If a record already exists for that character and keyboard, it is loaded in
     * update mode; otherwise a fresh, unhidden record with no replacement is started.
     */
    public void updateOriginalChar (char newChar, boolean isOnLetterKeyboard) {
        if(isInputGoesToOriginal && isGoodMeInput(newChar)) {
            origChar =  newChar;
            this.isOnLetterKeyboard = isOnLetterKeyboard;
            updateOriginalImage();
            // find out whether the original char already has a record
            ReprogrammingRecord repRec =  findExistingRecord(newChar, isOnLetterKeyboard);
            if(repRec == null) {
                updateCaptionTextView();
                initEditPanelWithRepRec(new ReprogrammingRecord(newChar, nullChar, isOnLetterKeyboard, false));
            } else {
                initEditPanelWithRepRec(repRec);
            }
            evaluateAddUpdateButtonEnabling();
        }
    }

    /**
     * Linear search for the first record matching both character and keyboard, so the same
     * character on the letter and number keyboards forms two separate records; returns null when
     * none matches.
     */
    public ReprogrammingRecord findExistingRecord(char origChar, boolean isOnLetterKeyboard) {
        for(ReprogrammingRecord repRec : modificationArraylist) {
            if(repRec.originalChar == origChar && repRec.isOnLetterKeyboard == isOnLetterKeyboard) {
                return repRec;
            }
        }
        return null;
    }

    /**
     * Selects which editor image receives input and shows the soft keyboard. Picking the
     * replacement image while hidden unchecks hide, and onCheckedChanged then restores the stashed
     * replacement.
     */
    public void selectionImageviewClicked(View v) {
        if(verifyKeyboardIsSame()) {
            showKb();
            enableDisableImageView(v ==  orig_char_in_editor_imageview);
            if (v == replacement_char_in_editor_imageview) {
                if (isHidden) {
                    isHidden = false;
                    hideItCheckBox.setChecked(isHidden);
                } // automatically makes it the replacement mode
            }
        }
    }

    /**
     * Only re-checks the keyboard, so tapping the background refreshes the screen after a keyboard
     * switch.
     */
    public void containterLayoutClicked(View v) {verifyKeyboardIsSame();}

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onPause();
    }

    public void goBack(View v) {dismissKb(); finish();}

    /**
     * Replaces every insertion with the lowercased first character of the inserted text. Example:
     * typing "Q" inserts "q", and pasting "ABC" inserts "a". An empty source, as on deletion,
     * returns "" and the deletion proceeds.
     */
    InputFilter keepFirstCharLowercased = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if( source.length() > 0 ) {
                char c = Character.toLowerCase(source.charAt(0));
                return Character.toString(c);
            }
            return "";
        }
    };

    /**
     * Reads the six strings for this keyboard, falling back to the language defaults. The keys
     * must match updateAndSaveOmniArrayListToStrings exactly, including which ones carry an
     * underscore. Order is letter removals, letter replacements, number removals, number
     * replacements.
     */
    public void createModificationArrayListFromStrings() {
        String remove_abc_chars = mekbPrefs.getString("remove_abc_chars_" + ME_current_kb_index, LanguageKeyboardData.languageData[ME_keyboard_data_index].default_remove_abc_chars);
        String orig_abc_chars = mekbPrefs.getString("orig_abc_chars" + ME_current_kb_index, LanguageKeyboardData.languageData[ME_keyboard_data_index].default_orig_abc_chars);
        String replace_abc_chars = mekbPrefs.getString("replace_abc_chars" + ME_current_kb_index, LanguageKeyboardData.languageData[ME_keyboard_data_index].default_replace_abc_chars);
        String remove_123_chars = mekbPrefs.getString("remove_123_chars_" + ME_current_kb_index, LanguageKeyboardData.languageData[ME_keyboard_data_index].default_remove_123_chars);
        String orig_123_chars = mekbPrefs.getString("orig_123_chars" + ME_current_kb_index, LanguageKeyboardData.languageData[ME_keyboard_data_index].default_orig_123_chars);
        String replace_123_chars = mekbPrefs.getString("replace_123_chars" + ME_current_kb_index, LanguageKeyboardData.languageData[ME_keyboard_data_index].default_replace_123_chars);
        modificationArraylist.clear();
        for(int i = 0; i < remove_abc_chars.length(); i++) {
            ReprogrammingRecord repRec = new ReprogrammingRecord(remove_abc_chars.charAt(i), nullChar, true, true);
            modificationArraylist.add(repRec);
        }
        for(int i = 0; i < orig_abc_chars.length(); i++) {
            // orig and replace strings pair by position, so replace must be at least as long as
            // orig or charAt throws. Example: orig "ab" with replace "xy" gives a→x and b→y.
            ReprogrammingRecord repRec = new ReprogrammingRecord(orig_abc_chars.charAt(i), replace_abc_chars.charAt(i), true, false);
            modificationArraylist.add(repRec);
        }
        for(int i = 0; i < remove_123_chars.length(); i++) {
            ReprogrammingRecord repRec = new ReprogrammingRecord(remove_123_chars.charAt(i), nullChar, false, true);
            modificationArraylist.add(repRec);
        }
        for(int i = 0; i < orig_123_chars.length(); i++) {
            ReprogrammingRecord repRec = new ReprogrammingRecord(orig_123_chars.charAt(i), replace_123_chars.charAt(i), false, false);
            modificationArraylist.add(repRec);
        }
    }

    /**
     * Rebuilds every row from the list in order, keeping row i and record i aligned.
     */
    public void fillInReplacementHolder() {
        replacementListHolderLinearLayout.removeAllViews();
        for(ReprogrammingRecord repRec : modificationArraylist) {
            FrameLayout frame = (FrameLayout) getLayoutInflater().inflate(R.layout.omni_replacement_item_template, null);
            updatefieldsOnFrameWithReplacementItem(frame, repRec);
            replacementListHolderLinearLayout.addView(frame);
        }
        evaluateModificationListHeadingTextViewCaption();
    }

    /**
     * Fills one row: original character, caption, and the replacement image, which is removed from
     * the layout (GONE) for hidden records.
     */
    public void updatefieldsOnFrameWithReplacementItem(FrameLayout frame, ReprogrammingRecord repRec) {
        ImageView orig_char_in_template_imageview = (ImageView) frame.findViewById(R.id.orig_char_in_template_imageview);
        keyboardPainterOnCanvas.renderSingleCharOnImageView(orig_char_in_template_imageview, CELL_SIDE_ITEM, repRec.originalChar);
        String caption = getCaption(repRec.isOnLetterKeyboard, repRec.isHidden);
        TextView captionTextView = (TextView) frame.findViewById(R.id.captionTextView);
        captionTextView.setText(caption);
        ImageView replacement_char_in_template_imageview = (ImageView) frame.findViewById(R.id.replacement_char_in_template_imageview);
        if(repRec.isHidden) {
            replacement_char_in_template_imageview.setVisibility(View.GONE);
        } else {
            replacement_char_in_template_imageview.setVisibility(View.VISIBLE);
            keyboardPainterOnCanvas.renderSingleCharOnImageView(replacement_char_in_template_imageview, CELL_SIDE_ITEM, repRec.replacementChar);
        }
    }

    /**
     * Splits the list back into six strings, keeping list order within each. Example: [(a→x,
     * letter), (b hidden, letter), (1→2, number)] gives orig_abc "a", replace_abc "x", remove_abc
     * "b", orig_123 "1", replace_123 "2" and an empty remove_123. commit writes synchronously,
     * before the keyboard is hidden and shown again.
     */
    public void updateAndSaveOmniArrayListToStrings() {
        String remove_abc_chars = "";
        String orig_abc_chars = "";
        String replace_abc_chars = "";
        String remove_123_chars = "";
        String orig_123_chars = "";
        String replace_123_chars = "";
        for(ReprogrammingRecord repRec : modificationArraylist) {
            if(repRec.isOnLetterKeyboard) {
                if(repRec.isHidden) {
                    remove_abc_chars += repRec.originalChar;
                } else {
                    orig_abc_chars += repRec.originalChar;
                    replace_abc_chars += repRec.replacementChar;
                }
            } else {
                if(repRec.isHidden) {
                    remove_123_chars += repRec.originalChar;
                } else {
                    orig_123_chars += repRec.originalChar;
                    replace_123_chars += repRec.replacementChar;
                }
            }
        }
        SharedPreferences.Editor Ed = mekbPrefs.edit();
        Ed.putString("remove_abc_chars_" + ME_current_kb_index, remove_abc_chars);
        Ed.putString("orig_abc_chars" + ME_current_kb_index, orig_abc_chars);
        Ed.putString("replace_abc_chars" + ME_current_kb_index, replace_abc_chars);
        Ed.putString("remove_123_chars_" + ME_current_kb_index, remove_123_chars);
        Ed.putString("orig_123_chars" + ME_current_kb_index, orig_123_chars);
        Ed.putString("replace_123_chars" + ME_current_kb_index, replace_123_chars);
        Ed.commit();
        dismissKb();
        showKb(); // re-show the keyboard so it picks up the changes
    }

    private void dismissKb() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
    }

    private void showKb() {
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        inputEditText.requestFocus();
        inputMethodManager.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Rejects reserved characters first, then anything TextUtils.isGraphic refuses, such as a
     * space or control character; each rejection toasts its reason.
     */
    private boolean isGoodMeInput(char pressedKeyChar) {
        if (nonoText.indexOf(pressedKeyChar) >= 0) {
            toastit("\"" + pressedKeyChar + "\" " + getText(R.string.connot_be_programmed_string).toString());
            return false;
        } else if (!TextUtils.isGraphic(pressedKeyChar)) {
            toastit(getText(R.string.char_must_be_displable_string).toString());
            return false;
        }
        return true;
    }
    /**
     * One shared Toast is reused, so a new message replaces the one showing.
     */
    void toastit(String text) {
        try {
            toast.setText(text);
            toast.show();
        } catch (NullPointerException npe){ Log.e("log_tag","Error in toastit  null pointer exception"); }
    }

    /**
     * Add mode inserts the record and a new row at the top. Update mode removes the old record at
     * mReplacementItemIndex, puts the new one first, and reuses and moves its row so both stay
     * aligned. The panel is then cleared and the list saved.
     */
    public void addUpdateClicked(View v) {
        if (verifyKeyboardIsSame()) {
            // While hidden, the stashed character is stored instead; the save drops replacements
            // for hidden records anyway.
            char newReplacementChar = isHidden ? hiddenReplacementChar : replacementChar;
            ReprogrammingRecord repRec = new ReprogrammingRecord(origChar, newReplacementChar, isOnLetterKeyboard, isHidden);
            if (isAddMode) {
                modificationArraylist.add(0, repRec);
                FrameLayout frame = (FrameLayout) getLayoutInflater().inflate(R.layout.omni_replacement_item_template, null);
                updatefieldsOnFrameWithReplacementItem(frame, repRec);
                replacementListHolderLinearLayout.addView(frame, 0);
            } else {
                if (mReplacementItemIndex < replacementListHolderLinearLayout.getChildCount()) {
                    modificationArraylist.remove(mReplacementItemIndex);
                    modificationArraylist.add(0, repRec);
                    FrameLayout frame = (FrameLayout) replacementListHolderLinearLayout.getChildAt(mReplacementItemIndex);
                    updatefieldsOnFrameWithReplacementItem(frame, repRec);
                    replacementListHolderLinearLayout.removeViewAt(mReplacementItemIndex);
                    replacementListHolderLinearLayout.addView(frame, 0);
                }
            }
            initEditPanelWithRepRec(new ReprogrammingRecord(nullChar, nullChar, true, false));
            evaluateAddUpdateButtonEnabling();
            updateAndSaveOmniArrayListToStrings();
        }
        // Runs even when the keyboard changed, so the heading matches whichever list is now shown.
        evaluateModificationListHeadingTextViewCaption();
    }

    /**
     * A click on an image is resolved to its parent, then matched against each row's
     * relativeLayoutContainer; returns -1 when no row matches.
     */
    public int getIndexOfViewClicked(View v) {
        if(v instanceof ImageView) v = (View)v.getParent();
        for(int i = 0; i < replacementListHolderLinearLayout.getChildCount(); i++) {
            if (v == ((FrameLayout) replacementListHolderLinearLayout.getChildAt(i)).findViewById(R.id.relativeLayoutContainer)) return i;
        }
        return  -1;
    }

    /**
     * Finds the row whose delete image was tapped; because rows and records share order, the same
     * index removes the record, and the shortened list is saved.
     */
    public void deleteItemClicked(View v) {
        if(verifyKeyboardIsSame()) {
            int deleteItemIndex = -1;
            for (int i = 0; i < replacementListHolderLinearLayout.getChildCount(); i++) {
                ImageView deleteImageView = (ImageView) ((FrameLayout) replacementListHolderLinearLayout.getChildAt(i)).findViewById(R.id.deleteImageView);
                if (v == deleteImageView) {
                    deleteItemIndex = i;
                    break;
                }
            }
            if (deleteItemIndex >= 0) {
                modificationArraylist.remove(deleteItemIndex);
                replacementListHolderLinearLayout.removeViewAt(deleteItemIndex);
            }
            evaluateAddUpdateButtonEnabling();
            updateAndSaveOmniArrayListToStrings();
        }
        evaluateModificationListHeadingTextViewCaption();
    }

    /**
     * Loads the tapped record into the panel, or clears the panel when the click matched no
     * record.
     */
    public void listItemClicked(View v) {

        if(verifyKeyboardIsSame()) {
            int index = getIndexOfViewClicked(v);
            if (index >= 0 && index < modificationArraylist.size()) {
                ReprogrammingRecord repRec = modificationArraylist.get(index);
                initEditPanelWithRepRec(repRec);
            } else {
                // clear input panel
                ReprogrammingRecord repRec = new ReprogrammingRecord(nullChar, nullChar, true, false);
                initEditPanelWithRepRec(repRec);
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        verifyKeyboardIsSame();
        int len = s.length();
        if (len > 1) {
            inputEditText.setText(Character.toString(s.charAt(len-1)));
            inputEditText.setSelection(1);
            inputEditText.setCursorVisible(false);
        } else if (len == 1){
            updateTargetImages();
        }
    }

    /**
     * Shows the caption for the record currently in the editor.
     */
    public void updateCaptionTextView() {
        captionTextView.setText(getCaption(isOnLetterKeyboard,isHidden));
    }

    /**
     * Picks the letter or number legend; a hidden record gets the "remove it from <legend>" form,
     * any other the "on <legend> … replace it with" form.
     */
    public String getCaption(boolean isOnLetterKeyboard, boolean isHidden) {
        String frontPartOfCaption;
        String legend;
        if (isOnLetterKeyboard) {
            legend = LanguageKeyboardData.languageData[ME_keyboard_data_index].legend_abc;
        } else {
            legend = LanguageKeyboardData.languageData[ME_keyboard_data_index].legend_123;
        }
        frontPartOfCaption = getString(R.string.on_string) + " " + legend + " " + getString(R.string.reppro_replace_it_with_string);
        if (isHidden) {
            frontPartOfCaption = getString(R.string.reppro_remove_it_from_string) + " " + legend;
        }
        return frontPartOfCaption;
    }

    /**
     * Starts at the list size, meaning "no match", and stops at the first record with the same
     * keyboard and character. Example: size 3 with a match at 1 gives 1; no match gives 3.
     */
    private void setReplacementIndex() {
        mReplacementItemIndex = modificationArraylist.size();
        for (int i = 0; i < modificationArraylist.size(); i++) {
            if (modificationArraylist.get(i).isOnLetterKeyboard == isOnLetterKeyboard) {
                if (modificationArraylist.get(i).originalChar == origChar) {
                    mReplacementItemIndex = i;
                    break;
                }
            }
        }
    }

    /**
     * Must run after setReplacementIndex: add mode holds exactly when no record matched.
     */
    private void setAddUpdateMode() {
        isAddMode = modificationArraylist.size() == mReplacementItemIndex;
        if (isAddMode) {
            addUpdateButton.setText(getString(R.string.string_plus));
        } else {
            addUpdateButton.setText(getString(R.string.update_string));
        }
    }

    /**
     * Enabled only when an original is set, when the record is hidden or has a non-empty
     * replacement differing from the original, and, in update mode, when hidden state or
     * replacement differs from the stored record. Example: stored a→x with panel a→x gives
     * disabled; a→y or toggling hide gives enabled.
     */
    private boolean getEnabling() {
        boolean result = true;
        boolean origCharNotEmpty = origChar > 0;
        boolean replacementNotUsedAndNotEmptyORisHidden;
        if (isHidden) {
            replacementNotUsedAndNotEmptyORisHidden = true;
        } else {
            replacementNotUsedAndNotEmptyORisHidden = replacementChar > 0 && replacementChar != origChar;
        }
        boolean atLeastOneDifference = false;
        if (isAddMode) {
            atLeastOneDifference = true;
        } else {
            // Update mode implies mReplacementItemIndex is below the list size, so this get stays
            // in range.
            boolean safetyCheck1 = isHidden != modificationArraylist.get(mReplacementItemIndex).isHidden;
            boolean safetyCheck2 = replacementChar != modificationArraylist.get(mReplacementItemIndex).replacementChar;
            atLeastOneDifference = safetyCheck1 || (!isHidden && safetyCheck2);
        }
        result =  origCharNotEmpty && replacementNotUsedAndNotEmptyORisHidden && atLeastOneDifference;
        return result;
    }

    /**
     * Order matters: the index feeds the mode, and the mode feeds the enabling test.
     */
    private void evaluateAddUpdateButtonEnabling() {
        setReplacementIndex();
        setAddUpdateMode();
        boolean enableAddUpdateButton = getEnabling();
        addUpdateButton.setEnabled(enableAddUpdateButton);
    }

    /**
     * Based on the row count, which matches the list size.
     */
    private void evaluateModificationListHeadingTextViewCaption() {
        if (replacementListHolderLinearLayout.getChildCount() > 0) {
            modificationListHeadingTextView.setText(getString(R.string.curr_modif_list_string));
        } else {
            modificationListHeadingTextView.setText(getString(R.string.no_modif_specified_string));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        verifyKeyboardIsSame();
        isHidden = isChecked;
        if (isHidden) {
            hiddenReplacementChar = replacementChar;
            replacementChar = REPLACEMENT_CHAR_DEFAULT;
            enableDisableImageView(true);
        } else {
            replacementChar = hiddenReplacementChar;
        }
        evaluateAddUpdateButtonEnabling();
        updateCaptionTextView();
        updateReplacement();
    }

}
