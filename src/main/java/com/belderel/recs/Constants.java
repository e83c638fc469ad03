/*
 * Gathers the keyboard's shared compile-time values in one interface: gesture and command codes,
 * direction and case states, string keys with their defaults, theme colour rows, size factors,
 * autocorrect and character-set tables, and the language wordlist table. Because it extends
 * MEConstantsKeyboardData, any class that implements Constants sees both sets of names
 * unqualified, and ZOOM_COMMAND_MAP takes several of its command values from that parent. Several
 * groups are linked only by index: the *_WORDLIST_INDEX and *_LIST_INDEX values point into
 * languageWordlistModulesArray, DEFAULT_COLOR_INDEX into themeColorArray, and the keyboard size
 * indexes into keyboardSizeFactor. Reordering or inserting entries in those arrays therefore
 * changes what the index constants select.
 */
package com.belderel.recs;

import android.graphics.Color;

import com.belderel.langdata.MEConstantsKeyboardData;

import java.util.HashMap;
import java.util.Map;

/**
 * Constants
 *
 */

public interface Constants extends MEConstantsKeyboardData {


    //other specific values
    int ORIGL_CELL_WIDTH = 120;
    int ORIGL_CELL_HEIGHT = 120;
    int ME_NUMBER_OF_COLS_GENERIC = 4;
    int ME_NUMBER_OF_ROWS_GENERIC = 4;
    /**
     * 144 is 12 squared, the value of ME_const_min_move further down, but it is written as a
     * separate literal, so changing one does not change the other.
     */
    int SQUARE_ME_const_min_move = 144;
    int ME_KB_HEIGH_DIP_LANDSCAPE = 200;
    int ME_KB_HEIGH_DIP_PORTRAIT = 280;
    int ME_NUMBER_OF_ROWS_PORTRAIT = 4;
    int ME_NUMBER_OF_COLS_PORTRAIT = 4;
    int ME_NUMBER_OF_ROWS_LANDSCAPE = 4;
    int ME_NUMBER_OF_COLS_LANDSCAPE = 4;
    int ME_NUMBER_OF_COLS_SPLIT = 8;
    int ME_NUMBER_OF_COLS_WIDE = 7;
    int EMAIL_KB_SIZE = 800;
    boolean ZOOM_MODE_DEFAULT = false;

    //ints for command numbers
    int kMEDeleteCommand = 1;
    /**
     * The clipboard, language, voice and select-all codes in this run all fall between 2400 and
     * 2418. Paired names such as kMECutCommand and kMECutCommand1, or kMEVoiceRec and
     * kMEVoiceRec1, carry different numbers, so each pair is two separate codes rather than two
     * names for one value.
     */
    int kMENextGroupLanguageCommand = 2404; //next language
    int kMECutCommand = 2403;
    int kMECopyCommand = 2402;
    int kMEPasteCommand = 2406;
    int kMENextGroupLanguageCommand2 = 2400;
    int kMECutCommand1 = 2401;
    int kMELNToggleCommand = 2408;
    int kMEVoiceRec = 2405;
    int kMEVoiceRec1 = 2407;
    int kMEPasteCommand_DR = 2416;
    int kMEGoToVoiceSetting = 2415;
    int kMEGoToVoiceSetting1 = 2417;
    int kMESelectAllCommand = 2418;
    int kMENextLanguageCommand = 2414;
    int kMENextLanguageCommand2 = 2410;
    int kMETap = 10;
    int kMEDrag = 11;
    /**
     * The size, layout, zoom and settings codes that follow all lie between 1400 and 1418, apart
     * from kMEOpenCommand at 8001. Each ...Command and ...Command2 pair again holds two distinct
     * numbers, so both members of a pair need handling wherever these codes are matched.
     */
    int kMECloseCommand = 1408;
    int kMEOpenCommand = 8001;
    int kME_Make_KB_Larger_Command2 = 1416;
    int kME_Make_KB_Larger_Command = 1402;
    int kME_Make_KB_smaller_Command2 = 1412;
    int kME_Make_KB_smaller_Command = 1406;
    int kMEtoggeleKbWideSquareCMD = 1410;
    int kMEtoggeleKbWideSquareCMD2 = 1414;
    int kMEtoggeleKbLeftRightCMD = 1418;
    int kME_Move_Landscape_KB_Left = 1404;
    int kME_Move_Landscape_KB_Right = 1400;
    int kME_togglezoom_hand_Command = 1415;
    int kME_togglezoom_hand_Command2 = 1417;
    int kME_goToSettings_Command = 1405;
    int kME_goToSettings_Command2 = 1407;
    int kMEDragCRCommand = 4404;
    int KMEGetEmojiKeyboardCommand = 4403;
    int kMEBackspaceRequiresUpdate = 9;
    int KMEGetEmojiKeyboardCommandL = 4401;

    int kMECircle = 13;
    int kMEDReturn = 12;
    int kMEZeroCircCommand = 1000;
    int kMEBusyToggleCommand = 5;
    int kMEToggleBlankKBCommand = 8;
    int kMEEditCommand = 7;
    /**
     * (char) 48 is the same char value as ZERO below, so input matching one of them also matches
     * the other.
     */
    char kMEZeroCommand = (char) 48; //0

    //directions
    int kMEEast = 0;
    /**
     * Directions count counterclockwise from kMEEast in 45-degree steps, so a direction value d is
     * also the index of its angle in SECTION_ANGLE_ARRAY. For example, kMENorth = 2 selects
     * 1.570796. kMECenter = 8 lies one past that array's last index, 7, and must not be used to
     * read it.
     */
    int kMENorthEast = 1;
    int kMENorth = 2;
    int kMENorthWest = 3;
    int kMEWest = 4;
    int kMESouthWest = 5;
    int kMESouth = 6;
    int kMESouthEast = 7;
    int kMECenter = 8;

