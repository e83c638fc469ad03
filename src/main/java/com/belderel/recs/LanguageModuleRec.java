/*
 * Pairs a language name with a character value and a flag; the two-argument constructor leaves the
 * flag false.
 */
package com.belderel.recs;

public class LanguageModuleRec {
	public String languageName;
	public char lastAlphaChar;
	public boolean iskeyValue;

	public LanguageModuleRec(String languageName, char lastAlphaChar) {
		this.languageName = languageName;
		this.lastAlphaChar = lastAlphaChar;
		this.iskeyValue = false;
	}
	public LanguageModuleRec(String languageName, char lastAlphaChar, boolean iskeyValue) {
		this.languageName = languageName;
		this.lastAlphaChar = lastAlphaChar;
		this.iskeyValue = iskeyValue;
	}
}
