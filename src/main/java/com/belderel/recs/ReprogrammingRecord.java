package com.belderel.recs;

public class ReprogrammingRecord {
	public char originalChar;
	public char replacementChar;
	public boolean isOnLetterKeyboard; // determines if old or new character was
										// on the letter kb and the new
										// character should appear in that
										// position
	public boolean isHidden;

	/**
	 * Replaces originalChar with replacementChar. onKb and isHidden are stored exactly as passed.
	 */
	public ReprogrammingRecord(char origC, char replaceC, boolean onKb,
			boolean isHidden) {
		this.originalChar = origC;
		this.replacementChar = replaceC;
		this.isOnLetterKeyboard = onKb;
		this.isHidden = isHidden;
	}

}
