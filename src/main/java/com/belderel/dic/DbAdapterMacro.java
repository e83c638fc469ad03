/*
 * Stores keyboard macros (a key mapped to an entry text, with a usage count and an auto flag),
 * named macro groups and a user word dictionary in one SQLite database opened through the nested
 * SQLiteOpenHelper. Callers construct the adapter, call open before anything else so that mDb
 * exists and the first-run seed rows are written, then use the insert, update, delete and fetch
 * methods, and finally call close. Seeding is gated by SharedPreferences flags, so each seed block
 * runs once per app data rather than whenever a table is empty. Each fetch method that returns a
 * cursor first moves it to its first row, and the caller must close it.
 */
package com.belderel.dic;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.belderel.recs.Constants;

public class DbAdapterMacro implements Constants {

	public DbAdapterMacro( Context aContext )
	{
		this.context = aContext;
		mDbHelper = new DatabaseHelper(this.context);
	}

	public  SQLiteDatabase getReadableDatabase(){	return mDbHelper.getReadableDatabase(); }

	public static final String MACRO_TABLE = "macro_table";
	public static final String KEY_ROWID = "_id";
	public static final String KEY = "key";
	public static final String ENTRY = "entry";
	public static final String USAGE = "usage";
	public static final String AUTO_FLAG = "auto_flag";
	public static final String GROUP_NAME = "group_name";
	public static final String GROUP_NUM_ON_PANEL="group_num_on_panel";

	public static final String MACRO_GROUP_TABLE = "macro_group_table";

	public static final String USER_DICT_TABLE = "user_dict_table";
	public static final String WORD = "word";

	/**
	 * Character appended to a lowercased prefix to form the exclusive upper bound in
	 * fetchUserDictionaryWords; it is set by open, so lookups made before open use the default
	 * char value.
	 */
	public char lastAlphabetChar;


	protected static final String DATABASE_NAME = "macro.db";
	protected static final int DATABASE_VERSION = 1;

	private Context context = null;
	private static final String TAG = "this";
	protected DatabaseHelper mDbHelper;
	/**
	 * Writable handle set by open and cleared by close; every query and write method dereferences
	 * it, so they may only run between those two calls.
	 */
	protected SQLiteDatabase mDb;

	// drop the user dictionary table
	private static final String DROP_USER_TABLE = "drop table if exists user_dict_table;";

	// this creation language is sql lite specific
	private static final String CREATE_MACRO_TABLE =
			"create table macro_table( "
					+ "_id integer primary key autoincrement, "
					+ "key text not null COLLATE NOCASE, "
					+ "entry text not null, "
					+ "usage number not null,"
					+ "auto_flag number not null);";
	/**
	 * The UNIQUE key allows at most one group row per macro key, compared case-insensitively;
	 * inserting a second row with the same key fails and SQLiteDatabase.insert returns -1.
	 */
	private static final String CREATE_MACRO_GROUP_TABLE =
			"create table macro_group_table( "
					+ "_id integer primary key autoincrement, "
					+ "key text UNIQUE COLLATE NOCASE, "
					+ "group_name text not null, "
					+ "group_num_on_panel number not null );";

	/**
	 * Words are unique regardless of case, and the NOCASE collation also governs the range
	 * comparison in fetchUserDictionaryWords.
	 */
	private static final String CREATE_USER_DICT_TABLE =
			"create table user_dict_table( "
					+ "_id integer primary key autoincrement, "
					+ "word text UNIQUE COLLATE NOCASE, "
					+ "usage number not null );";