    /**
     * These small state codes reuse the values 0, 1 and 2 across unrelated groups; kMEBusy and
     * kMEuppercase are both 1. A value is therefore only meaningful when compared against the
     * constants of its own group.
     */
    int kMEnormal = 0;
    int kMEBusy = 1;
    int kMElowercase = 0;
    int kMEuppercase = 1;
    int kMELetterSide = 0;
    int kMENumberSide = 1;
    /**
     * Case has three states rather than two: lowercase 0, a temporary capital 1 and a locked
     * capital 2.
     */
    int kME_lowercase_state = 0;
    int kME_cap_temp_state = 1;
    int kME_cap_lock_state = 2;
    int kME_AUTOREPEAT_INITIAL_DELAY = 600;
    int AUTOREPEAT_COUNT_FAST_CHAR = 5;
    int AUTOREPEAT_COUNT_FAST_WORD = 40;
    int AUTOREPEAT_COUNT_SLOW_WORD = 20;


    /**
     * These language numbers are not positions in languageWordlistModulesArray. Arabic is 4 here
     * but 1 there, and Persian is 2 here but 18 there. Hebrew (3) is also declared after Arabic
     * (4), so the declaration order does not follow the numbers.
     */
    int kMELangEnglish = 0;
    int kMELangKatakana = 1;
    int kMELangPersian = 2;
    int kMELangArabic = 4;
    int kMELangHebrew = 3;
    /**
     * ALLOWED_PUNCS is the key string and ALLOWED_PUNCS_DEFAULT the value to use when nothing is
     * stored under it; the default holds six punctuation marks.
     */
    public static String ALLOWED_PUNCS = "allowedPuncs";
    public static String ALLOWED_PUNCS_DEFAULT = ".?!,;:";
    String CHARS_SHOWING_DEFAULT_ENGLISH = ",.:'";
    String CHARS_SHOWING_DEFAULT_THAI = "\u0e39,\u0e48\u0e49\u0e4a\u0e4b. \u0e36 \u0e37\u0e34\u0e47\u0e4c:\u0e38\u0e35'";
    String EXTRA_PUNC_USER_SELECT = "extraPuncsUserSelect";

    public static String PANEL_IS_OPEN = "panelIsOpen";
    public static String USER_DIC_WORD_DELETE_CONFIRM_FLAG = "userDictionaryWordAddDeleteConfirmFlag";
    public static String HAS_PUSHED_HAND_ONCE = "hasPushedHandOnce";

    //keyboard changes values
    public static String KB_CODE_DETECTED = "kb_code_detected";
    String KB_CHANGED_EVENT = "kb_changed_event";
    int kb_number = 0;
    /**
     * Across kb_number and these four fields, the five keyboard-state codes take each value from 0
     * to 4 exactly once. In numeric order they are number, lowercase, lowercase busy, uppercase
     * and uppercase busy, which differs from the order in which they are declared.
     */
    int kb_uppercase = 3; //
    int kb_lowercase = 1; //
    int kb_lowercase_busy = 2; //
    int kb_uppercase_busy = 4; //

    int DELAY_TO_SHOW_LETTER_ICONS = 3000;
    int VOICE_RECOGNITION_REQUEST_CODE = 1234;

    /**
     * Each of these values is a position in languageWordlistModulesArray: 7 selects English, 28
     * Spanish and 37 Hirakanji. Polish, Portuguese and Ukrainian each appear twice in that array,
     * and the indexes 44, 45 and 46 pick their later entries rather than 19, 20 and 30.
     */
    int ENGLISH_WORDLIST_INDEX = 7;
    int ARABIC_WORDLIST_INDEX = 1;
    int RUSSIAN_WORDLIST_INDEX = 23;
    int SPANISH_WORDLIST_INDEX = 28;
    int FRENCH_WORDLIST_INDEX = 10;
    int GERMAN_WORDLIST_INDEX = 11;
    int ITALIAN_WORDLIST_INDEX = 14;
    int PERSIAN_WORDLIST_INDEX = 18;
    int HEBREW_WORDLIST_INDEX = 12;
    int HINDI_LIST_INDEX = 42;
    int GREEK_LIST_INDEX = 43;
    int POLISH_LIST_INDEX = 44;
    int PORTUGUESE_LIST_INDEX = 45;
    int UKRAINIAN_LIST_INDEX = 46;
    int THAI_LIST_INDEX = 47;
    int HIRA_KANJI_LIST_INDEX = 37;
    int KATA_KANJI_LIST_INDEX = 38;
    int KOREAN_R_LIST_INDEX = 39;
    int KOREAN_J_LIST_INDEX = 40;
    int URDU_LIST_INDEX = 41;

    boolean INITIAL_CLASSIC_TRACING_FLAG = true;
    int TOTAL_NUMBER_OF_LANGUAGES = 30;
    boolean ADD_ROMAN_NAME = true;
    boolean AUTO_COMBINE_DEFAULT = true;
    String AUTO_CORRECT_SELECTED_FLAG = "autoCorrectSelectedFlag";

    //characters
    char F_CHAR = 'F';
    char CR = '\n';
    char ZERO = '0';
    char QUESTION_MARK = '?';
    char PERIOD = '.';
    char SPACE = ' ';
    char BANG_MARK = '!';
    char UNDERSCORE_CHAR = '_';
    char ASTERISK = '*';
    char QUOTE = '"';
    String ELIPSIS = "\u2026";
    String CHINESE_PUNCTUATION_SET = "，。！—【】；、』『：“”‘’…？《》·";
    char AT_SIGN_CHAR = '@';
    char OPEN_BRAC = '[';
    char CLOSE_BRAC = ']';


    String HIRAGANA_ABC = "ひら";
    String KATAKANA_ABC = "カタ";
    String ENGLISH_ABC = "ABC";
    String ENGLISH_123 = "123";
    String GREEK_ABC = "ΑΒΓ";
    String HEBREW_ABC = "אבג";
    String RUSSIAN_ABC = "АБВ";
    String PERSIAN_ABC = "الفبا";
    String PERSIAN_123 = "۱۲۳";
    String KOREAN_ABC = "한글";

