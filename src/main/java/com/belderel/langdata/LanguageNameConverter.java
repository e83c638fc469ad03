/*
 * Maps internal language identifiers, such as "Serbianl", to long and short display names through
 * one fixed table, and maps a long name back to its identifier. Two package-private lookups scan
 * the table in order and return the first matching record or null. The four public converters wrap
 * them. When no record matches, they fall back to returning the input, sometimes with " Words"
 * appended, so names missing from the table still produce a string.
 */
package com.belderel.langdata;

public class LanguageNameConverter {
    /**
     * One table row; the constructor sets its three public fields once, and the lookups read them
     * directly.
     */
    public static class LangNameRec {
        public String langProperName;
        public String langDisplayNameLong;
        public String langDisplayNameShort;
        public LangNameRec(String properName, String displayNameLong, String displayNameShort) {
            langProperName = properName;
            langDisplayNameLong = displayNameLong;
            langDisplayNameShort = displayNameShort;
        }
    }

    /**
     * Thirteen rows; every langProperName and every langDisplayNameLong is unique, so each lookup
     * finds at most one match and the long-name mapping reverses cleanly.
     */
    static LangNameRec langNameData[] =
    {
        new LangNameRec("Pinyint", "Pinyin \u62fc\u97f3 (Trad.)", "\u62fc\u97f3 Trad."),
        new LangNameRec("Pinyins", "Pinyin \u62fc\u97f3 (Simp.)", "\u62fc\u97f3 Simp."),

        new LangNameRec("Jyutpingt", "Jyutping \u7cb5\u62fc (Trad.)", "\u7cb5\u62fc Trad."),
        new LangNameRec("Jyutpings", "Jyutping \u7cb5\u62fc (Simp.)", "\u7cb5\u62fc Simp."),

        new LangNameRec("Cangjiet", "Cangjie \u5009\u9821 (Trad.)", "\u5009\u9821 Trad."),
        new LangNameRec("Cangjies", "Cangjie \u5009\u9821 (Simp.)", "\u5009\u9821 Simp."),

        new LangNameRec("Portugueseb", "Portuguese (Brazilian)", "Portuguese Braz."),

        new LangNameRec("Serbianl", "Serbian (Latin)", "Serbian Lat."),
        new LangNameRec("Serbianc", "Serbian (Cyrillic)", "Serbian Cyr."),

        new LangNameRec("Hirakanji", "Hiragana to Kanji", "Hiragana-Kanji"),
        new LangNameRec("Katakanji", "Katakana to Kanji", "Katakana-Kanji"),

        new LangNameRec("Koreanr", "Korean \uD55C\uAE00 Romanja", "\uD55C\uAE00 Romanja"),
        new LangNameRec("Koreanj", "Korean \uD55C\uAE00 Jamo", "\uD55C\uAE00 Jamo")

    };

    //returns LangNameRec with matching langProperName, null if there is no match.
    static LangNameRec getNameRecordOfProperName(String name) {
        // Case-sensitive linear scan; a null name matches no row because equals(null) is false, so
        // the method returns null.
        for (int i=0; i<langNameData.length; i++) {
            if (langNameData[i].langProperName.equals(name))
                return langNameData[i];
        }
        return null;
    }
    //returns LangNameRec with matching langDisplayNameLong, null if there is no match.
    static LangNameRec getNameRecordOfLongName(String name) {
        for (int i=0; i<langNameData.length; i++) {
            if (langNameData[i].langDisplayNameLong.equals(name))
                return langNameData[i];
        }
        return null;
    }

    //Keyboards short names
    public static String getShortLangName(String presentLanguage) {
        LangNameRec nameRec = getNameRecordOfProperName(presentLanguage);
        // An unknown name such as "German" yields "German Words", and a null name yields "null
        // Words" through string concatenation.
        if (nameRec != null)
            return nameRec.langDisplayNameShort;
        else
            return presentLanguage + " Words";
    }

    //UI buttons long names
    public static String getLangDisplayNameLong(String presentLanguage) {
        LangNameRec nameRec = getNameRecordOfProperName(presentLanguage);
        if (nameRec != null)
            return nameRec.langDisplayNameLong;
        else
            return presentLanguage;
    }

    //long name to proper name
    public static String getProperCaseLanguageName(String presentLanguage) {
        LangNameRec nameRec = getNameRecordOfLongName(presentLanguage);
        // Unmatched long names pass through unchanged, so
        // getProperCaseLanguageName(getLangDisplayNameLong(x)) returns x for every identifier x in
        // the table.
        if (nameRec != null)
            return nameRec.langProperName;
        else
            return presentLanguage;
    }

    //keyboard proper name to display name
    public static String getKeyboardDisplayname(String presentLanguage) {
        //remove the last 5 characters ('Words') when the name contains 'Words'
        if (presentLanguage.indexOf("Words") > 0)
            presentLanguage = presentLanguage.substring(0, presentLanguage.length() - 5);

        // The strip above removes the last five characters whenever "Words" occurs after index 0.
        // For example, "SerbianlWords" becomes "Serbianl" and returns "Serbian Lat.", while
        // "GermanWords" becomes "German" and returns "German Words". A null input throws
        // NullPointerException at indexOf.
        LangNameRec nameRec = getNameRecordOfProperName(presentLanguage);
        if (nameRec != null)
            return nameRec.langDisplayNameShort;
        else
            return presentLanguage + " Words";
    }


}
