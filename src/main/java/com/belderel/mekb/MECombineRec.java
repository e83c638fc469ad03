package com.belderel.mekb;

/**
 * Holds one pair of characters and the character they combine into; the flags are stored
 * unchecked.
 */
class MECombineRec {
	
	// A Record for Combining
	
public char firstChar;
public char secondChar;
public char resultChar;
public boolean rotFlag;
public boolean autoCombineFlag;

	public MECombineRec(char firstChar2, char secondChar2,
			char resultChar2, boolean rotFlag2, boolean autoCombineFlag2) {
		
		this.firstChar = firstChar2;
		this.secondChar = secondChar2;
		this.resultChar = resultChar2;
		this.rotFlag = rotFlag2;
		this.autoCombineFlag = autoCombineFlag2;
	}
}
