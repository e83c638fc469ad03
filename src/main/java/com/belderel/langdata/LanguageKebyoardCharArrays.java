/*
 * Builds the letter and number layouts and the combine tables once, at class load, from compact
 * strings. Each layout goes through layout, which turns every slot char into an MESectionRec
 * placed by sectionNumber. Latin, Greek and kana tables go through composed, which keeps the
 * base-and-mark pairs that Unicode NFC joins into one char. The Korean table goes through hangul,
 * which computes the syllables by the Unicode Hangul formula. Every table then goes through
 * combineTable, which appends a zero terminator.
 */
package com.belderel.langdata;

import java.text.Normalizer;

import com.belderel.recs.MECombineRec;
import com.belderel.recs.MESectionRec;

/**
 * The letter and number layouts and the combine tables that LanguageKeyboardData hands to each
 * language. A layout is [row][col][section] of the 3x3 keys; section 8 is the tap, 0-7 the drags
 * (see sectionNumber). Each layout below is written as nine strings, one per key in reading order,
 * each holding the key's nine slots as seen on screen (NW N NE / W centre E / SW S SE). A space is
 * an empty slot; the marks CAP, LOWER and COMBINE stand for the three commands. The return stroke
 * of a slot types the capital of its character, or the character itself where there is none. The
 * zero of a numbers layout sits in the NE slot of its "9" key, where the keyboard reads it.
 */
public class LanguageKebyoardCharArrays implements MEConstantsKeyboardData {

	/**
	 * Each slot char is compared with these three marks in layout, so none of them can also be
	 * typed as an ordinary character.
	 */
	private static final char CAP = '⇧';
	private static final char LOWER = '⇩';
	private static final char COMBINE = '◊';