    //various constants

    float MIN_KEY_HEIGHT_INCHES = 0.2f;
    float MAX_KEY_HEIGHT_INCHES = 1.5f;
    /**
     * The corner default is a percentage; 20 divided by HUNDRED gives 0.2.
     */
    int KEY_ROUND_CORNER_OF_KB_DEFAULT = 20; //in percent
    float HUNDRED = 100.0f;

    //color component indexes and limits
    int HUE_INDEX = 0;
    /**
     * Indexes 0, 1 and 2 follow the hue, saturation, value order of the float[3] used by
     * android.graphics.Color.colorToHSV and HSVToColor. MAX_BRITENESS_POINT and
     * MIN_SATURATION_POINT are on the 0–1 scale of those components.
     */
    int SATURATION_INDEX = 1;
    int BRIGHTNESS_INDEX = 2;
    float MAX_BRITENESS_POINT = 0.6f;
    float MIN_SATURATION_POINT = 0.25f;

    String MEKB_PREFS = "mekbPrefs";
    String TITLE = "title";
    String PROGRAM = "Program";
    String LIST = "list";
    String YOU = "You";
    String WITH = "with";
    String LOG_TAG = "log_tag";
    String PLAIN_TEXT = "plain/text";
    String ICON_RESOURCE = "icon_resource";
    String KB_STRING = "KB";
    String KB_ID = "KB_ID";
    String KB_CREATOR_NAME = "KB_CREATOR_NAME";
    String PREF_CREATOR_NAME = "PREF_CREATOR_NAME";
    String PREF_CREATOR_UNIQUE_ID = "PREF_CREATOR_UNIQUE_ID";
    String CREATED_BY = "Created by: ";
    String CONFIG_KEY = "MessagEase; the fastest keyboard";
    String COPYRIGHT_TEXT = "MessagEase™ Copyright © 2021, keyboardvendor.example";
    String COPYRIGHT_TEXT_SHORT = "Created by: 12345678901234© 2021, KeyboardVendor";
    String COPYRIGHT_YEAR = "2021";
    String COM_BELDEREL_MEKB_SLASH_MEKB = "com.belderel.mekb/.mekb";
    //Date array
    String[] dateFormatArray = {"M/d/yy", "d/M/yy", "MM/dd/yy", "dd/MM/yy", "M/d/yyyy", "d/M/yyyy", "MM/dd/yyyy",
            "dd/MM/yyyy", "d-MMM-yy", "d-MMM-yyyy", "d-MMMM-yy", "d-MMMM-yyyy", "E, dd MMM, yyyy",
            "EEEE, dd MMMM, yyyy", "MMM dd, yyyy", "MMMM dd, yyyy", "E, MMMM dd, yyyy", "EEEE, MMMM dd, yyyy",
            "yyyy-MM-dd", "yyyy-MM-dd", "yyyy.MM.dd", "yy-MM-dd", "dd.MM.yy", "dd.MM.yyyy"};
    /**
     * These strings, like dateFormatArray above, use SimpleDateFormat pattern letters. h is the
     * hour 1–12 and hh the same hour zero-padded, k is the hour 1–24 and kk the same hour
     * zero-padded, and aa is the AM/PM marker. At 2:05 pm, in an English locale, "h:mm aa" gives
     * "2:05 PM" and "kk:mm" gives "14:05".
     */
    String[] timeFormatArray = {"h:mm", "h:mm aa", "h:mmaa", "h:mm:ss", "h:mm:ss aa", "h:mm:ssaa", "k:mm", "kk:mm", "hh:mm", "k:mm:ss", "kk:mm:ss", "hh:mm:ss"};

    /**
     * The eight angles, in radians, equal k times PI_OVER_4 for k from 0 to 7; for example 5 ×
     * 0.785398 = 3.92699. They are written as literals, so they do not follow any edit to
     * PI_OVER_4.
     */
    float[]SECTION_ANGLE_ARRAY = {0.0f, 0.785398f, 1.570796f,
            2.356194f, 3.141592f, 3.92699f,
            4.712388f, 5.497786f};

    /**
     * The array holds eighteen canned phrases. The first and tenth contain the literal tokens
     * <time> and <date> as part of the text.
     */
    String[] textModeArray = {
            "The time now is: <time> ",
            "I love you! ",
            "I'll call you in 5 minutes. ",
            "Call me in 5 minutes. ",
            "Can't talk right now. ",
            "You can edit and personalize this! ",
            "To Edit: look at How To: Tap-Drag-Go",
            "Send me the shopping list ",
            "How about a movie tonight? ",
            "I have a bright idea <date>! ",
            "Send me a picture. ",
            "You are a star!, ",
            "That's not what I meant!",
            "I'm locked out of my car!",
            "Here's more information about me:",
            "I'll send you the dtails in a bit",
            "How much is it?",
            "I'm at home"};

    /**
     * The 21 characters here are space, newline, the double and single quotes, brackets, braces,
     * parentheses and common punctuation. None of them is a letter or digit, so indexOf on this
     * string returns -1 for any letter or digit.
     */
    public static String AUTOCORRECT_CHARSET = " .;,:\"{}[]()@+=&*?!'\n";

    /**
     * The keys are all lowercase and HashMap lookup is case-sensitive: get("cant") returns
     * "can't", while get("Cant") returns null. The field itself is final, but the map it holds
     * still accepts put and remove, and a single instance is shared by every class that reads the
     * field.
     */
    Map<String, String> AUTO_CORRECT_MAP = new HashMap<String, String>() {
        private static final long serialVersionUID = 1L;

        {

            put("i", "I");
            put("hes", "he's");
            put("acheive", "achieve");
            put("alot", "a lot");
            put("cant", "can't");
            put("isnt", "isn't");
            put("dont", "don't");
            put("didnt", "didn't");
            put("arent", "aren't");
            put("hasnt", "hasn't");
            put("havent", "haven't");
            put("wasnt", "wasn't");
            put("werent", "weren't");
            put("wont", "won't");
            put("doesnt", "doesn't");
            put("im", "I'm");
            put("ive", "I've");
            put("weve", "we've");
            put("youve", "you've");
            put("youd", "you'd");
            put("couldnt", "couldn't");
            put("shouldnt", "shouldn't");
            put("wouldnt", "wouldn't");
            put("wer", "we're");
            put("youre", "you're");
        }
    };


