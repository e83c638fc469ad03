package com.belderel.mekb;

class MESectionRec {
	
	// A Record for a Drag Command
	
public int dragCommand;
public char dragChar;
public int dragReturnCommand;
public char dragReturnChar;
/**
 * Package-private, unlike the other fields.
 */
boolean letterPair;

		/**
		 * This int overload keeps only the low 16 bits of each character value, so code points
		 * above 0xFFFF are truncated.
		 */
		public MESectionRec(int dragCommand2, int dragChar2, int dragReturnCommand2,
			int dragReturnChar2, boolean letterPair2) {
		 this.dragCommand = dragCommand2;
			this.dragChar = (char)dragChar2;
			this.dragReturnCommand = dragReturnCommand2;
			this.dragReturnChar = (char)dragReturnChar2;
			this.letterPair = letterPair2;
	}

		
		public MESectionRec(int dragCommand2, char dragChar2, int dragReturnCommand2,
				char dragReturnChar2, boolean letterPair2) {
			 this.dragCommand = dragCommand2;
				this.dragChar = dragChar2;
				this.dragReturnCommand = dragReturnCommand2;
				this.dragReturnChar = dragReturnChar2;
				this.letterPair = letterPair2;
		}
}
