/*
 * Runs an Android input method that draws a gesture keyboard into a bitmap and turns multi-finger
 * touches into edits on the focused field. Lifecycle callbacks read preferences, size the keyboard
 * from display metrics and a size index, and rebuild the keyboard and trace bitmaps; onTouch then
 * hands each pointer to its own FingerAction. Edits go through the current InputConnection, while
 * a PredictionWrap owns the word and macro databases and fills the preview panel. Overlays such as
 * clipboard history, voice input, emoji and dictionary prompts share one front frame, and while it
 * is active every keyboard touch is swallowed.
 */
package com.belderel.mekb;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belderel.MessagEaseApp;
import com.belderel.billing.BillingActivity;
import com.belderel.billing.BillingManager;
import com.belderel.dic.PredictionWrap;
import com.belderel.extentions.StringExtensionKt;
import com.belderel.langdata.LanguageKeyboardData;
import com.belderel.langdata.LanguageNameConverter;
import com.belderel.langdata.MEConstantsKeyboardData;
import com.belderel.recs.Constants;
import com.belderel.recs.FingerStrokeType;
import com.belderel.recs.LanguageRec;
import com.belderel.recs.MECombineRec;
import com.belderel.settings.SettingsVoiceRecognitionActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class mekb extends InputMethodService implements Constants, MEConstantsKeyboardData, View.OnTouchListener, Animation.AnimationListener, RecognitionListener, EmojiData {

    /**
     * Logical density from DisplayMetrics, set in setDisplayMetrics together with the pixel sizes.
     */
    public float display_density_logical;
    /**
     * Dots per inch from DisplayMetrics; turns pixel sizes into inches for the size checks and
     * scales the preview panel height.
     */
    protected float mDensityDpi;
    /**
     * Display size in pixels, read when the input view is created; every keyboard width and height
     * computation starts from these two values.
     */
    protected int ME_displayWidth, ME_displayHeight;
    boolean isVersion8_OrHigher, isVersion9_OrHigher, isVersionICSorHigher, isVersion11orMoreHoneyComb, isVersion19_OrHigher;
    int SDK_INT;
    Resources res;

    /**
     * Size of one key cell: the keyboard width over 4 or 7 columns (one fewer under zoom) and a
     * quarter of the height (a third under zoom).
     */
    protected float ME_cell_width, ME_cell_height;
    /**
     * A quarter of the trace stroke width, set by setTracePaint.
     */
    protected float traceRadius;
    /**
     * Minimum drag distance in pixels, ME_min_drag_factor percent of one cell width plus one cell
     * height.
     */
    public float ME_keyboard_min_drag;
    /**
     * X coordinate where the right half of a split keyboard begins: the full display width less
     * four cell widths.
     */
    public int ME_split_left_edge;
    /**
     * A quarter of one cell's area, recomputed whenever the cell sizes change.
     */
    protected float ME_min_area;


    boolean isSuperWideMode = false;
    PredictionWrap predictionWrap;

    boolean autoMacro2InEffect = false; // allowAutoMacro when there is a TEMP match to a macro
    boolean isEmojiKeyboardOn = false;
    public boolean justReplacedAutomacro2 = false; // to signal a replacement was made so we can reverse it.

    /**
     * Key and expansion of the auto macro waiting for a space; undoAutoMacro2Replacement also uses
     * them to put the key back.
     */
    String autoMacro2TextToErase = "";
    String autoMacro2TextToAdd = "";

    ExtractedTextRequest extractedTextRequest;


    protected int ME_extra_punc_state;
    protected int ME_kbWidth;  // can be more or less than than ME_displayWide ... or equal.
    /**
     * Keyboard height in pixels, rounded up to a multiple of four and then possibly lowered to the
     * keyboard width.
     */
    protected int ME_kbHeight;

    protected int ME_row;
    protected int ME_col;

    /**
     * 0 draws lower case, any other value draws upper case, and 2 counts as caps lock on a wide
     * keyboard or on the letter side.
     */
    protected int ME_Keyboard_state;        // SHIFT what Case
    /**
     * Case actually drawn, derived from ME_Keyboard_state; it stays 0 for languages without upper
     * case, and onStartInputView relayouts when it differs from the state.
     */
    protected int ME_Keyboard_Case;
    /**
     * 0 shows the letter side and 1 the number side; number, phone and date fields start on side
     * 1.
     */
    protected int ME_Keyboard_Side;
    /**
     * Busy toggle flipped by toggleBusyOrSuperWide; a value of 1 shows the busy layer unless the
     * extra punctuation state overrides it.
     */
    protected int ME_Keyboard_Busy;


    /**
     * Direction value remembered from a horizontal drag made while another finger was down, 0 when
     * none; read by isDisjointKeyboardAction.
     */
    protected int otherFingerOhHandMovedLeftRight = 0;
    /**
     * Counts busy-toggle gestures made on a narrow keyboard while another finger is down; reset
     * whenever busy actually toggles.
     */
    protected int otherFingerToggledBusyGesture = 0;
    /**
     * When set, both halves of a wide keyboard draw letters; adjustMultiTouch forces it off when
     * multi-touch is off.
     */
    protected boolean isWideKbHasLettersOnBothSides = false;


    protected boolean VoiceRecIsPresent;
    protected boolean tapDragGoFlag;
    protected boolean drCircleOnUpperKbFlag;
    protected boolean classicTracingFlag;
    protected boolean startedOnRightSideOfSpacebar;
    protected boolean circleEntersNumber;
    protected boolean clockwiseEntersNumber;
    protected boolean autoCorrectSelectedFlag;
    protected int blankUserSelect;
    protected boolean meKeysHaveEdgesFlag;
    protected boolean gLeftHandedIsInEffect;

    public int gLettersImageLeft;
    public int gNumbersImageLeft;


    protected int textModeIndex;
    public String textModeSaveString;
    protected boolean userDictionaryAddFlag;
    protected boolean twoSpacesEndSentenceFlag;
    /**
     * Set by onConfigurationChanged; true while the configuration reports the hardware keyboard as
     * not hidden.
     */
    protected boolean hardKeyboardOut = false;
    protected int actionId;

    protected boolean isKeyboardSplitFlag_portrait;
    protected boolean isKeyboardSplitFlag_landscape;
    protected boolean isSplitFlagInEffect;

    /**
     * Bit n is set while finger slot n is down, e.g. fingers 0 and 2 down give 5; any nonzero
     * value means some finger is still touching.
     */
    protected int fingerTrackNumber;  // stores finger down status
    protected boolean ME_autocomplete_adds_space_flag;
    protected boolean keyboardIsBlank;
    protected boolean showCopyPasteFlag;
    public boolean isMatchingCase;
    protected boolean ME_col4_inhibitFlag;
    protected boolean isBlankAndInhibit4ColumnFlag;
    /**
     * While true, selection updates do not restart autocomplete and the autocomplete and macro
     * features report themselves off; methods that edit text set it around their edits and then
     * restore the previous value.
     */
    public boolean suspendUpdateSelectionFlag;
    protected String languageCountryString;
    private View mInputView;

    public boolean validatedAutoCombineFlag;
    protected boolean word_delete_on_return_stroke;
    protected boolean justDidAutoCombineFlag;
    protected boolean auto_space_was_added_flag;
    protected boolean meAutoCorrectFlag;
    protected boolean inputRequiresLowercase;
    protected boolean isBusyShowing;
    protected boolean isMEgame;
    protected boolean isWideKeyboard;
    protected int kb_lateralmove_diff;
    /**
     * Column holding the control keys: 4 normally, 1 when the left-handed layout is in effect.
     */
    protected int controlColumn = 4;

    protected float gestureFactor = 1.4f;

    SharedPreferences mekbPrefs;


    // IconView controls
    protected ImageView ballImageView;
    protected Bitmap ballBMap;

    public boolean isTextModePaste;


    // Autocomplete
    LinearLayout autocompleteOuterView;
    HorizontalScrollView previewPanelScrollView;
    public LinearLayout previewPanelInnerView;
    /**
     * Pool of 60 preview-panel buttons inflated by initPanelButtons, each tagged -1 until the
     * panel assigns it.
     */
    public Button[] panelButtonsArray = new Button[60];
    public int panelButtonIndex = 0;
    /**
     * Clipboard history, newest first, without duplicates and capped at 10 entries by
     * insertTextInClipboardArray; the list adapter displays this same list object.
     */
    protected ArrayList<String> clipboardArrayList = new ArrayList<String>(1);
    protected ClipboardListAdapter clipboardListAdapter;
    /**
     * Height of the preview panel strip as laid out: mPreviewPanelHeightSet when the panel is
     * open, 0 when closed. Touch y values and bitmap heights include it.
     */
    public int mPreviewPanelHeight;
    /**
     * Panel height to use when open, never less than 45% of a cell height.
     */
    public int mPreviewPanelHeightSet;

    protected ArrayList<Canvas> traceCanvasList = new ArrayList<Canvas>(1);
    LinearLayout mikePanelLinearLayout;
    LinearLayout optionPanelLinearLayout;
    public String stringInTheBuffer;
    public ArrayList<String> matchedMacrosArrayList = new ArrayList<String>(1);
    public ArrayList<Integer> matchedMacrosTagArrayList = new ArrayList<Integer>(1);
    public ArrayList<String> matchedMacrosKeyArrayList = new ArrayList<String>(1);

    public ArrayList<String> matchedUserWordsArrayList = new ArrayList<String>(1);
    public ArrayList<Integer> matchedUserWordsTagArrayList = new ArrayList<Integer>(1);

    public ArrayList<String> matchedWordsArrayList = new ArrayList<String>(1);
    public ArrayList<Integer> matchedWordsTagArrayList = new ArrayList<Integer>(1);

    int prevAttributeImeOptions = 0, prevAttributeInputType = 0;  // to see if they change
    protected boolean isWordlistPresent;
    public boolean isWordListKeyValue;

    /**
     * Cursor offset recorded after an auto-combine or auto-macro expansion, or -1 to block undo;
     * undo is allowed only while the cursor is still at this offset.
     */
    public int prevCursorPosition;

    /**
     * The clipboard and emoji overlays save the same flag here and restore it when they close.
     */
    boolean voiceKept;//temp saved suspendUpdateSelectionFlag when voice mode is ON

    Toast toast;
    int topOfToast;

    /**
     * True while an overlay is in the front frame; onTouch then ignores every keyboard touch.
     */
    public boolean isFronPanelActive = false;

    protected Button selectedInnerEmojiButton;
    FrameLayout generalPurposeFrontPadFL;

    Vibrator vibrationPointer;
    SoundManager mSoundManager;


    private Handler handler;

    KeyboardPainterOnCanvas keyboardPainterOnCanvas;


    // Theme
    Typeface defaultFont;
    Typeface kbControlIconFont;
    Typeface kbTapDragGoFont;
    ColorFilter mainFilter;
    ColorFilter extraFilter;
    protected ImageView KBimageView;
    protected ImageView voiceIconImageView;
    protected Button voiceIconButton;
    protected TextView voiceIconTextView;
    ColorFilter baseFilter;
    ColorFilter busyFilter;
    ColorFilter blankBallFilter;

    // Traceview

    protected ArrayList<ImageView> traceViewList = new ArrayList<ImageView>(1);
    FrameLayout traceViewsFrame;
    FrameLayout ballViewFrame;
    protected Bitmap kbBMap;
    protected Bitmap traceBitmap0;
    Paint tracePaint, tracePaintText;
    /**
     * Scales the trace stroke width; read from preferences with a floor of 10.
     */
    protected int ME_traceThickness_multiplier;
    protected int ME_traceColor;
    /**
     * Number of finger slots wanted; any value above 1 turns multi-touch on.
     */
    protected int ME_multitouch_value;
    /**
     * Count of set bits among the low 30 bits of fav_lang_group, computed in readInSavedValues.
     */
    protected int no_of_langauges_selected;

    int speechImageIndex;
    protected boolean isPasswordField;
    boolean speechIsActive = false;
    SpeechRecognizer speechRecognizer;
    FrameLayout.LayoutParams savedLayoutParameters;
    FrameLayout.LayoutParams keyboardLayoutParms;
    protected Canvas canvas;

    public boolean emojiPanelIsOpenHolder;
    public boolean isTextMode = false;
    public boolean isTextmodeIconEdit = false;

    public boolean mPredictionOn;
    protected boolean isZoomInEffect;
    protected boolean isMeZoom;
    public boolean isWebEdit;
    public boolean isWebAndIsICSOrLater;
    public boolean ME_textEditIsComposeFriendly;
    protected boolean isPortrait;
    protected boolean isLetterKeyboard;


    protected boolean key_is_word_delete;

    protected boolean isCalculatorStyleNumbers;


    protected boolean ME_enableVoiceRecog_flag;

    protected boolean ME_autocomplete_flag;
    protected boolean ME_macro_flag;
    protected boolean ME_enterNumsWithHoldFlag;
    protected boolean ME_quickFix_flag;
    protected boolean ME_NumberLetterSwitch_flag;
    protected boolean ME_autoPuncSwapCheckBox;

    protected boolean isSquarePortraitKB;
    protected boolean isSquareLandscapeKB;

    protected boolean isLettersOnLeftKB;
    protected boolean isLeftHandedKB;

    protected boolean ME_ignore_hardkey_landscape_flag;
    protected boolean ME_ignore_hardkey_portrait_flag;
    public boolean zoomModeCheckBox;


    protected boolean ME_audioTick_flag;
    protected boolean ME_vibrate_flag;
    protected boolean ME_autoPeriodSpace_flag;
    protected boolean ME_autocap_flag_override;
    protected boolean ME_autocap_flag;


    protected int ME_vibe_duration;

    public int ME_onsetNoOfChars;

    protected int MeDoubleClickSpeed;
    protected int MeRepeatDelayInitial;
    protected int MeRepeatDelaySlow;
    protected int MeRepeatDelayMedium;
    protected int MeRepeatDelayFast;


    protected boolean TurboSpeedFlag;
    public boolean automacroOnSpaceCheckBox;
    public boolean autoCombineCheckBox;
    public int ME_number_of_keyboards_in_use;
    protected int ME_min_drag_factor;

    /**
     * Index of the active keyboard among the configured ones; per-keyboard preference keys append
     * this number.
     */
    public int ME_current_kb_index;

    public int ME_keyboard_data_index;    // index to Keyboard Data Array
    public int ME_keyboard_wordlist_index;    // index to Wordlist list
    protected int ME_max_no_macros_on_panel;
    protected int fav_lang_group;
    protected int ME_kb_transparency;
    protected int ME_ball_transparency;

    protected boolean ME_multitouch_flag;

    protected boolean ME_traceColor_flag;
    protected boolean ME_isFullscreen_flag;
    public LanguageRec kbCurrentLanguage;
    public String ME_languageDictionaryDbName;
    public String ME_language_opened;

    /**
     * Selection bounds in the field, refreshed from extracted text by correctSelection and set
     * directly by cursor moves.
     */
    public int ME_select_start;
    protected int ME_select_end;

    /**
     * Set by setCrCharacter from the editor action of the field.
     */
    public char cr_general_char; // CR char
    public int current_control_mode;

    /**
     * Last character remembered in key-value wordlist mode and a countdown of how many deletions
     * keep it; index 0 means nothing is remembered.
     */
    public char wordlistKeyValueLastChar;
    public int wordlistKeyValueLastCharIndex;

    /**
     * Horizontal keyboard position per orientation, 0 to 8 with default 4, used with gravityArray
     * and kb_lateralmove_diff.
     */
    protected int landscape_kb_hor_position, portrait_kb_hor_position;

    /**
     * Keyboard size index per orientation, 0 to 31 with default 24, used to look up
     * keyboardSizeFactor.
     */
    protected int landscape_kbsize_index, portrait_kb_size_index;

    /**
     * Word found before the cursor and its replacement from the autocorrect map; both get the
     * ending character appended when a correction is made so undo can swap them back.
     */
    public String correctionKeyWord, correctionValueWord;

    public String allowedPuncs;
    public String turboSpeedAddendum;
    public boolean panelIsOpen;
    /**
     * Eighteen text-mode key icons, nine for the letter side followed by nine for the number side;
     * indexed by getNewLetterForThisIndex and onClickIconElem.
     */
    public String iconString18;

    static Map<String, String> hindiMultiCharMap;
    static
    {
        hindiMultiCharMap = new HashMap<String, String>();
        hindiMultiCharMap.put("ftp", "ftp");
    }


    int[] testData = new int[120];

    // Emoji Buttons
    int noOfEmojiInnerButtons = 6;
    /**
     * The six emoji category buttons, filled in by setUpInnerButtons.
     */
    Button[] emojiInnerButtonsArray = new Button[6];
    /**
     * For each category button, the first emojiArray index whose emoji equals that category's
     * milestone string; -1 until found, and a value once set is kept on later openings.
     */
    int [] emojiMilestoneArray = {-1,-1,-1,-1,-1,-1};
    /**
     * One FingerAction per finger slot; adjustMultiTouch grows it to ME_multitouch_value or trims
     * it to one slot.
     */
    protected ArrayList<FingerAction> fingerActionList = new ArrayList<FingerAction>(1);
    private int hiraganaKbIndex;
    private int katakanaKbIndex;
    public boolean keyboardIsOpen;
    protected boolean shouldOfferSwitchingToNextInputFlag;

    /**
     * Text and tag of the first click of a possible double click on a panel word, plus a tagless
     * button the timeout callback passes back in.
     */
    private String dblClickedButtonString;
    private int dblClickedButtonTag;
    private Button dblClickedDummyButton;
    protected boolean isDoubleClickStarted = false;
    public boolean isFirstButtonWordInUserDictionary = false;
    BillingManager billingManager;

    /**
     * Time of the first click of a pending double click, 0 when none is pending.
     */
    long doubleClickStartingTime = 0;

    public boolean ME_justEnteredAChar_flag = false;


    public boolean wordIsInDictionary = true;
    public boolean wordIsInUserDictionary = true;
    /**
     * The two characters an auto-combine replaced, last then second-to-last, kept for
     * undo_AutoCombine.
     */
    public char ME_ult_char;
    public char ME_penult_char;

    /**
     * Read by restoreAutocompleteFlagsAndPanel; when true that method reopens the panel.
     */
    public boolean penelWasCloseOnVoice = false;
    private boolean subscribeActivityStarted = false;

    public boolean hasPushedHandOnce;

    public int dateFormatIndex;
    public int timeFormatIndex;
    public boolean ME_cust_time_flag;

    GridView emojiGridView;


    /**
     * Creates the objects that live for the whole service: paints, handler, prediction wrapper,
     * sound manager, painter and speech recognizer. Views do not exist yet; they come from
     * onCreateInputView.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        billingManager = ((MessagEaseApp) getApplication()).billingManager;
        kbControlIconFont = CustomFontLoader.getControlFont(getAssets());
        kbTapDragGoFont = CustomFontLoader.getTapDragGoFont(getAssets());
        mSoundManager = new SoundManager();

        tracePaint = new Paint();
        tracePaintText = new Paint();
        handler = new Handler();
        predictionWrap = new PredictionWrap(this);
        dblClickedDummyButton = new Button(this);

        SDK_INT = Build.VERSION.SDK_INT;
        // Each version flag is set true here, independent of SDK_INT; the rest of the class tests
        // these flags rather than SDK_INT.
        isVersion8_OrHigher = true;
        isVersion9_OrHigher = true;
        isVersionICSorHigher = true;
        isVersion19_OrHigher = true;
        isVersion11orMoreHoneyComb = true;

        // Mode 0 is Context.MODE_PRIVATE; every setting in this class is read from and written to
        // this one preferences file.
        mekbPrefs = getSharedPreferences("mekbPrefs", 0);
        keyboardPainterOnCanvas = new KeyboardPainterOnCanvas(this, mekbPrefs, this);
        // Reused for every getExtractedText call; its hints are set only in
        // setupExtractTextSoOnUpdateExtractedTextWorks.
        extractedTextRequest = new ExtractedTextRequest();

        if (isVersion8_OrHigher) {
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
            speechRecognizer.setRecognitionListener(this);
        }
        clipboardListAdapter = new ClipboardListAdapter();
    }

    /**
     * Records whether a hardware keyboard is exposed; onEvaluateInputViewShown and
     * hardKeyboardIsUsed read the result.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            // The hardware keyboard is hidden
            hardKeyboardOut = false;
        }
        else {
            // The hardware keyboard is out
            hardKeyboardOut = true;
        }
    }

    /**
     * Inflates the keyboard layout, wires touch handling on both the panel strip and the keyboard
     * image, and measures the display. Display metrics must be set before
     * setKeyboardDefaultTheFirstTime, which converts pixel sizes to inches. Sizes and bitmaps are
     * built later, in onStartInputView.
     */
    @Override
    public View onCreateInputView() {
        mInputView = getLayoutInflater().inflate(R.layout.keyboard, null);
        KBimageView = (ImageView) mInputView.findViewById(R.id.MEKB);
        autocompleteOuterView = (LinearLayout) mInputView.findViewById(R.id.autocompleteOuterView);
        previewPanelScrollView = (HorizontalScrollView) mInputView.findViewById(R.id.previewPanelScrollView);
        previewPanelInnerView = (LinearLayout) mInputView.findViewById(R.id.previewPanelInnerView);
        traceViewsFrame = (FrameLayout) mInputView.findViewById(R.id.traceViewsFrame);
        ballViewFrame = (FrameLayout) mInputView.findViewById(R.id.ballViewFrame);

        autocompleteOuterView.setOnTouchListener(this);
        KBimageView.setOnTouchListener(this);
        PackageManager pm = this.getPackageManager();
        // Voice input is offered only if some activity handles the speech recognition intent.
        List<ResolveInfo> activities = pm.queryIntentActivities(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        if (activities.size() == 0) {
            VoiceRecIsPresent = false;
        } else {
            VoiceRecIsPresent = true;
        }

        // Adds a finger slot each time the view is created; adjustMultiTouch trims extra slots
        // only when multi-touch is off.
        fingerActionList.add(new FingerAction(this));

        // Creates the 60 panel buttons before anything can fill the panel.
        initPanelButtons();
        generalPurposeFrontPadFL = (FrameLayout) mInputView.findViewById(R.id.generalPurposefrontPadFL);

        setDisplayMetrics();
        vibrationPointer = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        setKeyboardDefaultTheFirstTime();
        isSuperWideMode = false;
        return mInputView;
    }

    /**
     * Clears the subscription-prompt guard so the prompt may show once per input start, and
     * records whether the system suggests offering a switch to the next input method.
     */
    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        subscribeActivityStarted = false;
        updateInputViewShown();
        adjustForMeGame(attribute);
        if (!isVersion11orMoreHoneyComb) setupExtractTextSoOnUpdateExtractedTextWorks();
        if (isVersion19_OrHigher) {
            InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            shouldOfferSwitchingToNextInputFlag = im.shouldOfferSwitchingToNextInputMethod(getWindow().getWindow().getAttributes().token);
        }
    }

    /**
     * Decides whether the soft keyboard is shown. A pending subscription prompt wins: the billing
     * activity starts once and the keyboard stays hidden. With a hardware keyboard out, the
     * keyboard shows only if the user chose to ignore the hardware keyboard in the current
     * orientation. A NullPointerException is logged and the keyboard is shown.
     */
    @Override
    public boolean onEvaluateInputViewShown() {
        try {
            // subscribeActivityStarted stops a second launch until onStartInput clears it.
            if (!subscribeActivityStarted && billingManager.shouldShowSubscribe()) {
                subscribeActivityStarted = true;
                Intent dialogIntent = new Intent(getBaseContext(), BillingActivity.class);
                dialogIntent.setAction(Intent.ACTION_MAIN);
                dialogIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(dialogIntent);
                return false;
            }
            if (hardKeyboardOut) {
                ME_ignore_hardkey_portrait_flag = mekbPrefs.getBoolean("ME_ignore_hardkey_portrait_flag", false);
                ME_ignore_hardkey_landscape_flag = mekbPrefs.getBoolean("ME_ignore_hardkey_landscape_flag", false);

                if (isPortrait && ME_ignore_hardkey_portrait_flag) return true;
                return !isPortrait && ME_ignore_hardkey_landscape_flag;
            }

        } catch (NullPointerException e) {
            Log.e("log_tag", "null pointer exceptionin onEvaluateInputViewShown " + e.toString());
        }
        return true;
    }

    // This is the main point where we do our initialization of the input method
    // to begin operating on an application.

    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {

        // Runs every time the keyboard is shown for a field. A fresh start reloads preferences,
        // finger slots, trace views, colors, dictionaries, size checks, trace paint and sounds; a
        // change of inputType or imeOptions resets side and shift. Panel position and cell sizes
        // are recomputed when anything relevant changed, including the drawn case differing from
        // the shift state. Preferences load before the multi-touch and trace setup that read them,
        // and the trace paint follows the cell computation because its width comes from the cells.
        super.onStartInputView(attribute, restarting);
        keyboardIsOpen = true;
        cleanUpFrontPanel(false);
        HandleCtrlAltFunctionKeys.resetCtrlAltFns();
        HandleCtrlAltFunctionKeys.editorInfo = attribute;

        // True when the field is new and false on a restart of the same
        // field. Everything guarded by it reloads settings, dictionaries, sizes, paints and
        // sounds.
        boolean freshStartFlag = !restarting;

        boolean afield_imeOptionsChangedFlag, afield_inputTypeChangedFlag;
        afield_imeOptionsChangedFlag = afield_inputTypeChangedFlag = false;
        // The previous values are compared before being overwritten just below; the first field
        // ever compares against 0.
        if (prevAttributeImeOptions != attribute.imeOptions) afield_imeOptionsChangedFlag = true;
        if (prevAttributeInputType != attribute.inputType) afield_inputTypeChangedFlag = true;
        // Besides its result, this call sets isWebEdit, isPasswordField and isWebAndIsICSOrLater
        // as for the previous field; when the start is fresh or the type changed, the call a few
        // lines down sets them for the new field, and otherwise both types are equal.
        boolean field_was_friendlyFlag = isTextfieldPredictionFriendly(prevAttributeInputType);

        prevAttributeInputType = attribute.inputType;
        prevAttributeImeOptions = attribute.imeOptions;

        try {
            // Stays false on a restart with an unchanged input type, so autocomplete starts at the
            // end only for new or changed fields.
            boolean composeFriendlyFlag = false;
            if (freshStartFlag || afield_inputTypeChangedFlag) {
                composeFriendlyFlag = isTextfieldPredictionFriendly(attribute.inputType);
                ME_textEditIsComposeFriendly = composeFriendlyFlag;
            }
            if (freshStartFlag) {
                readInSavedValues();
                adjustMultiTouch();
                adjustTraceViews();
            }

            if (!afield_imeOptionsChangedFlag && !afield_inputTypeChangedFlag) {
                // field type unchanged, keep the keyboard state
            }
            else {
                // actionId and the Enter marker are taken from imeOptions here, before the
                // fullscreen override below replaces that value.
                adjustKeyboardStateAndSide(attribute);
            }

            if (freshStartFlag) {
                // Colors and autocap depend on the keyboard index just loaded, so they follow
                // readInSavedValues.
                resetKB_Filters2CurrentLanguage();

                predictionWrap.openWordsDictionary();
                predictionWrap.openMacroDb();
                isWordlistPresent = predictionWrap.hasWordTable(ME_languageDictionaryDbName);
            }

            // With the preference set and in landscape, the whole imeOptions value is replaced by
            // the no-fullscreen flag; actionId and prevAttributeImeOptions were already taken from
            // the earlier value.
            if (ME_isFullscreen_flag && !isPortrait) {
                attribute.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN;  // prevent full screen in Landscape
            }
            attribute.describeContents();

            checkToSetupExtratedText(attribute.inputType);
            autocapIfTheFieldRequiresIt(attribute);
            if (freshStartFlag) {
                // Replaces an out-of-range or unsuitable size index with 24 before the size
                // computation below reads it.
                validate_kb_size_index();
            }

            // Relayout is skipped only on a restart of the same field whose drawn case matches the
            // shift state and whose prediction friendliness did not change.
            if (afield_imeOptionsChangedFlag || afield_inputTypeChangedFlag || freshStartFlag ||
                    ME_Keyboard_Case != ME_Keyboard_state
                    || isTextfieldPredictionFriendly(attribute.inputType) != field_was_friendlyFlag) {  // check if to open the panel

                figureAndSetPanelPosition();
                calculateCellSizes();
            }

            if (freshStartFlag) {
                setTracePaint();
                initSounds();
            }

            // Web editors on newer platforms are excluded here; onUpdateSelection still calls
            // initiateAutocomplete for them.
            if (composeFriendlyFlag && !isWebAndIsICSOrLater) {
                initiateAutocomplete();  // since panel may be started up.
            }

        } catch (NullPointerException e) {
            Log.e("log_tag", "null pointer exceptionin onStartInputView " + e.toString());
        }

        // Clears the key-value wordlist memory for the new field.
        resetKeyValueLastChar();
    }

    /**
     * Runs the extract-text setup only while isVersion11orMoreHoneyComb is false.
     */
    public void checkToSetupExtratedText(int inputType) {
        if (!isVersion11orMoreHoneyComb) setupExtractTextSoOnUpdateExtractedTextWorks();
    }

    /**
     * Leaving a field stops autocomplete, closes any emoji overlay while restoring the saved
     * selection flag, and resets every finger slot.
     */
    @Override
    public void onFinishInput() {
        super.onFinishInput();
        stopAutocomplete_inprogress();
        cleanUpEmoji();
        cleanup();
    }

    /**
     * Chooses the panel state on relayout: the saved state (open by default) applies only in a
     * prediction-friendly field with autocomplete or macros active; otherwise the panel is closed.
     */
    void figureAndSetPanelPosition() {
        boolean tempPaneFlag = false;
        if (ME_textEditIsComposeFriendly && isPanelFeatureSelected()) {
            tempPaneFlag = mekbPrefs.getBoolean("panelIsOpen", true);
        }
        setPanelToPosition(tempPaneFlag);
    }

    /**
     * Releases the recognizer and databases, then detaches drawables from the keyboard frame. Each
     * step catches its own exceptions so one failure does not stop the rest.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cleanup();
        if (speechRecognizer != null) speechRecognizer.destroy();
        try {
            predictionWrap.closeWordsDictionary();
            predictionWrap.closeMacroDb();
        } catch (NullPointerException e) {
            Log.e("log_tag", "null pointer exception" + e.toString());
        }
        try {
            LinearLayout ml = (LinearLayout) mInputView.findViewById(R.id.keyboardFrame);
            unbindDrawables(ml);
        } catch (NullPointerException e) {
            Log.e("log_tag", "null pointer exception" + e.toString());
        } catch (ClassCastException e) {
            Log.e("log_tag", "ClassCastException " + e.toString());
        }
        System.gc();
    }

    /**
     * Walks frame, linear and scroll layouts depth first, clearing background callbacks before
     * removing children; other view types keep their children.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof FrameLayout || view instanceof LinearLayout || view instanceof HorizontalScrollView) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }

    }

    /**
     * Closes overlays and resets every finger slot when the keyboard view closes.
     */
    @Override
    public void onFinishInputView(boolean finishingInput) {
        super.onFinishInputView(finishingInput);
        cleanup();
    }

    /**
     * Multi-touch on: adds slots until there are ME_multitouch_value of them, never removing
     * extras. Off: trims the list to the single first slot.
     */
    private void adjustMultiTouch() {
        if (ME_multitouch_flag) {
            while (fingerActionList.size() < ME_multitouch_value) fingerActionList.add(new FingerAction(this));
        } else {
            while (fingerActionList.size() > 1) {
                fingerActionList.remove(fingerActionList.size() - 1);
            }
            isWideKbHasLettersOnBothSides = false; // can't have non-blank and no multi-touch
        }
    }

    /**
     * Inflates 60 fresh buttons, replacing any earlier ones; changeKBSize calls it again after a
     * size change.
     */
    public void initPanelButtons() {
        // Buttons
        for (int k = 0; k < 60; k++) {
            Button b = (Button) getLayoutInflater().inflate(R.layout.button_wp_template, null);
            b.setTag(-1); // negative value, so we know it isn't a part of anything
            panelButtonsArray[k] = b;
        }
    }

    public void clearPanelButtons(int no_to_clear) {
        previewPanelInnerView.removeAllViews();
    }

    /**
     * Asks the prediction wrapper to resize each button currently in the panel, used after the
     * keyboard size changes.
     */
    public void recastPanelButtons() {
        int n = previewPanelInnerView.getChildCount();
        for (int k = 0; k < n; k++) {
            predictionWrap.adjustButtonHeightNTextSize(previewPanelInnerView.getChildAt(k));
        }
    }

    /**
     * Rebuilds the trace image views: one per finger slot when tracing is on and the field is not
     * a password, none otherwise. The ball view is recreated in every case. If a view lookup
     * throws a NullPointerException, tracing and multi-touch are switched off so later setup does
     * not depend on those views.
     */
    private void adjustTraceViews() {
        try {
            traceViewsFrame.removeAllViews();

            while(traceViewList.size() > 0 ) traceViewList.remove(traceViewList.size() - 1);


            int n = 0;
            if (ME_traceColor_flag && !isPasswordField) {
                if (ME_multitouch_flag) n = ME_multitouch_value;
                else n = 1;
            }
            while (traceViewList.size() < n) {
                ImageView iv = (ImageView) getLayoutInflater().inflate(R.layout.trace_view, null);
                traceViewsFrame.addView(iv);
                traceViewList.add(iv);
            }
            ballViewFrame.removeAllViews();
            ballImageView = (ImageView) getLayoutInflater().inflate(R.layout.trace_view, null);
            ballViewFrame.addView(ballImageView);

        } catch(NullPointerException e) {
            Log.e("log_tag", "Unable to make traceviews " + e.toString());
            ME_traceColor_flag = false; // effectively turn off tracing if can't start
            ME_multitouch_flag = false;
            ME_multitouch_value = 1;
        }
    }

    /**
     * Closes any overlay and lets each finger slot reset itself.
     */
    private void cleanup() {
        cleanUpFrontPanel(false);
        for (int k = 0; k < fingerActionList.size(); k++) fingerActionList.get(k).cleanup();
    }

    /**
     * Derives the keyboard's pixel size from the orientation's size index and layout choices, then
     * the cells, bitmaps and margins. Example on a 1080x2000 display with 600 px of height after
     * the size factor: square gives width 600 * 8 / 7 = 685; wide gives 1200, which is within 15%
     * of 1080 and becomes 1080. Bitmap failures are logged and return early, skipping the toast
     * position, redraw and transparency.
     */
    private void calculateCellSizes() {

        boolean isSquareKB;
        int kbSizeIndex;
        int kbHorPosition;
        boolean isKeyboardSplitFlag;
        if (isPortrait) {
            isSquareKB = isSquarePortraitKB;
            kbSizeIndex = portrait_kb_size_index;
            kbHorPosition = portrait_kb_hor_position;
            isKeyboardSplitFlag = isKeyboardSplitFlag_portrait;
        } else {
            isSquareKB = isSquareLandscapeKB;
            kbSizeIndex = landscape_kbsize_index;
            kbHorPosition = landscape_kb_hor_position;
            isKeyboardSplitFlag = isKeyboardSplitFlag_landscape;
        }

        // first pass figure out height of keyboard, Based on display height
        isWideKeyboard = true;
        // keyboardSizeFactor holds one height fraction of the display per size index; the product
        // is in pixels.
        ME_kbHeight = (int) (keyboardSizeFactor[kbSizeIndex] * ME_displayHeight);

        // E.g. 601 becomes 604, while 600 stays 600.
        ME_kbHeight = makeNextMultipleOfFour(ME_kbHeight);
        isSplitFlagInEffect = false;  // set the default

        if (isSquareKB) {
            isWideKeyboard = false;

            ME_kbWidth = (int) (ME_kbHeight * 8.0f / 7.0f);
            // Width falls back to the display width whenever 8/7 of it would overflow; e.g. on a
            // 720 px display 685 * 8 / 7 = 783 > 720, so the width becomes 720.
            if ((ME_kbWidth > ME_displayWidth) || (ME_kbWidth * 8.0f / 7.0f > ME_displayWidth)) ME_kbWidth = ME_displayWidth;
            // A square keyboard never ends up taller than it is wide.
            if (ME_kbHeight > ME_kbWidth) ME_kbHeight = ME_kbWidth;
        } else {                     // wide keyboard adjustments
            ME_kbWidth = (ME_kbHeight * 2);

            // Within 15% of the display width the keyboard snaps to exactly the display width.
            if (Math.abs((float) (ME_kbWidth - ME_displayWidth) / ME_displayWidth) < .15) {

                ME_kbWidth = ME_displayWidth;
            } else if (ME_kbWidth < ME_displayWidth) {
                // Split applies only with the preference on and when 16/7 of the height still
                // fits; e.g. a 400 px height needs a display wider than 914 px.
                if (isKeyboardSplitFlag) {
                    isSplitFlagInEffect = ME_kbHeight * 16 / 7 < ME_displayWidth;
                }
            } else {
                // Too wide for the screen: the keyboard fills the width and falls back to the
                // narrow four-column layout.
                ME_kbWidth = ME_displayWidth; // now KB is hitting edge of screen
                isWideKeyboard = false;
                if (ME_kbHeight > ME_kbWidth) ME_kbHeight = ME_kbWidth;
            }
        }
        // Step size for the nine positions 0 to 8; e.g. (1080 - 685) / 8 = 49 px per step.
        kb_lateralmove_diff = (ME_displayWidth - ME_kbWidth) / 8;  // factor to change to lateral movement.
        setKeyboarCelldSizes();

        try {
            System.gc();
            prepImages(kbHorPosition);
            System.gc();
        } catch(NullPointerException e) {
            Log.e("log_tag", "Error in prepImages null pointer exception");
            return;
        } catch(OutOfMemoryError e) {
            Log.e("log_tag", "OutOfMemoryError Error in prepImages");
            return;
        } catch(IllegalArgumentException e) {
            Log.e("log_tag", "IllegalArgumentException Error in prepImages");
            return;
        }

        // Y position 120 px above the top of the keyboard.
        topOfToast = ME_displayHeight - ME_kbHeight - 120;
        updateKeyboardStatusAndBitmap();
        // Transparency values are 0 to 255 preferences, 255 by default.
        KBimageView.setAlpha(ME_kb_transparency);
        ballImageView.setAlpha(ME_ball_transparency);
    }

    /**
     * Rounds up to a multiple of four with integer division: 601 gives 604 / 4 * 4 = 604, and 600
     * gives 603 / 4 * 4 = 600.
     */
    private int makeNextMultipleOfFour(int value) {
        return (value + 3) / 4 * 4;
    }

    /**
     * Splits the keyboard into 4 columns (7 when wide) and 4 rows. Zoom shows one column and row
     * fewer at a larger size: the narrow layout always zooms, the wide one only when the display
     * is more than 7/6 of the keyboard width. Example: a wide 840 px keyboard zooms to cells of
     * 140 px and a width of 7 * 140 = 980. Minimum drag, minimum area and panel height come from
     * the final cells.
     */
    private void setKeyboarCelldSizes() {
        int columns = 4;

        if (isWideKeyboard) columns = 7;

        ME_cell_width = ME_kbWidth / (float) columns;
        ME_cell_height = ME_kbHeight / 4.0f;
        isZoomInEffect = false;
        if (isMeZoom) {
            if (isWideKeyboard)
            {
                if (ME_displayWidth > ME_kbWidth * 7 / 6)
                {
                    isZoomInEffect = true;
                    ME_cell_height = ME_kbHeight / 3.0f;
                    ME_cell_width = (float) ME_kbWidth / (columns - 1);
                    ME_kbWidth = (int) (ME_cell_width * columns);  // chops off some of the columns
                }
            }
            else
            { // is narrow
                isZoomInEffect = true;
                ME_cell_height = ME_kbHeight / 3.0f;
                ME_cell_width = (float) ME_kbWidth / (columns - 1);
            }
        }

        // A split keyboard spans the whole display, its right four cells starting at
        // ME_split_left_edge; e.g. 1080 - 4 * 154 = 464.
        if (isSplitFlagInEffect) {
            ME_kbWidth = ME_displayWidth;
            ME_split_left_edge = (int) (ME_kbWidth - ME_cell_width * 4.0f);
        }


        // E.g. cells of 171.25 by 150 with the default factor 20 give 321.25 * 20 / 100 = 64 px.
        ME_keyboard_min_drag = (int) ((ME_cell_width + ME_cell_height) * ME_min_drag_factor / 100.0f);

        ME_min_area = ME_cell_width * ME_cell_height / 4.0f;

        // The panel height depends on ME_cell_height, so it is computed after the cells.
        adjustPanelSize();
    }

    /**
     * Applies one layout to the keyboard, trace, ball and panel views so they overlay exactly; the
     * height includes the panel strip. Unless split, left gravity pads on the left by
     * kbHorPosition steps and right gravity pads on the right by 8 - kbHorPosition steps; e.g.
     * position 6 with right gravity and a 49 px step gives 98 px.
     */
    private void setImageViewFrames(int kbHorPosition) {
        // gravityArray gives the Gravity value for each of the nine positions.
        int gravity = gravityArray[kbHorPosition];
        keyboardLayoutParms = new FrameLayout.LayoutParams(ME_kbWidth, ME_kbHeight+mPreviewPanelHeight, gravity);

        // for narrow keyboards still move left or right by padding
        int padLeft = 0;
        int padRight = 0;
        if (!isSplitFlagInEffect) {
            if (gravity == Gravity.LEFT) {
                padLeft = kb_lateralmove_diff * kbHorPosition;
            }
            else if (gravity == Gravity.RIGHT) padRight = kb_lateralmove_diff * (8-kbHorPosition);
        }

        keyboardLayoutParms.setMargins(padLeft, 0, padRight, 0);
        KBimageView.setLayoutParams(keyboardLayoutParms);
        traceViewsFrame.setLayoutParams(keyboardLayoutParms);
        ballViewFrame.setLayoutParams(keyboardLayoutParms);
        autocompleteOuterView.setLayoutParams(keyboardLayoutParms);
    }

    /**
     * Allocates a fresh keyboard bitmap and canvas sized to the keyboard plus the panel, and one
     * trace bitmap per trace view, linking each to the finger slot of the same index. That relies
     * on fingerActionList being at least as long as traceViewList, which holds because
     * adjustMultiTouch and adjustTraceViews both size their lists from the multi-touch setting.
     * Must run again whenever width, height or panel height change.
     */
    private void prepImages(int kbHorPosition) {
        res = getResources();
        kbBMap = Bitmap.createBitmap(ME_kbWidth, ME_kbHeight+mPreviewPanelHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(kbBMap);
        KBimageView.setImageBitmap(kbBMap);
        ballImageView.setImageBitmap(ballBMap);
        setImageViewFrames(kbHorPosition);

        // Preview Panel
        LinearLayout.LayoutParams lpHor = new LinearLayout.LayoutParams(ME_kbWidth, mPreviewPanelHeight + 1, gravityArray[kbHorPosition]);
        previewPanelScrollView.setLayoutParams(lpHor);

        // Drops the old canvases; their bitmaps are replaced by the ones created below.
        traceCanvasList.removeAll(traceCanvasList);
        for (int k = 0; k < traceViewList.size(); k++) {
            Bitmap traceBitmap = Bitmap.createBitmap(ME_kbWidth, ME_kbHeight+mPreviewPanelHeight, Bitmap.Config.ARGB_8888);
            Canvas traceCanvas = new Canvas(traceBitmap);
            traceCanvasList.add(traceCanvas);
            ImageView traceView = traceViewList.get(k);
            traceView.setImageBitmap(traceBitmap);
            fingerActionList.get(k).updateLinkedViews(traceView, traceCanvas);
        }
    }

    /**
     * Applies size defaults once per installation, guarded by a stored flag.
     */
    public void setKeyboardDefaultTheFirstTime() {
        try {
            boolean isDefaultSizeSet = mekbPrefs.getBoolean("isDefaultSizeSet", false);
            if (isDefaultSizeSet == false) {
                setKeyboardSizeDefaults();
                SharedPreferences.Editor preferenceEditor = mekbPrefs.edit();
                preferenceEditor.putBoolean("isDefaultSizeSet", true);
                preferenceEditor.commit();
            }
        }
        catch (NullPointerException e) {
            Log.e("log_tag","Error in setKeyboardDefaultTheFirstTime null pointer exception");
        }
    }

    /**
     * Only in portrait on a display at least 3 inches wide: picks the smallest size index 0 to 31
     * whose square keyboard, 8/7 of its height (the 1.1428572 factor), is at least 3 inches wide,
     * and turns the square layout on. If no index reaches 3 inches, 24 is used. Example at 420 dpi
     * and 2000 px height: the first index whose factor is at least 1260 / 2285.7 = 0.551 is
     * chosen.
     */
    public void setKeyboardSizeDefaults() {
        SharedPreferences.Editor preferenceEditor = mekbPrefs.edit();
        float screenWidthInInches = ME_displayWidth / mDensityDpi;

        if (isPortrait && screenWidthInInches >= 3.0f) {
            // smallest size index whose square keyboard (8/7 of the height) is at least 3 inches wide
            int sizeValueColumnInPortrait = 0;
            for (; sizeValueColumnInPortrait <= 31; sizeValueColumnInPortrait++) {
                float fittotalHeightInInches = ME_displayHeight * 1.1428572f * keyboardSizeFactor[sizeValueColumnInPortrait] / mDensityDpi;
                if (fittotalHeightInInches >= 3.0f) break;
            }
            if (sizeValueColumnInPortrait > 31) sizeValueColumnInPortrait = 24;

            preferenceEditor.putInt("portrait_kb_size_index", sizeValueColumnInPortrait);
            isSquarePortraitKB = true;
            preferenceEditor.putBoolean("isSquarePortraitKB", isSquarePortraitKB);
        }
        preferenceEditor.commit();
    }

    /**
     * Stores that the hand button was pressed; the field in memory keeps its value.
     */
    public void resetHandPressedWarning() {
        if (!hasPushedHandOnce) {
            SharedPreferences.Editor preferenceEditor = mekbPrefs.edit();
            preferenceEditor.putBoolean("hasPushedHandOnce", true);
            preferenceEditor.commit();
        }
    }

    /**
     * Trace color comes from the per-keyboard key, then the global key, then TRACE_COLOR_DEFAULT.
     * Stroke width scales with the cells: (cell width + cell height) * multiplier / 240, e.g.
     * (171.25 + 150) * 30 / 240 = 40.2 px, and the dot radius is a quarter of that. Callers run it
     * after the cells are computed.
     */
    void setTracePaint() {
        int globalTraceColor = mekbPrefs.getInt("ME_traceColor", TRACE_COLOR_DEFAULT);
        ME_traceColor = mekbPrefs.getInt("ME_traceColor" + ME_current_kb_index, globalTraceColor);

        ME_traceThickness_multiplier = mekbPrefs.getInt("ME_traceThickness_multiplier", 30);
        if (ME_traceThickness_multiplier < 10) ME_traceThickness_multiplier = 10;
        tracePaint.setColor(ME_traceColor);
        tracePaint.setDither(true);
        tracePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        tracePaint.setStrokeJoin(Paint.Join.ROUND);
        tracePaint.setStrokeCap(Paint.Cap.ROUND);
        float width = (ME_cell_width + ME_cell_height) * ME_traceThickness_multiplier;

        width /= 240;
        tracePaint.setStrokeWidth(width);
        traceRadius = width / 4;

        tracePaintText.setColor(ME_traceColor);
        tracePaintText.setDither(true);
        // Text is half a cell high and centered on its point.
        tracePaintText.setTextSize(ME_cell_height / 2);
        tracePaintText.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Always asks for the keyboard to be shown, whatever the flags.
     */
    @Override
    public boolean onShowInputRequested(int flags, boolean configChange) {
        super.onShowInputRequested(flags, configChange);
        return true;
    }

    /**
     * Builds a number from the millisecond clock divided by 1,000,000, reduced modulo 77777, plus
     * ME_keyboard_data_index times 1,000,000. As a side effect blankUserSelect becomes 0, so
     * blankness then follows keyboardIsBlank.
     */
    private String getHandShakeCode() {
        long now = System.currentTimeMillis();

        blankUserSelect = 0;
        return Integer.toString(((int)((now/1000000)%77777) + ME_keyboard_data_index*1000000));
    }

    ///////////////////   Toggles   ////////

    protected void toggleKbWideSquare() {
        // Flips between square and wide layout for the current orientation, saves the choice and
        // rebuilds sizes and bitmaps.
        SharedPreferences.Editor preferenceEditor = mekbPrefs.edit();
        if (isPortrait) {
            isSquarePortraitKB = !isSquarePortraitKB;
            preferenceEditor.putBoolean("isSquarePortraitKB", isSquarePortraitKB);
        }
        else {
            isSquareLandscapeKB = !isSquareLandscapeKB;
            preferenceEditor.putBoolean("isSquareLandscapeKB", isSquareLandscapeKB);
        }
        preferenceEditor.commit();
        commitKBSize();

    }

    /**
     * On a wide keyboard swaps which half shows letters, unless both halves already show letters;
     * on a narrow one toggles the left-handed layout. Only a redraw follows, since sizes do not
     * change.
     */
    protected void toggleKbLeftRight() {

        SharedPreferences.Editor preferenceEditor = mekbPrefs.edit();
        if (isWideKeyboard) {
            if (isWideKbHasLettersOnBothSides) {
                return;
            }
            isLettersOnLeftKB = !isLettersOnLeftKB;
            preferenceEditor.putBoolean("isLettersOnLeftKB", isLettersOnLeftKB);
        }

        else {
            isLeftHandedKB = !isLeftHandedKB;
            preferenceEditor.putBoolean("isLeftHandedKB", isLeftHandedKB);
        }
        preferenceEditor.commit();

        updateKeyboardStatusAndBitmap();
    }

    /**
     * Detects a two-hand gesture. While another finger is down, the drag direction is stored and
     * the move is consumed. When the last finger later drags the other way, the split keyboard
     * toggles and the result says whether it did. Any other case clears the stored direction and
     * returns false so the caller moves the keyboard.
     */
    protected boolean isDisjointKeyboardAction(int otherfingerMovedLeftRight) {
        boolean result = false;
        if (fingerTrackNumber > 0) {
            // another finger is still down: remember the direction of this hand
            otherFingerOhHandMovedLeftRight = otherfingerMovedLeftRight;
            result = true;
        } else if ((otherFingerOhHandMovedLeftRight != 0) && (otherfingerMovedLeftRight != otherFingerOhHandMovedLeftRight)) {
            // second hand moved the opposite way: toggle the split keyboard
            otherFingerOhHandMovedLeftRight = 0;
            result = toggleSplitKeyboard();
        } else otherFingerOhHandMovedLeftRight = 0;
        return result;
    }

    /**
     * Turning split off is always allowed; turning it on needs a display wider than eight cells.
     * Returns whether the setting changed and the layout was rebuilt.
     */
    protected boolean toggleSplitKeyboard() {
        boolean result = false;
        boolean isKeyboardSplitFlag = isKeyboardSplitFlag_landscape;
        if (isPortrait) isKeyboardSplitFlag = isKeyboardSplitFlag_portrait;

        if (isKeyboardSplitFlag == true || (!isKeyboardSplitFlag && (ME_displayWidth > ME_cell_width * 8)))  {
            setSplitFlagToValue(!isKeyboardSplitFlag);
            commitKBSize();
            result = true;
        }
        return result;
    }

    /**
     * Saves the split flag for the current orientation only; callers rebuild sizes afterwards.
     */
    protected void setSplitFlagToValue(boolean newValue) {
        SharedPreferences.Editor preferenceEditor = mekbPrefs.edit();
        if (isPortrait) {
            isKeyboardSplitFlag_portrait = newValue;
            preferenceEditor.putBoolean("isKeyboardSplitFlag_portrait", newValue);
        }else {
            isKeyboardSplitFlag_landscape = newValue;
            preferenceEditor.putBoolean("isKeyboardSplitFlag_landscape", newValue);
        }
        preferenceEditor.commit();

    }

    /**
     * Moves the keyboard one step among positions 0 to 8 and saves it. When
     * isDisjointKeyboardAction treats the drag as part of a two-hand gesture, nothing moves. In
     * split mode a drag against the first direction leaves split and jumps to an edge: 0 if the
     * first direction was right, else 8; other drags keep the position. Otherwise the step is
     * added and clamped: from 8 a step of +1 stays 8, from 0 a step of -1 stays 0.
     */
    protected void repositionKbHorizontally(boolean orignal_direction_right, int otherfingerMovedLeftRight) {
        int currentPosition = landscape_kb_hor_position;
        if (isPortrait) currentPosition = portrait_kb_hor_position;

        if (isDisjointKeyboardAction(otherfingerMovedLeftRight)) return;

        boolean mustCommit = false;
        int kbHorPosition = 8;
        if (isSplitFlagInEffect) {
            if ((otherfingerMovedLeftRight == -1 && orignal_direction_right)
                    || (otherfingerMovedLeftRight == 1 && !orignal_direction_right)) {
                // leave split mode and move the keyboard to an edge
                setSplitFlagToValue(false);
                if (orignal_direction_right) kbHorPosition = 0;
                mustCommit = true;
            } else kbHorPosition = currentPosition;
        } else {
            int newPosition = otherfingerMovedLeftRight + currentPosition;
            if (newPosition <= 8) kbHorPosition = newPosition;
            if (kbHorPosition < 0) kbHorPosition = 0;
        }

        if (kbHorPosition != currentPosition) {
            SharedPreferences.Editor preferenceEditor = mekbPrefs.edit();
            if (isPortrait) {
                portrait_kb_hor_position = kbHorPosition;
                preferenceEditor.putInt("portrait_kb_hor_position", kbHorPosition);
            } else {
                landscape_kb_hor_position = kbHorPosition;
                preferenceEditor.putInt("landscape_kb_hor_position", kbHorPosition);
            }
            preferenceEditor.commit();

            // Only margins change here; a full rebuild follows only when split mode was left.
            setImageViewFrames(kbHorPosition);
        }
        if (mustCommit) {
            commitKBSize();
        }
    }

    /**
     * The same gesture first opens or closes the panel; the size changes only when the panel state
     * could not change.
     */
    protected void changeKBSizeOrOpenClosePanel(boolean increaseKbSize) {
        boolean openPanelFlag = openPanel(increaseKbSize);
        if (!openPanelFlag) changeKBSize(increaseKbSize);
    }

    /**
     * Steps the size index by one, clamped to 0 to 31, and keeps it only if the resulting height
     * is reasonable for the display; otherwise the toast says the current size is the largest or
     * smallest. Example: at 31 an increase stays 31, so nothing is rebuilt and the toast adds the
     * maximum note. A toast is shown in every case.
     */
    protected void changeKBSize(boolean increaseKbSize) {
        int currentIndex = portrait_kb_size_index;
        if (!isPortrait) currentIndex = landscape_kbsize_index;
        int kbSizeIndex = currentIndex;
        if (increaseKbSize) kbSizeIndex++;
        else kbSizeIndex--;

        if (kbSizeIndex > 31) kbSizeIndex = 31;
        else if (kbSizeIndex < 0) kbSizeIndex = 0;

        String string = getString(R.string.size_string) + " " + kbSizeIndex;

        if (kbSizeIndex == 31) {
            string += " " + getString(R.string.max_in_prans_string);
        }
        if (kbSizeIndex == 0) {
            string += " " + getString(R.string.min_in_prans_string );
        }
        int reasonableness = isKeyboardSizeReasonable(kbSizeIndex);
        if (reasonableness == 0) {
            // Rebuilds only when the index actually moved, so presses at 0 or 31 just show the
            // toast.
            if (kbSizeIndex != currentIndex) {
                changeKeyboardSizeIndex(kbSizeIndex);
                initPanelButtons();
                commitKBSize();
            }
        } else {
            string = getString(R.string.size_string) + ' ' + currentIndex + ' ' + getString(R.string.is_the_string) + ' ' +
                    getString(increaseKbSize ? R.string.largest_string : R.string.smallest_string) + ' ' + getString(R.string.for_this_display_string);
        }
        toastit(string);
    }

    /**
     * Judges a size index by keyboard height in units of four inches: 1 above 1.5 (taller than 6
     * inches), -1 below 0.2 (shorter than 0.8 inches), else 0. Example at 420 dpi: a 600 px
     * keyboard gives 600 / 1680 = 0.36, which is accepted.
     */
    private int isKeyboardSizeReasonable(int kb_size_index_value) {
        float height = ME_displayHeight * keyboardSizeFactor[kb_size_index_value];
        float inches = (4.0f * mDensityDpi);
        float ratio = height / inches;
        if (ratio > 1.5f) return 1;

        if (ratio < 0.2f) {
            return -1;
        }
        return 0;

    }

    /**
     * Checks the current orientation's index on fresh starts; an index outside 0 to 31 or with an
     * unreasonable height is replaced by 24 and a toast says why.
     */
    private void validate_kb_size_index() {
        int kbSizeIndex = portrait_kb_size_index;
        if (!isPortrait) kbSizeIndex = landscape_kbsize_index;
        int result = isKeyboardSizeReasonable(kbSizeIndex);
        if (kbSizeIndex > 31) result = 1;
        else if (kbSizeIndex < 0) result = -1;

        if (result != 0) {
            String string = getString(R.string.keyboard_size_is_too_string) + ' ';
            if (result == 1) string += getString(R.string.big_string);
            else string += getString(R.string.small_string);
            string += ' ' + getString(R.string.setting_it_to_default_string);
            toastit(string);
            changeKeyboardSizeIndex(24);
        }
    }

    private void changeKeyboardSizeIndex(int kbSizeIndex) {
        SharedPreferences.Editor preferenceEditor = mekbPrefs.edit();
        if (isPortrait) {
            portrait_kb_size_index = kbSizeIndex;
            preferenceEditor.putInt("portrait_kb_size_index", kbSizeIndex);
        }else {
            landscape_kbsize_index = kbSizeIndex;
            preferenceEditor.putInt("landscape_kb_size_index", kbSizeIndex);
        }
        preferenceEditor.commit();

    }

    /**
     * Full rebuild after any size or layout change: cells and bitmaps, then the trace paint that
     * depends on the cells, then the view is set again and the panel buttons resized.
     */
    private void commitKBSize() {
        calculateCellSizes();
        setTracePaint();
        setInputView(mInputView);

        recastPanelButtons();
    }


    /**
     * Asks the editor to monitor extracted text so onUpdateExtractedText receives changes; with no
     * input connection the exception is logged.
     */
    private void setupExtractTextSoOnUpdateExtractedTextWorks() {
        try {
            extractedTextRequest.token = 0;
            extractedTextRequest.flags = InputConnection.GET_TEXT_WITH_STYLES;
            extractedTextRequest.hintMaxLines = 10;
            extractedTextRequest.hintMaxChars = 10;
            InputConnection ic = getCurrentInputConnection();
            ic.getExtractedText(extractedTextRequest, InputConnection.GET_EXTRACTED_TEXT_MONITOR);
        }
        catch (NullPointerException e) {
            Log.e("log_tag","Error in ExtractedTextRequest null pointer exception");
        }
    }

    /**
     * Copies the selection and restarts autocomplete like onUpdateSelection, but only while
     * isVersion11orMoreHoneyComb is false; the shift adjustment sits inside the same condition.
     */
    @Override
    public void onUpdateExtractedText(int token, ExtractedText text) {

        super.onUpdateExtractedText(token, text);
        if (!isVersion11orMoreHoneyComb) {
            if (!suspendUpdateSelectionFlag) {
                ME_select_start = text.selectionStart;
                ME_select_end = text.selectionEnd;

                if (!isWebAndIsICSOrLater) {
                    initiateAutocomplete();
                }
            }
            adjustCapOnCursorMove();
        }
    }

    /**
     * Runs after every cursor or text change in the field. Unless edits in progress suspended it,
     * autocomplete restarts; the shift state is adjusted either way, so moving to a sentence start
     * can switch to upper case.
     */
    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {

        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);

        if (!suspendUpdateSelectionFlag) {
            initiateAutocomplete();
        }
        adjustCapOnCursorMove();
    }

    private void adjustAutocomplete(boolean panelIsOpen) {
        if (panelIsOpen) {
            initiateAutocomplete();
        } else {
            stopAutocomplete_inprogress();
        }
    }

    /**
     * Refreshes the selection first, then runs autocomplete only when the panel is open, a panel
     * feature is active, the keyboard is open and isCharBeforeCursorAlpha passes; otherwise it
     * stops any autocomplete in progress. A non-empty selection is passed as the highlight flag.
     */
    public void initiateAutocomplete() {
        correctSelection();
        if (!panelIsOpen || !isPanelFeatureSelected() || !keyboardIsOpen || !isCharBeforeCursorAlpha()) {
            stopAutocomplete_inprogress();
        } else {
            boolean hilightFlag = (ME_select_start != ME_select_end);
            String behindCursor = predictionWrap.getWordBehindCursor();
            predictionWrap.initiateAutocomplete(hilightFlag, behindCursor);
        }
    }


    /**
     * Returns false only for an empty position (no character before the cursor gives 0) and for
     * '!'; spaces, digits and other punctuation return true.
     */
    public boolean isCharBeforeCursorAlpha() {
        char ch = getCharBehindCursor(0);
        if (ch == '\0' || ch == '!') return false;
        return true;
    }

    /**
     * Reads the selection from the editor; the fields keep their values when there is no
     * connection or no extracted text.
     */
    public void correctSelection() {
        InputConnection inputConnection = getCurrentInputConnection();
        if (inputConnection != null) {
            ExtractedText t = inputConnection.getExtractedText(extractedTextRequest, 0);
            if (t != null) {
                ME_select_start = t.selectionStart;
                ME_select_end = t.selectionEnd;
            }
        }
    }

    /**
     * Passes the wrapper's current word so it can finish it; does nothing before the wrapper
     * exists.
     */
    public void stopAutocomplete_inprogress() {
        if (predictionWrap != null) {
            predictionWrap.stopAutocomplete_inprogress(predictionWrap.curWordSb.toString());
        }
    }

    /**
     * Routes touches to finger slots and ignores them while an overlay is shown. A press that
     * starts in the panel strip at the top of the keyboard image returns false so the keyboard
     * does not take it. Secondary pointer down and up use the pointer index from the action bits;
     * other actions go to every pointer by its id, so a move updates all fingers.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (isFronPanelActive) return true;
        float kbtouchy = event.getY();
        if ((v == KBimageView) && (kbtouchy < mPreviewPanelHeight)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) return false; // actually process in the panel
        } // process it in the keyboard

        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        // The shifted action bits give the index of the pointer that changed; getX and getY take
        // that index.
        int fingerId = action >> MotionEvent.ACTION_POINTER_ID_SHIFT;

        if (actionCode == MotionEvent.ACTION_POINTER_DOWN) {
            fingerDispatch(fingerId, FingerStrokeType.FINGER_DOWN, event.getX(fingerId), event.getY(fingerId));
        }
        else if (actionCode == MotionEvent.ACTION_POINTER_UP) {
            fingerDispatchUpCheck(fingerId, event.getX(fingerId), event.getY(fingerId));
        }
        else {
            for (int k = 0; k < event.getPointerCount(); k++) {
                fingerId = event.getPointerId(k);

                if (actionCode == MotionEvent.ACTION_DOWN) {
                    fingerDispatch(fingerId, FingerStrokeType.FINGER_DOWN, event.getX(k), event.getY(k));

                } else if (actionCode == MotionEvent.ACTION_UP) {
                    fingerDispatch(fingerId, FingerStrokeType.FINGER_UP, event.getX(k), event.getY(k));
                }
                else fingerDispatch(fingerId, FingerStrokeType.FINGER_MOVE, event.getX(k), event.getY(k));
            }
        }
        return true;
    }

    /**
     * Maps a lifted pointer index to a finger slot by counting slots that are down: the n-th down
     * slot gets the up. E.g. with slots 0 and 2 down and index 1 lifted, the count reaches 1 at
     * slot 2, which receives FINGER_UP. Nothing is sent if fewer slots are down.
     */
    public void fingerDispatchUpCheck(int fingerId, float x, float y) {
        int downIndex = -1;
        for (int k = 0; k < fingerActionList.size(); k++) {
            if (fingerActionList.get(k).touchIsDown) {
                downIndex++;
                if (downIndex == fingerId) {
                    fingerDispatch(k, FingerStrokeType.FINGER_UP, x, y);
                    break;
                }
            }
        }
    }


    /**
     * Converts to keyboard coordinates and forwards to the finger slot. The bitmask is updated
     * before the range check, so an id beyond the slot list still marks a finger down or up but
     * its event is dropped.
     */
    public void fingerDispatch(int fingerId, FingerStrokeType eventType, float x, float y) {
        // E.g. with an 88 px panel, a touch at y = 200 becomes 112 in keyboard coordinates.
        y -= mPreviewPanelHeight; // correction because image view is lower by the size of the panel
        trackFingersDownUp(fingerId, eventType);
        if (fingerId < fingerActionList.size()) {
            switch (eventType) {
                case FINGER_DOWN:
                    fingerActionList.get(fingerId).processMouseDown(x, y);
                    break;
                case FINGER_UP:
                    fingerActionList.get(fingerId).processMouseUp(x, y);
                    break;
                case FINGER_MOVE:
                    fingerActionList.get(fingerId).processMouseMove(x, y);
                break;
                default:
                    break;
            }
        }
    }


    /**
     * Sets bit n on down and clears it on up; moves leave the mask unchanged. Fingers 0 and 2 down
     * give binary 101 = 5, and lifting finger 0 leaves 4.
     */
    public void trackFingersDownUp(int fingerNumber, FingerStrokeType eventType) {
        if (eventType == FingerStrokeType.FINGER_DOWN) fingerTrackNumber = fingerTrackNumber | (1 << fingerNumber);
        else if (eventType == FingerStrokeType.FINGER_UP) fingerTrackNumber = fingerTrackNumber & ~(1 << fingerNumber);
    }

    /**
     * Reads pixel size, densities and orientation from the current resources; every
     * per-orientation choice reads the isPortrait set here.
     */
    private void setDisplayMetrics() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mDensityDpi = (float) dm.densityDpi;
        display_density_logical = (float) dm.density;

        ME_displayWidth = dm.widthPixels;
        ME_displayHeight = dm.heightPixels;

        isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Sets the panel flag and prepares the macro lists: a closed panel with macros on loads the
     * auto macros into them, and an open panel empties them.
     */
    private void setPanelToPosition(boolean setPanelOpen) {

        panelIsOpen = setPanelOpen;
        if (!setPanelOpen) {
            if (ME_macro_flag) predictionWrap.fillMacroArryListsWithAutoMacros();
        }
        else {
            predictionWrap.emptyMacroArrayList(); // empty the array

        }
    }

    /**
     * Loads every setting from preferences with its default; called from onStartInputView on fresh
     * starts. Per-keyboard keys append ME_current_kb_index, and the keyboard data index picks the
     * language record whose default wordlist applies when none is stored.
     */
    private void readInSavedValues() {

        portrait_kb_size_index = mekbPrefs.getInt("portrait_kb_size_index", 24);
        landscape_kbsize_index = mekbPrefs.getInt("landscape_kb_size_index", 24);

        portrait_kb_hor_position = mekbPrefs.getInt("portrait_kb_hor_position", 4);
        landscape_kb_hor_position = mekbPrefs.getInt("landscape_kb_hor_position", 4);


        ME_min_drag_factor = mekbPrefs.getInt("ME_min_drag_factor", 20);
        ME_autocomplete_flag = mekbPrefs.getBoolean("ME_autocomplete_flag", false);
        ME_macro_flag = mekbPrefs.getBoolean("ME_macro_flag", false);

        isMatchingCase = mekbPrefs.getBoolean("ME_match_case_flag", true);
        ME_autocap_flag_override = mekbPrefs.getBoolean("ME_autocap_flag", true);
        ME_NumberLetterSwitch_flag = mekbPrefs.getBoolean("ME_NumberLetterSwitch_flag", false);

        ME_autoPeriodSpace_flag = mekbPrefs.getBoolean("ME_autoPeriodSpace_flag", true);
        ME_quickFix_flag = mekbPrefs.getBoolean("ME_quickFix_flag", true);
        ME_isFullscreen_flag = mekbPrefs.getBoolean("ME_lsFullscreen_flag", true);
        twoSpacesEndSentenceFlag = mekbPrefs.getBoolean("twoSpacesEndSentenceFlag", false);
        getAndSetLegacyMultiTouchValue();

        ME_audioTick_flag = mekbPrefs.getBoolean("ME_audioTick_flag", true);
        ME_vibrate_flag = mekbPrefs.getBoolean("ME_vibrate_flag", false);

        classicTracingFlag = mekbPrefs.getBoolean("classicTracingFlag", true);
        showCopyPasteFlag = mekbPrefs.getBoolean("showCopyPasteFlag", true);

        ME_enterNumsWithHoldFlag = mekbPrefs.getBoolean("ME_enterNumsWithHoldFlag", true);

        tapDragGoFlag = mekbPrefs.getBoolean("tapDragGo", true);
        drCircleOnUpperKbFlag = mekbPrefs.getBoolean("drCircleOnUpperKb", true);

        meKeysHaveEdgesFlag = mekbPrefs.getBoolean("ME_keys_have_edges_flag", true);

        boolean defaultVoiceValue = true;   // voice input allowed by default

        ME_enableVoiceRecog_flag = isVersion8_OrHigher && mekbPrefs.getBoolean("ME_enableVoiceRecog_flag", defaultVoiceValue);
        ME_vibe_duration = mekbPrefs.getInt("ME_vibe_duration", 50);
        ME_onsetNoOfChars = mekbPrefs.getInt("ME_onsetNoOfChars", 2);

        ME_number_of_keyboards_in_use = mekbPrefs.getInt("ME_number_of_keyboards_in_use", 1);
        ME_current_kb_index = mekbPrefs.getInt("ME_current_kb_index", 0);
        // kb_data_index_of_kb_N stores which language record keyboard N uses.
        ME_keyboard_data_index = mekbPrefs.getInt("kb_data_index_of_kb_" + ME_current_kb_index, 0);
        kbCurrentLanguage = LanguageKeyboardData.languageData[ME_keyboard_data_index];
        ME_keyboard_wordlist_index = mekbPrefs.getInt("wl_data_index_of_kb_" + ME_current_kb_index, kbCurrentLanguage.defaultWordListIndex);
        HandleCtrlAltFunctionKeys.setCtrlAltFnSelectionFlags(mekbPrefs);

        {
            // The dictionary database name is the wordlist module's language name followed by
            // Words.
            ME_languageDictionaryDbName = languageWordlistModulesArray[ME_keyboard_wordlist_index].languageName + "Words";
            isWordListKeyValue = languageWordlistModulesArray[ME_keyboard_wordlist_index].iskeyValue;
        }

        fav_lang_group = mekbPrefs.getInt("fav_lang_group", 1);
        ME_extra_punc_state = mekbPrefs.getInt("extraPuncsUserSelect", 0);
        isSquarePortraitKB = mekbPrefs.getBoolean("isSquarePortraitKB", true);
        isSquareLandscapeKB = mekbPrefs.getBoolean("isSquareLandscapeKB", false);

        // user selected zoom, then stored zoom state
        zoomModeCheckBox = mekbPrefs.getBoolean("zoomModeCheckBox", false);
        isMeZoom = mekbPrefs.getBoolean("isMeZoom", false);


        // The zoom state survives only while the zoom option is enabled; otherwise it is cleared
        // and saved.
        if (!zoomModeCheckBox && isMeZoom) {
            isMeZoom = false;
            SharedPreferences.Editor preferenceEditor = mekbPrefs.edit();
            preferenceEditor.putBoolean("isMeZoom", isMeZoom);
            preferenceEditor.commit();
        }

        isLettersOnLeftKB = mekbPrefs.getBoolean("isLettersOnLeftKB", true);
        isLeftHandedKB = mekbPrefs.getBoolean("isLeftHandedKB", false);
        circleEntersNumber = mekbPrefs.getBoolean("circleEntersNumber", false);

        clockwiseEntersNumber = mekbPrefs.getBoolean("clockwiseEntersNumber", true);
        blankUserSelect = mekbPrefs.getInt("blankUserSelect", 1);

        keyboardIsBlank = mekbPrefs.getBoolean("keyboardIsBlank", false);
        ME_col4_inhibitFlag = mekbPrefs.getBoolean("ME_col4_inhibitFlag", false);
        autoCorrectSelectedFlag = mekbPrefs.getBoolean("autoCorrectSelectedFlag", true);
        ME_traceColor_flag = mekbPrefs.getBoolean("ME_traceColor_flag", true);
        TurboSpeedFlag = mekbPrefs.getBoolean("TurboSpeedFlag", false);
        isCalculatorStyleNumbers = mekbPrefs.getBoolean("isCalculatorStyleNumbers", false);
        isKeyboardSplitFlag_portrait = mekbPrefs.getBoolean("isKeyboardSplitFlag_portrait", false);
        isKeyboardSplitFlag_landscape = mekbPrefs.getBoolean("isKeyboardSplitFlag_landscape", false);
        allowedPuncs = mekbPrefs.getString("allowedPuncs", ".?!,;:");
        iconString18  = mekbPrefs.getString("iconString18", "ABCDEFGHI012345678");
        turboSpeedAddendum = mekbPrefs.getString("turboSpeedAddendum" + ME_current_kb_index, kbCurrentLanguage.additionalCharsShowing);
        ME_autocomplete_adds_space_flag = mekbPrefs.getBoolean("ME_autocomplete_adds_space_flag", true);
        ME_autoPuncSwapCheckBox = mekbPrefs.getBoolean("ME_autoPuncSwapCheckBox", true);
        automacroOnSpaceCheckBox = mekbPrefs.getBoolean("automacroOnSpaceCheckBox", false);
        automacroOnSpaceCheckBox  = mekbPrefs.getBoolean("automacroOnSpaceCheckBox", false);
        autoCombineCheckBox = mekbPrefs.getBoolean("autoCombineCheckBox", true);
        ME_kb_transparency = mekbPrefs.getInt("ME_kb_transparency", 255);
        ME_ball_transparency = mekbPrefs.getInt("ME_ball_transparency", 255);
        hasPushedHandOnce = mekbPrefs.getBoolean("hasPushedHandOnce", false);
        ME_max_no_macros_on_panel = mekbPrefs.getInt("ME_max_no_macros_on_panel", 1);

        timeFormatIndex = mekbPrefs.getInt("timeFormatIndex", 0);
        dateFormatIndex = mekbPrefs.getInt("dateFormatIndex", 0);

        ME_cust_time_flag = mekbPrefs.getBoolean("ME_cust_Time_flag", false);

        MeRepeatDelayInitial = 600;
        if (ME_cust_time_flag) MeRepeatDelayInitial = mekbPrefs.getInt("MeRepeatDelayInitial", 600);


        // With the default 600 ms: slow 450, medium 300, fast 150, and the double-click window 200
        // + 150 = 350 ms.
        MeRepeatDelaySlow = (int) (MeRepeatDelayInitial * 3.0f / 4.0f); // 450 default

        MeRepeatDelayMedium = MeRepeatDelayInitial / 2;

        MeRepeatDelayFast = MeRepeatDelayInitial / 4; // 150 default
        MeDoubleClickSpeed = 200 + (MeRepeatDelayInitial / 4); // 350 default

        hiraganaKbIndex = mekbPrefs.getInt("hiraganaKbIndex", 14);
        katakanaKbIndex = mekbPrefs.getInt("katakanaKbIndex", 13);
        no_of_langauges_selected = 0;
        int test_bit = 0;

        // Counts set bits 0 to 29; e.g. fav_lang_group 5 (binary 101) gives 2.
        for (int k=0; k < 30; k++) {
            test_bit = fav_lang_group & (int) Math.pow((double) 2, (double) k);
            if (test_bit > 0) {
                no_of_langauges_selected++;
            }
        }
    }

    /**
     * The old on/off flag, if still set, becomes a value of 2 and is cleared so the conversion
     * happens once. Multi-touch counts as on whenever the value exceeds 1.
     */
    private void getAndSetLegacyMultiTouchValue() {
        ME_multitouch_value = mekbPrefs.getInt("ME_multitouch_value", 1);
        if (mekbPrefs.getBoolean("ME_multitouch_flag", false)) {
            ME_multitouch_value = 2; // migrate the old on/off setting once
            SharedPreferences.Editor preferenceEditor = mekbPrefs.edit();
            preferenceEditor.putBoolean("ME_multitouch_flag", false);
            preferenceEditor.putInt("ME_multitouch_value", ME_multitouch_value);
            preferenceEditor.commit();
        }
        ME_multitouch_flag = !(ME_multitouch_value <= 1);
    }

    /**
     * Recognizes one client by both its private options string and its package name. For it, the
     * string from getHandShakeCode is typed into the field, the panel closes, and auto period and
     * autocap are turned off.
     */
    public void adjustForMeGame(EditorInfo attribute) {
        isMEgame = "meGame".equals(attribute.privateImeOptions) && "com.belderel.megame".equals(attribute.packageName);

        if (isMEgame) {
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                ic.commitText(getHandShakeCode(), 1);
            }
            if (panelIsOpen) setPanelToPosition(false);
            ME_autoPeriodSpace_flag = false;
            ME_autocap_flag_override = false;
        }
    }

    /**
     * Starts in lower case and chooses the side from the field class: number, phone and date
     * fields open the number side; a null type also turns autocap off; other fields go through
     * correctShiftState.
     */
    private void adjustKeyboardStateAndSide(EditorInfo attribute) {

        ME_Keyboard_state = 0; // lower case until the field type is known
        // Keeping IME_FLAG_NO_ENTER_ACTION in the value makes it differ from every IME_ACTION
        // constant; e.g. SEND (4) with that flag no longer equals 4, so handleCR sends a plain
        // Enter and setCrCharacter picks 'R'.
        actionId = attribute.imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        setCrCharacter();

        final int variation = attribute.inputType & EditorInfo.TYPE_MASK_CLASS;
        switch (variation) {
        case EditorInfo.TYPE_NULL:
            ME_Keyboard_Side = 0;
            ME_autocap_flag_override = false;
            break;
        case EditorInfo.TYPE_CLASS_NUMBER:
        case EditorInfo.TYPE_CLASS_PHONE:
        case EditorInfo.TYPE_CLASS_DATETIME:
            ME_Keyboard_Side = 1;
            break;
        default:

            ME_Keyboard_Side = 0;

            correctShiftState(attribute);
        }
    }

    /**
     * Password, email, URI and filter variations keep lower case and turn autocap off until
     * preferences are read again.
     */
    private void correctShiftState(EditorInfo attribute) {
        final int variation = attribute.inputType & EditorInfo.TYPE_MASK_VARIATION;

        inputRequiresLowercase = variation == EditorInfo.TYPE_TEXT_VARIATION_PASSWORD
                || variation == EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                || variation == EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                || variation == EditorInfo.TYPE_TEXT_VARIATION_URI
                || variation == EditorInfo.TYPE_TEXT_VARIATION_FILTER
                || variation == EditorInfo.TYPE_TEXT_VARIATION_WEB_PASSWORD
                || variation == EditorInfo.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS;
        if (inputRequiresLowercase) {
            ME_Keyboard_state = 0;
            ME_autocap_flag_override = false;  // else when restart it might change
        }
    }

    /**
     * Shift becomes 1 when autocap is allowed and the cursor sits at a sentence start, else 0;
     * nothing happens before the view exists.
     */
    private void autocapIfTheFieldRequiresIt(EditorInfo attribute) {
        if (attribute == null || mInputView == null) return;
        if (ME_autocap_flag_override && capitalizeConditionMet()) ME_Keyboard_state = 1;
        else ME_Keyboard_state = 0;
    }

    /**
     * Builds the color filters for the active keyboard from its own color preferences: base uses
     * SCREEN, the others MULTIPLY. The blank-ball filter takes the main color's RGB with the ball
     * transparency as alpha. Autocap is on only for languages with upper case, and the trace paint
     * is refreshed because its color is per keyboard as well.
     */
    private void resetKB_Filters2CurrentLanguage() {
        int basecolor = mekbPrefs.getInt("basecolor_of_kb_number_" + ME_current_kb_index, BASE_COLOR_DEFAULT);
        baseFilter = new PorterDuffColorFilter(basecolor, PorterDuff.Mode.SCREEN);
        int maincolor = mekbPrefs.getInt("maincolor_of_kb_number_" + ME_current_kb_index, MAIN_COLOR_DEFAULT);
        mainFilter = new PorterDuffColorFilter(maincolor, PorterDuff.Mode.MULTIPLY);
        int extracolor = mekbPrefs.getInt("extracolor_of_kb_number_" + ME_current_kb_index, EXTRA_COLOR_DEFAULT);
        extraFilter = new PorterDuffColorFilter(extracolor, PorterDuff.Mode.MULTIPLY);
        int busycolor = mekbPrefs.getInt("busycolor_of_kb_number_" + ME_current_kb_index, BUSY_COLOR_DEFAULT);
        busyFilter = new PorterDuffColorFilter(busycolor, PorterDuff.Mode.MULTIPLY);
        int blankColor = Color.argb(ME_ball_transparency,Color.red(maincolor), Color.green(maincolor), Color.blue(maincolor));
        blankBallFilter = new PorterDuffColorFilter(blankColor, PorterDuff.Mode.MULTIPLY);
        ME_autocap_flag = kbCurrentLanguage.hasUppercase && ME_autocap_flag_override;
        setTracePaint();
    }

    /**
     * Shows the number side without changing the shift state or preferences.
     */
    protected void switchToNumbersTemp() {
        stopAutocomplete_inprogress();
        ME_Keyboard_Side = 1;
        updateKeyboardStatusAndBitmap();
    }

    /**
     * Cycles to the next configured keyboard, wrapping around: with 3 keyboards, index 2 goes to
     * 0. The words dictionary closes before the index changes and reopens after the new database
     * name is set, then colors, drawing and the local broadcast follow. Nothing happens with one
     * keyboard or for the special client.
     */
    protected void switchToNextLanguage() {
        stopAutocomplete_inprogress();

        if (ME_number_of_keyboards_in_use > 1 && !isMEgame) {
            predictionWrap.closeWordsDictionary();
            ME_current_kb_index =  (ME_current_kb_index + 1)  % ME_number_of_keyboards_in_use;   // cycle through them
            SharedPreferences.Editor preferenceEditor = mekbPrefs.edit();
            preferenceEditor.putInt("ME_current_kb_index", ME_current_kb_index);
            ME_keyboard_data_index = mekbPrefs.getInt("kb_data_index_of_kb_" + ME_current_kb_index, 0);
            kbCurrentLanguage = LanguageKeyboardData.languageData[ME_keyboard_data_index];
            ME_keyboard_wordlist_index = mekbPrefs.getInt("wl_data_index_of_kb_" + ME_current_kb_index, kbCurrentLanguage.defaultWordListIndex);
            ME_languageDictionaryDbName = languageWordlistModulesArray[ME_keyboard_wordlist_index].languageName+"Words";
            isWordListKeyValue = languageWordlistModulesArray[ME_keyboard_wordlist_index].iskeyValue;
            preferenceEditor.commit();
            turboSpeedAddendum = mekbPrefs.getString("turboSpeedAddendum" + ME_current_kb_index, kbCurrentLanguage.additionalCharsShowing);
            String s = kbCurrentLanguage.languageDescriptiveName;
            String wordlistName = LanguageNameConverter.getKeyboardDisplayname(languageWordlistModulesArray[ME_keyboard_wordlist_index].languageName);
            s += " with " + wordlistName;
            resetKB_Filters2CurrentLanguage();

            predictionWrap.openWordsDictionary();
            isWordlistPresent = predictionWrap.hasWordTable(ME_languageDictionaryDbName);
            updateKeyboardStatusAndBitmap();

            sendKeboardChangedMessage();
        }
    }

    /**
     * Saves the index and broadcasts kb_changed_event within the app through
     * LocalBroadcastManager.
     */
    private void sendKeboardChangedMessage() {
        SharedPreferences.Editor preferenceEditor = mekbPrefs.edit();
        preferenceEditor.putInt("ME_current_kb_index", ME_current_kb_index);
        preferenceEditor.commit();
        String keyMessage = "kb_changed_event";
        Intent intent = new Intent(keyMessage);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Swaps between the stored indexes hiraganaKbIndex and katakanaKbIndex, only when a preference
     * says both are selected and the current keyboard is one of them. With more than three
     * keyboards the toast adds the position, e.g. index 4 of 5 shows (5/5).
     */
    protected void switchToNextGroupLanguage() {
        if (ME_number_of_keyboards_in_use > 1 && isMEgame == false
                && mekbPrefs.getBoolean("isBothHiraganaAndKatakanaSelected", false)) {
            if (ME_current_kb_index == hiraganaKbIndex || ME_current_kb_index == katakanaKbIndex) {
                stopAutocomplete_inprogress();
                predictionWrap.closeWordsDictionary();

                ME_current_kb_index = ME_current_kb_index == hiraganaKbIndex ? katakanaKbIndex : hiraganaKbIndex;

                SharedPreferences.Editor preferenceEditor = mekbPrefs.edit();
                preferenceEditor.putInt("ME_current_kb_index", ME_current_kb_index);

                ME_keyboard_data_index = mekbPrefs.getInt("kb_data_index_of_kb_" + ME_current_kb_index, 0);
                kbCurrentLanguage = LanguageKeyboardData.languageData[ME_keyboard_data_index];
                ME_keyboard_wordlist_index = mekbPrefs.getInt("wl_data_index_of_kb_" + ME_current_kb_index, kbCurrentLanguage.defaultWordListIndex);
                ME_languageDictionaryDbName = languageWordlistModulesArray[ME_keyboard_wordlist_index].languageName+"Words";
                isWordListKeyValue = languageWordlistModulesArray[ME_keyboard_wordlist_index].iskeyValue;
                preferenceEditor.commit();
                String s = kbCurrentLanguage.languageDescriptiveName;
                if (ME_number_of_keyboards_in_use > 3) s += " (" + (ME_current_kb_index + 1) + '/' + ME_number_of_keyboards_in_use + ")";
                toastit(s);
                resetKB_Filters2CurrentLanguage();

                predictionWrap.openWordsDictionary();
                isWordlistPresent = predictionWrap.hasWordTable(ME_languageDictionaryDbName);
                updateKeyboardStatusAndBitmap();
            }
        }
    }

    protected void goToSwitchKbActivity() {
        Intent dialogIntent = new Intent(getBaseContext(), StartListActivity.class);
        dialogIntent.setAction(Intent.ACTION_MAIN);
        dialogIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(dialogIntent);
    }

    protected void makeTactileAudioFeedback(char primaryCode, int command, int strokeType) {
        // Vibration needs a positive command or primary code. For sound, a positive command always
        // wins: unlisted commands stay silent even if primaryCode is set.
        if (ME_vibrate_flag &&(command > 0  || primaryCode > 0)) {
            // Vibration is skipped if the service lookup returned null.
            if (vibrationPointer != null) vibrationPointer.vibrate(ME_vibe_duration);
        }
        if (ME_audioTick_flag == false) return;  // the audio tick is turned off

        if (command > 0) {
            // map the command to a sound effect index; unlisted codes make no sound
            switch (command) {
            case 1:
            case 2:
            case 9:
                mSoundManager.playSoundEffect(7);
                break;
            case 3:
            case 5:
            case 8:
            case 2302:
            case 2312:
            case 2316:
            case 2401:
            case 2402:
            case 2403:
            case 2406:
            case 2408:
            case 2410:
            case 2414:
            case 2416:
            case 2418:
            case 4408:
                mSoundManager.playSoundEffect(8);
                break;
            case 6:
                mSoundManager.playSoundEffect(6);
                break;
            case 10:
            case 110:
            case 1400:
            case 1410:
            case 1414:
            case 1418:
                mSoundManager.playSoundEffect(4);
                break;
            case 11:
            case 111:
            case 1404:
                mSoundManager.playSoundEffect(3);
                break;
            case 20:
            case 1402:
                mSoundManager.playSoundEffect(1);
                break;
            case 24:
            case 1406:
                mSoundManager.playSoundEffect(2);
                break;
            case 48:
                mSoundManager.playSoundEffect(5);
                break;
            default:
                break;
            }
        }
        else if (primaryCode > 0) mSoundManager.playSoundEffect(5);
    }

    /**
     * Begin always moves to offset 0; end needs extracted text and uses its length. Any selection
     * collapses to that point.
     */
    protected void moveCursorBeginOrEnd(boolean isBegin) {
        justDidAutoCombineFlag = false;
        InputConnection inputConnection = getCurrentInputConnection();
        if (inputConnection != null) {
            ExtractedText extracted = inputConnection.getExtractedText(extractedTextRequest, 0);

            if (isBegin) {
                ME_select_start = 0;
                ME_select_end = 0;
                inputConnection.setSelection(ME_select_start, ME_select_end);
            } else {
                if (extracted != null) {
                    final int numberOfChars = extracted.text.length();
                    ME_select_start = numberOfChars;
                    ME_select_end = numberOfChars;
                    inputConnection.setSelection(ME_select_start, ME_select_end);
                }
            }
        }
    }


    /**
     * With a selection, moves one edge by a character instead of sending arrow keys: forward moves
     * the end when extending and the start otherwise, backward likewise but never below 0. Forward
     * steps only if a character follows the cursor. Without a selection a right or left arrow key
     * is sent.
     */
    protected void moveCursorAChar(boolean inputIsForwardEnd, boolean isExtendLR) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            justDidAutoCombineFlag = false;
            if (ME_select_start != ME_select_end) {
                // finish selection
                int ct = 0;
                if (inputIsForwardEnd) {
                    String string = ic.getTextAfterCursor(1, 0).toString();
                    ct = string.length();
                    if (isExtendLR) {
                        if (ct == 1) ME_select_end++;
                    } else { // not extending
                        if (ct == 1) ME_select_start++;
                    }
                } else { // opposite to Forward End

                    if (isExtendLR) {
                        if (ME_select_end > 0) ME_select_end--;
                    } else { // not extending
                        if (ME_select_start > 0) ME_select_start--;
                    }
                }
                ic.setSelection(ME_select_start, ME_select_end);
                return;
            }
            if (inputIsForwardEnd) {
                sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
            } else sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
        }
    }


    /**
     * Counts how many characters to skip to the next word, looking at up to 100 characters.
     * Forward from 'foo bar': 'f', 'o', 'o', then a space after a non-space adds one and stops, n
     * = 4, landing before 'bar'; backward from the end of 'foo bar' also gives 4, landing right
     * after 'foo'. A newline stops the count before it. The count extends a selection or becomes n
     * arrow keys.
     */
    protected void moveCursorAWord(boolean inputIsForwardEnd) {

        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            justDidAutoCombineFlag = false;

            char lastChar = ' ';
            CharSequence cs;
            int keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;

            if (inputIsForwardEnd) {
                cs = ic.getTextAfterCursor(100, 0);
            } else {
                keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
                cs = ic.getTextBeforeCursor(100, 0);
            }
            if (cs != null) {
                int maxStringIndex = cs.length();
                if (maxStringIndex > 0) {
                    if (inputIsForwardEnd) lastChar = cs.charAt(0);
                    else lastChar = cs.charAt(maxStringIndex - 1);
                    int n = 1;

                    for (; n < maxStringIndex; n++) {
                        int stringIndex = n;
                        if (!inputIsForwardEnd) stringIndex = maxStringIndex - n - 1;
                        char currentChar = cs.charAt(stringIndex);
                        if ((currentChar == '\n')// break on new line or on a switch from space to non-space
                                || ((currentChar != ' ') && (lastChar == ' ')))
                        {
                            break;
                        }
                        if ((currentChar == ' ') && (lastChar != ' ')) {
                            n++;
                            break;
                        }
                        lastChar = currentChar;
                    }
                    if (ME_select_start != ME_select_end) {
                        // extend the selection
                        if (inputIsForwardEnd) {
                            ME_select_end = ME_select_end + n;
                        }
                        else {
                            ME_select_start = ME_select_start - n;
                        }
                        ic.setSelection(ME_select_start, ME_select_end);
                    } else for (int m = 0; m < n; m++) {
                        sendDownUpKeyEvents(keyCode);
                    }
                }
            }
        }
    }

    /**
     * Counts the remembered key-value character down; the last step clears it.
     */
    private void decrKeyValueLastChar() {
        if (wordlistKeyValueLastCharIndex > 1) wordlistKeyValueLastCharIndex--;
        else resetKeyValueLastChar();
    }

    /**
     * A plain backspace sends one delete key; Ctrl or the return-stroke option deletes a word. Web
     * editors get selection updates suspended so autocomplete does not react to each delete. Word
     * delete counts back until a non-space follows whitespace: 'foo bar' deletes 3 ('bar'), 'foo
     * bar ' deletes 4 ('bar ').
     */
    protected void doBackspace(boolean isCtrlKey) {
        if (isWordListKeyValue) decrKeyValueLastChar();

        if (isCtrlKey == false && word_delete_on_return_stroke == false) {
            if (isWebEdit) {
                boolean selectionFlag = suspendUpdateSelectionFlag;
                suspendUpdateSelectionFlag = true;
                stopAutocomplete_inprogress();
                sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
                suspendUpdateSelectionFlag = selectionFlag;
            } else sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL); // regular del Key
            return; // we are done
        }
        // else delete word wide here
        InputConnection inputConnection = getCurrentInputConnection();

        if (inputConnection != null) {

            int max = 100;
            CharSequence cs = inputConnection.getTextBeforeCursor(max, 0);
            if (cs != null) {
                int maxStringIndex = cs.length();

                if (maxStringIndex > 0) {

                    int n = 1;
                    char lastChar = cs.charAt(maxStringIndex - n);

                    for (; n < maxStringIndex; n++) {

                        char currentChar = cs.charAt(maxStringIndex - n-1);
                        if (!Character.isSpaceChar(lastChar) && Character.isWhitespace(currentChar)) break;

                        lastChar = currentChar;

                    }
                    int reps = n;

                    if (isWebEdit) {
                        stopAutocomplete_inprogress();
                        boolean selectionFlag = suspendUpdateSelectionFlag;
                        suspendUpdateSelectionFlag = true;
                        while (reps > 0) {
                            sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
                            reps--;
                        }
                        suspendUpdateSelectionFlag = selectionFlag;
                    }
                    else {   // normal behavior
                        while (reps > 0) {
                            sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
                            reps--;
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns 0 in every case except when a Ctrl or Alt modifier is on without Fn, where the
     * caller gets a newline; an Fn modifier is cleared and nothing else happens. When an editor
     * action runs without a connection, DONE still closes the keyboard.
     */
    protected char handleCR() {
        if (HandleCtrlAltFunctionKeys.isAnyCtrlAltFnOn()) {
            if (HandleCtrlAltFunctionKeys.isFunctionOn)
            {
                HandleCtrlAltFunctionKeys.resetCtrlAltFns();
                return 0;
            }
            return '\n';
        }

        // GO, NEXT, SEARCH, SEND and DONE are performed on the editor in place of an Enter key,
        // and DONE then closes the keyboard. All other cases send an Enter key.
        if (actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_DONE) {
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                ic.performEditorAction(actionId);
                stopAutocomplete_inprogress();
            }
            if (actionId != EditorInfo.IME_ACTION_DONE) return 0;
        }

        if (actionId == EditorInfo.IME_ACTION_DONE) {
            handleClose();
        }
        else sendDownUpKeyEvents(KeyEvent.KEYCODE_ENTER);

        return 0;

    }

    /**
     * Does nothing unless the zoom option is enabled. Cells are computed twice, since commitKBSize
     * repeats calculateCellSizes, and the toast appears only when zoom really took effect, which a
     * wide keyboard may not satisfy.
     */
    protected void doToggleZoom() {
        if (zoomModeCheckBox) {
            isMeZoom = ! isMeZoom;
            SharedPreferences.Editor preferenceEditor = mekbPrefs.edit();
            preferenceEditor.putBoolean("isMeZoom", isMeZoom);
            preferenceEditor.commit();
            calculateCellSizes();
            commitKBSize();
            updateKeyboardStatusAndBitmap();
            if (isZoomInEffect) {
                String s = getString(R.string.zoom_mode_entering_string);
                toastit(s);
            }
        }
    }

    /**
     * Manual combine using the language's combineData, a list ended by a record whose firstChar is
     * 0. First a pair: if the two characters before the cursor match a record's first and second
     * characters, both become its result. Else rotation: a last character equal to a rotFlag first
     * character becomes that record's result; a rotation result moves to the next rotation record
     * with the same first character, and after the last returns to the first character. E.g.
     * records x to y and x to z: x, y, z, x.
     */
    protected void combine() {

        boolean foundCombinationFlag = false;
        char ch = getCharBehindCursor(0);
        char secondCharacter = getCharBehindCursor(1);
        MECombineRec[] ma = kbCurrentLanguage.combineData;
        int k = 0;
        for (; !foundCombinationFlag && ma[k].firstChar != 0; k++) {
            if (secondCharacter == ma[k].firstChar && ch == ma[k].secondChar) {
                stopAutocomplete_inprogress();
                deleteTheseManyCharsThenInsertChar(2, ma[k].resultChar);
                if (isWordListKeyValue) decrKeyValueLastChar();
                foundCombinationFlag = true;
            }
        }

        if (!foundCombinationFlag) {
            k = 0;  // the rotation pass must start from beginning of array
            for (; !foundCombinationFlag && ma[k].firstChar != 0; k++) {
                if (ch == ma[k].firstChar && ma[k].rotFlag) {
                    deleteTheseManyCharsThenInsertChar(1, ma[k].resultChar);
                    foundCombinationFlag = true;
                }
            }
            k = 0;  // the rotation pass must start from beginning of array
            for (; !foundCombinationFlag && ma[k].firstChar != 0; k++) {
                if (ch == ma[k].resultChar && ma[k].rotFlag) {
                    // character is itself a rotation result: move on to the next rotation of the same first character
                    char nextBackFirstChar = ma[k].firstChar;
                    // Scans forward from the record after the match, so record order in
                    // combineData sets the rotation sequence.
                    while (!foundCombinationFlag && ma[++k].firstChar != 0) {
                        if (ma[k].firstChar == nextBackFirstChar && ma[k].rotFlag) {
                            deleteTheseManyCharsThenInsertChar(1, ma[k].resultChar);
                            foundCombinationFlag = true;
                        }
                    }
                    if (!foundCombinationFlag) {
                        deleteTheseManyCharsThenInsertChar(1, nextBackFirstChar);
                        foundCombinationFlag = true;
                    }

                }
            }
        }
    }


    /**
     * Forward delete of one character, or with Ctrl or the return-stroke option one word: from
     * 'foo bar' it deletes 'foo ' (4); a newline stops before itself; with nothing after the
     * cursor it deletes 0.
     */
    protected void doDeleteForward(int keyCode, boolean isCtrlKey) {
        int forDelLength = 1;
        if (isCtrlKey || word_delete_on_return_stroke) {   // word wide forward delete
            InputConnection inputConnection = getCurrentInputConnection();

            if (inputConnection != null) {
                CharSequence cs = inputConnection.getTextAfterCursor(100, 0);
                if (cs != null) {

                    final int maxStringIndex = cs.length();

                    if (maxStringIndex > 0) {

                        int stringIndex = 1;
                        char lastChar = cs.charAt(0);

                        while (stringIndex < maxStringIndex) {

                            char currentChar = cs.charAt(stringIndex);
                            if ((currentChar == '\n')
                                    || ((currentChar != ' ') && (lastChar == ' '))   // break on switch to a non-space from a space
                            ) break;
                            if ((currentChar == ' ') && (lastChar != ' ')) {   // switch to a space from a non-space includes that space
                                stringIndex++;
                                break;
                            }
                            lastChar = currentChar;
                            stringIndex++;
                        }
                        forDelLength = stringIndex;
                    } else forDelLength = 0;
                }
            }
        }
        {
            InputConnection inputConnection = getCurrentInputConnection();
            if (inputConnection != null) {
                inputConnection.deleteSurroundingText(0, forDelLength);
            }
        }
    }

    /**
     * No selection copies everything: select all, then the system copy. The history gets the
     * system clipboard text as read before that copy runs. With a selection, the substring between
     * ME_select_start and ME_select_end goes into the history before the system copy; bounds out
     * of range skip the history only. An editor with no extracted text gets a plain copy.
     */
    protected void doCopy() {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            InputConnection currentConnection = getCurrentInputConnection();
            boolean isAll = false;
            ExtractedText extracted = currentConnection.getExtractedText(extractedTextRequest, 0);
            if (extracted == null) { // no text from the editor: it copies its own selection
                ic.performContextMenuAction(android.R.id.copy);
                return;
            }
            if (extracted.selectionEnd == extracted.selectionStart) {
                isAll = true;
            }
            if (extracted.text.length() == 0) {
                String s = getString(R.string.nothing_to_copy_string);
                toastit(s);

            } else {
                if (isAll) {
                    if (ic != null) {
                        ic.performContextMenuAction(android.R.id.selectAll);
                        checkSysClipboardUpdateArrayList();
                        String s = getString(R.string.copy_all_string);
                        toastit(s);
                    }
                } else {
                    String s = getString(R.string.copy_string);
                    toastit(s);
                    try {
                        String copied_text = extracted.text.toString().substring(ME_select_start, ME_select_end);
                        insertTextInClipboardArray(copied_text);
                    } catch (StringIndexOutOfBoundsException e) {
                        // stale selection bounds: nothing saved
                    }
                }
                ic.performContextMenuAction(android.R.id.copy);
            }
        }
    }

    /**
     * Cuts only when there is a selection: the text goes into the history first, then the editor's
     * cut runs. Bounds out of range skip both.
     */
    protected void doCut() {
        InputConnection currentConnection = getCurrentInputConnection();
        ExtractedText extracted = currentConnection.getExtractedText(extractedTextRequest, 0);
        if (extracted != null) {
            int selectionEnd = extracted.selectionEnd;
            int selectionStart = extracted.selectionStart;
            if (selectionEnd != selectionStart) {  // there is a selection
                try {
                    String cutText = extracted.text.toString().substring(ME_select_start, ME_select_end);
                    insertTextInClipboardArray(cutText);
                    InputConnection ic = getCurrentInputConnection();
                    if (ic != null) {
                        ic.performContextMenuAction(android.R.id.cut);
                        String s = getString(R.string.cut_string);
                        toastit(s);
                    }

                } catch (StringIndexOutOfBoundsException e) {
                    // stale selection bounds: nothing cut
                }

            } else {
                String s = getString(R.string.no_text_selected_string);
                toastit(s);
            }
        }
    }

    /**
     * Adds the current system clipboard to the history and shows the history as an overlay list.
     * The selection flag is saved in voiceKept; choosing an entry or deleting the last one
     * restores it.
     */
    protected void doPasteDR() {
        checkSysClipboardUpdateArrayList();
        if (clipboardArrayList.size() > 0) {
            voiceKept = suspendUpdateSelectionFlag;
            LinearLayout linearlayout = (LinearLayout) getLayoutInflater().inflate(R.layout.clipboard_list, null);
            addLayoutToFrontPanel(linearlayout); // sets isFrontPanelActive to true

            ListView listView = (ListView) linearlayout.findViewById(R.id.resultsListView);
            listView.setAdapter(clipboardListAdapter);
            showViewAnimate(linearlayout, 400);
        } else {
            String s = getString(R.string.nothing_on_clipboard_string);
            toastit(s);
        }
    }


    public void checkSysClipboardUpdateArrayList() {
        String clipboardString = getSysClipboardString();
        insertTextInClipboardArray(clipboardString);
    }

    /**
     * Row adapter over clipboardArrayList; each row's delete icon carries its position so
     * onClickClipboardItemDelete knows which entry to remove.
     */
    class ClipboardListAdapter extends ArrayAdapter<String> {

        ClipboardListAdapter() {
            super(mekb.this, R.layout.clipboard_row_with_icon, R.id.clip_textview, mekb.this.clipboardArrayList);
        }

        // tags the delete icon of each row with its position
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = super.getView(position, convertView, parent);
            ImageView iv = (ImageView) row.findViewById(R.id.deleteImageView);
            iv.setTag(position);
            return row;
        }

    }


    /**
     * Puts the text first, drops later copies of it scanning from the end down to index 1, then
     * trims to 10 entries; empty text is ignored. E.g. [a, b, c] plus b becomes [b, a, b, c], then
     * [b, a, c].
     */
    public void insertTextInClipboardArray(String inputString) {
        int n = inputString.length();
        if (n > 0) {
            clipboardArrayList.add(0, inputString);
            clipboardListAdapter.notifyDataSetChanged();

            if (clipboardArrayList.size() > 1) { // then can remove copies

                for (int k = clipboardArrayList.size() - 1; k > 0; k--) {
                    String compareString = clipboardArrayList.get(k);
                    if (compareString.equals(inputString)) {
                        clipboardArrayList.remove(k);
                        clipboardListAdapter.notifyDataSetChanged();
                    }
                }
            }

            while (clipboardArrayList.size() > 10) {
                clipboardArrayList.remove(clipboardArrayList.size() - 1);
                clipboardListAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Returns the first clip item's text, or an empty string when the clipboard holds no text
     * item.
     */
    public String getSysClipboardString() {
        String s = "";
        if (isVersion11orMoreHoneyComb) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();

            if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) s = clip.getItemAt(0).getText().toString();
        }
        else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            s = clipboard.getText().toString();
        }
        return s;
    }

    public void setSysClipboardString(String text) {

        if (isVersion11orMoreHoneyComb) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("simple text", text);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setText(text);
        }
    }

    /**
     * Pastes through the editor's own paste action after checking the system clipboard is not
     * empty.
     */
    protected void doPaste() {
        String clipString = getSysClipboardString();
        if (clipString.length() > 0) {
            String s = getString(R.string.paste_string);
            toastit(s);
            stopAutocomplete_inprogress();
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                ic.performContextMenuAction(android.R.id.paste);
            }

        } else {
            String s = getString(R.string.nothing_on_clipboard_string);
            toastit(s);

        }
    }

    /**
     * Types the chosen history entry, makes it the system clipboard content, closes the overlay
     * and restores the saved selection flag before restarting autocomplete.
     */
    public void onClickClipboardItem(View view) {
        TextView textView = (TextView) view.findViewById(R.id.clip_textview);

        String s = textView.getText().toString();
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.finishComposingText();
            ic.commitText(s, 1);
            setSysClipboardString(s); // set text on the clipboard

        }
        cleanUpFrontPanel(false);
        suspendUpdateSelectionFlag = voiceKept;
        initiateAutocomplete();
    }

    /**
     * Removes the tapped entry; if it was the newest, the next one becomes the system clipboard
     * content. When the list empties, the clipboard is cleared and the overlay closes.
     */
    public void onClickClipboardItemDelete(View view) {
        int curClipIndex = (Integer) view.getTag();
        if (clipboardArrayList.size() > curClipIndex) {
            clipboardArrayList.remove(curClipIndex);
            clipboardListAdapter.notifyDataSetChanged();

        }

        if (clipboardArrayList.size() > 0) {
            if (curClipIndex == 0) setSysClipboardString(clipboardArrayList.get(0));
        } else { // empty out everything
            setSysClipboardString(""); // nothing left: An Empty string
            cleanUpFrontPanel(false); // clean up front view
            suspendUpdateSelectionFlag = voiceKept;
            String s = getString(R.string.nothing_on_clipboard_string);
            toastit(s);
        }
    }

    /**
     * Before selecting, saves the whole field text, unless it is a password, into the history. Web
     * editors get selection updates suspended around the first select-all only, and a second
     * select-all is posted 100 ms later on the same connection.
     */
    protected void selectAll() {
        final InputConnection inputConnection = getCurrentInputConnection();
        if (inputConnection != null) {
            String priorSelectedText = "";
            if (isPasswordField == false) {
                ExtractedText extracted = inputConnection.getExtractedText(extractedTextRequest, 0);
                if (extracted != null) priorSelectedText = extracted.text.toString();
            }

            boolean cacheSuspendUpdateSelectionFlag = false;
            if (isWebEdit) {  // fix for web editors.
                cacheSuspendUpdateSelectionFlag = suspendUpdateSelectionFlag;
                stopAutocomplete_inprogress();
                suspendUpdateSelectionFlag = true;

            }
            inputConnection.performContextMenuAction(android.R.id.selectAll);

            Handler handler = new Handler();
            // select again after a short delay
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputConnection.performContextMenuAction(android.R.id.selectAll);
                }
            }, 100);

            if (isWebEdit) {  // fix for web editors.
                suspendUpdateSelectionFlag = cacheSuspendUpdateSelectionFlag;
            }
            if (priorSelectedText.length() > 0) {
                insertTextInClipboardArray(priorSelectedText);
                String s = getString(R.string.text_saved_in_paste_dr_string);
                toastit(s);
            }
        }
    }

    /**
     * Adjusts text after character ch was typed. Double space: after a letter or digit, two spaces
     * become '. ', e.g. 'word  ' becomes 'word. '. Punctuation swap: if a space was added
     * automatically and ch is in allowedPuncs, 'word ,' becomes 'word, '. Finally the auto-space
     * flag is reset to justReplacedAutomacro2, so normally only the very next character can
     * trigger a swap.
     */
    protected void lastCharactersAdjustment(char ch) {
        if (isMEgame) return;

        // a double space after a letter or digit becomes ". "
        if (ch == ' ' && ME_autoPeriodSpace_flag) {
            char cSecondBack = getCharBehindCursor(1);
            if (cSecondBack == ' ') {
                char cThirdBack = getCharBehindCursor(2);
                if (Character.isLetterOrDigit(cThirdBack)) {
                    if (isWebEdit) {
                        InputConnection ic = getCurrentInputConnection();
                        if (ic != null) {
                            ic.deleteSurroundingText(2, 0);
                            ic.commitText(". ", 1);
                        }
                    }
                    else {
                        // Goes through deleteTheseManyCharsThenInsertChar, which lets the
                        // prediction wrapper take the replacement first; selection updates are
                        // held off so the intermediate text does not restart autocomplete.
                        boolean suspendUpdateSelectionFlagTemp = suspendUpdateSelectionFlag;
                        suspendUpdateSelectionFlag = true;
                        deleteTheseManyCharsThenInsertChar(2, '.');
                        deleteTheseManyCharsThenInsertChar(0, ' ');
                        suspendUpdateSelectionFlag = suspendUpdateSelectionFlagTemp;
                    }
                }
            }
        }

        // punctuation typed after an automatically added space swaps with that space
        if (ME_autoPuncSwapCheckBox && auto_space_was_added_flag && allowedPuncs.indexOf(ch) >= 0) {
            if (isWebEdit) {
                InputConnection ic = getCurrentInputConnection();
                if (ic != null) {
                    ic.deleteSurroundingText(2, 0);
                    ic.commitText(Character.toString(ch) + Character.toString(' '), 1);
                }
            }
            else {
                boolean temp = suspendUpdateSelectionFlag;
                // Confirms the character before the punctuation really is a space before swapping.
                boolean flag = previousCharIsSpace();
                if (flag) {
                    suspendUpdateSelectionFlag = true;
                    deleteTheseManyCharsThenInsertChar(2, ch);
                    deleteTheseManyCharsThenInsertChar(0, ' ');
                    suspendUpdateSelectionFlag = temp;
                }

                auto_space_was_added_flag = false;
            }
        }
        auto_space_was_added_flag = justReplacedAutomacro2;
    }

    /**
     * Reads up to two characters before the cursor and tests the first; with two available, that
     * is the one before the last typed character.
     */
    protected boolean previousCharIsSpace() {
        boolean result = false;
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {

            CharSequence s = ic.getTextBeforeCursor(2, 0);
            if (s != null && s.length() > 0) {
                result = s.charAt(0) == ' ';
            }
        }
        return result;
    }

    /**
     * Corrects the word just ended by the character before the cursor. Runs only when selected,
     * for keyboard data index 0, outside the special client, and not right after another
     * correction. The ending character must be in AUTOCORRECT_CHARSET; the word before it is
     * looked up lowercased in AUTO_CORRECT_MAP and its case copied onto the replacement. Both get
     * the ending character appended, and meAutoCorrectFlag lets undoAutoCorrect swap back.
     */
    protected void doAutoCorrect() {
        if (autoCorrectSelectedFlag == false) return;
        if (ME_keyboard_data_index > 0) return; // only for the first keyboard data set
        if (isMEgame) return;

        if (meAutoCorrectFlag == true) {
            meAutoCorrectFlag = false; // can't allow double autocorrect.
            return;
        }


        char ch =  getCharBehindCursor(0);

        if (ch == 0 || AUTOCORRECT_CHARSET.indexOf(Character.toLowerCase(ch)) < 0) return;
        correctionKeyWord = getCorrectionWordBehindCharacter();

        if (correctionKeyWord.length() <= 0) return;// if key word is blank nothing to do
        String s = correctionKeyWord.toLowerCase();

        correctionValueWord = AUTO_CORRECT_MAP.get(s);
        if (correctionValueWord == null) return; // nothing found just return
        if (correctionValueWord.equals(correctionKeyWord)) return;
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            setCaseForValueString();
            correctionValueWord += ch;
            correctionKeyWord += ch;
            stopAutocomplete_inprogress();

            // Deletes the word plus its ending character, then commits the corrected word with the
            // same ending.
            ic.deleteSurroundingText(correctionKeyWord.length(), 0);
            ic.commitText(correctionValueWord, 1);
            meAutoCorrectFlag = true;
            initiateAutocomplete();
        }
    }

    /**
     * Undo works only right after a correction and only if the text before the cursor still equals
     * the corrected word with its ending; then the typed word comes back.
     */
    protected boolean undoAutoCorrect() {
        if (!meAutoCorrectFlag) return false;
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            if (((String) ic.getTextBeforeCursor(correctionValueWord.length(), 0)).equals(correctionValueWord)) {
                stopAutocomplete_inprogress();
                ic.deleteSurroundingText(correctionValueWord.length(), 0);
                ic.commitText(correctionKeyWord, 1);
                initiateAutocomplete();
                return true;
            }
        }
        return false;

    }

    /**
     * In key-value wordlist mode a space after a current word is swallowed (returns 0) and the
     * word's last character is remembered; with no current word the memory is cleared and the
     * space passes through.
     */
    protected char processWordlistIsKeyValueSpace(char ch) {
        if (isWordListKeyValue && ch == ' ') {
            int len = predictionWrap.curWordSb.length();
            if (len > 0) {
                setKeyValueLastChar(predictionWrap.curWordSb.charAt(len - 1));
                stopAutocomplete_inprogress();
                return 0;
            } else resetKeyValueLastChar();
        }
        return ch;
    }

    /**
     * Copies the case of the typed word: a capital first letter capitalizes the replacement's
     * first letter, and a capital second letter as well makes it all upper case. E.g. with
     * replacement 'the', 'Teh' gives 'The' and 'TEH' gives 'THE'.
     */
    protected void setCaseForValueString() {
        // Set the case
        if (predictionWrap != null && Character.isUpperCase(correctionKeyWord.charAt(0))) {
            if (correctionKeyWord.length() > 1 && Character.isUpperCase(correctionKeyWord.charAt(1)))
                correctionValueWord = correctionValueWord.toUpperCase();   // if 2nd letter is upper, all must be
            else
                correctionValueWord = correctionValueWord.substring(0, 1).toUpperCase() + correctionValueWord.substring(1); //else just first letter is upper
        }

    }

    /**
     * Returns the letters just before the last character, reading up to 20 characters. For 'I
     * teh,' it skips ',' and walks back over 'h', 'e', 't' to the space, returning 'teh'. Empty
     * when no letter precedes the last character or there is no connection.
     */
    public String getCorrectionWordBehindCharacter() {
        InputConnection ic = getCurrentInputConnection();
        String s = "";
        if (ic != null) {
            CharSequence cs = ic.getTextBeforeCursor(20, 0);
            if (cs != null && cs.length() > 0) {
                int len = cs.length();
                int startIndex = 1; // skip the last character
                for (; startIndex < len; startIndex++) {

                    if (!Character.isLetter((cs.charAt(len - startIndex - 1)))) break;
                }
                s = (String) cs.subSequence(len - startIndex, len - 1);
            }
        }
        return  s;
    }

    /**
     * Combines the last two characters automatically when the language marks that pair for
     * auto-combine. The call right after a combination is skipped and the flag cleared, so a
     * result is not combined again. On success the replaced pair and cursor position are kept for
     * undo_AutoCombine, and key-value tracking counts down once.
     */
    protected void do_Autocombine() {

        if (this.isMEgame) return;

        if (justDidAutoCombineFlag) {
            justDidAutoCombineFlag = false;
            return;
        }

        char ch = getCharBehindCursor(0);
        char secondCharacter = getCharBehindCursor(1);

        boolean returnedFlag = false;
        MECombineRec[] ma = kbCurrentLanguage.combineData;
        int k = 0;
        for (; !returnedFlag && ma[k].firstChar != 0; k++) {
            if (secondCharacter == ma[k].firstChar && ch == ma[k].secondChar) {
                if (ma[k].autoCombineFlag == true) {
                    if (isWebEdit) {
                        InputConnection ic = getCurrentInputConnection();
                        if (ic != null) {
                            ic.deleteSurroundingText(2, 0);
                            ic.commitText(Character.toString(ma[k].resultChar), 1);
                            returnedFlag = true;
                        }
                    }
                    else {
                    returnedFlag = true;
                    deleteTheseManyCharsThenInsertChar(2, ma[k].resultChar);
                    }
                }
            }
        }
        if (returnedFlag) {
            // remember the pair so the combination can be undone
            ME_ult_char = ch;
            ME_penult_char = secondCharacter;
        }
        if (isWordListKeyValue && returnedFlag) decrKeyValueLastChar();
        justDidAutoCombineFlag = returnedFlag;
        if (returnedFlag) setPrevCursorPosition(0);
    }


    /**
     * True only when a valid position was recorded and the cursor has not moved since.
     */
    public boolean isCursorTheSameAsPrevious() {
        return ((getCursorPosition() == prevCursorPosition) && (prevCursorPosition != -1));
    }

    public void setPrevCursorPosition(int offset) {
        prevCursorPosition = getCursorPosition() + offset;
    }

    /**
     * Cursor offset, or -1 when there is a selection, no connection or no extracted text.
     */
    public int getCursorPosition() {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ExtractedText et = ic.getExtractedText(extractedTextRequest, 0);
            if (et != null && (et.selectionStart == et.selectionEnd)) {
                return et.selectionStart;
            }
        }
        return -1;
    }

    /**
     * Restores the pair replaced by the last auto-combine if the cursor has not moved: deletes the
     * one combined character and types the two earlier characters. The recorded position is
     * cleared in every case, so undo works at most once.
     */
    protected boolean undo_AutoCombine() {

        boolean resultFlag = false;

        if (justDidAutoCombineFlag && isCursorTheSameAsPrevious()) {
            boolean save_suspendUpdateSelectionFlag = suspendUpdateSelectionFlag;
            suspendUpdateSelectionFlag = true;
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                ic.deleteSurroundingText(1, 0);
                ic.commitText(Character.toString(ME_penult_char) + Character.toString(ME_ult_char), 1);
            }
            // Adds back the step do_Autocombine counted down, since two characters return.
            if (isWordListKeyValue) wordlistKeyValueLastCharIndex++;
            suspendUpdateSelectionFlag = save_suspendUpdateSelectionFlag;
            resultFlag = true;
        }
        prevCursorPosition = -1;
        return resultFlag;
    }


    /**
     * Switches only between 0 and 1; caps lock (2) is never changed here. Reaching a sentence
     * start raises shift when autocap is on; moving elsewhere drops a shift of 1.
     */
    public void adjustCapOnCursorMove() {
        if (capitalizeConditionMet()) {
            if (ME_autocap_flag && ME_Keyboard_state == 0) {
                ME_Keyboard_state = 1;
                updateKeyboardStatusAndBitmap();
            }
        } else if (ME_Keyboard_state == 1)
        {
            ME_Keyboard_state = 0;
            updateKeyboardStatusAndBitmap();
        }
    }


    /**
     * Works out what to draw, then redraws. Left-handed applies only to a narrow, unzoomed
     * keyboard. Busy shows when busy is 1 with extra-punctuation state 0 or 1, or whenever that
     * state is 2.
     */
    protected void updateKeyboardStatusAndBitmap() {
        gLeftHandedIsInEffect = this.isLeftHandedKB && (!isWideKeyboard) && !isZoomInEffect;
        controlColumn = gLeftHandedIsInEffect ? 1 : 4;

        boolean isCapLocked = false;

        ME_Keyboard_Case = 0;
        if (kbCurrentLanguage.hasUppercase) {
            if (ME_Keyboard_state == 0)
                ME_Keyboard_Case = 0;
            else ME_Keyboard_Case = 1;
            if (ME_Keyboard_state == 2) {
                if (isWideKeyboard || ME_Keyboard_Side == 0)
                {
                    isCapLocked = true;
                }
            }
        }

        isBusyShowing
                = ME_Keyboard_Busy == 1 && ME_extra_punc_state <= 1
                || ME_extra_punc_state == 2;

        createAndSetKeyboardBitmap(ME_Keyboard_Case == 0, isCapLocked);
        System.gc();
    }

    /**
     * Paints into kbBMap and sets it on the view. Blank when blankUserSelect is 2, or 0 with
     * keyboardIsBlank. Wide keyboards draw two units at columns 0 and 4, with letters on the
     * chosen half or on both; narrow ones draw one unit, using the super-wide variant when that
     * mode is on.
     */
    public void createAndSetKeyboardBitmap( boolean mainCaseFlag, boolean isCapLock) {
        boolean isLetterSide = ME_Keyboard_Side == 0;
        boolean isBlank = (blankUserSelect == 2 ||
                (blankUserSelect == 0 && keyboardIsBlank));
        gLettersImageLeft = 0;
        gNumbersImageLeft = 0;
        if (gLeftHandedIsInEffect) gLettersImageLeft = 1;
        if (isWideKeyboard) {
            if (isLettersOnLeftKB ) {
                gLettersImageLeft = 0;
                gNumbersImageLeft = 4;
            } else {
                gLettersImageLeft = 4;
                gNumbersImageLeft = 0;
            }
        }


        keyboardPainterOnCanvas.init(isBlank, mainCaseFlag, isCapLock);
        if (isWideKeyboard) {
            boolean isLeftSide_is_LettersKeyboardFlag = isLettersOnLeftKB || isWideKbHasLettersOnBothSides;
            keyboardPainterOnCanvas.DrawKeyboardUnit(0, isLeftSide_is_LettersKeyboardFlag, false, true, !isTextMode , true);

            boolean isRightSide_is_LettersKeyboardFlag = !isLettersOnLeftKB || isWideKbHasLettersOnBothSides ;
            keyboardPainterOnCanvas.DrawKeyboardUnit(4, isRightSide_is_LettersKeyboardFlag, isSplitFlagInEffect, isSplitFlagInEffect, !isTextMode, true);
        }
        else {
             if (isSuperWideMode) {
                keyboardPainterOnCanvas.DrawSuperWideKeyboardUnit(gLettersImageLeft, isLetterSide, gLeftHandedIsInEffect);
             }
            else keyboardPainterOnCanvas.DrawKeyboardUnit(gLettersImageLeft,isLetterSide, gLeftHandedIsInEffect,true, !isTextMode, true);
        }
        KBimageView.setImageBitmap(kbBMap);
    }

    /**
     * True at the start of the field or of a line, and after a sentence end: '. ' preceded by a
     * letter, digit or space, or '." ' for a quoted ending. With twoSpacesEndSentenceFlag two
     * spaces are needed. E.g. 'end. ' reads ' ', then '.', then 'd' and returns true.
     */
    protected boolean capitalizeConditionMet() {
        if (isMEgame) return false;

        char ch = getCharBehindCursor(0);
        if (ch == 0 || ch == '\n') return true;
        if (ch != ' ') return false;
        int isSpaceCount = 1;
        if (twoSpacesEndSentenceFlag) {
            ch = getCharBehindCursor(1);
            if (ch != ' ') return false;
            isSpaceCount++;
        }
        ch = getCharBehindCursor(isSpaceCount);
        if (isPunctuationMark(ch)) {
            ch = getCharBehindCursor(isSpaceCount + 1);
            return Character.isLetterOrDigit(ch) || ch == ' ';
        }
        if (ch == '"') {
            // check for a quote case
            ch = getCharBehindCursor(isSpaceCount + 1);
            return isPunctuationMark(ch);
        }
        return false;
    }

    /**
     * Enters text mode: a selected range is saved for assignment to a key, and no selection means
     * paste mode; the toast says which. isLetterKeyboard records the side for the icon lookups.
     */
    public void initTextMode() {

        isTextMode = true;
        textModeIndex = -1;
        isTextModePaste = true;
        if (getCurrentInputConnection() != null) {
            stopAutocomplete_inprogress();
            textModeSaveString = "";
            ExtractedText extracted = getCurrentInputConnection().getExtractedText(extractedTextRequest, 0);
            if (extracted != null) {
                try {
                    textModeSaveString = (String) extracted.text.toString().subSequence(extracted.selectionStart, extracted.selectionEnd);
                } catch (StringIndexOutOfBoundsException e) {
                    Log.e("log_tag","Error in StringIndexOutOfBoundsException");
                }
            }
            isTextModePaste = textModeSaveString.length() == 0;
            if (isTextModePaste) {
                String s = getString(R.string.tdg_slide_to_key_to_paste_string);

                toastit(s);
            }
            else { //must be here to save string
                String s = getString(R.string.tdg_slide_to_key_to_save_string);

                toastit(s);
            }
        }
        updateKeyboardStatusAndBitmap();

        isLetterKeyboard = ME_Keyboard_Side == 0;
    }

    /**
     * Character n places before the cursor, or 0 when fewer than n + 1 characters exist. Asks for
     * n + 1 characters and takes the first: with 'ab' before the cursor, n = 1 gives 'a' and n = 2
     * gives 0.
     */
    private char getCharBehindCursor(int cursor_behind) {
        char temp = 0;
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            CharSequence cs = ic.getTextBeforeCursor(cursor_behind + 1, 0);
            if (cs != null && cs.length() == cursor_behind + 1) {
                temp = cs.charAt(0);
            }
        }
        return temp;
    }


    /**
     * Closes the keyboard and panel, except for the special client.
     */
    protected void handleClose() {
        if (isMEgame) return;
        stopAutocomplete_inprogress();
        setPanelToPosition(false);
        panelIsOpen = false;
        requestHideSelf(0);
        keyboardIsOpen = false;
    }

    /**
     * Replaces the last n characters with one character; the prediction wrapper may do it within
     * its composing word, otherwise a plain delete and commit run. With n = 0 it only inserts.
     */
    private void deleteTheseManyCharsThenInsertChar(int deletecharlenght, char inschar) {

        String s = Character.toString(inschar);
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            boolean handled = predictionWrap != null && predictionWrap.autoComplete_deleteCharsInsertChars(deletecharlenght, s);
            if (handled == false) {

                ic.deleteSurroundingText(deletecharlenght, 0);
                ic.commitText(s, 1);
            }
        }
    }

    /**
     * Panel features need a prediction-friendly field outside the special client, plus
     * autocomplete (not in passwords) or macros, both of which read as off while selection updates
     * are suspended.
     */
    public boolean isPanelFeatureSelected() {
        if (isMEgame)	return false;
        if (ME_textEditIsComposeFriendly == false) return false;
        return isAutoCompleteInEffect() || isMacroInEffect();
    }

    public void notifyPanelUsers(boolean newlyOpenPanelFlag) {
        if (isPanelFeatureSelected()) adjustAutocomplete(newlyOpenPanelFlag);
    }

    public boolean isAutoCompleteInEffect() {
        return !suspendUpdateSelectionFlag && ME_autocomplete_flag && !isPasswordField;
    }

    public boolean isMacroInEffect() {
        return !suspendUpdateSelectionFlag && ME_macro_flag;
    }

    /**
     * Opens or closes the panel as asked and returns whether anything changed; opening needs an
     * active panel feature. A change is saved, the panel height recomputed, and the bitmaps
     * rebuilt because their height includes the panel.
     */
    public boolean openPanel(boolean newOpenPanelFlag) {
        boolean acted = false;
        if (newOpenPanelFlag && !panelIsOpen) {
            if (isPanelFeatureSelected())
            {
                setPanelToPosition(true);
                acted = true;
            }
        } else if (!newOpenPanelFlag && panelIsOpen){
            setPanelToPosition(false);
            acted = true;
        }
        if (acted)
        {
            SharedPreferences.Editor preferenceEditor = mekbPrefs.edit();
            preferenceEditor.putBoolean("panelIsOpen", panelIsOpen);
            preferenceEditor.commit();
            adjustPanelSize();
            int kbHorPosition = portrait_kb_hor_position;
            if (!isPortrait) kbHorPosition = landscape_kb_hor_position;
            prepImages(kbHorPosition);
            updateKeyboardStatusAndBitmap();
            notifyPanelUsers(panelIsOpen);
        }

        return acted;
    }
    /**
     * Every toast goes through here and is suppressed when showCopyPasteFlag is off.
     */
    public void toastit(String s) {
        if (!showCopyPasteFlag) return;

        try {
            Toast toast = Toast.makeText(this, s, Toast.LENGTH_SHORT);
            int toastHeight = 0;
            toast.setGravity(Gravity.BOTTOM, 0, toastHeight);
            toast.show();
        }
        catch (NullPointerException e) {
            Log.e("log_tag", "Error in toastit null pointer exception");
        }

    }

    /**
     * True when onConfigurationChanged saw a hardware keyboard or the current configuration
     * reports one.
     */
    private boolean hardKeyboardIsUsed() {
        return hardKeyboardOut == true  ||
                getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
    }

    private boolean itShouldAbort() {
        if (!hardKeyboardIsUsed() && isThisVersionValid()) return false;
        requestHideSelf(0);
        keyboardIsOpen = false;
        return true;
    }

    public void macroButtonClicked(View view) {
        predictionWrap.macroButtonClicked(view);
    }

    public void macroWideButtonClicked(View view) {
        predictionWrap.macroWideButtonClicked(view);
    }


    public boolean isThisVersionValid() {
        return true;
    }


    public void cancelClicked(View view) {
        cleanUpFrontPanel(false);
    }

    /**
     * Turns the add/remove confirmation off for good and returns to autocomplete.
     */
    public void dontShowClicked(View view) {
        cleanUpFrontPanel(false);
        stopAutocomplete_inprogress();
        initiateAutocomplete();
        SharedPreferences.Editor preferenceEditor = mekbPrefs.edit();
        preferenceEditor.putBoolean("userDictionaryWordAddDeleteConfirmFlag", false);
        preferenceEditor.commit();
        String string = getString(R.string.confirm_no_show_string);
        toastit(string);
    }

    public void addLayoutToFrontPanel(ViewGroup view) {
        generalPurposeFrontPadFL.addView(view);
        isFronPanelActive = true;
    }

    /**
     * Removes every overlay; passing true keeps touches blocked when another overlay follows at
     * once.
     */
    public void cleanUpFrontPanel(boolean isActive) {
        if (generalPurposeFrontPadFL != null) generalPurposeFrontPadFL.removeAllViews();
        isFronPanelActive = isActive;
    }

    /**
     * Opens the add/remove prompt for a word; userDictionaryAddFlag, set by modifyUserDictionary,
     * chooses the wording, and the OK button carries the word.
     */
    public void provideOptionToAddDeleteUserDictionaryWord(String word) {
        LinearLayout linearlayout = (LinearLayout) getLayoutInflater().inflate(R.layout.option_selection_panel, null);
        optionPanelLinearLayout = linearlayout; //save this instance in member data
        addLayoutToFrontPanel(linearlayout);
        String tempTitle = getString(R.string.remove_string) + " " + getString(R.string.word_string);
        String tempMainSegment = getString(R.string.from_string) + " " + getString(R.string.your_string) + " " + getString(R.string.dictionary_string) + "?";
        if (userDictionaryAddFlag) {
            tempTitle = getString(R.string.string_plus) + " " + getString(R.string.word_string);
            tempMainSegment = getString(R.string.to_string) + " " + getString(R.string.your_string) + " " + getString(R.string.dictionary_string) + "?";
        }
        setOptionPanelTexts(linearlayout, tempTitle, word, tempMainSegment, false);
    }

    /**
     * Fills the prompt texts. The OK button's tag is the word on a first prompt and empty on the
     * follow-up notice, which okClicked then treats as close.
     */
    public void setOptionPanelTexts(LinearLayout linearLayout, String topTitle, String bottomMessage, String tempMainSegment, boolean dontShowAgainOnly) {
        TextView tv = (TextView) linearLayout.findViewById(R.id.topTitle);
        tv.setText(topTitle);
        tv = (TextView) linearLayout.findViewById(R.id.midMessage);
        tv.setText(bottomMessage);
        tv = (TextView) linearLayout.findViewById(R.id.bottomMessageEnd);
        tv.setText(tempMainSegment);
        Button button = (Button) linearLayout.findViewById(R.id.okButton);
        if (dontShowAgainOnly) {
            Button dummyButton = (Button) linearLayout.findViewById(R.id.cancelButton);
            dummyButton.setVisibility(View.GONE);
            Button dontShowAgainButton = (Button) linearLayout.findViewById(R.id.dontShowAgainButton);
            dontShowAgainButton.setVisibility(View.VISIBLE);
            button.setTag("");
        } else {  // this path is taken the first time around.
            button.setTag(bottomMessage);
        }
    }

    /**
     * After a change, reuses the prompt as a notice with a don't-show-again button while
     * confirmation is on; otherwise it toasts and closes.
     */
    public void changeThePanelWordsOrClearIt(String normalWord, String tempMainSegment) {
        if (mekbPrefs.getBoolean("userDictionaryWordAddDeleteConfirmFlag", true)) {
            String topTitle = getString(R.string.done_string);
            setOptionPanelTexts(optionPanelLinearLayout, topTitle, normalWord, tempMainSegment , true);
        } else {
            String messageString = normalWord + "\n" + tempMainSegment;
            toastit(messageString);
            cleanUpFrontPanel(false);
            stopAutocomplete_inprogress();
            initiateAutocomplete();
        }
    }

    /**
     * Applies the change when the tagged word has at least two characters; removal uses the tag
     * saved at the first click. The empty tag of a notice just closes.
     */
    public void okClicked(View view) {
        Button tempButton = (Button) view;
        String word = tempButton.getTag().toString();
        if (word.length() >= 2) { // Minimum word length of 2 must apply
            boolean allIsWell = false;
            if (userDictionaryAddFlag) {
                allIsWell = predictionWrap.insertUserDictionaryWord(word);
                if (allIsWell) changeThePanelWordsOrClearIt(word, getString(R.string.is_added_to_your_dictioanry_string));
            } else {
                allIsWell = predictionWrap.removeUserDictionaryWord(dblClickedButtonTag);
                if (allIsWell) changeThePanelWordsOrClearIt(word, getString(R.string.is_removed_from_your_dictioanry_string));
            }
            if (!allIsWell) {
                toastit(getString(R.string.could_not_modify_dictionary_string));
                cleanUpFrontPanel(false);
            }
        } else {
            cleanUpFrontPanel(false);
            stopAutocomplete_inprogress();
            initiateAutocomplete();
        }
    }

    /**
     * Tells a double click from a single one. The first click saves the button's text and tag and
     * schedules doubleClick after MeDoubleClickSpeed ms. A second call within that window on the
     * same tag opens the add/remove prompt; on another tag it only resets. When the timer fires
     * instead, the window has passed, so the saved word completes as a single click. Either way
     * the pending state and timer are cleared.
     */
    public void userDictionaryButtonClicked(View view) {
        try {


        if (isDoubleClickStarted) {   // work if the 2nd click is fast enough.
            if ((System.currentTimeMillis() - doubleClickStartingTime) < MeDoubleClickSpeed) {
                Button thisButton = (Button) view;
                if (dblClickedButtonTag == Integer.parseInt(thisButton.getTag().toString())) {
                    modifyUserDictionary(view);
                }
            } else {
                // single click: complete with the word from the first click
                try {
                    completeMacroOrWordSubstituttion(dblClickedButtonString, dblClickedButtonTag, WordType.USER_DICTIONARY_WORD);
                }
                catch (NullPointerException e) {
                    Log.e("log_tag","Error inside null pointer exception");
                }
            }
            isDoubleClickStarted = false;
            doubleClickStartingTime = 0;

            this.handler.removeCallbacks(doubleClick);
        } else {
            isDoubleClickStarted = true;
            doubleClickStartingTime = System.currentTimeMillis();
            Button thisButton = (Button) view;
            dblClickedButtonString = thisButton.getText().toString();
            dblClickedButtonTag = Integer.parseInt(thisButton.getTag().toString());

            this.handler.postDelayed(doubleClick, MeDoubleClickSpeed);
        }
        }
        catch (NullPointerException e) {
            Log.e("log_tag", "Error in userDictionaryButtonClicked null pointer exception");
        }
    }
    /**
     * Timer callback; its button has no tag, which the timeout path never reads.
     */
    private Runnable doubleClick = new Runnable() {
        @Override
        public void run() {
            userDictionaryButtonClicked(dblClickedDummyButton);
        }
    };

    /**
     * A negative tag means the word is not a user word yet, so the prompt offers adding it;
     * otherwise it offers removal.
     */
    public void modifyUserDictionary(View view) {
        Button thisButton = (Button) view;
        int tagValue = Integer.parseInt(thisButton.getTag().toString());
        String wordString = thisButton.getText().toString();
        userDictionaryAddFlag = tagValue < 0;
        provideOptionToAddDeleteUserDictionaryWord(wordString);
    }

    /**
     * A tag other than -1 completes the word at once unless the first panel word is a user
     * dictionary word; -1 tags and that case go through double-click handling.
     */
    public void wpButtonClicked(View view) {
        Button button = (Button) view;
        int tagValue = Integer.parseInt(button.getTag().toString());
        if (tagValue != -1 && isFirstButtonWordInUserDictionary == false){

        completeMacroOrWordSubstituttion(button.getText().toString(), tagValue, WordType.DICTIONARY_WORD);

        }

        else userDictionaryButtonClicked(view);


    }


    /**
     * Completes a deferred auto macro when space expansion is on and the word before the cursor is
     * still the stored key. Date and time codes are expanded and the key's case copied. The cursor
     * is recorded one ahead so undo still matches after the following space.
     */
    public void checkAndAddAutoMacro2() {
        if (automacroOnSpaceCheckBox && autoMacro2InEffect && predictionWrap.getWordBehindCursor().equals(autoMacro2TextToErase)) {
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                autoMacro2TextToAdd = predictionWrap.processMacroForDateTimeUnicodeChar(autoMacro2TextToAdd);
                autoMacro2TextToAdd = changeCaseOfInsertedWord(autoMacro2TextToErase, autoMacro2TextToAdd);
                boolean temp = suspendUpdateSelectionFlag;
                suspendUpdateSelectionFlag = true;
                ic.finishComposingText();
                ic.deleteSurroundingText(autoMacro2TextToErase.length(), 0);
                ic.setComposingText(autoMacro2TextToAdd, 1);

                suspendUpdateSelectionFlag = temp;
                ic.finishComposingText();
                autoMacro2InEffect = false;
                justReplacedAutomacro2 = true; // allow undo on next word.

                setPrevCursorPosition(1);
            }
        }
    }

    /**
     * Reverts the last auto macro expansion if the cursor has not moved: removes the expansion and
     * the space after it, then types the key and a space again. The undo state is cleared in every
     * case.
     */
    public boolean undoAutoMacro2Replacement() {
        boolean result = false;
        if (justReplacedAutomacro2 && isCursorTheSameAsPrevious()) {
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                String originalValue = autoMacro2TextToErase + " ";
                boolean temp = suspendUpdateSelectionFlag;
                suspendUpdateSelectionFlag = true;
                // delete the replacement and 1 for the space
                ic.deleteSurroundingText(autoMacro2TextToAdd.length() + 1, 0);
                ic.setComposingText(originalValue, 1);

                suspendUpdateSelectionFlag = temp;
                justReplacedAutomacro2 = false;
                ic.finishComposingText();
                result = true;
            }
        }
        justReplacedAutomacro2 = false;
        prevCursorPosition = -1;
        return result;
    }

    /**
     * Applies the case code of the typed word: 0 lower, 1 first letter upper and rest lower, 2 all
     * upper; any other code gives an empty string. E.g. code 1 on 'BY THE WAY' gives 'By the way'.
     */
    public  String changeCaseOfInsertedWord(String originalWord, String replacementWord) {

        int caseInt = predictionWrap.getCaseIndicatedByWord(originalWord);
        String result = "";
        switch(caseInt) {
            case 0:
                result = replacementWord.toLowerCase();
                break;
            case 1:
                result = replacementWord.substring(0, 1).toUpperCase() + replacementWord.substring( 1).toLowerCase();
                break;
            case 2:
                result = replacementWord.toUpperCase();
                break;
        }
        return result;
    }

    /**
     * Expands a macro when the word before the cursor equals a matched key, ignoring case. With
     * space expansion on, the pair is only stored to wait for the space. Otherwise the key is
     * replaced, with a space added when that option is on and none follows, and the auto-space
     * flag is set for punctuation swapping.
     */
    public void checkAndCompleteAutoMacroForClosedPanel() {

        if (!isMacroInEffect()) return;
        String macroTargetString = predictionWrap.getWordBehindCursor();

        for(int k = 0; k < matchedMacrosKeyArrayList.size(); k++) {
            if(macroTargetString.equalsIgnoreCase(matchedMacrosKeyArrayList.get(k))) {
                InputConnection ic = getCurrentInputConnection();
                if (ic != null) {
                    String key = matchedMacrosKeyArrayList.get(k);
                    String value = matchedMacrosArrayList.get(k);
                    value = predictionWrap.processMacroForDateTimeUnicodeChar(value);
                    if (automacroOnSpaceCheckBox) {
                        saveAutoMacro2Strings(key, value);
                        break; // until space key
                    }
                    String textAfterCursor = (String) ic.getTextAfterCursor(1, 0);
                    boolean isSpaceAfterCursor = textAfterCursor != null && textAfterCursor.length() > 0 && textAfterCursor.charAt(0) == ' ';
                    if (ME_autocomplete_adds_space_flag && !isSpaceAfterCursor) {
                        value += " "; // add a space then
                        auto_space_was_added_flag = true;
                    }
                    boolean temp = suspendUpdateSelectionFlag;
                    suspendUpdateSelectionFlag = true;
                    ic.deleteSurroundingText(key.length(), 0);
                    ic.setComposingText(value, 1);

                    suspendUpdateSelectionFlag = temp;
                    ic.finishComposingText();

                }
                break; // no more matches breaks out of loop
            }
        }

    }

    /**
     * Applies a chosen panel word. With the add-space option on, a space is appended and marked
     * automatic, except in key-value mode, which remembers the word's last character instead. A
     * space right after the cursor is removed first so the appended one does not double it.
     */
    public void completeMacroOrWordSubstituttion(String replacementString, int tagInt, WordType wordType)
    {
        try {


        if (ME_autocomplete_adds_space_flag) {
            if (isWordListKeyValue) {
                char lastChar = replacementString.charAt(replacementString.length()-1);
                setKeyValueLastChar(lastChar);
            }
            else {
                replacementString += " ";
                auto_space_was_added_flag = true;
            }
        }

            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {

                // first delete a space after the cursor
                String cs = (String) ic.getTextAfterCursor(1, 0);
                if (cs.length() > 0 && cs.charAt(0) == ' ') ic.deleteSurroundingText(0, 1);
            }

        predictionWrap.wordClicked(replacementString, tagInt, wordType);
        }
        catch (NullPointerException e) {
            Log.e("log_tag","Error in completeMacroOrWordSubstituttion, null pointer exception");
        }
    }



    private void initSounds() {
        mSoundManager.initSounds(getBaseContext());
    }

    protected void restoreAutocompleteFlagsAndPanel() {

        if (penelWasCloseOnVoice == false) return;
        openPanel(true);
    }


    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }


    /**
     * Both fade animations keep their end state through setFillAfter.
     */
    public void fadeViewAnimate(View view, int miliseconds) {
        Animation animationNamedMF = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        animationNamedMF.setAnimationListener(this);
        animationNamedMF.setDuration(miliseconds);
        animationNamedMF.setFillAfter(true);
        view.startAnimation(animationNamedMF);
    }

    public void showViewAnimate(View view, int miliseconds) {
        Animation animationNamedMF = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        animationNamedMF.setAnimationListener(this);
        animationNamedMF.setDuration(miliseconds);
        animationNamedMF.setFillAfter(true);
        view.startAnimation(animationNamedMF);
    }


    /**
     * Opens the microphone overlay and starts listening, holding off selection updates until the
     * overlay closes. The device locale gives the shown language unless a stored language code
     * exists; then that code is sent and its stored name shown. Without a recognizer activity only
     * a toast appears.
     */
    protected void doVoiceRec() {

        if (!ME_enableVoiceRecog_flag) return;

        if (VoiceRecIsPresent) {
            LinearLayout linearlayout = (LinearLayout) getLayoutInflater().inflate(R.layout.voice_recognition, null);
            mikePanelLinearLayout = linearlayout;  // save this value
            addLayoutToFrontPanel(linearlayout); // sets isFrontPanelActive to true
            showViewAnimate(linearlayout, 400);
            voiceKept = suspendUpdateSelectionFlag;

            suspendUpdateSelectionFlag = true;

            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "free_form");
            intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "yourcallingpackage");


            Locale l = getResources().getConfiguration().locale;
            languageCountryString = l.getDisplayLanguage();
            String countryName = l.getDisplayCountry();
            String langaugeCountryCode;

            if (countryName.length() > 0 ) languageCountryString += " (" + countryName + ")";

            langaugeCountryCode = mekbPrefs.getString("currentLanguageCountryCode", "");
            if (langaugeCountryCode.length() > 0) {
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, langaugeCountryCode);
                languageCountryString = mekbPrefs.getString("currentLanguageCountryString", "English");

            }

            Log.w("speech", "langaugeCountryCode: " + langaugeCountryCode + "    languageCountryString:" + languageCountryString);

            setImageViewToIdealHeight();

            speechRecognizer.startListening(intent);
        } else {
            String s = getString(R.string.no_voice_recognition_string);
            toastit(s);

        }
    }

    public void goToVoiceSettings() {
        Intent voiceIntent = new Intent(getBaseContext(), SettingsVoiceRecognitionActivity.class);
        voiceIntent.setAction(Intent.ACTION_MAIN);
        voiceIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        voiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        voiceIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        voiceIntent.putExtra("title", getString(R.string.voice_input_string));
        voiceIntent.putExtra("icon_resource", R.drawable.icon_voice);
        startActivity(voiceIntent);
    }

    /**
     * Once layout has measured the title and button, gives the image the rest of the keyboard plus
     * panel height, at least 50 px; the listener removes itself after one pass.
     */
    private void setImageViewToIdealHeight() {
        // fit the microphone image into the space left by the title and the button

        final ImageView imageView = (ImageView) mikePanelLinearLayout.findViewById(R.id.mike_image_view);
        final Button button = (Button) mikePanelLinearLayout.findViewById(R.id.cancelButton);
        final TextView view = (TextView) mikePanelLinearLayout.findViewById(R.id.mike_screen_title);
        final ViewTreeObserver vto = view.getViewTreeObserver();
        voiceIconImageView = imageView;
        voiceIconTextView = view;
        voiceIconButton = button;

        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                int buttonHeight = button.getMeasuredHeight();
                int textViewHeight = view.getMeasuredHeight();
                int h = Math.max(ME_kbHeight + mPreviewPanelHeight - textViewHeight - buttonHeight, 50); // value cannot get too small

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                params.height = h;
                vto.removeGlobalOnLayoutListener(this);
                imageView.setLayoutParams(params);
            }
        });
    }

    /**
     * Stops recognition and restores the selection flag saved when voice input started.
     */
    public void onCancelVoiceClicked(View view) {
        speechRecognizer.cancel();
        cleanUpFrontPanel(false);
        suspendUpdateSelectionFlag = voiceKept;
    }

    @Override
    public void onBeginningOfSpeech() {

    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {

        speechRecognizer.stopListening();
    }

    /**
     * Shows the error text in the overlay, relabels the cancel button OK and sets the icon to
     * level 5; any unlisted error code shows the permission hint.
     */
    @Override
    public void onError(int error) {
        String errorMessage = "";
        if (error == SpeechRecognizer.ERROR_NETWORK)
            errorMessage = "Could not connect to network";
        else if (error == SpeechRecognizer.ERROR_NO_MATCH)
            errorMessage = "No Match";
        else if (error == SpeechRecognizer.ERROR_AUDIO)
            errorMessage = "Audio problem!";
        else if (error == SpeechRecognizer.ERROR_NETWORK_TIMEOUT)
            errorMessage = "Network Timeout!";
        else if (error == SpeechRecognizer.ERROR_RECOGNIZER_BUSY || error == SpeechRecognizer.ERROR_SERVER)
            errorMessage = "Android recognizer error or busy!";
        else if (error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT)
            errorMessage = "Speech time out!";
        else
            errorMessage = "Please activate microphone in: settings > applications > permissions > microphone!";

        voiceIconButton.setText(getString(R.string.string_ok));
        voiceIconTextView.setText(errorMessage);
        voiceIconImageView.setImageLevel(5);

    }
    public String capitalizeFirstLetterOfString(String subjectString){
        String first = subjectString.substring(0,1).toUpperCase();
        String caped = first + subjectString.substring(1);
        return caped;
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        TextView title = (TextView) mikePanelLinearLayout.findViewById(R.id.mike_screen_title);

        title.setText(getString(R.string.waiting_for_speech_in_lang_string) + ' ' + languageCountryString);

    }

    /**
     * Either lists all results, capitalized, for the user to pick, when ME_voiceRecogIsList_flag
     * is set, or types the first one. cleanUpFrontPanel(true) keeps touches blocked while the list
     * replaces the microphone overlay.
     */
    @Override
    public void onResults(Bundle results) {

        if (results == null) return;

        ArrayList<String> list = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

        if (mekbPrefs.getBoolean("ME_voiceRecogIsList_flag", false)  ) {

            cleanUpFrontPanel(true);

            LinearLayout linearlayout = (LinearLayout) getLayoutInflater().inflate(R.layout.voice_recognition_list, null);
            addLayoutToFrontPanel(linearlayout); // sets isFrontPanelActive to true
            showViewAnimate(linearlayout, 400);
            ListView listView = (ListView) linearlayout.findViewById(R.id.resultsListView);
            for (int i = 0; i < list.size(); i++) {
                list.set(i,capitalizeFirstLetterOfString(list.get(i)));
            }
            listView.setAdapter(new ArrayAdapter<String>(mekb.this, R.layout.speech_text_row, list));
        } else {
            outputVoiceString(capitalizeFirstLetterOfString(list.get(0)));
        }

    }

    public void onClickSpeechPhrase(View view) {
        TextView textView = (TextView) view;

        String s = textView.getText().toString();
        outputVoiceString(s);
    }

    /**
     * Types the phrase with spaces as needed: one before it if the previous character is not a
     * space, one after if the next character is not a space or the text ends. E.g. with the cursor
     * in 'ab|cd', 'hi' gives 'ab hi cd'. Then closes the overlay and restores the selection flag.
     */
    private void outputVoiceString(String s){
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {

            ic.finishComposingText();
            CharSequence cs = ic.getTextBeforeCursor(1, 0);
            if (cs!= null && cs.length()>0 && cs.charAt(0) != ' ') s = " " + s;
            cs = ic.getTextAfterCursor(1, 0);
            if (cs != null && cs.length()>0) {

                if (cs.charAt(0)!=' ')
                    s = s + " ";
            }
            else // End of document add a space
                s = s + " ";
            ic.commitText(s, 1);
        }
        cleanUpFrontPanel(false);
        suspendUpdateSelectionFlag = voiceKept;
    }

    /**
     * Above 4 dB the icon cycles levels 1 to 4 through (++index) % 4 + 1, so index 0 gives 2;
     * quieter input shows level 0.
     */
    @Override
    public void onRmsChanged(float rmsdB) {
        if (rmsdB > 4f) voiceIconImageView.setImageLevel(++ speechImageIndex % 4 + 1);
        else  voiceIconImageView.setImageLevel(0);
    }

    /**
     * Opens the icon picker for the current text-mode key. The index is side * 9 + textModeIndex,
     * so key 3 on the number side reads iconString18 at 12. Nothing happens while textModeIndex is
     * negative.
     */
    public void getNewLetterForThisIndex() {
        int thisIndex = 0;
        if (!isLetterKeyboard) thisIndex = 1;  // know what side the keyboard is drawn on.
        thisIndex = thisIndex * 9 + textModeIndex;
        if (textModeIndex >= 0) {
            char ch = iconString18.charAt(thisIndex);
            cleanUpFrontPanel(true);
            LinearLayout linearlayout = (LinearLayout) getLayoutInflater().inflate(R.layout.letter_icons_grid_view, null);
            addLayoutToFrontPanel(linearlayout);
            showViewAnimate(linearlayout, 200);
            GridView gridView = (GridView) linearlayout.findViewById(R.id.icon_grid_view);
            IconLetterAdapter iconLettAdapter = new IconLetterAdapter(this, iconLetters, ch);

            gridView.setAdapter(iconLettAdapter);
        }
    }


    /**
     * Stores the picked character at the same index of iconString18 and saves the string if it
     * changed.
     */
    public void onClickIconElem (View view) {
        TextView textView = (TextView) view;
        String s = textView.getText().toString();
        int thisIndex = 0;
        if (!isLetterKeyboard) thisIndex = 1;
        thisIndex = thisIndex * 9 + textModeIndex;
        char newValueSelectedChar = s.charAt(0);

        if (iconString18.charAt(thisIndex) != newValueSelectedChar) {
            iconString18 =  iconString18.substring(0, thisIndex) + Character.toString(newValueSelectedChar) + iconString18.substring(thisIndex+1);
            SharedPreferences.Editor preferenceEditor = mekbPrefs.edit();
            preferenceEditor.putString("iconString18", iconString18);
            preferenceEditor.commit();


        }
        cleanUpFrontPanel(false);
    }

    /**
     * If the field holds a valid bracketed keyboard code, opens the import screen with it;
     * otherwise records that the hand was pressed and opens the start screen.
     */
    public void handleHandPressed() {
        String stringOnInputField = getKeyboardCodeOnInputField();
        if (stringOnInputField != null) {
            goToReplaceKbActivity(stringOnInputField);
        }
        else {
            resetHandPressedWarning();
            goToStartActivity();
        }
    }

    /**
     * Holds off selection updates and autocomplete while the emoji overlay is open; cleanUpEmoji
     * restores them.
     */
    private void setUpEmojiKeyboard()
    {
        voiceKept = suspendUpdateSelectionFlag;
        suspendUpdateSelectionFlag = true;
        stopAutocomplete_inprogress();
        cleanUpFrontPanel(true);
    }

    /**
     * The button row gets the given height and the grid takes the rest of the keyboard plus panel
     * height.
     */
    private  void setupkeyboardAndButtonHeights(LinearLayout linearlayout, int outerButtonHeight) {
        LinearLayout wrapper = (LinearLayout) linearlayout.findViewById(R.id.wrapper);

        // Make wrapper layout size of the button
        ViewGroup.LayoutParams lpWrapper = wrapper.getLayoutParams();
        lpWrapper.height = outerButtonHeight;
        wrapper.setLayoutParams(lpWrapper);

        // Make grid view as large as the available space after alloting for button size
        int availableHeight = ME_kbHeight + mPreviewPanelHeight - outerButtonHeight;
        ViewGroup.LayoutParams lpGrid = emojiGridView.getLayoutParams();
        lpGrid.height = availableHeight;
        emojiGridView.setLayoutParams(lpGrid);
    }

    /**
     * Button height is 7.7% of the screen width and the font 75% of that: a 1080 px width gives 83
     * and 62.
     */
    private void setUpEmojiButtons(LinearLayout linearlayout) {
        Point screenSize = getAppUsableScreenSize(this);
        int buttonHeight = (int)(screenSize.x * 0.077);
        setupkeyboardAndButtonHeights(linearlayout, buttonHeight);
        int buttonFontSize = (int)(buttonHeight * 0.75);
        setUpOuterButtons(linearlayout, buttonFontSize);
        setUpInnerButtons(linearlayout, buttonFontSize);

        Log.d("this", "buttonFontSize:  " + Integer.toString(buttonFontSize));
        Log.d("this", "display_density_logical:  " + Float.toString(display_density_logical));
    }

    private void setUpOuterButtons(LinearLayout linearLayout, int buttonFontSize)
    {
            Button okButton = (Button) linearLayout.findViewById(R.id.ok_button);
            Button backButton = (Button) linearLayout.findViewById(R.id.bs_button);

            okButton.setTypeface(kbControlIconFont);
            okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonFontSize);

            backButton.setTypeface(kbControlIconFont);
            backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonFontSize);
    }

    /**
     * Determine the indexes for each of the inner button elts that point to the first
     * occurrence of emoji of that type.
     * @param linearLayout
     * @param buttonFontSize
     */
    private void setUpInnerButtons(LinearLayout linearLayout, int buttonFontSize) {
        Button move0Button = (Button) linearLayout.findViewById(R.id.move0_button);
        Button move1Button = (Button) linearLayout.findViewById(R.id.move1_button);
        Button move2Button = (Button) linearLayout.findViewById(R.id.move2_button);
        Button move3Button = (Button) linearLayout.findViewById(R.id.move3_button);
        Button move4Button = (Button) linearLayout.findViewById(R.id.move4_button);
        Button move5Button = (Button) linearLayout.findViewById(R.id.move5_button);

        emojiInnerButtonsArray[0] = move0Button;
        emojiInnerButtonsArray[1] = move1Button;
        emojiInnerButtonsArray[2] = move2Button;
        emojiInnerButtonsArray[3] = move3Button;
        emojiInnerButtonsArray[4] = move4Button;
        emojiInnerButtonsArray[5] = move5Button;

        for (Button emojiButton : emojiInnerButtonsArray)
        {
            emojiButton.setTypeface(kbControlIconFont);
            emojiButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonFontSize);
        }

        //set milestones
        for (int k = 0; k < emojiArray.length; k++)
        {
            for (int m = 0; m < emojiStringMilestonArray.length; m++)
            {
                  if (emojiStringMilestonArray[m].equals(emojiArray[k]))
                  {
                      if (emojiMilestoneArray[m] < 0) emojiMilestoneArray[m] = k;
                      break;
                  }
            }
        }
    }

    /**
     * Builds the emoji overlay; scrolling the grid highlights the category whose first emoji is
     * visible.
     */
    public void getEmojiKeyboard()
    {
        setUpEmojiKeyboard();
        isEmojiKeyboardOn = true;
        LinearLayout linearlayout = (LinearLayout) getLayoutInflater().inflate(R.layout.emoji_grid_view2, null);
        emojiGridView = (GridView) linearlayout.findViewById(R.id.emoji_grid);

        emojiGridView.setAdapter(new EmojiAdapter(this, StringExtensionKt.canShowEmoji(emojiArray)));
        setUpEmojiButtons(linearlayout);

        addLayoutToFrontPanel(linearlayout);
        showViewAnimate(linearlayout, 200);

        emojiGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The first category with its milestone in the visible range wins; nothing changes
                // when it is already selected.
                int firstVisible = view.getFirstVisiblePosition();
                int lastIndex = firstVisible + visibleItemCount - 1;
                int index = 0;
                for (;index < emojiMilestoneArray.length; index++) {
                    int curMilestone = emojiMilestoneArray[index];
                    if ((curMilestone >= firstVisible) && (curMilestone <= lastIndex))
                    {
                        if (selectedInnerEmojiButton == emojiInnerButtonsArray[index]) return;
                        else {
                            if (selectedInnerEmojiButton != null) selectedInnerEmojiButton.setSelected(false);
                            selectedInnerEmojiButton = emojiInnerButtonsArray[index];
                            selectedInnerEmojiButton.setSelected(true);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
    }

    /**
     * A space as primary code with command 0 gives vibration when enabled and sound effect 5, then
     * the emoji is committed.
     */
    public void onClickEmojiElem(View view)
    {
        makeTactileAudioFeedback(' ', 0, 0);
        TextView textView = (TextView) view;
        String s = textView.getText().toString();
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.finishComposingText();
            ic.commitText(s, 1);
        }
    }

    /**
     * Selects the tapped category and scrolls the grid to its first emoji.
     */
    public void onClickEmojiInnerButton(View view) {
        Button innerButton = (Button) view;

        if (innerButton == selectedInnerEmojiButton) return;

        if (selectedInnerEmojiButton != null) selectedInnerEmojiButton.setSelected(false);

        selectedInnerEmojiButton = innerButton;
        selectedInnerEmojiButton.setSelected(true);

        int index = 0;
        int movePosition = 0;
        for (; index < emojiInnerButtonsArray.length; index++) {
            if (innerButton == emojiInnerButtonsArray[index]) {
                movePosition = emojiMilestoneArray[index];
                break;
            }
        }
        emojiGridView.setSelection(movePosition);
    }

    public void onClickEmojiBackspace(View view) {
        sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL); // regular del Key
    }

    public void onclickEmojiExit(View view) {
        cleanUpEmoji();
    }

    /**
     * Back closes the emoji overlay instead of the keyboard.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        if ( (keycode == KeyEvent.KEYCODE_BACK) && isEmojiKeyboardOn) {
            cleanUpEmoji();
            return true;
        }
        else return super.onKeyDown(keycode, event);
    }

    public void cleanUpEmoji() {
        isEmojiKeyboardOn = false;

        cleanUpFrontPanel(false);
        suspendUpdateSelectionFlag = voiceKept;
        initiateAutocomplete();
    }

    public static Point getAppUsableScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    protected void goToStartActivity() {

        Intent dialogIntent = new Intent(getBaseContext(), StartListActivity.class);
        dialogIntent.setAction(Intent.ACTION_MAIN);
        dialogIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(dialogIntent);
    }

    /**
     * Switches to the next input method; a NoSuchMethodError is logged.
     */
    protected void goToNextInput() {
        try {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.switchToNextInputMethod(getWindow().getWindow().getAttributes().token, false);
        }
        catch (NoSuchMethodError e ) {

            Log.e("log_tag", "NoSuchMethodErrorin onStartInputView " + e.toString());
        }


    }

    protected void goToReplaceKbActivity(String codeForKeyboardReplace) {
        Intent dialogIntent = new Intent(getBaseContext(), QuickKeyboardImportActivity.class);
        dialogIntent.setAction(Intent.ACTION_MAIN);
        dialogIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        dialogIntent.putExtra("kb_code_detected", codeForKeyboardReplace);
        startActivity(dialogIntent);
    }

    /**
     * Searches the field, with hints of up to 1000 characters, for the first bracketed run of
     * digits and capitals A to F, e.g. 'see [1A2F] now' yields '1A2F', and returns it only if
     * CustomFontLoader.isCodeValid accepts it; null otherwise.
     */
    public String getKeyboardCodeOnInputField()
    {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ExtractedTextRequest extractedTextRequest = new ExtractedTextRequest();
            extractedTextRequest.hintMaxChars = 1000;
            extractedTextRequest.hintMaxLines = 100;

            ExtractedText extractedText = ic.getExtractedText(extractedTextRequest, 0);

            if (extractedText != null) {
                CharSequence fieldSequence = extractedText.text;
                if (fieldSequence != null) {
                    Pattern hextagPattern = Pattern.compile("(\\[[0-9A-F]+\\])");
                    Matcher matchPattern = hextagPattern.matcher(fieldSequence);

                    if (matchPattern.find()) {
                        // strip the surrounding brackets
                        String insertValue = matchPattern.group(1).substring(1, matchPattern.group(1).length() - 1);

                        if (CustomFontLoader.isCodeValid(insertValue)) {
                            return insertValue;
                        }
                    }

                }
            }
        }

        return null;
    }

    /**
     * Panel height in pixels grows with the size index: dpi * (index / 400 + 0.15). At 420 dpi and
     * index 24 that is 88; the open height never drops below 45% of a cell (67 for 150 px cells),
     * and a closed panel takes 0.
     */
    private void adjustPanelSize() {

        float baseHeight = isPortrait ? portrait_kb_size_index : landscape_kbsize_index;
        int panelSetHeightValue = (int)(mDensityDpi * (baseHeight / 400.0f + 0.15f));
        mPreviewPanelHeight = panelSetHeightValue;

        mPreviewPanelHeightSet = panelSetHeightValue;
        int autoHideMinimum = (int)(ME_cell_height * 0.45f);

        if (mPreviewPanelHeight < autoHideMinimum) mPreviewPanelHeightSet = autoHideMinimum ;

        if (panelIsOpen) mPreviewPanelHeight = mPreviewPanelHeightSet;
        else mPreviewPanelHeight = 0;
    }

    private boolean isPunctuationMark(char ch) {
        return ch == '.' || ch == '?' || ch == '!';
    }

    private void resetKeyValueLastChar() {
        wordlistKeyValueLastChar = 0;
        wordlistKeyValueLastCharIndex = 0;

    }

    /**
     * Records a marker character per editor action; 'R' for none or any other action.
     */
    private void setCrCharacter() {
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
                cr_general_char = '#';
                break;
            case EditorInfo.IME_ACTION_SEARCH:
                cr_general_char = '%';
                break;
            case EditorInfo.IME_ACTION_SEND:
                cr_general_char = '&';
                break;
            case EditorInfo.IME_ACTION_NEXT:
                cr_general_char = '$';
                break;
            case EditorInfo.IME_ACTION_DONE:
                cr_general_char = '*';
                break;
            default:
                cr_general_char = 'R';
        }
    }

    private void setKeyValueLastChar(char ch) {
        wordlistKeyValueLastChar = ch;
        wordlistKeyValueLastCharIndex = 1;
    }

    /**
     * Hiding the window stops autocomplete and marks the keyboard closed, so initiateAutocomplete
     * stays idle.
     */
    @Override
    public void onWindowHidden() {
        stopAutocomplete_inprogress();
        keyboardIsOpen = false;

    }

    /**
     * Prediction is allowed only in text-class fields that are not passwords of any kind or
     * filters. As a side effect it sets isWebEdit, isWebAndIsICSOrLater and isPasswordField,
     * clearing them for other classes.
     */
    boolean isTextfieldPredictionFriendly(int inputType) {

        isWebAndIsICSOrLater = false;
        isWebEdit = false;
        isPasswordField = false;
        boolean result = false;
        if (((inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT)) {
            int variation = inputType & InputType.TYPE_MASK_VARIATION;

            isWebEdit = (variation == InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);
            if (isVersionICSorHigher) isWebAndIsICSOrLater = (variation == InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);

            isPasswordField = ((variation == InputType.TYPE_TEXT_VARIATION_PASSWORD) || (variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                    || (variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD));
            result = (variation != InputType.TYPE_TEXT_VARIATION_PASSWORD && variation != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD &&
                    variation != InputType.TYPE_TEXT_VARIATION_FILTER && variation != InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        }
        return result;
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }


    /**
     * Stores a key and expansion for checkAndAddAutoMacro2 to apply at the next space.
     */
    public void saveAutoMacro2Strings(String storedErase, String storedAdd) {
        autoMacro2TextToErase = storedErase;
        autoMacro2InEffect = true;
        autoMacro2TextToAdd = storedAdd;
    }

    /**
     * Wide keyboards toggle busy at once. On a narrow one a gesture made while another finger is
     * down only counts; with no other finger down it toggles.
     */
    protected void toggleBusyOrSuperWide()
    {
        if (isWideKeyboard)
        {
            ME_Keyboard_Busy = ME_Keyboard_Busy == 0 ? 1 : 0;   // toggle busy
            otherFingerToggledBusyGesture = 0;
        }
        else if (fingerTrackNumber > 0) // another finger is down: count the gesture only
        {
            otherFingerToggledBusyGesture++;

        }
        else
        {
            ME_Keyboard_Busy = ME_Keyboard_Busy == 0 ? 1 : 0;   // toggle busy
            otherFingerToggledBusyGesture = 0;
        }
    }

}