    String HTML_CONTENT = "html_content";
    String HTML_DEFAULT = "htmls-default";

    String WORDS = "Words";
    String WORD_LIST_COLOR = "#f6f7c1";

    String DEFAULT_SPANISH_LETTERS_REPLACE = "áñüçúó";
    String DEFAULT_SPANISH_LETTERS_REMOVE = "âôäî";
    String DEFAULT_ITALIAN_LETTERS_REPLACE = "àìùòèó";
    String DEFAULT_ITALIAN_LETTERS_REMOVE = "ôäîü";
    String DEFAULT_FRENCH_LETTERS_REPLACE = "àâûçèêù";
    String DEFAULT_FRENCH_LETTERS_REMOVE = "ôäíî";
    String DEFAULT_GERMAN_LETTERS_REPLACE = "äüöß";
    String DEFAULT_GERMAN_LETTERS_REMOVE = "âôäíîé";
    String DEFAULT_PORTUGUESE_LETTERS_REMOVE = "ä•íîçøüé";
    String DEFAULT_JAPANESE_LETTERS_REMOVE = "âôíç{}'";
    String DEFAULT_KOREAN_LETTERS_REMOVE = "âôíøçüé";
    String DEFAULT_ENGLISH_LETTERS_REMOVE = "âôä•íîçøüé";
    String DEFAULT_JAPANESE_NUMBERS_REMOVE =
            "£¢≤…∫†≥√≈∞™®©ξπφψθσ½¼¾¹²³¶§‡¤";
    String DEFAULT_JAPANESE_NUMBERS_ORIG = "γδ\"'";
    String DEFAULT_JAPANESE_NUMBERS_REPLACE = "『』「」";
    String DEFAULT_OMNI_LATIN_NUMBERS_REMOVE =
            "£¢≤…∫†≥√≈∞™®©ξπφψθγσδ½¼¾¹²³¶§‡¤";
    String DEFAULT_ENGLISH_EASTEURO_LETTERS_REPLACE = "šđćčž";
    String DEFAULT_ENGLISH_EASTEURO_LETTERS_REMOVE = "âäíîüé";
    String DEFAULT_GERMAN_MODIFIED_LETTERS_REPLACE = "åäæöø";
    String DEFAULT_GERMAN_MODIFIED_LETTERS_REMOVE = "âäíîüé";
    /**
     * Each *_ORIG set has exactly as many characters as the *_REPLACE set for the same language.
     * Spanish has 6 and 6, Italian 6 and 6, French 7 and 7, German 4 and 4, and the two
     * 5-character sets pair with the East-European and modified-German replacements. The Japanese
     * numbers pair is 4 and 4, with the escaped quote counted as one character. Keep these lengths
     * equal when editing either string.
     */
    String DEFAULT_SPANISH_LETTERS_ORIG = "•^çø¨ü";
    String DEFAULT_ITALIAN_LETTERS_ORIG = "âíçø*¨";
    String DEFAULT_FRENCH_LETTERS_ORIG = "â•çø*¨ü";
    String DEFAULT_GERMAN_LETTERS_ORIG = "•çøü";
    String REMOVE_ABC_CHARS = "remove_abc_chars_";
    String REMOVE_123_CHARS = "remove_123_chars_";
    String REPLACE_ABC_CHARS = "replace_abc_chars";
    String REPLACE_123_CHARS = "replace_123_chars";
    String ORIG_ABC_CHARS = "orig_abc_chars";
    String ORIG_123_CHARS = "orig_123_chars";
    String DEFAULT_ENGLISH_EASTEURO_LETTERS_ORIG = "ô•çø¨";
    String DEFAULT_GERMAN_MODIFIED_LETTERS_ORIG = "ô•çø¨";
    String FONT_INDEX_OF_KB = "fontIndexForKb_";
    String COLOR_MODE_SELECTED = "colorModeSelected";
    String TRACE_COLOR_OF_KB = "ME_traceColor";
    String KEY_ROUND_CORNER_Percent_OF_KB = "key_round_corner_of_kb";


    String HINDI = "hindi";
    /**
     * The key string has seven characters and HINDI_MULTI_CHAR_VALUES has seven strings, so only
     * position links a key character to its value. Keep both in the same length and order when
     * adding or removing an entry.
     */
    String HINDI_MULTI_CHAR_KEYS = "कजतशहडढ";
    String[] HINDI_MULTI_CHAR_VALUES = {"\u0915\u094d\u0937", "\u091c\u094d\u091e",
            "\u0924\u094d\u0930", "\u0936\u094d\u0930", "\u0939\u0941", "\u0921\u093c", "\u0922\u093c"};

    //maps gesture codes to commands
	Map<Integer, Integer> ZOOM_COMMAND_MAP = new HashMap<Integer, Integer>() {
		// The double-brace block builds an anonymous HashMap subclass, and HashMap is
		// Serializable, hence this field.
		private static final long serialVersionUID = 1L;

		{
			{
				// value is reassigned before each run of puts, so eight codes map to space,
				// eight to backspace, two to zoom. HashMap.put replaces the value of a repeated key, so a
				// duplicate code would silently override an earlier line.
				int value;
				value = kMESpaceCommand;
				put(1133, value);
				put(1113, value);
				put(1123, value);
				put(2113, value);
				put(2123, value);
				put(2133, value);
				put(3123, value);
				put(3133, value);
				value = kMEBackspaceCommand;
				put(1331, value);
				put(1321, value);
				put(1311, value);
				put(2311, value);
				put(2321, value);
				put(2331, value);
				put(3321, value);
				put(3331, value);
				put(3113, kMECRCommand);
				put(3311, kMECombineCommand);
				value = kMEToggleZoomCommand;
				put(11331, value);
				put(11133, value);
				// Five-digit codes sit alongside the four-digit ones, and as Integer keys 1133 and
				// 11133 are unrelated. A code that is not in the map makes get return null, and
				// unboxing that null into an int throws NullPointerException.
				put(12321, kMECursorLeftCommand);
				put(12123, kMECursorRightCommand);
				put(13113, kMELNToggleCommand);
				put(13311, kMENextLanguageCommand);
			}
		}
	};