	/**
	 * Key 4 here, "mdwciuflg", is the centre key (row 1, col 1): a tap types i, a drag to NE types
	 * w and its return stroke types W. Key 5 holds CAP at N and LOWER at S.
	 */
	public static MESectionRec[][][] englishLetters = layout(
			"◊`´@ez^ k", "~¨ˇ t  y ", "¸\"' aéj ü",
			"˚  (obç  ", "mdwciuflg", "*⇧ôvn)•⇩â",
			"ä x;s :,&", " p  h ø.í", "q / r-î?!");
	public static MESectionRec[][][] spanishLetters = layout(
			"◊`´@ew^ z", "~¨ˇ a  y ", "¸\"'éoüj ç",
			"˚  (shô  ", "pcburmgtv", " ⇧âfn) ⇩ä",
			"ø x;ií:,&", " q  d î.•", "k / l- ?!");
	public static MESectionRec[][][] frenchLetters = layout(
			"◊`´@ek^ïx", "~¨ˇ s  b ", "¸\"'éaüy ç",
			"˚  (ihô  ", "movctpqdf", " ⇧âjn)*⇩ä",
			"ø z;rœ:,&", " g  u í.î", "w /ël-•?!");
	public static MESectionRec[][][] italianLetters = layout(
			"◊`´@ey^ j", "~¨ˇ a  f ", "¸\"'éiük ç",
			"˚  (oqô  ", "mcvunpgdh", " ⇧âzl) ⇩ä",
			"ø w;r :,&", " b  t í.î", "x / s-*?!");
	public static MESectionRec[][][] germanLetters = layout(
			"◊`´@eq^ v", "~¨ˇ n  f ", "¸\"' iéj ü",
			"˚  (szç  ", "muocrgblw", " ⇧ôpa)•⇩â",
			"ä y;t :,&", " k  d ø.í", "x / h-î?!");
	public static MESectionRec[][][] polishLetters = layout(
			"◊`´@aó^fb", "~¨ˇvix j ", "¸\"'śeéęńü",
			"˚  (ołç  ", "dcpkzymtu", " ⇧ôgn)•⇩â",
			"äźh;rż:,&", " l  w ø.í", "ąq/ćs-î?!");
	public static MESectionRec[][][] portugueseLetters = layout(
			"◊`´@aó^âj", "~¨ˇwey q ", "¸\"'êoéãôü",
			"˚  (sfç  ", "puvcrlgth", " ⇧äzi) ⇩ø",
			"íxá;dú:,&", " b  n î.•", "õk/àm- ?!");
	public static MESectionRec[][][] greekLetters = layout(
			"◊΄¨@αάéόξ", "üçôϋο  θ ", "ä\"'έιøζύí",
			"â  (εφî  ", "λπωυτμγρδ", " ⇧•βσ) ⇩ ",
			" ώψ;νή:,&", " χ  η  . ", "ςϊ/ίκ- ?!");
	public static MESectionRec[][][] russianLetters = layout(
			"◊ôâ@ош÷эч", "    е  ь ", " \"'юа йф ",
			"   (из   ", "плумндякы", " ⇧ бт) ⇩ ",
			" ъх;сц:,&", " г  р  . ", "жё/щв- ?!");
	public static MESectionRec[][][] russianPhoneticLetters = layout(
			"◊ôâ@ез÷юк", "    т  ы ", " \"'жа йэ ",
			"   (об   ", "мдшциуфлг", " ⇧ вн) ⇩ ",
			" ъь;сч:,&", " п  х  . ", "яё/щр- ?!");
	/**
	 * Each escaped string must still come to exactly nine chars, since layout reads slots 0-8 by
	 * charAt: a shorter one throws and fails class loading, and chars past the ninth are never
	 * read.
	 */
	public static MESectionRec[][][] hebrewLetters = layout(
			"◊₪ @\u05d9\u05e3  \u05d2",
			"    \u05d5  \u05e4 ",
			" \"'\u05e5\u05d4 \u05e6  ",
			"   (\u05dc\u05d8   ",
			"\u05d3\u05e0\u05e7\u05e2\u05de\u05db\u05dd\u05e9\u05d7",
			" ⇧ \u05d6\u05d0) ⇩ ",
			"  \u05df;\u05ea :,&",
			" \u05e1  \u05d1  . ",
			"\u05da / \u05e8- ?!");
	public static MESectionRec[][][] hebrewLegacyLetters = layout(
			"◊₪ @\u05d0\u05e3  \u05ea",
			"    \u05d1  \u05e6 ",
			" \"'\u05e5\u05d2 \u05da  ",
			"   (\u05d3\u05e8   ",
			"\u05e0\u05d9\u05e1\u05dc\u05d4\u05de\u05e2\u05db\u05e4",
			" ⇧ \u05e9\u05d5) ⇩ ",
			"  \u05dd;\u05d6 :,&",
			" \u05e7  \u05d7  . ",
			"\u05df / \u05d8- ?!");
	public static MESectionRec[][][] persianLetters = layout(
			"◊\u060c\u061b@\u0627\u0635\u061f\u0636\u0686",
			"«» \u0621\u06cc\u0626 \u062e ",
			" \"'\u0622\u0646 \u067e\u062b ",
			"   (\u0631\u062c   ",
			"\u0634\u0633\u0632\u06a9\u062f\u0644\u0641\u0628\u06af",
			" ⇧ \u0639\u0648) ⇩ ",
			" \u0638\u062d;\u0645\u063a:,&",
			" \u0642 \u0624\u0647\u0623 . ",
			"\u0637\u0698/\u0630\u062a- ?!");
	public static MESectionRec[][][] arabicLetters = layout(
			"◊\u060c\u061b@\u0627\u062e\u061f\u0630\u0623",
			"   \u0621\u0644\u0624 \u062c ",
			" \"'\u0635\u064a \u0625\u062b ",
			"   (\u0645\u0649   ",
			"\u0642\u062a\u0633\u062f\u0648\u0641\u0643\u0639\u062d",
			" ⇧ \u0634\u0646) ⇩ ",
			" \u063a\u0622;\u0647\u0632:,&",
			" \u0629 \u0626\u0631  . ",
			"\u0637\u0638/\u0636\u0628- ?!");
	public static MESectionRec[][][] urduLetters = layout(
			"◊\u06d4\u060c@\u0627\u06be\u061b\u0688\u0639",
			"\u061f  \u0636\u06cc\u0630\u0622\u0632\u0626",
			" \"'\u0679\u06a9 \u062e\u0635 ",
			" \u0698 (\u0631\u06af \u0621 ",
			"\u0628\u062a\u062c\u0644\u06d2\u062f\u067e\u0633\u0634",
			" ⇧ \u0642\u0646) ⇩ ",
			" \u063a\u0686;\u06c1\u0637:,&",
			"\u0624\u0641 \u062b\u0648\u0638 . ",
			"\u062d\u06ba/\u0691\u0645- ?!");
	public static MESectionRec[][][] hindiLetters = layout(
			"◊î•í\u0915\u0936\u0911\u0907\u0902",
			"\u0949\u0945\u0901\u0921\u0930\u0906\u094c\u092c\u0923",
			"\u093c\"'\u0948\u093e\u094d\u091f\u092d\u0914",
			"\u0903\u092b\u0920ø\u0947\u0935\u0913\u0937\u0922",
			"\u092a\u0939\u0926\u0932\u0928\u092f\u094b\u0940\u0917",
			"\u091d⇧\u0910\u0941\u0938ä\u091e⇩\u090b",
			"\u090a\u0925\u091aâ\u093f\u0916ô,ç",
			"\u0918\u091c\u091b\u0909\u0924\u090f\u0908.\u0943",
			"\u0942\u0927ü\u0905\u092eé\u0919\u0964₹");
	public static MESectionRec[][][] thaiLetters = layout(
			"◊\u0e4a\u0e05\u0e4b\u0e32\u0e31\u0e03\u0e34\u0e1b",
			"\u0e06\u0e18\u0e13\u0e37\u0e19\u0e47\u0e43\u0e1a\u0e0b",
			"\u0e11\"'\u0e35\u0e23\u0e10\u0e1e\u0e38\u0e0f",
			"\u0e12\u0e41\u0e1d(\u0e2d\u0e02\u0e0e\u0e42\u0e1f",
			"\u0e2a\u0e25\u0e15\u0e14\u0e01\u0e17\u0e30\u0e27\u0e04",
			"\u0e20⇧\u0e0d\u0e08\u0e40)\u0e28⇩\u0e0c",
			"\u0e09\u0e39\u0e0a\u0e24\u0e07\u0e48:,\u0e46",
			"\u0e16\u0e2b\u0e1c\u0e4c\u0e21\u0e33\u0e2e.\u0e2c",
			"\u0e44\u0e36\u0e2f\u0e49\u0e22-\u0e29?!");
	public static MESectionRec[][][] hiraganaLetters = layout(
			"◊íçâのさ{けく", "}  ちいねわまを", "゜\"'ょう゛らせぉ",
			"ーみへôしあぇろほ", "つなはんかすきるこ", "ふ⇧ぅおに」む⇩ぃ",
			"ぁえれ「とっ:,。", "やもゆひてめゅ.ゃ", "りそ、よた-ぬ?!");
	public static MESectionRec[][][] katakanaLetters = layout(
			"◊íçâンァ{ソョ", "}  ニーヌフロヘ", "゛\"'ゥイケィチキ",
			"゜ハムôスャオヒメ", "コレカタトテマシア", "モ⇧エュル」ヤ⇩ウ",
			"ヲツェ「クサ:,。", "ホッミネリノワ.ヨ", "ォナ、セラ-ユ?!");
	public static MESectionRec[][][] koreanLetters = layout(
			"◊éü@ㅇㅑçㅆㅋ", "øôâㅚㅏㅟㅖㅔ ", " \"'ㄲㄱ ㅍㅉ ",
			"íㅞ (ㅣㅊ ㅒ ", "ㅎㅅㅜㅈㄴㅁㅂㄷㅐ", " ⇧ ㅌㄹ) ⇩ ",
			" ㅘㅛ;ㅗㄸ:,&", " ㅕ ㅢㅓㅙ . ", "ㅠㅝ/ㅃㅡ- ?!");
	/** Numbers: 1-9 in phone order in the centres, the zero at the NE of "9". */
	public static MESectionRec[][][] englishNumbers = layout(
			" ¾¼¹1:½[!", "δσγ_2`€#¥", "ψ²³;3φ\"]π",
			"θ}¢¶4$ξ~≤", "(*)-5+</>", "…†©%6§∫≥®",
			"™\\&‡7?¤, ", "\t=£{8|∞.≈", "'^0@9 √  ");
	/**
	 * As in englishNumbers, each key's digit sits in its centre and the zero in slot 2 (NE) of the
	 * last string; its return stroke types the same digit, because toUpperCase leaves digits
	 * unchanged.
	 */
	public static MESectionRec[][][] hindiNumbers = layout(
			" ¼½¾\u0967:δ[!",
			"σγθ_\u0968`€#¥",
			"φ¹²;\u0969π\"]ξ",
			"ψ}£³\u096a$©~¢",
			"(*)-\u096b+</>",
			"≤∫®%\u096c¶…†™",
			"∞\\&§\u096d?‡,¤",
			"\t=₹{\u096e|≈.√",
			"'^\u0966@\u096f ≥  ");
	public static MESectionRec[][][] thaiNumbers = layout(
			" ¼½¾\u0e51:δ[!",
			"σγθ_\u0e52`€#¥",
			"φ¹²;\u0e53π\"]ξ",
			"ψ}£³\u0e54$©~¢",
			"(*)-\u0e55+</>",
			"≤∫®%\u0e56¶…†™",
			"∞\\&§\u0e57?‡,¤",
			"\t=\u0e3f{\u0e58|≈.√",
			"'^\u0e50@\u0e59 ≥  ");
	public static MESectionRec[][][] persianNumbers = layout(
			"    \u06f1: [!",
			"   _\u06f2`€#¥",
			"   ;\u06f3 \"] ",
			" }\u066b \u06f4$ ~\u066c",
			"(*)-\u06f5+</>",
			"\u060c\u061f %\u06f6 \u061b« ",
			" \\& \u06f7? , ",
			"\t=\u066a{\u06f8| .\ufdfc",
			"'^\u06f0@\u06f9 »  ");
	public static MESectionRec[][][] arabicNumbers = layout(
			"    \u0661: [!",
			"   _\u0662`€#¥",
			"   ;\u0663 \"] ",
			" }\u066b \u0664$ ~\u066c",
			"(*)-\u0665+</>",
			"\u060c\u061f %\u0666 \u061b  ",
			" \\& \u0667? , ",
			"\t=\u066a{\u0668| . ",
			"'^\u0660@\u0669    ");

