package com.belderel.mekb;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * The Ctrl, Alt and function keys. Each is offered only when chosen in the advanced settings, and
 * each is one-shot: the callers reset them all once a modified key was sent.
 */
public class HandleCtrlAltFunctionKeys {

	public static EditorInfo editorInfo;

	public static boolean isCtrlOn = false;
	public static boolean isAltOn = false;
	public static boolean isFunctionOn = false;

	public static boolean isCtrlSelected = false;
	private static boolean isAltSelected = false;
	private static boolean isFunctionKeysSelected = false;
	public static boolean isCharBasedCtrlSelected = false;
	public static boolean isCtrlOrAltOrFnSelected = false;

	public static void resetCtrlAltFns() {
		isCtrlOn = false;
		isAltOn = false;
		isFunctionOn = false;
	}

	public static void setCtrlAltFnSelectionFlags(SharedPreferences prefs) {
		isCtrlSelected = prefs.getBoolean("isCtrlSelected", false);
		isAltSelected = prefs.getBoolean("isAltSelected", false);
		isCharBasedCtrlSelected = prefs.getBoolean("isCharBasedCtrlSelected", false);
		isFunctionKeysSelected = prefs.getBoolean("isFunctionKeysSelected", false);
		isCtrlOrAltOrFnSelected = isCtrlSelected || isAltSelected || isFunctionKeysSelected;
	}

	public static boolean isAnyCtrlAltFnOn() {
		return isCtrlOn || isAltOn || isFunctionOn;
	}

	/**
	 * Commands 67 (Ctrl), 68 (Alt) and 69 (Fn) flip their modifier, but only one chosen in the
	 * settings.
	 */
	public static void toggleCtrlOrAltOrFunction(int command) {
		switch (command) {
		case 67 : if (isCtrlSelected) isCtrlOn = !isCtrlOn; break;
		case 68 : if (isAltSelected) isAltOn = !isAltOn; break;
		case 69 : if (isFunctionKeysSelected) isFunctionOn = !isFunctionOn; break;
		default : break;
		}
	}

	/**
	 * Sends the character, or with Fn on the function key of the tapped cell, with the modifiers
	 * that are on. Fn: a tap at row 1-4, column 1-3 sends F1 to F12 row by row, as the painter
	 * draws them. Char-based Ctrl types the control character (c & 0x1F) instead of a key event.
	 * Returns false when nothing was sent, so the caller enters the character as usual.
	 */
	public static boolean enterModifiedCharacter(mekb kb, char c, int row, int col, boolean isTapRaw) {
		if (!isAnyCtrlAltFnOn()) return false;
		InputConnection ic = kb.getCurrentInputConnection();
		if (ic == null) return false;

		int meta = 0;
		if (isCtrlOn) meta |= KeyEvent.META_CTRL_ON | KeyEvent.META_CTRL_LEFT_ON;
		if (isAltOn) meta |= KeyEvent.META_ALT_ON | KeyEvent.META_ALT_LEFT_ON;

		if (isFunctionOn) {
			if (!isTapRaw || row < 1 || row > 4 || col < 1 || col > 3) return false;
			sendKey(ic, KeyEvent.KEYCODE_F1 + (row - 1) * 3 + (col - 1), meta);
			return true;
		}
		if (c == 0) return false;

		if (isCtrlOn && isCharBasedCtrlSelected) {
			ic.commitText(Character.toString((char) (c & 0x1F)), 1);
			return true;
		}

		// The key code (and shift state) of the character on the virtual keyboard.
		KeyEvent[] events = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(new char[] { c });
		if (events == null) return false;
		for (KeyEvent event : events) {
			if (event.getAction() == KeyEvent.ACTION_DOWN && !KeyEvent.isModifierKey(event.getKeyCode())) {
				sendKey(ic, event.getKeyCode(), meta | event.getMetaState());
				return true;
			}
		}
		return false;
	}

	private static void sendKey(InputConnection ic, int keyCode, int meta) {
		long eventTime = SystemClock.uptimeMillis();
		ic.sendKeyEvent(new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, keyCode, 0, meta,
				KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
		ic.sendKeyEvent(new KeyEvent(eventTime, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, keyCode, 0, meta,
				KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
	}
}
