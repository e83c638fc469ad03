// Stand-in for the separate word-list apps (content authorities com.belderel.cp.words.<lang>),
// which can't be had here; for runs and tests here only. On demand it builds a real SQLite
// word-list file from the plain list stubs/words/<lang>.txt ("word count" per line, read relative
// to the working directory) in the table format DbAdapterDictionary reads, and serves that file.
package com.belderel.cp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Each openFile call deletes and rebuilds the cached database in the cache directory's
 * wordlists/<lang> folder, adding one usage/word row for each line with at least two
 * whitespace-separated fields and leaving key null, then returns it read-only; query, insert,
 * delete and update answer nothing and change nothing.
 */
public class WordListProvider extends ContentProvider {

    public static final String AUTHORITY_STEM = "com.belderel.cp.words.";

    /** content://com.belderel.cp.words.<lang>/<Lang>Words, read-only: the word-list database file. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String lang = uri.getAuthority().substring(AUTHORITY_STEM.length());
        String table = uri.getLastPathSegment();
        File words = new File("stubs/words/" + lang + ".txt");
        if (table == null || !words.exists()) {
            throw new FileNotFoundException(uri.toString());
        }
        File dir = new File(getContext().getCacheDir(), "wordlists/" + lang);
        dir.mkdirs();
        File db = new File(dir, table);
        db.delete();
        try {
            build(words, db, table);
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
        return ParcelFileDescriptor.open(db, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    private static void build(File words, File dbFile, String table) throws IOException {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        try (BufferedReader in = new BufferedReader(
                new InputStreamReader(new FileInputStream(words), StandardCharsets.UTF_8))) {
            db.beginTransaction();
            db.execSQL("create table " + table + "( usage integer not null, word text not null, key text );");
            String line;
            while ((line = in.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length < 2) continue;
                db.execSQL("insert into " + table + " (usage, word) values (?, ?)",
                        new Object[] { Integer.parseInt(parts[1]), parts[0] });
            }
            db.setTransactionSuccessful();
        } finally {
            if (db.inTransaction()) db.endTransaction();
            db.close();
        }
    }

    @Override
    public boolean onCreate() { return true; }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) { return null; }

    @Override
    public String getType(Uri uri) { return null; }

    @Override
    public Uri insert(Uri uri, ContentValues values) { return null; }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
}
