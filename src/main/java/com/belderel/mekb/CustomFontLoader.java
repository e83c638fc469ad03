package com.belderel.mekb;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.ImageView;

import com.belderel.langdata.LanguageKeyboardData;
import com.belderel.recs.Constants;
import com.belderel.recs.TypefaceRec;
import com.belderel.settings.AESHelper;

import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

public class CustomFontLoader implements Constants{

    /**
     * Icon typeface for the keyboard control glyphs, loaded from assets on the first
     * getControlFont call and reused for the life of the process.
     */
    private static Typeface kbControlIconFont ;
    /**
     * Icon typeface loaded lazily by getTapDragGoFont and cached in the same way as the control
     * font.
     */
    private static Typeface kbTapDragGoIcons ;

    /**
     * Asset paths of the Latin-script custom fonts; each is paired with the display name below it
     * in row 0 of myCustomTypefaceArray.
     */
    final static String ELEGANT_FONT_REF = "fonts/latin/Elegant.ttf";
    final static String HAL2001_FONT_REF = "fonts/latin/Hal2001.ttf";
    final static String HANNAH_FONT_REF = "fonts/latin/Hannah.ttf";
    final static String YASMIN_FONT_REF = "fonts/latin/Yasmin.ttf";

    final static String ELEGANT_FONT_DESC = "Elegant";
    final static String HAL_FONT_DESC = "Hal 2001";
    final static String HANNAH_FONT_DESC = "Hannah";
    final static String YASMIN_FONT_DESC = "Yasmin";

    /**
     * Asset paths of the Arabic-script custom fonts, used in row 1 of myCustomTypefaceArray.
     */
    final static String LILA_FONT_REF = "fonts/persian/lila.ttf";
    final static String MODERN_FONT_REF = "fonts/persian/modern.ttf";
    final static String HAFEZ_FONT_REF = "fonts/persian/hafez.ttf";
    final static String ROOZNAMEH_FONT_REF = "fonts/persian/rooznameh.ttf";

    final static String LILA_FONT_DESC = "لی\u200cلا";
    final static String MODERN_FONT_DESC = "مدرن";
    final static String HAFEZ_FONT_DESC = "حافظ";
    final static String ROOZNAMEH_FONT_DESC = "روزنامه";

    /**
     * Fills combined font indices 0 to 6. Entry 0 is also the fallback that getUsertypeFace
     * returns for any index outside the valid range.
     */
    private static TypefaceRec[] myDefaultTypefaceArray = new TypefaceRec[]{
            new TypefaceRec("Android Default", Typeface.DEFAULT),
            new TypefaceRec("Android Default Bold", Typeface.DEFAULT, Typeface.BOLD),
            new TypefaceRec("Android Monospace", Typeface.MONOSPACE),
            new TypefaceRec("Android Serif", Typeface.SERIF),
            new TypefaceRec("Android Serif Bold", Typeface.SERIF, Typeface.BOLD),
            new TypefaceRec("Android Serif Italic", Typeface.SERIF, Typeface.ITALIC),
            new TypefaceRec("Android Serif Bold Italic", Typeface.SERIF, Typeface.BOLD_ITALIC)
    };

    /**
     * Row 0 holds the Latin fonts and row 1 the Arabic-script fonts; the row is chosen by the
     * usesArabicAlphabet or useCustomFonts flag. Entries follow the defaults, so combined index 7
     * is the first entry of the chosen row.
     */
    private static TypefaceRec[][] myCustomTypefaceArray = new TypefaceRec[][]{
            {new TypefaceRec(ELEGANT_FONT_DESC, ELEGANT_FONT_REF),
                    new TypefaceRec(HAL_FONT_DESC, HAL2001_FONT_REF),
                    new TypefaceRec(HANNAH_FONT_DESC, HANNAH_FONT_REF),
                    new TypefaceRec(YASMIN_FONT_DESC, YASMIN_FONT_REF)},
            {new TypefaceRec(LILA_FONT_DESC, LILA_FONT_REF),
                    new TypefaceRec(MODERN_FONT_DESC, MODERN_FONT_REF),
                    new TypefaceRec(HAFEZ_FONT_DESC, HAFEZ_FONT_REF),
                    new TypefaceRec(ROOZNAMEH_FONT_DESC, ROOZNAMEH_FONT_REF)}
    };