    int MIN_DRAG_DEFAULT_FACTOR = 20;

    String SHOW_LANGUAGE_ADDED_FLAG = "showLanguageAddedFlag";
    public static String CURRENT_FONT_INDEX_FOR_ARABIC_ALPHABET = "crrentFontIndexArabicPersian";
    public static String CURRENT_FONT_INDEX_FOR_REGULAR_ALPHABET = "crrentFontIndexRegular";
    public static String CURRENT_LOCAL_LANGUAGE_INDEX = "currentLocaleLanguageIndex";
    public static String CURRENT_LANGUAGE_COUNTRY_STRING = "currentLanguageCountryString";
    public static String CURRENT_LANGUAGE_COUNTRY_CODE = "currentLanguageCountryCode";
    public static String HIRAGANA_KB_INDEX = "hiraganaKbIndex";
    public static String KATAKANA_KB_INDEX = "katakanaKbIndex";
    public static String IS_BOTH_HIRAGANA_KATAKANA = "isBothHiraganaAndKatakanaSelected";
    public static String LANG_BUTTON_INDEX = "langButtonIndex";
    int CHINESE_UNICODE_START = 0x0400;
    public static String ME_AUTO_PERIOD_SPACE_FLAG = "ME_autoPeriodSpace_flag";
    public static String ME_AUTOPUNC_SWAP_CHECKBOX = "ME_autoPuncSwapCheckBox";
    public static String ME_NUMBER_LETTER_SWITCH_FLAG = "ME_NumberLetterSwitch_flag";
    public static String ME_AUTOCAP_FLAG = "ME_autocap_flag";
    public static String ME_LANGUAGE_INDEX = "ME_lanauge_index";
    public static String ME_AUTOCOMPLETE_FLAG = "ME_autocomplete_flag";
    public static String ME_AUTOCOMPLETE_ADDS_SPACE_FLAG = "ME_autocomplete_adds_space_flag";
    public static String ME_NO_OF_KBS_IN_USE = "ME_number_of_keyboards_in_use";
    public static String ME_ENABLE_VOICE_RECOG_FLAG = "ME_enableVoiceRecog_flag";
    public static String ME_VOICE_RECOG_LIST_FLAG = "ME_voiceRecogIsList_flag";
    public static String ME_TRACE_THICKNESS_MULTIPLIER = "ME_traceThickness_multiplier";
    int ME_TRACE_THICKNESS_DEFAULT_DIVIER = 30;
    int ME_TRACE_THICKNESS_MIN_DIVIER = 10;
    float ME_const_min_dist_ratio = (float) 2;
    /**
     * The number of onset characters defaults to 2 and is bounded by the MIN of 1 and the MAX of 4
     * declared here.
     */
    int ME_ONSET_NUMBER_OF_CHARS_DEFAULT = 2;
    int ME_ONSET_NUMBER_OF_CHARS_MAX = 4;
    int ME_ONSET_NUMBER_OF_CHARS_MIN = 1;
    public static String ME_ONSET_NUMBER_OF_CHARS = "ME_onsetNoOfChars";
    int ME_const_min_move = 12;
    public static String ME_CURRENT_KB_INDEX = "ME_current_kb_index";
    public static String ME_MATCH_CASE_FLAG = "ME_match_case_flag";
    boolean ME_MATCH_CASE_FLAG_DEFAULT = true;
    public static String ME_MACRO_FLAG = "ME_macro_flag";
    public static String ME_KEYS_HAVE_EDGES_FLAG = "ME_keys_have_edges_flag";
    public static String ME_IS_FULL_SCREEN_FLAG = "ME_lsFullscreen_flag";
    public static String ME_IGNORE_HARDKEY_PORTRAIT_FLAG = "ME_ignore_hardkey_portrait_flag";
    public static String ME_IGNORE_HARDKEY_LANDSCAPE_FLAG = "ME_ignore_hardkey_landscape_flag";
    public static String TWO_SPACES_END_SENTENCE_FLAG = "twoSpacesEndSentenceFlag";
    public static String TURBO_SPEED_ADDENDUM = "turboSpeedAddendum";
    //                define constants
    public static float PI_OVER_2 = 1.570796f, TWO_PI = 6.283184f,
            PI = 3.141592f, PI_OVER_4 = 0.785398f, PI_OVER_8 = 0.392699f,
            TANG_PLUS_INF = 1000.0f, TANG_MINUS_INF = -1000.0f;
    /**
     * 0.414 and 2.414 match tan(π/8) and tan(3π/8), the slopes halfway between neighbouring angles
     * of SECTION_ANGLE_ARRAY. The PI constants above are literals that agree to six decimals:
     * TWO_PI is 2 × 3.141592, and PI_OVER_8 is half of PI_OVER_4.
     */
    float ME_const_tan1 = 0.414f, ME_const_tan2 = 2.414f;
    int ME_const_high_ecc = 5, ME_const_min_flat_ecc = 2;
    public static String NUMBER_OF_TIMES_LOADED = "numbTimesLoaded";
    public static String NUMBER_OF_SAVED_CONFIGURATIONS = "numberOfConfigsSaved";
    public static String NUMBER_OF_TIMES_ASKED_TO_SPONSOR = "numberOfTimesAskedToSponsor";
    public static String SHOW_AGAIN_POPUP_IN_EXCHANGE = "show_again_popup_exhcange";
    public static final String SAVED_CONFIG = "SavedConfig";
    public static final String IS_SQUARE_PORTRAIT_KB = "isSquarePortraitKB";
    public static final boolean IS_SQUARE_PORTRAIT_KB_DEFAULT = true;
    public static final String IS_SQUARE_LANDSCPAE_KB = "isSquareLandscapeKB";
    public static final boolean IS_SQUARE_LANDSCPAE_KB_DEFAULT = false;
    public static final String IS_LEFT_HANDED_KB = "isLeftHandedKB";
    public static final boolean IS_LEFT_HANDED_KB_DEFAULT = false;
    public static final String IS_LETTERS_ON_LEFT_KB = "isLettersOnLeftKB";
    public static final boolean IS_LETTERS_ON_LEFT_KB_DEFAULT = true;
    public static final String IS_CALCULATOR_STYLE_NUMBERS = "isCalculatorStyleNumbers";
    public static final boolean IS_CALCULATOR_STYLE_NUMBERS_DEFAULT = false;
    public static final boolean SHOW_COPY_PASTE_TOASTS_DEFAULT = true;

