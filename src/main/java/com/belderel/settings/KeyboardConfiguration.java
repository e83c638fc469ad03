/*
 * Static state shared between keyboard input and a reprogramming session.
 * activateAsynchOrigCharAcquisition stores the context and clears the arrival flag.
 * setOriginalCharAttributes then records a lowercased character, sets the flag and forwards it to
 * the stored context. That context must be a SettingsReprogramKeyboardActivity or the cast fails.
 * deActivate clears the context, which stops the forwarding.
 */
package com.belderel.settings;

import android.content.Context;

public class KeyboardConfiguration {

    public static Context mContext;
    public static boolean mKeyboardProgrammingInSession;
    KeyboardConfiguration() {
        // 32 is the character code for a space.
        mLatestChar = 32;//space by default
        mIsLetterKb = true;
    }

    static public void init(char originalChar, boolean isLetterKeyboard) {
        mLatestChar = Character.toLowerCase(originalChar);
        mIsLetterKb = isLetterKeyboard;
    }

    static public void setOriginalCharAttributes(char originalChar,
                                                 boolean isLetterKeyboard) {
        mOriginalChar = Character.toLowerCase(originalChar);
        mIsLetterKb = isLetterKeyboard;
        mAsynFlagForOrigChar = true;
        if (mContext != null)
            ((SettingsReprogramKeyboardActivity) mContext).updateOriginalChar(mOriginalChar, mIsLetterKb);

    }
    public static char mOriginalChar;
    public static char mLatestChar;
    static public boolean mIsLetterKb;
    public static boolean mAsynFlagForOrigChar;

    static public void activateAsynchOrigCharAcquisition(Context context) {
        mContext = context;
        mKeyboardProgrammingInSession = true;
        // Cleared at session start so that only a character set after activation counts as
        // arrived.
        mAsynFlagForOrigChar = false;//to make sure we
        // dont' pick up stale input from keyboard event

    }

    static public void deActivateAsynchOrigCharAcquisition() {
        mContext = null;
        mKeyboardProgrammingInSession = false;
    }
}
