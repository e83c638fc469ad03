/*
 * Walks every language in LanguageKeyboardData.languageData and checks both sides: each key has
 * nine non-null slots and a filled tap slot. On side 1 it also checks digits 1-9 in the key
 * centres and the zero on the NE return of the last key. Finally it checks that each combine table
 * ends with its only zero firstChar entry.
 */
package com.belderel.langdata;

import static org.junit.Assert.*;

import com.belderel.recs.LanguageRec;
import com.belderel.recs.MECombineRec;
import com.belderel.recs.MESectionRec;

import org.junit.Test;

/** Issue 3: every language's layouts fill all slots, its numbers sit where the keyboard reads them, its combine table ends. */
public class LanguageKeyboardDataTest {

	@Test
	public void everyLanguageHasFullLayoutsNumbersAndATerminatedCombineTable() {
		for (LanguageRec lang : LanguageKeyboardData.languageData) {
			String name = lang.languageDescriptiveName;
			for (int side = 0; side < 2; side++) {
				for (int row = 0; row < 3; row++) {
					for (int col = 0; col < 3; col++) {
						MESectionRec[] key = lang.kbData[side][row][col];
						assertEquals(name, 9, key.length);
						for (MESectionRec slot : key) {
							assertNotNull(name + " side " + side + " key " + row + "," + col, slot);
						}
						// key[8] is the tap section, so a key whose centre slot was written as a
						// space fails here.
						assertTrue(name + " empty centre " + side + " " + row + "," + col, key[8].dragChar != 0);
					}
				}
			}
			for (int digit = 1; digit <= 9; digit++) {
				// Digit 1 maps to row 0, col 0 and digit 9 to row 2, col 2.
				char centre = lang.kbData[1][(digit - 1) / 3][(digit - 1) % 3][8].dragChar;
				assertEquals(name + " number key " + digit, digit, Character.digit(centre, 10));
			}
			// Section 1 is the NE drag; its return char is the layout's zero.
			assertEquals(name + " zero", 0, Character.digit(lang.kbData[1][2][2][1].dragReturnChar, 10));

			MECombineRec[] combine = lang.combineData;
			// The loop stops before the last entry, so a zero firstChar anywhere earlier fails.
			for (int i = 0; i < combine.length - 1; i++) {
				assertNotEquals(name + " combine entry " + i, 0, combine[i].firstChar);
			}
			assertEquals(name + " combine terminator", 0, combine[combine.length - 1].firstChar);
		}
	}
}