	protected class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_MACRO_TABLE);
			db.execSQL(CREATE_MACRO_GROUP_TABLE);
			db.execSQL(CREATE_USER_DICT_TABLE);
		}
		/**
		 * Version 1 is the only schema version, so an upgrade only logs and leaves the tables
		 * unchanged.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "+ newVersion + ", converting to new database");
		}
	}


	/**
	 * Stores the bound character, then runs the two seeding steps in order; both write through
	 * mDb, so the writable database must be obtained first.
	 */
	public void open(char mLastAlphabetChar) throws SQLException {
		// the initial data below is inserted, so the database is opened in writable mode
		mDb = mDbHelper.getWritableDatabase();
		lastAlphabetChar=mLastAlphabetChar;
		initTableIfEmpty();
		initEmojisIfEmpty();
	}


	/**
	 * The helper null check makes a second close call a no-op.
	 */
	public void close() {
		if (mDbHelper != null) {
			mDbHelper.close();
			mDbHelper = null;
			mDb.close();
			mDb = null;
		}
	}

	/**
	 * Empties the user dictionary by replacing its table; the macro and group tables are
	 * untouched.
	 */
	public void dropAndRecreateUserTable()
	{
		mDb.execSQL( DROP_USER_TABLE );
		mDb.execSQL( CREATE_USER_DICT_TABLE);
	}

	/**
	 * Inserts a fixed set of macros under one key, a group row naming that key with 4 per panel,
	 * and one dictionary word with usage 50, all inside one transaction. The preference flags are
	 * written only after the transaction ends, so a later open skips this block even if the user
	 * has since deleted those rows.
	 */
	public void initTableIfEmpty() {

		SharedPreferences prefs = this.context.getSharedPreferences("mekbPrefs", Context.MODE_PRIVATE);
		boolean firstTime = prefs.getBoolean("firstTimeInitialization", true);

		if (firstTime) {

			mDb.beginTransaction();

			insertMacro("ss", ":-)");
			insertMacro("ss", ":-(");
			insertMacro("ss", ";-)");
			insertMacro("ss", ":-D");
			insertMacro("ss", ":-O");
			insertMacro("ss", "o:-)");
			insertMacro("ss", ":-*");
			insertMacro("ss", ":-))");
			insertMacro("ss", "8-O");
			insertMacro("ss", ":-P");
			insertMacro("ss", ":-#");
			insertMacro("ss", "B-)");
			insertMacro("ss", ">:-)");
			insertMacro("ss", ":'-(");
			insertMacro("ss", "<:-)");
			insertMacro("ss", ">:-(");
			insertMacro("ss", ":-|");
			insertMacro("ss", ":-&");
			insertMacro("ss", "X-(");
			insertMacro("ss", ";^)");
			insertMacro("ss", "@};--");
			insertGroupData("ss", "Smilies", 4);

			insertDictionaryWord("MessagEase", 50);

			mDb.setTransactionSuccessful();

			mDb.endTransaction();

			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("userdictInitialization", false);
			editor.putBoolean("firstTimeInitialization", false);
			editor.commit();
		}
	}

	/**
	 * Uses its own preference flag, separate from the one in initTableIfEmpty, so this block runs
	 * once on its own even where the first seeding has already happened.
	 */
	public void initEmojisIfEmpty() {

		SharedPreferences prefs = this.context.getSharedPreferences("mekbPrefs", Context.MODE_PRIVATE);
		boolean firstTime = prefs.getBoolean("firstTimeEmoji8", true);

		if (firstTime) {

			String emojis[] = {
					"\ud83d\ude04",
					"\ud83d\udc7a",
					"\ud83d\udc60",
					"\ud83d\udc49",
					"\ud83d\ude04",
					"\ud83d\ude03",
					"\ud83d\ude00",
					"\ud83d\ude0a",
					"\ud83d\ude09",
					"\ud83d\ude0d",
					"\ud83d\ude18",
					"\ud83d\ude1a",
					"\ud83d\ude17",
					"\ud83d\ude19",
					"\ud83d\ude1c",
					"\ud83d\ude1d",
					"\ud83d\ude1b",
					"\ud83d\ude33",
					"\ud83d\ude01",
					"\ud83d\ude14",
					"\ud83d\ude0c",
					"\ud83d\ude12",
					"\ud83d\ude1e",
					"\ud83d\ude23",
					"\ud83d\ude22",
					"\ud83d\ude02",
					"\ud83d\ude2d",
					"\ud83d\ude2a",
					"\ud83d\ude25",
					"\ud83d\ude30",
					"\ud83d\ude05",
					"\ud83d\ude13",
					"\ud83d\ude29",
					"\ud83d\ude28",
					"\ud83d\ude20",
					"\ud83d\ude21",
					"\ud83d\udc4a",
					"\u270a",
					"\ud83d\udc4b",
					"\u270b",
					"\ud83d\udc50",
					"\ud83d\udc46",
					"\ud83d\udc47",
					"\ud83d\udc49",
					"\ud83d\udc48",
					"\ud83d\ude4c",
					"\ud83d\ude4f",
					"\ud83d\udc4f",
					"\ud83d\udcaa ",
					"\ud83d\udeb6",
					"\ud83c\udfc3",
					"\ud83d\udc83",
					"\ud83d\udc36",
					"\ud83d\udc3a",
					"\ud83d\udc31",
					"\ud83d\udc2d",
					"\ud83d\udc39",
					"\ud83d\udc30",
					"\ud83d\udc38",
					"\ud83d\udc2f",
					"\ud83d\udc28",
					"\ud83d\udc3b",
					"\ud83d\udc37",
					"\ud83d\udc3d",
					"\ud83d\udc2e",
					"\ud83d\udc17",
					"\ud83d\udc35",
					"\ud83d\udc12",
					"\ud83d\udc34",
					"\ud83d\udc11", };

			mDb.beginTransaction();

			// The loop bound is fixed rather than taken from emojis.length; each element becomes
			// its own macro under the same key through the two-argument insertMacro, so with usage
			// 1 and the auto flag off.
			for (int i = 0; i < 70; i++) {
				insertMacro("jj", emojis[i]);
			}

			insertGroupData("jj", "Emoji", 4);

			mDb.setTransactionSuccessful();

			mDb.endTransaction();

			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("firstTimeEmoji8", false);
			editor.commit();
		}
	}

	public long insertGroupData(String k, String gn, int numOnPanel)
	{
		ContentValues initialValues = createMacroGroupTableContentValues(k,gn,numOnPanel);
		return mDb.insert( MACRO_GROUP_TABLE, null, initialValues );
	}

	/**
	 * Rewrites all three columns of the row with that id; returns true when at least one row
	 * changed.
	 */
	public boolean updateGroupMacro(long rowId, String k, String gn, int numOnPanel) {
		ContentValues args = createMacroGroupTableContentValues(k,gn,numOnPanel);
		return mDb.update(MACRO_GROUP_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
	}


	/**
	 * Unlike the four-argument overload, it does not run ensureAutoMacroUniqueness, so flags of
	 * other rows under the same key are left as they are.
	 */
	public long insertMacro(String k, String e ) {
		ContentValues initialValues = createMacroTableContentValues(k, e, 1, 0);
		return mDb.insert(MACRO_TABLE, null, initialValues);
	}

	/**
	 * The count comes from fetchMatchingMacros, where the key column's NOCASE collation makes the
	 * match case-insensitive. Example: a row "brb" with flag 1 exists and "BRB" is inserted with
	 * flag 1; the count is 2, so both rows, including the new one, get flag 0. With a single
	 * matching row nothing is changed.
	 */
	public void ensureAutoMacroUniqueness(String key){
		// since only one macro can have the autoflag on with a specified key we need a helper
		// to find out if there is another macro that has AutoFlag on and turn that flag off
		// since we don't know which one it is we have to turn them all off
		Cursor c = fetchMatchingMacros(key);
		if(c!=null){
			if( c.getCount() > 1  ){
				// reset the auto flag
				ContentValues args = createMacroTableContentValuesResetAutoFlag();
				mDb.update(MACRO_TABLE, args, KEY + "=?", new String[] { key } );
			}
			c.close();
		}
	}

	/**
	 * The uniqueness pass runs after the insert, so it counts the new row; returns the new row id,
	 * or -1 when the insert failed.
	 */
	public long insertMacro(String k, String e, int usage, int autoFlag ) {
		ContentValues initialValues = createMacroTableContentValues(k, e, usage, autoFlag);
		long rowID = mDb.insert(MACRO_TABLE, null, initialValues);
		ensureAutoMacroUniqueness(k);
		return rowID;
	}

	/**
	 * The uniqueness pass checks only the new key; rows under the key the macro had before are not
	 * rechecked.
	 */
	public boolean updateMacro(long rowId, String k, String e, int usage, int autoFlag) {
		ContentValues args = createMacroTableContentValues(k, e, usage, autoFlag);
		boolean updateWorked = (mDb.update(MACRO_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0);
		ensureAutoMacroUniqueness( k);
		return  updateWorked;
	}


	/**
	 * Deletes every macro whose key starts with k, one row at a time with no transaction; on the
	 * first failed delete it returns false, and rows deleted before that stay deleted. Also
	 * returns true when nothing matched. getInt(0) reads _id, the first column of SELECT *.
	 */
	public boolean deleteMacrosMatchingKey(  String k )
	{
		Cursor c = fetchMatchingStartingMacros(k);
		if( c!= null)
		{
			if( c.moveToFirst() ) {
				do {
					int nRowId = c.getInt(0);
					if(deleteMacro( nRowId) == false ) {
						c.close();
						return false;
					}
				} while (c.moveToNext() );
			}
			c.close();
		}

		return true;
	}

	public boolean deleteMacro(long rowId) {
		return mDb.delete(MACRO_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}


	/**
	 * Read, increment, write. Example: a stored usage of 4 becomes 5. When no row has that id,
	 * usage starts at 0, becomes 1 and the update changes nothing. Every type other than
	 * USER_DICTIONARY_WORD goes to the macro table.
	 */
	public void updateUsage(int rowId, WordType type) {
		// count each use of the entry
		int usage = 0;
		String tableName  ;

		if( type == WordType.USER_DICTIONARY_WORD)
			tableName = USER_DICT_TABLE;
		else
			tableName = MACRO_TABLE;

		String sql = "SELECT " + USAGE + " from " + tableName + " WHERE " + KEY_ROWID + "='" + rowId + "';";
		Cursor c = mDb.rawQuery(sql, null);

		if (c != null && c.moveToFirst()) {
			usage = c.getInt(0);
		}
		if (c != null) c.close();

		// update usage
		usage++;
		ContentValues args = new ContentValues();
		args.put(USAGE, usage);
		mDb.update(tableName, args, KEY_ROWID + "=" + rowId, null);
	}

	private ContentValues createMacroTableContentValues(String mKEY, String mENTRY, int mUSAGE, int mAUTOFLAG)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY, mKEY);
		initialValues.put(ENTRY, mENTRY);
		initialValues.put(USAGE, mUSAGE);
		initialValues.put(AUTO_FLAG, mAUTOFLAG);
		return initialValues;
	}

	/**
	 * Holds only auto_flag, so an update with it leaves key, entry and usage untouched.
	 */
	private ContentValues createMacroTableContentValuesResetAutoFlag()
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(AUTO_FLAG, 0);
		return initialValues;
	}

	private ContentValues createMacroGroupTableContentValues(String mKEY, String mGROUP_NAME, int mGROUP_NUM_ON_PANEL )
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY, mKEY);
		initialValues.put(GROUP_NAME, mGROUP_NAME);
		initialValues.put(GROUP_NUM_ON_PANEL, mGROUP_NUM_ON_PANEL );
		return initialValues;
	}


	/**
	 * Because the group key is UNIQUE, the cursor holds at most one row; it is positioned on that
	 * row, or past the end when there is none.
	 */
	public Cursor fetchGroupData(String key) throws SQLException {

		Cursor mCursor =
				mDb.rawQuery( "SELECT * " +
								" FROM macro_group_table " +
								"WHERE key = ?"	,
						new String[] { key } 	);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}


	// get all macros, ordered by key
	public Cursor fetchAllMacros() throws SQLException {

		Cursor mCursor = mDb.rawQuery( "SELECT * " +
				" FROM macro_table ORDER BY " + KEY + " COLLATE NOCASE;", null );
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Appends % for a prefix match, so "b" finds "b", "brb" and "BTW", since SQLite LIKE ignores
	 * ASCII case by default; a % or _ inside key also acts as a wildcard.
	 */
	public Cursor fetchMatchingStartingMacros(String key) throws SQLException {
		Cursor mCursor = mDb.rawQuery( "SELECT * " +
				" FROM macro_table " +
				"WHERE " + KEY + " LIKE ? ORDER BY " + KEY + " COLLATE NOCASE;", new String[] { key + "%" } );
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}


	public Cursor fetchMatchingMacros(String key) throws SQLException {
		// because macro keys are case insensitive
		Cursor mCursor = mDb.rawQuery( "SELECT * " +
						" FROM macro_table " +
						"WHERE " + KEY + " = ?"	, new String[] { key } );
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Returns the entry of one matching row, or null when none matches; with several matches, the
	 * query does not fix which row is returned.
	 */
	public String fetchOneMatchingEntry(String key) throws SQLException {
		// because macro keys are case insensitive
		String entry = null;
		Cursor mCursor = mDb.rawQuery( "SELECT " + ENTRY + "  FROM macro_table " +
						"WHERE " + KEY + " = ? limit 1", new String[] { key } );
		if (mCursor != null) {
			if( mCursor.moveToFirst() ) {
				entry = mCursor.getString(0);
			}
			mCursor.close();
		}
		return entry;
	}



	/**
	 * Returns every macro whose auto flag is 1, across all keys, positioned on the first row.
	 */
	public Cursor fetchAllAutoMacros() throws SQLException {

		Cursor mCursor =
				mDb.rawQuery( "SELECT * " +
						" FROM macro_table " +
						"WHERE " + AUTO_FLAG + " = '1'", null );

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public long insertDictionaryWord(String word, int usage) {
		ContentValues initialValues = createUserDictionaryWordContentValue(word, usage);
		return mDb.insert(USER_DICT_TABLE, null, initialValues);
	}

	/**
	 * Returns the number of rows deleted, 0 when no row has that id.
	 */
	public long deleteDictionaryWord(int rowId) {
		// remember that rowId is an integer it is not a string
		return mDb.delete(USER_DICT_TABLE, " " + KEY_ROWID + " =" + rowId, null);
	}

	private ContentValues createUserDictionaryWordContentValue(String mWORD, int mUSAGE)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(WORD, mWORD);
		initialValues.put(USAGE, mUSAGE);
		return initialValues;
	}

	/**
	 * Example: "Th" with lastAlphabetChar 'z' gives the range ["th", "thz"), so "the" and "there"
	 * qualify. Matches are returned with the most used first, and at most 30 rows.
	 */
	public Cursor fetchUserDictionaryWords(String word) throws SQLException {
		String lowerCaseWord = word.toLowerCase();
		String upperCaseWord = lowerCaseWord + lastAlphabetChar ;  // upper bound of the prefix range

		// we need to get all possible words that might come up from this word
		Cursor mCursor = mDb.rawQuery(
				"SELECT * "
						+ " FROM "+ USER_DICT_TABLE + " " +
						"WHERE " + WORD + " >= ? AND " + WORD + " < ? "
						+ " ORDER BY " + USAGE + " DESC Limit 30"	,
				new String[] { lowerCaseWord, upperCaseWord } 	);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Returns only the word column for every dictionary entry, in ascending order.
	 */
	public Cursor fetchAllUserDictionaryWords() throws SQLException {
		Cursor mCursor = mDb.rawQuery( "SELECT " + WORD +
				" FROM " + USER_DICT_TABLE +
				" ORDER BY " + WORD + " ASC;", null );
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
}