    /**
     * Both rows have four entries, so the result is 7 + 4 = 11 whichever flag is passed; valid
     * combined indices are 0 to 10.
     */
    public static int getTotalFontChoiceArraySize(boolean useCustomFonts){
        int defaultSize = myDefaultTypefaceArray.length;
        int len = myCustomTypefaceArray[useCustomFonts ? 1: 0].length;
        return defaultSize + len;
    }

    /**
     * Arabic-alphabet keyboards start on index 7, the first font of the Arabic-script row; all
     * other keyboards start on Android Default at index 0.
     */
    public static int getTheDefaultTypefaceIndex(boolean usesArabicAlphabet){
        return usesArabicAlphabet ? myDefaultTypefaceArray.length : 0;
    }

    /**
     * Resolves a combined index in two steps. Indices 0 to 6 select a built-in typeface. Any other
     * index is shifted down by 7 and looked up in the row chosen by the flag. For example, index 8
     * with usesArabicAlphabet true gives spareIndex 1, the "modern.ttf" entry. Index 11 gives
     * spareIndex 4, and a negative index gives a negative spareIndex; both fall back to entry 0.
     * The context parameter is not read here.
     */
    public static TypefaceRec getUsertypeFace(Context context, int customFontIndex, boolean usesArabicAlphabet) {
        int spareIndex = customFontIndex - myDefaultTypefaceArray.length;
        if(customFontIndex < myDefaultTypefaceArray.length && customFontIndex >=0){
            return myDefaultTypefaceArray[customFontIndex];
        }else{
            TypefaceRec[] tf = myCustomTypefaceArray[usesArabicAlphabet ? 1 : 0];
            if(spareIndex < tf.length && spareIndex >=0){
                return tf[spareIndex];
            }else{
                return myDefaultTypefaceArray[0];
            }
        }
    }

    public static Typeface getControlFont(AssetManager assetManager) {
        if(kbControlIconFont == null){
            kbControlIconFont = Typeface.createFromAsset(assetManager, "fonts/me_controls.ttf");
        }
        return kbControlIconFont;
    }

    public static Typeface getTapDragGoFont(AssetManager assetManager) {
        if (kbTapDragGoIcons == null){
            kbTapDragGoIcons = Typeface.createFromAsset(assetManager, "fonts/ttt.ttf");
        }
        return kbTapDragGoIcons;
    }

    /**
     * Decides the font row and default font index for a language by comparing the language entry's
     * name with the three names below. languageIndex must be a valid index into
     * LanguageKeyboardData.languageData.
     */
    public static boolean isUsingArabicAlphabet(int languageIndex){
        return ((LanguageKeyboardData.languageData[languageIndex]).languageName == "arabic" ||
                (LanguageKeyboardData.languageData[languageIndex]).languageName == "persian" ||
                (LanguageKeyboardData.languageData[languageIndex]).languageName == "urdu");
    }

    /**
     * Reads the keyboard's language first because the stored font index falls back to that
     * language's default. The resolved TypefaceRec then builds the Typeface, using the context for
     * asset fonts.
     */
    public static Typeface getFontOfKbIndex(int kb_index_number, Context context) {
        final SharedPreferences settings =  context.getSharedPreferences("mekbPrefs", 0);
        int languageIndex = settings.getInt("kb_data_index_of_kb_" + kb_index_number, 0);
        boolean arabic = isUsingArabicAlphabet(languageIndex);
        int dfIdx = getTheDefaultTypefaceIndex(arabic);
        int fontIndex = settings.getInt("fontIndexForKb_" + kb_index_number, dfIdx);

        return getUsertypeFace(context, fontIndex, arabic).getTypeface(context);
    }

    /**
     * Builds a caption of the form "Created by: name (language with font font)". The font is
     * resolved in the same way as getFontOfKbIndex, so an out-of-range stored index names Android
     * Default.
     */
    public static String getEmailBitmapDescription(int kb_index_number, Context context){
        final SharedPreferences settings = context.getSharedPreferences("mekbPrefs", 0);
        int languageIndex = settings.getInt("kb_data_index_of_kb_" + kb_index_number, 0);
        boolean arabic = isUsingArabicAlphabet(languageIndex);
        int dfIdx = getTheDefaultTypefaceIndex(arabic);
        int idx = settings.getInt("fontIndexForKb_" + kb_index_number, dfIdx);
        TypefaceRec tpr = getUsertypeFace(context, idx, arabic);
        String languageName = LanguageKeyboardData.languageData[languageIndex].languageDescriptiveName;
        String fontName = tpr.typefaceDisplayName;

        String creatorName = getCreatorNameOfKbIndex(kb_index_number, settings);

        return "Created by: " + creatorName + " (" + languageName + " with " + fontName + " font)";
    }

