/*
 * Builds, when the class initializes, the fixed table of keyboard language entries. Each
 * kb...Chars field pairs one letter layout with one number layout from LanguageKebyoardCharArrays.
 * The languageData array then wraps these pairs in LanguageRec objects, together with display
 * strings, an icon resource, a combine table, a word-list name and a word-list index constant.
 * Layouts and combine tables are shared by reference across entries, so variants such as the
 * "_base" entries differ from another entry only in the other arguments. Nothing is computed at
 * run time: every value comes from field initializers, which run in declaration order.
 */
package com.belderel.langdata;

import com.belderel.mekb.R;
import com.belderel.recs.Constants;
import com.belderel.recs.LanguageRec;
import com.belderel.recs.MESectionRec;

/**
 * Implementing Constants is what lets the unqualified index names such as ENGLISH_WORDLIST_INDEX
 * and THAI_LIST_INDEX resolve here, since no static import supplies them. The class declares no
 * instance members, so all access goes through its public static fields, which are not final and
 * so can be reassigned from outside.
 */
public class LanguageKeyboardData implements Constants {

	/**
	 * Slot 0 holds the letter layout and slot 1 the number layout, and every kb...Chars field
	 * keeps this two-slot order. kbEnglishChars is read by the english entry and also by
	 * spanish_base, french_base and bcs_base, which change only their strings and word lists.
	 * englishNumbers is one shared array object, so a change inside it shows on every keyboard
	 * that points at it.
	 */
	public static MESectionRec[][][][] kbEnglishChars = new MESectionRec[][][][]{LanguageKebyoardCharArrays.englishLetters, LanguageKebyoardCharArrays.englishNumbers};
	/**
	 * Spanish, French and Italian each get their own letter array but reuse englishNumbers for the
	 * number slot.
	 */
	public static MESectionRec[][][][] kbSpanishChars = new MESectionRec[][][][]{LanguageKebyoardCharArrays.spanishLetters, LanguageKebyoardCharArrays.englishNumbers};
	public static MESectionRec[][][][] kbFrenchChars = new MESectionRec[][][][]{LanguageKebyoardCharArrays.frenchLetters, LanguageKebyoardCharArrays.englishNumbers};
	public static MESectionRec[][][][] kbItalianChars = new MESectionRec[][][][]{LanguageKebyoardCharArrays.italianLetters, LanguageKebyoardCharArrays.englishNumbers};
	/**
	 * kbGermanChars serves both the german and german_base entries. Those two differ in their
	 * display names and accent strings, while sharing the icon and word list.
	 */
	public static MESectionRec[][][][] kbGermanChars = new MESectionRec[][][][]{LanguageKebyoardCharArrays.germanLetters, LanguageKebyoardCharArrays.englishNumbers};
	/**
	 * Two Hebrew pairs exist because the Hebrew and Hebrew Legacy entries share the key "hebrew"
	 * and the same word list but take different letter arrays. Both pairs use englishNumbers.
	 */
	public static MESectionRec[][][][] kbHebrewChars = new MESectionRec[][][][]{LanguageKebyoardCharArrays.hebrewLetters, LanguageKebyoardCharArrays.englishNumbers};
	/**
	 * This pair is read only by the Hebrew Legacy entry, which sits after Greek in languageData
	 * rather than next to the other Hebrew entry.
	 */
	public static MESectionRec[][][][] kbHebrewLegacyChars = new MESectionRec[][][][]{LanguageKebyoardCharArrays.hebrewLegacyLetters, LanguageKebyoardCharArrays.englishNumbers};
	/**
	 * Persian is paired with its own number layout, which Urdu also uses.
	 */
	public static MESectionRec[][][][] kbPersianChars = new MESectionRec[][][][]{LanguageKebyoardCharArrays.persianLetters, LanguageKebyoardCharArrays.persianNumbers};
	/**
	 * Arabic keeps a separate arabicNumbers array, unlike Persian and Urdu.
	 */
	public static MESectionRec[][][][] kbArabicChars = new MESectionRec[][][][]{LanguageKebyoardCharArrays.arabicLetters, LanguageKebyoardCharArrays.arabicNumbers};
	/**
	 * Urdu differs from Persian only in its letter array. Its number slot is the persianNumbers
	 * object itself, not a copy, so any change to one layout appears in both.
	 */
	public static MESectionRec[][][][] kbUrduChars = new MESectionRec[][][][]{LanguageKebyoardCharArrays.urduLetters, LanguageKebyoardCharArrays.persianNumbers};
	/**
	 * Hindi supplies its own numbers array. Its entry also replaces the usual ",.:'" string with a
	 * longer escaped sequence and takes hindiCombine instead of englishCombine.
	 */
	public static MESectionRec[][][][] kbHindiChars = new MESectionRec[][][][]{LanguageKebyoardCharArrays.hindiLetters, LanguageKebyoardCharArrays.hindiNumbers};
	/**
	 * The two Japanese pairs differ only in their letter arrays. Each Japanese entry pairs its
	 * layout with the matching katakanaCombine or hiraganaCombine table rather than
	 * englishCombine.
	 */
	public static MESectionRec[][][][] kbKatakanaChars = new MESectionRec[][][][]{LanguageKebyoardCharArrays.katakanaLetters, LanguageKebyoardCharArrays.englishNumbers};
	public static MESectionRec[][][][] kbHiraganaChars = new MESectionRec[][][][]{LanguageKebyoardCharArrays.hiraganaLetters, LanguageKebyoardCharArrays.englishNumbers};
	/**
	 * kbRussianChars is also given to the Ukrainian entry, so Russian and Ukrainian share one
	 * letter layout and differ only in the strings and word list passed to LanguageRec.
	 */
	public static MESectionRec[][][][] kbRussianChars = new MESectionRec[][][][]{LanguageKebyoardCharArrays.russianLetters, LanguageKebyoardCharArrays.englishNumbers};
	/**
	 * This pair is reused by Ukrainian Phonetic. Both phonetic entries keep the key of their
	 * non-phonetic counterpart, "russian" or "ukrainian".
	 */
	public static MESectionRec[][][][] kbRussianPhoneticChars = new MESectionRec[][][][]{LanguageKebyoardCharArrays.russianPhoneticLetters, LanguageKebyoardCharArrays.englishNumbers};
	/**
	 * Korean takes englishNumbers here, while its entry supplies its own koreanCombine table.
	 */
	public static MESectionRec[][][][] kbKoreanChars = new MESectionRec[][][][]{LanguageKebyoardCharArrays.koreanLetters, LanguageKebyoardCharArrays.englishNumbers};
	/**
	 * Greek letters go with englishNumbers, and the Greek entry uses greekCombine.
	 */
	public static MESectionRec[][][][] kbGreekChars = new MESectionRec[][][][]{LanguageKebyoardCharArrays.greekLetters, LanguageKebyoardCharArrays.englishNumbers};
	/**
	 * The Polish and Portuguese pairs are each read by exactly one entry.
	 */
	public static MESectionRec[][][][] kbPolishChars = new MESectionRec[][][][]{LanguageKebyoardCharArrays.polishLetters, LanguageKebyoardCharArrays.englishNumbers};
	public static MESectionRec[][][][] kbPortugueseChars = new MESectionRec[][][][]{LanguageKebyoardCharArrays.portugueseLetters, LanguageKebyoardCharArrays.englishNumbers};
	/**
	 * The Thai pair is the only one with thaiNumbers, and only the final Thai entry reads it. That
	 * entry also replaces the ",.:'" string with an escaped sequence of its own.
	 */
	public static MESectionRec[][][][] kbPThaiChars = new MESectionRec[][][][]{LanguageKebyoardCharArrays.thaiLetters, LanguageKebyoardCharArrays.thaiNumbers};

