package com.belderel.dic;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * A language's word list: the file databases/<Name>Words (DictionaryManager copies it there from
 * the word-list app) holding one table of the same name, for example
 *
 *   create table EnglishWords( usage integer not null, word text not null, key text );
 *
 *   usage  how often the word is used; the most used come first
 *   word   the word offered on the panel (for a key-value list, the value entered)
 *   key    key-value lists only: the typed key the word is found by exactly; null otherwise
 *
 * Words and keys are compared ignoring ASCII case. The file is opened as it is and never created: while
 * it is missing, hasWordTable is false and the fetches give no cursor. It is opened as soon as it
 * is there, so a list installed while the keyboard runs is found.
 */
public class DbAdapterDictionary {

	public static final String USAGE = "usage";
	public static final String WORD = "word";
	public static final String KEY = "key";

	public char lastAlphabetChar;

	private Context context = null;
	private String dbName;
	protected SQLiteDatabase mDb;

	public DbAdapterDictionary( Context aContext, String dbName )
	{
		this.context = aContext;
		this.dbName = dbName;
	}

	public void open(char mLastAlphabetChar) throws SQLException {
		lastAlphabetChar = mLastAlphabetChar;
		isOpen();
	}

	public void close() {
		if (mDb != null) {
			mDb.close();
			mDb = null;
		}
	}

	private boolean isOpen() {
		if (mDb == null) {
			File dbFile = context.getDatabasePath(dbName);
			if (dbFile.exists()) {
				mDb = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
			}
		}
		return mDb != null;
	}

	public boolean hasWordTable(String tableName) throws SQLException {
		if (!isOpen()) return false;
		Cursor mCursor = mDb.rawQuery( "SELECT name FROM sqlite_master " +
				"WHERE type = 'table' AND name = ? COLLATE NOCASE", new String[] { tableName } );
		boolean hasTable = mCursor.moveToFirst();
		mCursor.close();
		return hasTable;
	}

	/**
	 * Returns up to 30 rows (usage, word), most used first, of the words that sort from the
	 * lowercased prefix up to, but not including, the prefix with lastAlphabetChar appended, as
	 * DbAdapterMacro.fetchUserDictionaryWords does. Null while the file is missing.
	 */
	public Cursor fetchCurrentDictionaryWords(String tableName, String prefix) throws SQLException {
		if (!isOpen()) return null;
		String lowerCaseWord = prefix.toLowerCase();
		String upperCaseWord = lowerCaseWord + lastAlphabetChar ;  // upper bound of the prefix range

		Cursor mCursor = mDb.rawQuery(
				"SELECT " + USAGE + ", " + WORD
						+ " FROM " + tableName + " " +
						"WHERE " + WORD + " >= ? COLLATE NOCASE AND " + WORD + " < ? COLLATE NOCASE "
						+ " ORDER BY " + USAGE + " DESC Limit 30"	,
				new String[] { lowerCaseWord, upperCaseWord } 	);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Key-value lists: up to 30 rows (usage, word), most used first, whose key is exactly the
	 * given one. Null while the file is missing.
	 */
	public Cursor fetchCurrentDictionaryMatchingWords(String tableName, String key) throws SQLException {
		if (!isOpen()) return null;
		Cursor mCursor = mDb.rawQuery(
				"SELECT " + USAGE + ", " + WORD
						+ " FROM " + tableName + " " +
						"WHERE " + KEY + " = ? COLLATE NOCASE"
						+ " ORDER BY " + USAGE + " DESC Limit 30"	,
				new String[] { key } 	);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public void dropDictionaryTable(String tableName) throws SQLException {
		mDb.execSQL( "DROP TABLE IF EXISTS " + tableName );
	}
}
