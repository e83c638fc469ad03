/*
 * Plain data holder describing one language's keyboard: naming and layout flags, icon and legends,
 * per-section drag data, character combinations, a dictionary table name, and default removal and
 * replacement character strings for the letter and number pads. Every field is public, and the
 * constructor sets all of them except name_string.
 */
package com.belderel.recs;

public class LanguageRec {
	public String languageName;
	public String languageDescriptiveName;
	public String languageQualifier;
	public boolean hasUppercase;
	public boolean isImplemented;
	public boolean isRightToLeft;
	public boolean allowsAngleBias;
	public int iconResource;
	public String legend_abc;
	public String legend_123;
	public String additionalCharsShowing;
	/**
	 * Four-level array of section records. The constructor stores the caller's array reference, so
	 * later changes to that array show through here.
	 */
	public MESectionRec[][][][] kbData;
	public MECombineRec[] combineData;
	public String dictionaryDbTableName;
	public int defaultWordListIndex;
	public char lastAlphaChar;
	public String default_remove_abc_chars;
	public String default_orig_abc_chars;
	public String default_replace_abc_chars;
	public String default_remove_123_chars;
	public String default_orig_123_chars;
	public String default_replace_123_chars;
	/**
	 * Not set by the constructor, so it stays 0 until it is assigned elsewhere.
	 */
	public int name_string;

	public LanguageRec(String langName, String languageDescriptiveName,
			String languageQual, boolean hasUpperCase, boolean isImplemented,
			boolean isRightToLeft, boolean recordsAngleBias, int iconResource,
			String legend_abc, String legend_123,
			String additionalCharsShowing, MESectionRec[][][][] KBdata,
			MECombineRec[] combines, String dbTableName,
			int defaultWordListIndex, char lastAlphaChar,

			String default_remove_abc_chars, String default_orig_abc_chars,
			String default_replace_abc_chars, String default_remove_123_chars,
			String default_orig_123_chars, String default_replace_123_chars

	) {
		this.languageName = langName;
		this.languageDescriptiveName = languageDescriptiveName;
		this.languageQualifier = languageQual;
		this.hasUppercase = hasUpperCase;
		this.isImplemented = isImplemented;
		this.isRightToLeft = isRightToLeft;
		// The recordsAngleBias argument is stored in allowsAngleBias. Arguments are copied in
		// order with no checks, so null strings and arrays are kept as given.
		this.allowsAngleBias = recordsAngleBias;
		this.iconResource = iconResource;
		this.legend_abc = legend_abc;
		this.legend_123 = legend_123;
		this.additionalCharsShowing = additionalCharsShowing;
		this.kbData = KBdata;
		this.combineData = combines;
		this.dictionaryDbTableName = dbTableName;
		this.defaultWordListIndex = defaultWordListIndex;
		this.lastAlphaChar = lastAlphaChar;

		this.default_remove_abc_chars = default_remove_abc_chars;
		this.default_orig_abc_chars = default_orig_abc_chars;
		this.default_replace_abc_chars = default_replace_abc_chars;
		this.default_remove_123_chars = default_remove_123_chars;
		this.default_orig_123_chars = default_orig_123_chars;
		this.default_replace_123_chars = default_replace_123_chars;
	}

}
