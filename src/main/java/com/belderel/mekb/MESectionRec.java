/*
 * Holds a drag command and character, a return command and character, and a letterPair flag. The
 * two constructors differ only in whether they take the characters as int or char.
 */
package com.belderel.mekb;

class MESectionRec {
	
	// A Record for a Drag Command
	
public int dragCommand;
public char dragChar;
public int dragReturnCommand;
public char dragReturnChar;
boolean letterPair;

		/**
		 * The (char) casts keep only the low 16 bits, so an int above 0xFFFF wraps, e.g. 0x10041
		 * becomes 'A' (0x41).
		 */
		public MESectionRec(int dragCommand, int dragChar, int dragReturnCommand,
			int dragReturnChar, boolean letterPair) {
		 this.dragCommand = dragCommand;
			this.dragChar = (char)dragChar;
			this.dragReturnCommand = dragReturnCommand;
			this.dragReturnChar = (char)dragReturnChar;
			this.letterPair = letterPair;
	}

		
		public MESectionRec(int dragCommand, char dragChar, int dragReturnCommand,
				char dragReturnChar, boolean letterPair) {
			 this.dragCommand = dragCommand;
				this.dragChar = dragChar;
				this.dragReturnCommand = dragReturnCommand;
				this.dragReturnChar = dragReturnChar;
				this.letterPair = letterPair;
		}
}