	/**
	 * This array must be built after every kb...Chars field, because static initializers run in
	 * textual order. Moving it above them would make its simple-name references illegal forward
	 * references, and the class would not compile. Each LanguageRec captures the layout reference
	 * current at that moment, so later reassigning a kb field does not change an existing entry.
	 * The first string is not unique: "russian", "ukrainian" and "hebrew" each appear twice, so
	 * those entries differ only in their other arguments and their array position. Inserting an
	 * entry shifts the index of every later one.
	 */
	public static LanguageRec[] languageData = new LanguageRec[]{
			new LanguageRec(
					"english",
					"English",
					"Base",
					true,
					true,
					false,
					true,
					R.drawable.icon_english,
					"ABC",
					"123",
					",.:'",
					kbEnglishChars,
					LanguageKebyoardCharArrays.englishCombine,
					"EnglishWords",
					ENGLISH_WORDLIST_INDEX,
					'z',
					"âôä•íîçøüé",
					"", "", "£¢≤…∫†≥√≈∞™®©ξπφψθγσδ½¼¾¹²³¶§‡¤", "", ""),

			new LanguageRec(
					"spanish",
					"Spanish",
					"",
					true,
					true,
					false,
					true,
					R.drawable.icon_spanish,
					"ABC",
					"123",
					",.:'",
					kbSpanishChars,
					LanguageKebyoardCharArrays.englishCombine,
					"SpanishWords",
					SPANISH_WORDLIST_INDEX,
					'z',
					"âôäî",
					"•^çø¨ü",
					"áñüçúó",
					"£¢≤…∫†≥√≈∞™®©ξπφψθγσδ½¼¾¹²³¶§‡¤", "", ""),

			new LanguageRec(
					"spanish_base",
					"English + ÁÇÑÓÜÚ",
					"Base + ÑÁÇ…",
					true,
					true,
					false,
					true,
					R.drawable.icon_spanish,
					"ABC",
					"123",
					",.:'",
					kbEnglishChars,
					LanguageKebyoardCharArrays.englishCombine,
					"SpanishWords",
					SPANISH_WORDLIST_INDEX,
					'z',
					"âôäî",
					"•^çø¨ü",
					"áñüçúó",
					"£¢≤…∫†≥√≈∞™®©ξπφψθγσδ½¼¾¹²³¶§‡¤", "", ""),

			new LanguageRec(
					"french",
					"French",
					"",
					true,
					true,
					false,
					true,
					R.drawable.icon_french,
					"ABC",
					"123",
					",.:'",
					kbFrenchChars,
					LanguageKebyoardCharArrays.englishCombine,
					"FrenchWords",
					FRENCH_WORDLIST_INDEX,
					'z',
					"ôäíî",
					"â•çø*¨ü",
					"àâûçèêù",
					"£¢≤…∫†≥√≈∞™®©ξπφψθγσδ½¼¾¹²³¶§‡¤", "", ""),

			new LanguageRec(
					"french_base",
					"English + ÀÂÊÈÉÇÛ",
					"Base + ÊÀÇ…",
					true,
					true,
					false,
					true,
					R.drawable.icon_french,
					"ABC",
					"123",
					",.:'",
					kbEnglishChars,
					LanguageKebyoardCharArrays.englishCombine,
					"FrenchWords",
					FRENCH_WORDLIST_INDEX,
					'z',
					"ôäíî",
					"â•çø*¨ü",
					"àâûçèêù",
					"£¢≤…∫†≥√≈∞™®©ξπφψθγσδ½¼¾¹²³¶§‡¤", "", ""),

			new LanguageRec(
					"italian",
					"Italian",
					"",
					true,
					true,
					false,
					true,
					R.drawable.icon_italian,
					"ABC",
					"123",
					",.:'",
					kbItalianChars,
					LanguageKebyoardCharArrays.englishCombine,
					"ItalianWords",
					ITALIAN_WORDLIST_INDEX,
					'z',
					"ôäîü",
					"âíçø*¨",
					"àìùòèó",
					"£¢≤…∫†≥√≈∞™®©ξπφψθγσδ½¼¾¹²³¶§‡¤", "", ""),

			new LanguageRec(
					"german",
					"German",
					"",
					true,
					true,
					false,
					true,
					R.drawable.icon_german,
					"ABC",
					"123",
					",.:'",
					kbGermanChars,
					LanguageKebyoardCharArrays.englishCombine,
					"GermanWords",
					GERMAN_WORDLIST_INDEX,
					'z',
					"âôäíîé",
					"•çøü",
					"äüöß",
					"£¢≤…∫†≥√≈∞™®©ξπφψθγσδ½¼¾¹²³¶§‡¤", "", ""),

			new LanguageRec(
					"german_base",
					"German + ÅÆØ",
					"Base + ÖÜÅ…",
					true,
					true,
					false,
					true,
					R.drawable.icon_german,
					"ABC",
					"123",
					",.:'",
					kbGermanChars,
					LanguageKebyoardCharArrays.englishCombine,
					"GermanWords",
					GERMAN_WORDLIST_INDEX,
					'z',
					"âäíîüé",
					"ô•çø¨",
					"åäæöø",
					"£¢≤…∫†≥√≈∞™®©ξπφψθγσδ½¼¾¹²³¶§‡¤", "", ""),

			new LanguageRec(
					"bcs_base",
					"English + ĐĆČŠŽ",
					"Base + ĐŽĆ…",
					true,
					true,
					false,
					true,
					R.drawable.icon_bcs_b,
					"ABC",
					"123",
					",.:'",
					kbEnglishChars,
					LanguageKebyoardCharArrays.englishCombine,
					"EnglishWords",
					ENGLISH_WORDLIST_INDEX,
					'z',
					"âäíîüé",
					"ô•çø¨",
					"šđćčž",
					"£¢≤…∫†≥√≈∞™®©ξπφψθγσδ½¼¾¹²³¶§‡¤", "", ""),

			new LanguageRec(
					"hebrew",
					"Hebrew",
					"",
					false,
					true,
					true,
					true,
					R.drawable.icon_hebrew,
					"אבג",
					"123",
					",.:'",
					kbHebrewChars,
					LanguageKebyoardCharArrays.englishCombine,
					"HebrewWords",
					HEBREW_WORDLIST_INDEX,
					'ת',
					"", "", "",
					"£¢≤…∫†≥√≈∞™®©ξπφψθγσδ½¼¾¹²³¶§‡¤", "", ""),

			new LanguageRec(
					"persian",
					"Persian",
					"",
					false,
					true,
					true,
					false,
					R.drawable.icon_persian,
					"\u0627\u0644\u0641\u0628\u0627",
					"۱۲۳",
					",.:'",
					kbPersianChars,
					LanguageKebyoardCharArrays.englishCombine,
					"PersianWords",
					PERSIAN_WORDLIST_INDEX,
					'ی',
					"",
					"", "", "", "", ""),

			new LanguageRec(
					"arabic",
					"Arabic",
					"",
					false,
					true,
					true,
					false,
					R.drawable.icon_arabic,
					"\u0627\u0644\u0641\u0628\u0627",
					"۱۲۳",
					",.:'",
					kbArabicChars,
					LanguageKebyoardCharArrays.englishCombine,
					"ArabicWords",
					ARABIC_WORDLIST_INDEX,
					'ی',
					"",
					"", "", "", "", ""),

			new LanguageRec(
					"katakana",
					"Japanese Katakana",
					"",
					false,
					true,
					false,
					false,
					R.drawable.icon_katakana,
					"カタ",
					"123",
					",.:'",
					kbKatakanaChars,
					LanguageKebyoardCharArrays.katakanaCombine,
					"KatakanjiWords",
					KATA_KANJI_LIST_INDEX,
					'ン',
					"âôíç{}'",
					"", "",
					"£¢≤…∫†≥√≈∞™®©ξπφψθσ½¼¾¹²³¶§‡¤", "γδ\"'", "『』「」"),

			new LanguageRec(
					"hiragana",
					"Japanese Hiragana",
					"",
					false,
					true,
					false,
					false,
					R.drawable.icon_hiragana,
					"ひら",
					"123",
					",.:'",
					kbHiraganaChars,
					LanguageKebyoardCharArrays.hiraganaCombine,
					"HirakanjiWords",
					HIRA_KANJI_LIST_INDEX,
					'ン',
					"âôíç{}'",
					"", "",
					"£¢≤…∫†≥√≈∞™®©ξπφψθσ½¼¾¹²³¶§‡¤", "γδ\"'", "『』「」"),

			new LanguageRec(
					"russian",
					"Russian",
					"",
					true,
					true,
					false,
					true,
					R.drawable.icon_cyrillic,
					"АБВ",
					"123",
					",.:'",
					kbRussianChars,
					LanguageKebyoardCharArrays.englishCombine,
					"RussianWords",
					RUSSIAN_WORDLIST_INDEX,
					'я',
					"",
					"", "",
					"£¢≤…∫†≥√≈∞™®©ξπφψθγσδ½¼¾¹²³¶§‡¤", "", ""),

			new LanguageRec(
					"russian",
					"Russian Phonetic",
					"",
					true,
					true,
					false,
					true,
					R.drawable.icon_cyrillic,
					"АБВ",
					"123",
					",.:'",
					kbRussianPhoneticChars,
					LanguageKebyoardCharArrays.englishCombine,
					"RussianWords",
					RUSSIAN_WORDLIST_INDEX,
					'я',
					"ôâ÷",
					"", "",
					"£¢≤…∫†≥√≈∞™®©ξπφψθγσδ½¼¾¹²³¶§‡¤", "", ""),

			new LanguageRec(
					"korean",
					"Korean",
					"",
					false,
					true,
					false,
					false,
					R.drawable.icon_korean,
					"한글",
					"123",
					",.:'",
					kbKoreanChars,
					LanguageKebyoardCharArrays.koreanCombine,
					"KoreanjWords",
					KOREAN_R_LIST_INDEX,
					'ㅣ',
					"âôíøçüé",
					"", "",
					"£¢≤…∫†≥√≈∞™®©ξπφψθσ½¼¾¹²³¶§‡¤", "γδ\"'", "『』「」"),

			new LanguageRec(
					"urdu",
					"Urdu",
					"",
					false,
					true,
					true,
					false,
					R.drawable.icon_persian,
					"\u0627\u0644\u0641\u0628\u0627",
					"۱۲۳",
					",.:'",
					kbUrduChars,
					LanguageKebyoardCharArrays.englishCombine,
					"UrduWords",
					ENGLISH_WORDLIST_INDEX,
					'ی',
					"",
					"", "", "", "", ""),

			new LanguageRec(
					"hindi",
					"Hindi",
					"",
					false,
					true,
					false,
					true,
					R.drawable.icon_hindi,
					"\u0915\u200c\u0916\u0917",
					"१२३",
					"\u0948\u0942\u0945\u0943\u0903\u094c\u093f\u094b\u0964\u0949\u0941 \u094d\u093c\u094d\u20b9\u0902\u0947\u0901\u093e\u0940',.\"",
					kbHindiChars,
					LanguageKebyoardCharArrays.hindiCombine,
					"HindiWords",
					HINDI_LIST_INDEX,
					'ञ',
					"âôä•íîçøüé",
					"", "",
					"£¢≤…∫†≥√≈∞™®©ξπφψθγσδ½¼¾¹²³¶§‡¤", "", ""),

			new LanguageRec(
					"greek",
					"Greek",
					"",
					true,
					true,
					false,
					true,
					R.drawable.icon_greek,
					"ΑΒΓ",
					"123",
					",.:'",
					kbGreekChars,
					LanguageKebyoardCharArrays.greekCombine,
					"GreekWords",
					GREEK_LIST_INDEX,
					'ω',
					"âôä•íîçøüé",
					"", "",
					"£¢≤…∫†≥√≈∞™®©ξπφψθγσδ½¼¾¹²³¶§‡¤", "", ""),

			new LanguageRec(
					"hebrew",
					"Hebrew Legacy",
					"",
					false,
					true,
					true,
					true,
					R.drawable.icon_hebrew,
					"אבג",
					"123",
					",.:'",
					kbHebrewLegacyChars,
					LanguageKebyoardCharArrays.englishCombine,
					"HebrewWords",
					HEBREW_WORDLIST_INDEX,
					'ת',
					"", "", "",
					"£¢≤…∫†≥√≈∞™®©ξπφψθγσδ½¼¾¹²³¶§‡¤", "", ""),

			new LanguageRec(
					"polish",
					"Polish",
					"",
					true,
					true,
					false,
					true,
					R.drawable.icon_polish,
					"ABC",
					"123",
					",.:'",
					kbPolishChars,
					LanguageKebyoardCharArrays.englishCombine,
					"PolishWords",
					POLISH_LIST_INDEX,
					'z',
					"âôä•íîçøüé",
					"", "",
					"£¢≤…∫†≥√≈∞™®©ξπφψθγσδ½¼¾¹²³¶§‡¤", "", ""),

			new LanguageRec(
					"portuguese",
					"Portuguese",
					"",
					true,
					true,
					false,
					true,
					R.drawable.icon_portuguese,
					"ABC",
					"123",
					",.:'",
					kbPortugueseChars,
					LanguageKebyoardCharArrays.englishCombine,
					"PortugueseWords",
					PORTUGUESE_LIST_INDEX,
					'z',
					"ä•íîçøüé",
					"", "",
					"£¢≤…∫†≥√≈∞™®©ξπφψθγσδ½¼¾¹²³¶§‡¤", "", ""),

			new LanguageRec(
					"ukrainian",
					"Ukrainian",
					"",
					true,
					true,
					false,
					true,
					R.drawable.icon_cyrillic,
					"АБВ",
					"123",
					",.:'",
					kbRussianChars,
					LanguageKebyoardCharArrays.englishCombine,
					"UkrainianWords",
					UKRAINIAN_LIST_INDEX,
					'я',
					"ôâ÷",
					"ъёэы", "ґїєі",
					"£¢≤…∫†≥√≈∞™®©ξπφψθγσδ½¼¾¹²³¶§‡¤", "", ""),

			new LanguageRec(
					"ukrainian",
					"Ukrainian Phonetic",
					"",
					true,
					true,
					false,
					true,
					R.drawable.icon_cyrillic,
					"АБВ",
					"123",
					",.:'",
					kbRussianPhoneticChars,
					LanguageKebyoardCharArrays.englishCombine,
					"UkrainianWords",
					UKRAINIAN_LIST_INDEX,
					'я',
					"ôâ÷",
					"ъёэы", "ґїєі",
					"£¢≤…∫†≥√≈∞™®©ξπφψθγσδ½¼¾¹²³¶§‡¤", "", ""),

			new LanguageRec(
					"thai",
					"Thai",
					"",
					false,
					true,
					false,
					true,
					R.drawable.icon_thai,
					"กข",
					"123",
					"\u0e39,\u0e48\u0e49\u0e4a\u0e4b. \u0e36 \u0e37\u0e34\u0e47\u0e4c:\u0e38\u0e35'",
					kbPThaiChars,
					LanguageKebyoardCharArrays.englishCombine,
					"ThaiWords",
					THAI_LIST_INDEX,
					'ฮ',
					"", "", "",
					"£¢≤…∫†≥√≈∞™®©ξπφψθγσδ½¼¾¹²³¶§‡¤", "", ""),
	};
}