    /**
     * commit writes synchronously, so a following read of the same key sees the new index.
     */
    public static void putFontIndexOfKbIndex(int kb_index_number, int fontIndex, Context context){
        final SharedPreferences settings = context.getSharedPreferences("mekbPrefs", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("fontIndexForKb_" + kb_index_number, fontIndex);
        editor.commit();
    }

    public static int getDefaultFontIndex(int languageIndex){
        return getTheDefaultTypefaceIndex(isUsingArabicAlphabet(languageIndex));
    }

    private static int uniqueID = -1;

    public static String getByLineOrCopyRightText(Context context){
        final SharedPreferences settings =  context.getSharedPreferences("mekbPrefs", 0);
        int deviceUniqueId = getUniqueId(settings);
        int kb_indexNumber = settings.getInt("ME_current_kb_index", 0);
        // This call runs before the creator name is read because it may stamp an unowned keyboard
        // with this device's id and creator name. The read on the next line then sees that name.
        int this_kb_id = getCurrentKbDeviceID(context);
        String creatorName = settings.getString("KB_CREATOR_NAME" + kb_indexNumber, "");

        String copyRightBot = "MessagEase™ Copyright © 2024, Sample Works, sampleworks.example";

        // keyboards made on this device show the copyright line unless the creator name is forced
        if(this_kb_id == deviceUniqueId && !KeyboardPainterOnCanvas.isForceCreatorNameOn){
            creatorName = copyRightBot;
        }

        if(!creatorName.equals(copyRightBot)) {
            if (creatorName.length() == 0) {
                creatorName = "Not Specified";
            }
            creatorName = "Created By: " + creatorName;
            // Each pass adds one asterisk on each side, growing the length by 2 until it reaches
            // at least 41. For example, "Created By: " plus a 3-character name is 15 characters,
            // so 13 passes give exactly 41. An empty name becomes "Created By: Not Specified", 25
            // characters, and needs 8 passes.
            while (creatorName.length()<41){
                creatorName = "*" + creatorName + "*";
            }
        }
        return creatorName;
    }

    /**
     * Returns the creator id of the current keyboard. A keyboard whose KB_ID is still -1 is
     * claimed for this device: it receives the device id and the device creator name, and that id
     * is returned.
     */
    public static  int getCurrentKbDeviceID(Context context){
        final SharedPreferences settings =  context.getSharedPreferences("mekbPrefs", 0);
        int deviceUniqueId = getUniqueId(settings);
        String deviceCreatorName = getDeviceCreatorName(settings);
        int kb_indexNumber = settings.getInt("ME_current_kb_index", 0);
        int this_kb_id = settings.getInt("KB_ID" + kb_indexNumber, -1);

        if(this_kb_id == -1) {

            SharedPreferences.Editor editor = settings.edit();

            editor.putInt("KB_ID" + kb_indexNumber, deviceUniqueId);
            editor.putString("KB_CREATOR_NAME" + kb_indexNumber, deviceCreatorName);
            editor.commit();

            this_kb_id = deviceUniqueId;
        }
        return this_kb_id;
    }

    /**
     * Synchronized so that concurrent first calls cannot each generate and store a different id.
     * The static field caches the value, so preferences are read only until an id is known.
     */
    public synchronized static int getUniqueId(SharedPreferences settings){
        if(uniqueID == -1){
            uniqueID = settings.getInt("PREF_CREATOR_UNIQUE_ID",-1);
            if(uniqueID == -1){
                // The seed is built by folding the UUID's characters as seed*31 + char; long
                // overflow simply wraps. nextInt(Integer.MAX_VALUE) returns a value from 0 to
                // MAX_VALUE - 1, so it can never equal the -1 "unset" marker.
                UUID uuid = UUID.randomUUID();
                String myRandom = uuid.toString();
                long seed = 0;
                for(int ii = 0; ii < myRandom.length(); ii++){
                    seed = seed * 31 + (long)myRandom.charAt(ii);
                }
                Random gen = new Random(seed);
                uniqueID = gen.nextInt(Integer.MAX_VALUE);

                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("PREF_CREATOR_UNIQUE_ID", uniqueID);
                // Creating a new id also resets the device creator name to empty.
                editor.putString("PREF_CREATOR_NAME", "");
                editor.commit();
            }
        }

        return uniqueID;
    }

    public static String getDeviceCreatorName(SharedPreferences settings){
        return settings.getString("PREF_CREATOR_NAME", "");
    }

    /**
     * Uses the same fallback as getFontOfKbIndex: without a stored choice, the default index for
     * the keyboard language's alphabet is returned.
     */
    public static int getFontIndexOfKbIndex(int KbIndex, SharedPreferences settings) {
        int languageIndex = settings.getInt("kb_data_index_of_kb_" + KbIndex, 0);
        boolean arabic = isUsingArabicAlphabet(languageIndex);
        int dfIdx = getTheDefaultTypefaceIndex(arabic);
        return settings.getInt("fontIndexForKb_" + KbIndex,dfIdx);
    }

    public static int getCreatorIdOfKbIndex(int KbIndex, SharedPreferences settings){
        // -1 means the keyboard has not yet been claimed by any creator; see getCurrentKbDeviceID.
        return settings.getInt("KB_ID" + KbIndex, -1);
    }

    public static String getCreatorNameOfKbIndex(int KbIndex, SharedPreferences settings){
        return settings.getString("KB_CREATOR_NAME" + KbIndex, "");
    }

    /**
     * Reads the value from the language data, not from the "turboSpeedAddendum" key that
     * putJsonStringOnCurrentKb writes.
     */
    public static String getTurboAddendumOfKbIndex(int KbIndex, SharedPreferences settings){
        int languageIndex = settings.getInt("kb_data_index_of_kb_" + KbIndex, 0);
        return LanguageKeyboardData.languageData[languageIndex].additionalCharsShowing;
    }

    /**
     * Element order is the exchange format that putJsonStringOnCurrentKb reads back by position,
     * so both methods must change together. Each character-set field falls back to its language
     * default when nothing is stored.
     */
    public static String getJsonOfCurrentKb (SharedPreferences settings) {
        int kb_indexNumber = settings.getInt("ME_current_kb_index",0);
        String creatorName = getCreatorNameOfKbIndex(kb_indexNumber, settings);
        int creatorId =  getCreatorIdOfKbIndex(kb_indexNumber, settings);
        int fontIndex = getFontIndexOfKbIndex(kb_indexNumber, settings);
        String turboAddendum = getTurboAddendumOfKbIndex(kb_indexNumber, settings);
        int languageIndex = settings.getInt("kb_data_index_of_kb_" + kb_indexNumber, 0);
        int traceColor = settings.getInt("ME_traceColor" + kb_indexNumber, TRACE_COLOR_DEFAULT);
        int roundCorner = settings.getInt("key_round_corner_of_kb" + kb_indexNumber, 20);
        // Stored in the order base, main, extra, busy; the reader maps positions 0 to 3 back to
        // these same keys.
        JSONArray colorJsonArray = new JSONArray();
        colorJsonArray.put(settings.getInt("basecolor_of_kb_number_" + kb_indexNumber, BASE_COLOR_DEFAULT));
        colorJsonArray.put(settings.getInt("maincolor_of_kb_number_" + kb_indexNumber, MAIN_COLOR_DEFAULT));
        colorJsonArray.put(settings.getInt("extracolor_of_kb_number_" + kb_indexNumber, EXTRA_COLOR_DEFAULT));
        colorJsonArray.put(settings.getInt("busycolor_of_kb_number_" + kb_indexNumber, BUSY_COLOR_DEFAULT));
        JSONArray mainJsonArray = new JSONArray();
        try {
            mainJsonArray.put(creatorName);  // 0
            mainJsonArray.put(creatorId);    // 1
            mainJsonArray.put(fontIndex);    // 2
            mainJsonArray.put(turboAddendum);// 3
            mainJsonArray.put(traceColor);   // 4
            mainJsonArray.put(languageIndex);// 5
            mainJsonArray.put(roundCorner);          // 6
            mainJsonArray.put(settings.getString("remove_abc_chars_" + kb_indexNumber,
                    (LanguageKeyboardData.languageData[languageIndex]).default_remove_abc_chars));           //7
            mainJsonArray.put(settings.getString("orig_abc_chars" + kb_indexNumber,
                    (LanguageKeyboardData.languageData[languageIndex]).default_orig_abc_chars));            //8
            mainJsonArray.put(settings.getString("replace_abc_chars" + kb_indexNumber,
                    (LanguageKeyboardData.languageData)[languageIndex].default_replace_abc_chars));         //9

            mainJsonArray.put(settings.getString("remove_123_chars_" + kb_indexNumber,
                    (LanguageKeyboardData.languageData[languageIndex]).default_remove_123_chars));          //10
            mainJsonArray.put(settings.getString("orig_123_chars" + kb_indexNumber,
                    (LanguageKeyboardData.languageData[languageIndex]).default_orig_123_chars));            //11
            mainJsonArray.put(settings.getString("replace_123_chars" + kb_indexNumber,
                    (LanguageKeyboardData.languageData)[languageIndex].default_replace_123_chars));         //12
            mainJsonArray.put(colorJsonArray);  // 13

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mainJsonArray.toString();
    }

    /**
     * Returns null when encryption fails, because the exception is only printed.
     */
    public static String getEncryptedStringOfJsonOfCurrentKb(SharedPreferences settings){
        String myData = null;
        try {
            String kbJson = CustomFontLoader.getJsonOfCurrentKb(settings);
            myData = AESHelper.encrypt("AES_PASSWORD_PLACEHOLDER", kbJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return myData;
    }



    public static void putEncryptedStringToCurrentKb(String encryptedKbString, SharedPreferences settings, int[] colors){
        String decrypted = null;
        try {
            // If decryption throws, control jumps to the catch, so nothing is applied to the
            // keyboard.
            decrypted = AESHelper.decrypt("AES_PASSWORD_PLACEHOLDER", encryptedKbString);
            CustomFontLoader.putJsonStringOnCurrentKb(decrypted, settings, colors);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every value is staged in one editor that is committed only at the end. A missing element, a
     * wrong type or a bad language index therefore stops the method with no preference changed.
     * However, colors may already hold values copied from element 13.
     */
    public static void putJsonStringOnCurrentKb(String kbJson, SharedPreferences settings, int[] colors){
        int kb_indexNumber = settings.getInt("ME_current_kb_index",0);
        SharedPreferences.Editor editor = settings.edit();
        JSONArray mainJsonArray = null;
        try {
            mainJsonArray = new JSONArray(kbJson);
            String creatorName = mainJsonArray.getString(0);
            editor.putString("KB_CREATOR_NAME" + kb_indexNumber, creatorName);
            int creatorId = mainJsonArray.getInt(1);
            editor.putInt("KB_ID" + kb_indexNumber, creatorId);
            int fontNumber = mainJsonArray.getInt(2);
            editor.putInt("fontIndexForKb_" + kb_indexNumber, fontNumber);
            String turboSpeedAddendum = mainJsonArray.getString(3);
            editor.putString("turboSpeedAddendum" + kb_indexNumber, turboSpeedAddendum);
            int traceColor = mainJsonArray.getInt(4);
            editor.putInt("ME_traceColor" + kb_indexNumber, traceColor);
            int languageIndex = mainJsonArray.getInt(5);
            // Checked before anything else uses it, because languageIndex indexes languageData
            // again below to choose the word list.
            if (languageIndex < 0 || languageIndex >= LanguageKeyboardData.languageData.length) {
                throw new JSONException("Language index out of range: " + languageIndex);
            }
            editor.putInt("kb_data_index_of_kb_" + kb_indexNumber, languageIndex);
            int roundCorner = mainJsonArray.getInt(6);
            editor.putInt("key_round_corner_of_kb" + kb_indexNumber, roundCorner);
            String removeAbcChars = mainJsonArray.getString(7);
            editor.putString("remove_abc_chars_" + kb_indexNumber, removeAbcChars);
            String origAbcChars = mainJsonArray.getString(8);
            editor.putString("orig_abc_chars" + kb_indexNumber, origAbcChars);
            String replaceAbcChars = mainJsonArray.getString(9);
            editor.putString("replace_abc_chars" + kb_indexNumber, replaceAbcChars);

            String remove123Chars = mainJsonArray.getString(10);
            editor.putString("remove_123_chars_" + kb_indexNumber, remove123Chars);
            String orig123Chars = mainJsonArray.getString(11);
            editor.putString("orig_123_chars" + kb_indexNumber, orig123Chars);
            String replace123Chars = mainJsonArray.getString(12);
            editor.putString("replace_123_chars" + kb_indexNumber, replace123Chars);

            JSONArray colorJsonArray = mainJsonArray.getJSONArray(13);
            // colors must have room for every entry of the color array. An array with more than
            // four entries throws here and is caught below, so nothing is committed.
            for(int jj = 0; jj < colorJsonArray.length(); jj++){
                colors[jj] = colorJsonArray.getInt(jj);
            }
            editor.putInt("basecolor_of_kb_number_" + kb_indexNumber, colors[0]);
            editor.putInt("maincolor_of_kb_number_" + kb_indexNumber, colors[1]);
            editor.putInt("extracolor_of_kb_number_" + kb_indexNumber, colors[2]);
            editor.putInt("busycolor_of_kb_number_" + kb_indexNumber, colors[3]);

            // Importing a keyboard also resets its word list to the default for the imported
            // language.
            int newWlIndex = (LanguageKeyboardData.languageData[languageIndex]).defaultWordListIndex;
            editor.putInt("wl_data_index_of_kb_" + kb_indexNumber , newWlIndex);
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
            Log.v("log1", "Json Exception: " + e.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the string decrypts and parses as a JSON array. The number and types of
     * its elements are not checked, so putJsonStringOnCurrentKb can still reject a code that
     * passes here.
     */
    public static boolean isCodeValid(String codeStr){
        boolean isValid = false;
        JSONArray mainJsonArray = null;
        String decrypted = null;
        try {
            decrypted = AESHelper.decrypt("AES_PASSWORD_PLACEHOLDER", codeStr);
            mainJsonArray = new JSONArray(decrypted);
            isValid = true;
        } catch (Exception e) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Previews a shared keyboard by temporarily replacing the current keyboard's settings. The
     * current settings are saved as JSON first. The decoded ones are then applied, the keyboard is
     * rendered into the ImageView, and the saved settings are restored. The creator line is
     * computed while the decoded settings are in place.
     */
    public static String putKbfromEncryptedStringOnImageView(String encryptedKbString, int kbSize, ImageView imgview, boolean isLiveOrSample, SharedPreferences settings, KeyboardPainterOnCanvas keyboardPainterOnCanvas){
        String decrypted = null;
        try {
            decrypted = AESHelper.decrypt("AES_PASSWORD_PLACEHOLDER", encryptedKbString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String savedKbJson = CustomFontLoader.getJsonOfCurrentKb(settings);  // save current kb

        int[] colors = new int[4];
            // If decryption failed, decrypted is null, putJsonStringOnCurrentKb catches the
            // resulting exception, and the preview renders the current keyboard unchanged.
            CustomFontLoader.putJsonStringOnCurrentKb(decrypted, settings, colors);// use the decrypted string

            int kb_indexNumber = settings.getInt("ME_current_kb_index", 0);
            int deviceUniqueId = CustomFontLoader.getUniqueId(settings);
            // Shows "You" when the previewed keyboard's creator id matches this device's id.
            boolean isMyKb = deviceUniqueId == CustomFontLoader.getCreatorIdOfKbIndex(kb_indexNumber, settings);
            String creatorName = "Created by: " + (isMyKb ? "You" : CustomFontLoader.getCreatorNameOfKbIndex(kb_indexNumber, settings));

            keyboardPainterOnCanvas.renderPalletKeyboardReturnBitmap(imgview, isLiveOrSample, kb_indexNumber, colors, kbSize, false);

            // restore the saved kb
            CustomFontLoader.putJsonStringOnCurrentKb(savedKbJson, settings, colors);


        return creatorName;
   }

    public Color getOppositeContrastColor(Color c){
        Color retColor = new Color();

        return retColor;
    }

    public static String testing(){
        return "success on testing!";
    }

}
