/*
 * Collects the keyboard's shared compile-time values: gesture thresholds, grid and height sizes,
 * case and layout states, direction codes, command codes, autorepeat timings and language ids. The
 * interface is package-private and its fields are static final, so types in com.belderel.mekb
 * reach them by implementing or naming Constants. Several groups reuse the same integers, so a
 * value only has meaning within the group it is compared against.
 */
package com.belderel.mekb;

interface Constants {
	// Keyboard Parameters

	char CR = '\n';
	
	/**
	 * A slope |dy/dx| below 0.414 lies within 22.5 degrees of horizontal, and one above 2.414 lies
	 * within 22.5 degrees of vertical. Values between the two are diagonal, so the pair splits a
	 * direction into 45-degree bands.
	 */
	public static final float ME_const_tan1 = 0.414f; // Tan(22.5) constant used for keyboard calculation
	public static final float ME_const_tan2 = 2.414f; // Tan(67.5) constant used for keyboard calculation
	
	public static final int ME_const_min_move = 10; 
	public static final float ME_const_min_dist_ratio = 2.0f;
	public static final int ME_const_high_ecc = 5;
	public static final int ME_const_min_flat_ecc = 4;

	// Landscape keyboard height in dip
	public static final int ME_KB_HEIGH_DIP_LANDSCAPE = 200;
	// Portrait keyboard height in dip
	public static final int ME_KB_HEIGH_DIP_PORTRAIT = 280;
	
	/**
	 * The generic, landscape and portrait layouts all use the same 4 by 4 grid; only the dip
	 * heights above differ by orientation.
	 */
	public static final int ME_NUMBER_OF_ROWS_GENERIC = 4;

	public static final int ME_NUMBER_OF_COLS_GENERIC = 4;

	//Landscape mode keyboard
	public static final int ME_NUMBER_OF_ROWS_LANDSCAPE = 4;

	public static final int ME_NUMBER_OF_COLS_LANDSCAPE = 4;

	//Portrait mode keyboard
	
	public static final int ME_NUMBER_OF_ROWS_PORTRAIT = 4;

	public static final int ME_NUMBER_OF_COLS_PORTRAIT = 4;

	public static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;

	public static final char SPACE = ' ';
	public static final char PERIOD = '.';
	public static final char ZERO = '0';
	
	public static final char QUESTION_MARK = '?';
	public static final char BANG_MARK = '!';
	
	public static final int kME_lowercase_state = 0;
	public static final int kME_cap_temp_state = 1;
	public static final int kME_cap_lock_state = 2;
	
	public static final int k_english_number = 1;
	
	/**
	 * These values derive from k_english_lowercase: lowercase 2, busy 3, uppercase 4, busy 5,
	 * uppercase lock 6, busy 7. Each busy state is its base plus one, and changing the base shifts
	 * all five.
	 */
	public static final int k_english_lowercase = 2;
	public static final int k_english_lowercase_busy  = (k_english_lowercase+1);
	public static final int k_english_uppercase  = (k_english_lowercase+2);
	public static final int k_english_uppercase_busy  = (k_english_lowercase+3);
	public static final int k_english_uppercase_lock  = (k_english_lowercase+4);
	public static final int k_english_uppercase_lock_busy  = (k_english_lowercase+5);

	/**
	 * kMEnormal and kMElowercase are both 0, so their values can't tell them apart.
	 */
	public static final int kMEnormal = 0;
	public static final int kMElowercase = 0;
	public static final int kMEuppercase = 0x0001;

	//Side 0 is follow a letter click, side 1 is following a number click
	public static final int kMELetterSide = 0;
	public static final int kMENumberSide = 1;

	//View rotations
	public static final int kMEEast = 0;
	/**
	 * Directions step 45 degrees counterclockwise from kMEEast = 0, so adding 4 modulo 8 gives the
	 * opposite direction, e.g. kMENorth 2 becomes kMESouth 6.
	 */
	public static final int kMENorthEast = 1;
	public static final int kMENorth = 2;
	public static final int kMENorthWest = 3;
	public static final int kMEWest = 4;
	public static final int kMESouthWest = 5;
	public static final int kMESouth = 6;
	public static final int kMESouthEast = 7;

	/**
	 * This is tied to ZERO, so it is the character '0' and changes with it.
	 */
	public static final char kMEZeroCommand = ZERO;
	
	  public static final int kMEDReturn  = 12;

	public static final int kMETap = 10;
	public static final int kMEDrag = 11;
	/**
	 * This shares 12 with kMEDReturn, just as kMETap and kMEDrag share 10 and 11 with the cursor
	 * commands below.
	 */
	public static final int kMECapCommand = 12;
	public static final int kMECircle = 13;

	public static final int kMESpaceCommand = 6;

	public static final int kMEBackspaceCommand = 2;

	public static final int kMEDeleteCommand = 1;

	public static final int kMEHomeCommand = 21;
	public static final int kMELineUpCommand = 20;
	public static final int kMEBeginOfLineCommand = 22;
	public static final int kMEEndOfFileCommand = 25;
	public static final int kMEEndOfLineCommand = 23;
	public static final int kMELineDownCommand = 24;

	public static final int kMEEditCommand = 7;
	public static final int kMECloseCommand = 1408;

	public static final int kMECenter = 8;

	public static final int kMEVoiceRec = 2405;
	public static final int kMELNToggleCommand = 2408;
	public static final int kMECursorLeftCommand = 11;
	public static final int kMECursorRightCommand = 10;
	
	public static final int kMECRCommand = 3408;

	public static final int kMEBusyToggleCommand = 5;


	public static final int kMELowercaseCommand = 3;
	public static final int kMECombineCommand = 9;

	
	/**
	 * Delays are in milliseconds: 700 before repeating starts, then 200, or 100 in fast mode.
	 */
	public static final int kME_AUTOREPEAT_COUNT = 5;
	public static final int	kME_AUTOREPEAT_INITIAL_DELAY = 700; // ms 
	public static final int	kME_AUTOREPEAT_ACTIVE_DELAY = 200; //ms
	public static final int	kME_AUTOREPEAT_ACTIVE_FAST_DELAY = 100; //ms

	
	public static final int kMELangEnglish = 0;
	public static final int kMELangKatakana = 1;
	public static final int kMELangArabic = 4;
	public static final int kMELangHebrew = 3;
	public static final int kMELangPersian = 2;

	public static final int kMEBusy = 1;

}