    public static final String IS_DEFAULT_SIZE_SET = "isDefaultSizeSet";
    public static final String PORTRAIT_KB_SIZE_INDEX = "portrait_kb_size_index";
    public static final String LANDSCAPE_KB_SIZE_INDEX = "landscape_kb_size_index";
    public static final String PORTRAIT_KB_HOR_POSITION = "portrait_kb_hor_position";
    public static final String LANDSCAPE_KB_HOR_POSITION = "landscape_kb_hor_position";
    /**
     * Interface fields are implicitly public static final even where final is not written. These
     * booleans, and CHANGE_MAIN_KEYBOARD and RESTORE_MAIN_KEYBOARD below, are therefore fixed
     * constants that cannot be toggled at runtime.
     */
    public static boolean IS_LETTER_KEYBOARD = true;
    public static boolean IS_NUMBER_KEYBOARD = false;
    public static boolean IS_KEY_VALUE = true;
    public static boolean IS_NOT_CURRENT_WORD = false;
    public static boolean IS_CURRENT_WORD = true;

    public static final String EMPTY_STRING = "";
    public static final String ALT = "Alt";
    public static final String CTRL = "Ctrl";
    public static final String ANDROID_DEFAULT_BOLD = "Android Default Bold";
    public static final String ANDROID_DEFAULT = "Android Default";
    public static final String ANDROID_MONOSPACE = "Android Monospace";
    public static final String ANDROID_SERIF = "Android Serif";
    public static final String ANDROID_SERIF_ITALIC = "Android Serif Italic";
    public static final String ANDROID_SERIF_BOLD = "Android Serif Bold";
    public static final String ANDROID_SERIF_BOLD_ITALIC = "Android Serif Bold Italic";

    /**
     * The ten entries would be read by positions 0 to 9. Read with a KB_POSITION_* value,
     * KB_POSITION_LEFT (0) gives 3, KB_POSITION_CENTER (4) and KB_POSITION_SPLIT (9) give 17, and
     * KB_POSITION_RIGHT (8) gives 5. Positions 1–3 share the left value and 5–7 the right one.
     */
    public static int[] gravityArray = {3, 3, 3, 3, 17, 5, 5, 5, 5, 17};

    /**
     * The moves are steps of plus or minus 1 between LEFT 0 and RIGHT 8; four MOVE_RIGHT steps
     * take CENTER 4 to RIGHT 8. SPLIT, at 9, is one past RIGHT, so a single step right from RIGHT
     * reaches it unless the caller clamps the value.
     */
    public final static int KB_POSITION_MOVE_RIGHT = 1;
    public final static int KB_POSITION_MOVE_LEFT = -1;
    public final static int KB_POSITION_LEFT = 0;
    public final static int KB_POSITION_CENTER = 4;
    public final static int KB_POSITION_RIGHT = 8;
    public final static int KB_POSITION_SPLIT = 9;
    /**
     * -1 is not a row of themeColorArray, so CUSTOME_COLOR_SELECTED must be checked for before any
     * value is used as a row index. DEFAULT_COLOR_INDEX, 12, selects the thirteenth of the sixteen
     * rows.
     */
    public static final int CUSTOME_COLOR_SELECTED = -1;
    public static final int DEFAULT_COLOR_INDEX = 12;

    /**
     * The array has sixteen rows of five ARGB ints each. The
     * BASE/MAIN/EXTRA/BUSY/TRACE_COLOR_DEFAULT fields read columns 0 to 4 in that order. Every
     * row's first four entries have alpha 0xFF, and every fifth entry has alpha 0x80.
     */
    public static final int themeColorArray[][] = {{0xFF000000, 0xFFFFF828,
            0xFFFFFFFF, 0xFF637529, 0x8000FF00}, {0xFF000000, 0xFFFA3838,
            0xFFFFA459, 0xFFB7C58B, 0x80E65C01}, {0xFF8A5042, 0xFF000000,
            0xFF1F2A4F, 0xFFA1C2A6, 0x80FFEC13}, {0xFF000000, 0xFFCC66FF,
            0xFFFF578A, 0xFF66ABFF, 0x802563FF}, {0xFF009C7D, 0xFFFF0000,
            0xFFFFEE00, 0xFFA66E07, 0x80A1FF3C}, {0xFF5599EE, 0xFF6611AA,
            0xFF6611DD, 0xFFFFEE00, 0x80FF46E3}, {0xFF00C8CC, 0xFF4D2D78,
            0xFFFFFF00, 0xFFDEFFFC, 0x800034F5}, {0xFFE1CF04, 0xFF265100,
            0xFF186EAA, 0xFF616161, 0x8000F372}, {0xFF8822CC, 0xFF68FF32,
            0xFF55DCDC, 0xFFFF7AE5, 0x80FE00A1}, {0xFFEE3A3A, 0xFFFFD900,
            0xFF6E0000, 0xFFFFBD14, 0x80FBE000}, {0xFF4A4400, 0xFF75C012,
            0xFFEBEB33, 0xFFACAFB0, 0x80081300}, {0xFF8A2E00, 0xFFFF5A51,
            0xFFFFEE00, 0xFF7EA642, 0x8080F800}, {0xFF333A48, 0xFFD1AA05,
            0xFFFFFFFF, 0xFF707070, 0x80A4F85E}, {0xFF265C00, 0xFFFFB947,
            0xFF16FF00, 0xFFA8ADFF, 0x80FD4100}, {0xFF1D2F80, 0xFF06CDF5,
            0xFFFFEE00, 0xFF07A9FF, 0x803BC5F9}, {0xFF261001, 0xFFF1F506,
            0xFFFF1E00, 0xFFB0ACAE, 0x80D79536}};

