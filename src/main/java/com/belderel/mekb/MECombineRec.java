/*
 * Holds two input characters, the character they combine into, and two flags set at construction.
 * It is a mutable record with no behaviour of its own.
 */
package com.belderel.mekb;

class MECombineRec {
	
	// A Record for Combining
	
public char firstChar;
public char secondChar;
public char resultChar;
public boolean rotFlag;
public boolean autoCombineFlag;

	public MECombineRec(char firstChar, char secondChar,
			char resultChar, boolean rotFlag, boolean autoCombineFlag) {
		
		this.firstChar = firstChar;
		this.secondChar = secondChar;
		this.resultChar = resultChar;
		this.rotFlag = rotFlag;
		this.autoCombineFlag = autoCombineFlag;
	}
}