	/** Latin letters take the spacing accents by the combine command. */
	public static MECombineRec[] englishCombine = combineTable(
			composed("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ", "`\u00b4^~\u00a8\u02c7\u02da\u00b8",
					"\u0300\u0301\u0302\u0303\u0308\u030c\u030a\u0327"), true, false);
	public static MECombineRec[] greekCombine = combineTable(
			composed("\u03b1\u03b5\u03b7\u03b9\u03bf\u03c5\u03c9\u0391\u0395\u0397\u0399\u039f\u03a5\u03a9\u03ca\u03cb",
					"\u0384\u00a8", "\u0301\u0308"), true, true);
	/** Precomposed nukta letters are excluded from composition, so they are listed. */
	public static MECombineRec[] hindiCombine = combineTable(
			"\u0915\u093c\u0958\u0916\u093c\u0959\u0917\u093c\u095a\u091c\u093c\u095b\u0921\u093c\u095c"
			+ "\u0922\u093c\u095d\u092b\u093c\u095e\u092f\u093c\u095f\u0928\u093c\u0929\u0930\u093c\u0931", true, true);
	/**
	 * Each listed base is tried with both spacing marks, and only the pairs that NFC composes
	 * become triples.
	 */
	public static MECombineRec[] hiraganaCombine = combineTable(
			composed("\u3046\u304b\u304d\u304f\u3051\u3053\u3055\u3057\u3059\u305b\u305d\u305f\u3061\u3064\u3066\u3068\u306f\u3072\u3075\u3078\u307b",
					"\u309b\u309c", "\u3099\u309a"), true, true);
	public static MECombineRec[] katakanaCombine = combineTable(
			composed("\u30a6\u30ab\u30ad\u30af\u30b1\u30b3\u30b5\u30b7\u30b9\u30bb\u30bd\u30bf\u30c1\u30c4\u30c6\u30c8\u30cf\u30d2\u30d5\u30d8\u30db\u30ef\u30f0\u30f1\u30f2",
					"\u309b\u309c", "\u3099\u309a"), true, true);
	/**
	 * Only Korean passes false for rotFlag; its table has 19 * 21 * 28 = 11172 triples plus the
	 * terminator.
	 */
	public static MECombineRec[] koreanCombine = combineTable(hangul(), false, true);

