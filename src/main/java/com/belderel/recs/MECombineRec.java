/*
 * Holds one combination rule: a first and a second character, the resulting character, and two
 * flags, all stored as given.
 */
package com.belderel.recs;

public class MECombineRec {
	public char firstChar;
	public char secondChar;
	public char resultChar;
	public boolean rotFlag;
	public boolean autoCombineFlag;

	public MECombineRec(char firstChar, char secondChar, char resultChar,
			boolean rotFlag, boolean autoCombineFlag) {
		this.firstChar = firstChar;
		this.secondChar = secondChar;
		this.resultChar = resultChar;
		this.rotFlag = rotFlag;
		this.autoCombineFlag = autoCombineFlag;
	}
}
