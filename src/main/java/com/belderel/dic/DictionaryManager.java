/*
 * Works out which action a dictionary button should offer for a language code, by combining
 * whether the local dictionary database has the word table with whether a word-list content
 * provider for that code is installed and exposes the file. It can also copy that file into the
 * app's database directory. The constructor opens a DbAdapterDictionary with the given last
 * letter, and the other methods use it until closeDB. The provider authority and file URI are both
 * built from the stems plus the language code.
 */
package com.belderel.dic;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import com.belderel.recs.Constants;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DictionaryManager implements Constants {

    Context context;
    DbAdapterDictionary dbAdapterDictionary;

    public static final String CONTENT_FILE_URI_STEM = "content://com.belderel.cp.words.";
    public static final String CONTENT_PROVIDER_STEM = "com.belderel.cp.words.";

    public DictionaryManager(Context aContext, String languageCode, char last_letter ){
        context = aContext;
        dbAdapterDictionary = new DbAdapterDictionary(context, languageCode);
        dbAdapterDictionary.open( last_letter );
    }

    public void closeDB(){ dbAdapterDictionary.close();}

    /**
     * Example: "en" gives dictTitle "EnWords" and authority "com.belderel.cp.words.en". Table
     * present and provider missing gives WORDLIST_DB_IS_INSTALLED_BUT_CP_DELETED; table and
     * provider present gives WORDLIST_DB_IS_INSTALLED; neither present gives
     * GET_DICTIONARY_MODULE. Provider present without the table leads to a probe for the file.
     * Each path that acquires a client releases it.
     */
    public ButtonAction getButtonAction(String languageCode )
    {
        String dictTitle = languageCode.substring(0,1).toUpperCase() + languageCode.substring(1) + "Words";

        String authority = CONTENT_PROVIDER_STEM+languageCode;
        ContentResolver resolver = context.getContentResolver();

        // Null when no provider with this authority is installed.
        ContentProviderClient wordListContentProviderClient = resolver.acquireContentProviderClient(authority);

        if( dbAdapterDictionary.hasWordTable( dictTitle )){
            // dictionary exists in our db
            // do we need to reload it, i.e. have they deleted the app
            if( wordListContentProviderClient == null ) {
                return ButtonAction.WORDLIST_DB_IS_INSTALLED_BUT_CP_DELETED;
            }else{
                wordListContentProviderClient.release();
                return ButtonAction.WORDLIST_DB_IS_INSTALLED;
            }
        }else if( wordListContentProviderClient == null ){
            return ButtonAction.GET_DICTIONARY_MODULE;
        }else{
            wordListContentProviderClient.release();
            //check to see if we have that dictionary file yet
            Uri wordsUri = Uri.parse(CONTENT_FILE_URI_STEM +languageCode+"/" + dictTitle);
            boolean hasDictionaryFileInModule = true;
            AssetFileDescriptor testAssetFileDescripter;
            // Opening the descriptor is only a probe and it is closed at once; a null result or
            // any IOException, including FileNotFoundException, leads to
            // MODULE_DOES_NOT_HAVE_TABLE.
            try {
                testAssetFileDescripter = resolver.openAssetFileDescriptor(wordsUri, "r");
                if( testAssetFileDescripter != null ){
                    testAssetFileDescripter.close();
                }else{
                    hasDictionaryFileInModule = false;
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                hasDictionaryFileInModule = false;
            } catch (IOException e) {
                e.printStackTrace();
                hasDictionaryFileInModule = false;
            }

            if( hasDictionaryFileInModule ){
                return ButtonAction.LOAD_DICTIONARY_FROM_MODULE;
            }else{
                return ButtonAction.MODULE_DOES_NOT_HAVE_TABLE;
            }
        }
    }

    public boolean hasDictionary( String languageCode ){ return dbAdapterDictionary.hasWordTable( languageCode ); }

    /**
     * Returns true only when the table existed and the adapter was asked to drop it.
     */
    public boolean dropDictionaryTable( String languageCode){
        if( dbAdapterDictionary.hasWordTable( languageCode )){
            dbAdapterDictionary.dropDictionaryTable( languageCode );
            return true;
        }else{
            return false;
        }
    }

    /**
     * Copies the provider's file byte for byte into the databases directory as languageCode +
     * "Words", overwriting any file of that name. Returns true only after every byte is written
     * and the streams are closed. A missing provider file raises FileNotFoundException, which is
     * caught silently, so the result is false.
     */
    public boolean copyWordListFromContentProvider( String languageCode ){

        boolean dbWasMadeSuccessfully = false;

        String databasePath = context.getDatabasePath(languageCode + "Words").getParent() + "/";
        String databaseName = languageCode + "Words";

        ContentResolver resolver = context.getContentResolver();

        // Only the URI uses the lowercased code; the local file name keeps the caller's case.
        Uri wordListUri = Uri.parse(CONTENT_FILE_URI_STEM +languageCode.toLowerCase()+"/" + databaseName);

        AssetFileDescriptor wordListFileDescriptor = null;
        OutputStream myOutput = null;

        try {
            wordListFileDescriptor = resolver.openAssetFileDescriptor(wordListUri, "r");

            if( wordListFileDescriptor != null ){

                InputStream myInput = wordListFileDescriptor.createInputStream();
                // Path of the database file to write
                String outFileName = databasePath + databaseName;

                myOutput = new FileOutputStream(outFileName);

                // transfer bytes from the input file to the output file
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of stream, so each pass copies up to 1024 bytes until the
                // input is exhausted.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }

                //Close the streams
                myOutput.flush();
                myOutput.close();
                myInput.close();
                wordListFileDescriptor.close();
                dbWasMadeSuccessfully = true;
            }

        } catch (FileNotFoundException e) {

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // closes the output and the descriptor that the input reads, also after a failed copy
            try {
                if (myOutput != null) myOutput.close();
                if (wordListFileDescriptor != null) wordListFileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return  dbWasMadeSuccessfully;
    }

}