	/** Builds a layout from nine key strings of nine slots each. */
	private static MESectionRec[][][] layout(String... keys) {
		// Every key and slot is written below, so no entry stays null; fewer than nine strings
		// throws ArrayIndexOutOfBoundsException.
		MESectionRec[][][] kb = new MESectionRec[3][3][9];
		for (int key = 0; key < 9; key++) {
			for (int slot = 0; slot < 9; slot++) {
				char c = keys[key].charAt(slot);
				MESectionRec rec;
				if (c == CAP) {
					// A command slot carries no character: its drag runs the command and its
					// return stroke runs the paired return command.
					rec = new MESectionRec(kMECapCommand, '\0', kMECapsUpReturnCommand, '\0', false, false);
				} else if (c == LOWER) {
					rec = new MESectionRec(kMELowercaseCommand, '\0', kMECapsDownReturnCommand, '\0', false, false);
				} else if (c == COMBINE) {
					rec = new MESectionRec(kMECombineCommand, '\0', kMECombineCommand, '\0', false, false);
				} else {
					// A space can never be typed from a slot: it marks an empty one and becomes
					// '\0', whose upper case is also '\0'.
					if (c == ' ') c = '\0';
					// The return char is Character.toUpperCase of the slot, so 'é' gives 'É',
					// while a digit or a char without a capital gives itself.
					rec = new MESectionRec(0, c, 0, Character.toUpperCase(c), false, false);
				}
				// key / 3 and key % 3 give row and column in reading order; slot / 3 and slot % 3
				// give the slot's place in its 3x3 grid, which sectionNumber turns into a section.
				// For example, key 7, slot 2 lands in kb[2][1][sectionNumber[0][2]].
				kb[key / 3][key % 3][sectionNumber[slot / 3][slot % 3]] = rec;
			}
		}
		return kb;
	}

