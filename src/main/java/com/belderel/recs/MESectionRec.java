/*
 * Describes one drag direction of a key section: the command and character for the drag, the
 * command and character for the return drag, two flags, and vertical and horizontal adjustments.
 * The six constructors differ only in whether the characters arrive as int or char and in how many
 * adjustments are passed. Any adjustment that is left out is set to 0f.
 */
package com.belderel.recs;

public class MESectionRec {
	public int dragCommand;
	public char dragChar;
	public int dragReturnCommand;
	public char dragReturnChar;
	public boolean letterPair;
	public boolean isPresentOnMainkb;
	public float verticalAdjustDrag;
	public float horizontalAdust;

	/**
	 * Int overloads narrow the character arguments with a cast that keeps only the low 16 bits, so
	 * 0x10041 is stored as 0x0041, while values up to 0xFFFF pass unchanged.
	 */
	public MESectionRec(int currentDragCommand, int dragChar,
			int currentDragReturnCommand, int dragReturnChar,
			boolean isLetterPair, boolean isOnMainLetterPad,
			float verticalAdjust, float horizontalAdjust) {
		this.dragCommand = currentDragCommand;
		this.dragChar = (char) dragChar;
		this.dragReturnCommand = currentDragReturnCommand;
		this.dragReturnChar = (char) dragReturnChar;
		this.letterPair = isLetterPair;
		this.isPresentOnMainkb = isOnMainLetterPad;
		this.verticalAdjustDrag = verticalAdjust;
		this.horizontalAdust = horizontalAdjust;
	}

	/**
	 * Same as the eight-argument int form, but with horizontalAdust fixed at 0f.
	 */
	public MESectionRec(int currentDragCommand, int dragChar,
			int currentDragReturnCommand, int dragReturnChar,
			boolean isLetterPair, boolean isOnMainLetterPad,
			float verticalAdjust) {
		this.dragCommand = currentDragCommand;
		this.dragChar = (char) dragChar;
		this.dragReturnCommand = currentDragReturnCommand;
		this.dragReturnChar = (char) dragReturnChar;
		this.letterPair = isLetterPair;
		this.isPresentOnMainkb = isOnMainLetterPad;
		this.verticalAdjustDrag = verticalAdjust;
		this.horizontalAdust = 0f;
	}

	/**
	 * Chosen over the int form when both character arguments are typed char; passing an int for
	 * either one selects the int overload instead.
	 */
	public MESectionRec(int dragCommand, char dragChar, int dragReturnCommand,
			char dragReturnChar, boolean isLetterPair,
			boolean isOnMainLetterPad, float verticalAdjustDrag,
			float horizontalAdust) {
		this.dragCommand = dragCommand;
		this.dragChar = dragChar;
		this.dragReturnCommand = dragReturnCommand;
		this.dragReturnChar = dragReturnChar;
		this.letterPair = isLetterPair;
		this.isPresentOnMainkb = isOnMainLetterPad;
		this.verticalAdjustDrag = verticalAdjustDrag;
		this.horizontalAdust = horizontalAdust;
	}

	/**
	 * Example: (1, 'a', 2, 'b', true, false, 0.5f) matches this form exactly, giving
	 * verticalAdjustDrag 0.5f and horizontalAdust 0f.
	 */
	public MESectionRec(int dragCommand, char dragChar, int dragReturnCommand,
			char dragReturnChar, boolean isLetterPair,
			boolean isOnMainLetterPad, float verticalAdjustDrag) {
		this.dragCommand = dragCommand;
		this.dragChar = dragChar;
		this.dragReturnCommand = dragReturnCommand;
		this.dragReturnChar = dragReturnChar;
		this.letterPair = isLetterPair;
		this.isPresentOnMainkb = isOnMainLetterPad;
		this.verticalAdjustDrag = verticalAdjustDrag;
		this.horizontalAdust = 0f;
	}

	/**
	 * Both adjustments default to 0f, as in the six-argument int form.
	 */
	public MESectionRec(int dragCommand, char dragChar, int dragReturnCommand,
			char dragReturnChar, boolean isLetterPair,
			boolean isOnMainLetterPad) {
		this.dragCommand = dragCommand;
		this.dragChar = dragChar;
		this.dragReturnCommand = dragReturnCommand;
		this.dragReturnChar = dragReturnChar;
		this.letterPair = isLetterPair;
		this.isPresentOnMainkb = isOnMainLetterPad;
		this.verticalAdjustDrag = 0f;
		this.horizontalAdust = 0f;
	}

	public MESectionRec(int currentDragCommand, int dragChar,
			int currentDragReturnCommand, int dragReturnChar,
			boolean isLetterPair, boolean isOnMainLetterPad) {
		this.dragCommand = currentDragCommand;
		this.dragChar = (char) dragChar;
		this.dragReturnCommand = currentDragReturnCommand;
		this.dragReturnChar = (char) dragReturnChar;
		this.letterPair = isLetterPair;
		this.isPresentOnMainkb = isOnMainLetterPad;
		this.verticalAdjustDrag = 0f;
		this.horizontalAdust = 0f;
	}

}