    /**
     * The array is declared above these fields and interface fields initialise in textual order,
     * so row 12 already exists when they are read. Base resolves to 0xFF333A48, main to
     * 0xFFD1AA05, extra to 0xFFFFFFFF, busy to 0xFF707070 and trace to 0x80A4F85E.
     */
    public static final int BASE_COLOR_DEFAULT = themeColorArray[DEFAULT_COLOR_INDEX][0],
            MAIN_COLOR_DEFAULT = themeColorArray[DEFAULT_COLOR_INDEX][1], EXTRA_COLOR_DEFAULT = themeColorArray[DEFAULT_COLOR_INDEX][2],
            BUSY_COLOR_DEFAULT = themeColorArray[DEFAULT_COLOR_INDEX][3], TRACE_COLOR_DEFAULT = themeColorArray[DEFAULT_COLOR_INDEX][4];

    public final static int NUMBER_OF_FINGERS_SUPPORTED = 5;
    /**
     * Color.argb(0xFF, 255, 200, 200) packs to 0xFFFFC8C8. Because it is a method call rather than
     * a literal, the value is computed when the interface is initialised.
     */
    public final static int colorOfFirstButtonDefault = Color.argb(0xFF, 255, 200, 200);

    public static boolean CHANGE_MAIN_KEYBOARD = false;
    public static boolean RESTORE_MAIN_KEYBOARD = true;
    /**
     * As an int, 0xFFFFFFFF is -1, the same value as CUSTOME_COLOR_SELECTED.
     */
    public static final int DEFAULT_KEYBOARD_SOURCE = 0xFFFFFFFF;

    /**
     * The array has 48 entries at indexes 0 to 47, and the *_INDEX constants above point into it.
     * The three-argument form with true appears only at indexes 31 to 40, Pinyins through Koreanj.
     * Polish, Portuguese and Ukrainian each appear twice, and the two Portuguese entries pass
     * different second arguments.
     */
    LanguageModuleRec[] languageWordlistModulesArray =
            {
                    new LanguageModuleRec("Albanian", 'z'),
                    new LanguageModuleRec("Arabic", '\u06CC'),
                    new LanguageModuleRec("Bulgarian", '\u044F'),
                    new LanguageModuleRec("Croatian", '\u017D'),
                    new LanguageModuleRec("Czech", '\u017E'),
                    new LanguageModuleRec("Danish", '\u00E5'),
                    new LanguageModuleRec("Dutch", 'z'),
                    new LanguageModuleRec("English", 'z'),
                    new LanguageModuleRec("Estonian", '\u00FC'),
                    new LanguageModuleRec("Finnish", '\u00F6'),
                    new LanguageModuleRec("French", 'z'),
                    new LanguageModuleRec("German", 'z'),
                    new LanguageModuleRec("Hebrew", '\u05EA'),
                    new LanguageModuleRec("Hungarian", 'z'),
                    new LanguageModuleRec("Italian", 'z'),
                    new LanguageModuleRec("Latvian", '\u017E'),
                    new LanguageModuleRec("Lithuanian", '\u017E'),
                    new LanguageModuleRec("Norwegian", '\u00E5'),
                    new LanguageModuleRec("Persian", '\u06CC'),
                    new LanguageModuleRec("Polish", 'z'),
                    new LanguageModuleRec("Portuguese", '\u017C'),
                    new LanguageModuleRec("Portugueseb", 'z'),
                    new LanguageModuleRec("Romanian", 'z'),
                    new LanguageModuleRec("Russian", '\u044F'),
                    new LanguageModuleRec("Serbianc", '\u0448'),
                    new LanguageModuleRec("Serbianl", '\u0161'),
                    new LanguageModuleRec("Slovak", '\u017E'),
                    new LanguageModuleRec("Slovenian", '\u017E'),
                    new LanguageModuleRec("Spanish", 'z'),
                    new LanguageModuleRec("Swedish", '\u00F6'),
                    new LanguageModuleRec("Ukrainian", '\u044F'),
                    new LanguageModuleRec("Pinyins", 'z', true),
                    new LanguageModuleRec("Pinyint", 'z', true),
                    new LanguageModuleRec("Jyutpings", 'z', true),
                    new LanguageModuleRec("Jyutpingt", 'z', true),
                    new LanguageModuleRec("Cangjies", 'z', true),
                    new LanguageModuleRec("Cangjiet", 'z', true),
                    new LanguageModuleRec("Hirakanji", '\u3093', true),
                    new LanguageModuleRec("Katakanji", '\u30f3', true),
                    new LanguageModuleRec("Koreanr", '\u3163', true),
                    new LanguageModuleRec("Koreanj", '\u3163', true),
                    new LanguageModuleRec("Urdu", '\u06CC'),
                    new LanguageModuleRec("Hindi", '\u0939'),
                    new LanguageModuleRec("Greek", '\u03C9'),
                    new LanguageModuleRec("Polish", 'z'),
                    new LanguageModuleRec("Portuguese", 'z'),
                    new LanguageModuleRec("Ukrainian", '\u044F'),
                    new LanguageModuleRec("Thai", '\u0E2E')
            };