	/** Builds a combine table from triples (first, second, result) and ends it with the terminator. */
	private static MECombineRec[] combineTable(String triples, boolean rotFlag, boolean autoCombineFlag) {
		// One entry per whole triple plus one for the terminator. A length not divisible by 3
		// leaves its last one or two chars unused, and an empty string gives a table holding only
		// the terminator.
		MECombineRec[] table = new MECombineRec[triples.length() / 3 + 1];
		for (int i = 0; i < table.length - 1; i++) {
			table[i] = new MECombineRec(triples.charAt(3 * i), triples.charAt(3 * i + 1), triples.charAt(3 * i + 2), rotFlag, autoCombineFlag);
		}
		// The terminator's firstChar is '\0', which LanguageKeyboardDataTest expects at the end.
		table[table.length - 1] = new MECombineRec('\0', '\0', '\0', false, false);
		return table;
	}

	/** Triples of each base with each spacing mark whose combining mark composes with it. */
	private static String composed(String bases, String marks, String combiningMarks) {
		StringBuilder triples = new StringBuilder();
		for (int i = 0; i < bases.length(); i++) {
			for (int j = 0; j < marks.length(); j++) {
				// marks.charAt(j) is paired with combiningMarks.charAt(j) by index, so the third
				// string must be at least as long as the second. NFC gives one char only where a
				// precomposed form exists; otherwise the result stays two chars and no triple is
				// written. The table therefore holds base, spacing mark and composed char, never
				// the combining mark.
				String result = Normalizer.normalize(bases.substring(i, i + 1) + combiningMarks.charAt(j), Normalizer.Form.NFC);
				if (result.length() == 1) triples.append(bases.charAt(i)).append(marks.charAt(j)).append(result);
			}
		}
		return triples.toString();
	}

	/** Initial consonant + vowel gives a syllable, and a syllable + final consonant the closed one. */
	private static String hangul() {
		// initials.charAt(l) must be the jamo of leading index l, and finals.charAt(t) that of
		// trailing index t + 1 in the Unicode formula, because the computed syllables rely on that
		// order.
		String initials = "\u3131\u3132\u3134\u3137\u3138\u3139\u3141\u3142\u3143\u3145\u3146\u3147\u3148\u3149\u314a\u314b\u314c\u314d\u314e";
		String finals = "\u3131\u3132\u3133\u3134\u3135\u3136\u3137\u3139\u313a\u313b\u313c\u313d\u313e\u313f\u3140\u3141\u3142\u3144\u3145\u3146\u3147\u3148\u314a\u314b\u314c\u314d\u314e";
		StringBuilder triples = new StringBuilder();
		// 19 initials times 21 vowels give 399 open syllables, each followed by its 27 closed
		// ones.
		for (int l = 0; l < 19; l++) {
			for (int v = 0; v < 21; v++) {
				// Open syllable = 0xAC00 + (l * 21 + v) * 28; for l = 1 and v = 2 that is 0xAC00 +
				// 644 = 0xAE84.
				char syllable = (char) (0xAC00 + (l * 21 + v) * 28);
				// The 21 vowel jamo are consecutive from 0x314F, so v indexes them directly.
				triples.append(initials.charAt(l)).append((char) (0x314F + v)).append(syllable);
				for (int t = 0; t < 27; t++) {
					// Trailing index t + 1 adds t + 1 to the open syllable, so 0xAC00 with t = 0
					// gives 0xAC01. t stops at 26, so the result never reaches the next open
					// syllable.
					triples.append(syllable).append(finals.charAt(t)).append((char) (syllable + t + 1));
				}
			}
		}
		return triples.toString();
	}
}
