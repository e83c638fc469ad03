/*
 * Holds shared constants for laying out and driving a keyboard: fractional position offsets and
 * baselines, single-character glyph codes for control keys, integer command codes, and a 3×3 grid
 * that numbers nine sections. As interface fields they are implicitly public, static and final,
 * and classes reach them by implementing or naming the interface. The three section arrays at the
 * end must stay consistent with one another, so an edit to one has to be mirrored in the other
 * two.
 */
package com.belderel.langdata;

/*
 * Constants for keyboard layout, control key glyphs and commands
 */
public interface MEConstantsKeyboardData {
    /**
     * Offsets follow screen coordinates where y grows downward: UP and LEFT values are negative
     * and DOWN and RIGHT values are positive, so UP_10_PERCENT plus DOWN_10_PERCENT is 0.
     */
    float UP_50_PERCENT = -0.5f;
    float UP_40_PERCENT = -0.4f;
    float UP_30_PERCENT = -0.3f;
    float UP_20_PERCENT = -0.2f;
    float UP_15_PERCENT = -0.15f;
    float UP_10_PERCENT = -0.10f;
    float UP_5_PERCENT = -0.05f;
    float UP_3_PERCENT = -0.03f;
    float UP_2_PERCENT = -0.02f;
    float RIGHT_20_PERCENT = 0.2f;
    float RIGHT_15_PERCENT = 0.15f;
    float RIGHT_10_PERCENT = 0.10f;
    float RIGHT_5_PERCENT = 0.05f;
    float ZERO_PERCENT = 0;
    float VERTICAL_ZERO_PERCENT = 0;

    float LEFT_5_PERCENT = -0.05f;
    float LEFT_10_PERCENT = -0.10f;

    float DOWN_2_PERCENT = 0.02f;
    float DOWN_3_PERCENT = 0.03f;
    float DOWN_5_PERCENT = 0.05f;
    float DOWN_10_PERCENT = 0.10f;
    float DOWN_15_PERCENT = 0.15f;


    /**
     * Baseline values increase from top to bottom (0.23, 0.60, 0.92), which fits y growing
     * downward; BASELINE_TOP_FOR_LETTERS_PERCENT sits 0.01 above the top baseline.
     */
    float BASELINE_TOP_PERCENT = 0.23f;
    float BASELINE_MIDDLE_PERCENT = 0.60f;

    float BASELINE_BOTTOM_PERCENT = 0.92f;

    float MARGIN_PERCENT = 0.04f;

    float CONTROL_VERT_CORRECTION_PERCENT = 0.02f;

    float BASELINE_TOP_FOR_LETTERS_PERCENT = 0.22f;

    //---------------------------------------------------------------------------------------------------

    //special key value - value for buttons that have no name on the button (other than change symbol)

    char VOICE_CTRL_FONT =		    'V';
    char HAND_CTRL_FONT =		    'H';
    char HAND_LEFT_CTRL_FONT =		'I';
    char CHANGE_LANGUAGE_CTRL_FONT_LEFT =		'J';
    char CHANGE_LANGUAGE_CTRL_FONT_RIGHT =		'K';
    /**
     * EMOJI_CTRL_FONT and ME_LOGO_CTRL_FONT both hold 'M', so the glyph value alone does not tell
     * these two apart; the other control glyph letters are all distinct.
     */
    char EMOJI_CTRL_FONT =		'M';
    char ME_LOGO_CTRL_FONT =		    'M';
    char ME_LOGO_BUBBLE_CTRL_FONT =		    'N';

    char RETURN_RTL_CTRL_FONT =		        'Q';
    char RETURN_CTRL_FONT =		            'R';
    char BS_CTRL_FONT =                     'B';
    char BS_RTL_CTRL_FONT =                 'L';
    char SETTINGS_CTRL_FONT =		        'S';
    char TAB_CTRL_FONT = 	      		    'T';

    char CUT_CTRL_FONT =			        'X';
    char COPY_CTRL_FONT =			        'Y';
    char PASTE_CTRL_FONT =			        'Z';


    //buttons and keys menu and direct commands


    int kME_toggle_ctrl_command =       67;
    /**
     * Every int command code in this interface is distinct, ranging from 2 to 4408, so each code
     * identifies one command; new codes must avoid the existing values.
     */
    int kME_toggle_alt_command =        68;
    int kME_toggle_function_command =   69;

    int kME_Escape_command =       		66;

    //---------------------------------------------------------------------------------------------------
    // Text manipulation commands
    int kMECombineCommand             = 9;
    int kMEBackspaceCommand           = 2;
    int kMESpaceCommand               = 6;
    int kMECRCommand                  = 4408;

    //---------------------------------------------------------------------------------------------------
    // Functional commands

    int kMECapCommand             	  = 2302;
    int kMECapsUpReturnCommand        = 2312;
    int kMECapsDownReturnCommand      = 2316;
    int kMELowercaseCommand           = 3;
    int kMEToggleZoomCommand          = 77;

    // Navigation commands
    int kMECursorLeftCommand          = 11;
    int kMECursorRightCommand         = 10;
    int kMECursorLeftWordCommand      = 111;
    int kMECursorRightWordCommand     = 110;
    int kMELineUpCommand              = 20;
    int kMELineDownCommand            = 24;
    int kMEHomeCommand                = 21;
    int kMEEndCommand                 = 211;
    int kMEBeginOfLineCommand         = 22;
    int kMEEndOfLineCommand           = 23;
    int kMEEndOfFileCommand           = 25;


    /**
     * These button characters are punctuation, so they never collide with the letter glyph codes
     * above.
     */
    char NEXT_CHAR_BUTTON =				    '$';
    char SEARCH_CHAR_BUTTON =				'%';
    char GO_CHAR_BUTTON =				    '#';
    char SEND_CHAR_BUTTON =				    '&';
    char DONE_CHAR_BUTTON =				    '*';


    /**
     * Indexes 0, 1 and 2 give the top, middle and bottom baselines, copied from the constants when
     * the array is initialized.
     */
    float[] BASE_LINE_PERCENT = {BASELINE_TOP_PERCENT, BASELINE_MIDDLE_PERCENT, BASELINE_BOTTOM_PERCENT};

    /**
     * Indexed as sectionNumber[row][col]. With row 0 on top, section 8 is the centre, and sections
     * 0 to 7 run counterclockwise around it, starting at row 1, column 2.
     */
    int[][] sectionNumber = {{3, 2, 1}, {4, 8, 0}, {5, 6, 7}};
    /**
     * rowOfSection and colOfSection invert sectionNumber: for every s from 0 to 8,
     * sectionNumber[rowOfSection[s]][colOfSection[s]] equals s. For example, s = 5 gives row 2,
     * column 0, and that cell holds 5.
     */
    int []rowOfSection  = {1, 0, 0, 0, 1, 2, 2, 2, 1 };
    int []colOfSection  = {2, 2, 1, 0, 0, 0, 1, 2, 1 };

}