    int MAX_NO_OF_CHARACTERS_CORRECTED = 20;
    int MIN_NUMBER_OF_CHARS_FOR_AUTOCOMPLETE = 2;
    int NO_OF_CHARACTERS_WORD_DELETED = 100;
    int CLIPBOARD_ARRAY_SIZE_LIMIT = 10;
    int MAX_NUMBER_BUTTONS_ON_PANEL = 30;
    /**
     * Both tags are negative and differ from each other, so neither can equal a valid array index.
     */
    int MACRO_GROUP_BUTTON_TAG = -2;
    int NOT_IN_DICTIONARY_TAG = -1;

    //blank keyboard modes selected by the user
    int USER_SELECTED_TOGGLE_BLANK = 0;
    int USER_SELECTED_NEVER_BLANK = 1;
    int USER_SELECTED_ALWAYS_BLANK = 2;

    public final static float[] keyboardSizeFactor = {0.05f, 0.055f, 0.06f, 0.07f, 0.08f, 0.09f, 0.1f, 0.12f, 0.14f, 0.16f,
            0.18f, 0.2f, 0.22f, 0.24f, 0.26f, 0.28f, 0.3f, 0.32f, 0.34f, 0.36f, 0.38f, 0.4f, 0.44f, 0.47f, 0.5f, 0.54f,
            0.57f, 0.6f, 0.64f, 0.67f, 0.7f, 0.75f}; //factors used to calculate size of keyboard.
    /**
     * The array has 32 factors. The default index 24 selects 0.5, MIN_KEYBOARD_SIZE_INDEX (0)
     * selects 0.05, and MAX_KEYBOARD_SIZE_INDEX (31) selects 0.75.
     */
    int DEFAULT_KEYBOARD_SIZE_INDEX = 24;
    /**
     * MAX_KEYBOARD_SIZE_INDEX is derived from the array length, so appending a factor raises it
     * automatically. The default of 24 keeps pointing at 0.5 only if new entries go after that
     * position.
     */
    int MAX_KEYBOARD_SIZE_INDEX = keyboardSizeFactor.length - 1;
    int MIN_KEYBOARD_SIZE_INDEX = 0;

    //mulitLingual code
    public static String HEBREW = "hebrew";
    public static String HIRAGANA = "hiragana";
    public static String KATAKANA = "katakana";


    String NULL_POINTER_EXCEPTION = "null pointer exception";
    String IS_KB_SPLIT_FLAT_PORTRAIT = "isKeyboardSplitFlag_portrait";
    String IS_KB_SPLIT_FLAT_LANDSCAPE = "isKeyboardSplitFlag_landscape";


    String COLOR_BUSY_OF_KB = "busycolor_of_kb_number_";
    String COLOR_MAIN_OF_KB = "maincolor_of_kb_number_";
    String COLOR_EXTRA_OF_KB = "extracolor_of_kb_number_";
    String COLOR_BASE_OF_KB = "basecolor_of_kb_number_";

    String SPONSORS_ANDROID_APP = "sponsorsAndroidApp";
    String WORDLIST_DATA_INDEX_OF_KB =  "wl_data_index_of_kb_";
    String KB_DATA_INDEX_OF_KB =  "kb_data_index_of_kb_";
    String JSON_KB_DATA_INDEX = "i";
    String JSON_KB_CREATOR_ID_INDEX = "k";
    String JSON_KB_CREATOR_NAME_INDEX = "n";
    String JSON_KB_FONT_INDEX = "f";
    String JSON_KB_TUR_ADDENDUM_INDEX = "a";
    String JSON_COLORARRAY_KEY = "c";
    String JSON_TRACE_COLOR_INDEX = "t";
    /**
     * The six character-set JSON keys combine o, p or r (for ORIG, REPLACE and REMOVE) with a or 1
     * (for ABC and 123). They mirror the ORIG_ABC_CHARS through REMOVE_123_CHARS key strings
     * above, while the other JSON keys are single letters.
     */
    String JSON_ORIG_ABC_CHARS_KEY = "oa";
    String JSON_REPLACE_ABC_CHARS_KEY = "pa";
    String JSON_REMOVE_ABC_CHARS_KEY = "ra";
    String JSON_ORIG_123_CHARS_KEY = "o1";
    String JSON_REPLACE_123_CHARS_KEY = "p1";
    String JSON_REMOVE_123_CHARS_KEY = "r1";

    /**
     * The array holds 36 characters: A to Z at indexes 0 to 25, then the digits 0 to 9 at indexes
     * 26 to 35.
     */
    char[] iconLetters = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
            'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

    /**
     * An enum constant's ordinal follows its declaration order. Inserting a constant in the middle
     * of any of these enums shifts the ordinal of every constant after it, which matters wherever
     * ordinal() values are stored.
     */
    enum KeyboardFunction {
        NORMAL,
        CTRL,
        ALT,
        CTRL_ALT,
        FUNCTION
    }

    enum InstallState {
        NEITHER_CHECKED_NOR_SELECTED,
        CHECKED_BUT_NOT_SELECTED,
        SELECTED_AS_DEFAULT
    }

    enum WordType {
        CURRENT_WORD,
        MACRO_WORD,
        MACRO_GROUP_WORD,
        DICTIONARY_WORD,
        USER_DICTIONARY_WORD
    }

    enum ButtonAction {
        NO_OP,
        WORDLIST_DB_IS_INSTALLED,
        WORDLIST_DB_IS_INSTALLED_BUT_CP_DELETED,
        GET_DICTIONARY_MODULE,
        LOAD_DICTIONARY_FROM_MODULE,
        MODULE_DOES_NOT_HAVE_TABLE,
        UPDATE_USER_DICTIONARY
    }
}
