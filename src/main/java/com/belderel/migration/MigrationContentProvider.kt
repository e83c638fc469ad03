/*
 * Serves the keyboard's stored data read-only through a content provider. query maps each of four
 * URI paths to a cursor: one of three whole tables from the macro database opened in onCreate, or
 * every key and value of the preferences. openFile instead returns a read-only descriptor for a
 * file named by the URI's last path segment. That file is either the preferences XML or a file in
 * the databases directory. Insert, update and delete change nothing.
 */
package com.belderel.migration

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.ParcelFileDescriptor

import com.belderel.dic.DbAdapterMacro

import java.io.File
import java.io.FileNotFoundException

class MigrationContentProvider : ContentProvider() {

    private val uriMatcher: UriMatcher

    private lateinit var macroDatabase: SQLiteDatabase

    /**
     * Each path maps to a code that query switches on; an unmatched URI gives NO_MATCH and makes
     * query throw.
     */
    init {
        uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
        uriMatcher.addURI(AUTHORITY, SHARED_PREF_PATH, SHARED_PREF_CODE)
        uriMatcher.addURI(AUTHORITY, MACRO_PATH, MACRO_CODE)
        uriMatcher.addURI(AUTHORITY, MACRO_GROUP_PATH, MACRO_GROUP_CODE)
        uriMatcher.addURI(AUTHORITY, USER_DICTIONARY_PATH, USER_DICTIONARY_CODE)
    }

    override fun onCreate(): Boolean {
        val db = DbAdapterMacro(context)
        // One readable handle is opened here and reused by all three table queries.
        macroDatabase = db.getReadableDatabase()
        return true
    }

    @Throws(FileNotFoundException::class)
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        return getDictionaryData(uri.lastPathSegment)
    }

    @Throws(FileNotFoundException::class)
    private fun getDictionaryData(dbName: String?): ParcelFileDescriptor? {
        // The segment shared_prefs selects the preferences file in the app's shared_prefs
        // directory. Any other segment is taken as a file name in the databases directory, found
        // as the parent of a database path.
        val filePath: String = if (isSharedPref(dbName)) {
            File(context!!.dataDir, SHARED_PREFS).path
        } else {
            context!!.getDatabasePath(MEKB_PREFS).parent
        }
        val baseDir = File(filePath)
        val file = File(baseDir, if (isSharedPref(dbName)) MEKB_PREFS else dbName)
        var pfd: ParcelFileDescriptor? = null
        // A name such as ../x canonicalizes to a path outside baseDir, and a missing file also
        // fails. Both cases return null rather than throwing.
        if (isInsideDir(baseDir, file) && file.exists()) {
            pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        }
        return pfd
    }

    private fun isInsideDir(baseDir: File, file: File): Boolean {
        val basePath = baseDir.canonicalPath
        val childPath = file.canonicalPath
        // The trailing separator stops a sibling such as databases2 from matching the prefix
        // databases. It also means baseDir itself does not count as inside.
        return childPath.startsWith(basePath + File.separator)
    }

    private fun isSharedPref(segment: String?): Boolean {
        return SHARED_PREFS == segment
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        val code = uriMatcher.match(uri)
        val cursor: Cursor?
        when (code) {
            SHARED_PREF_CODE -> cursor = getSharedPreferencesData()
            MACRO_CODE -> cursor = getMacroData()
            MACRO_GROUP_CODE -> cursor = getMacroGroupData()
            USER_DICTIONARY_CODE -> cursor = getUserDictionaryData()
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
        return cursor
    }

    private fun getMacroData(): Cursor {
        return macroDatabase.query("macro_table", null, null, null, null, null, null)
    }

    private fun getMacroGroupData(): Cursor {
        return macroDatabase.query("macro_group_table", null, null, null, null, null, null)
    }

    private fun getUserDictionaryData(): Cursor {
        return macroDatabase.query("user_dict_table", null, null, null, null, null, null)
    }

    private fun getSharedPreferencesData(): MatrixCursor {
        // Each preference becomes one row of key and value. With no context or no entries, the
        // cursor comes back empty.
        val preferences = context?.getSharedPreferences("mekbPrefs", Context.MODE_PRIVATE)
        val cursor = MatrixCursor(arrayOf("key", "value"))

        if (preferences != null){
            val keyValuePairs = preferences.getAll()

            if (keyValuePairs != null){
                for (entry in keyValuePairs.entries) {
                    cursor.addRow(arrayOf<Any?>(entry.key, entry.value))
                }
            }
        }
        return cursor
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    /**
     * Writes are not supported: insert returns null, and delete and update report zero rows.
     */
    override fun insert(uri: Uri, contentValues: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(uri: Uri, contentValues: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    /**
     * The codes only need to differ from each other and from NO_MATCH.
     */
    companion object {
        private const val AUTHORITY = "com.belderel.mekb"

        private const val SHARED_PREFS = "shared_prefs"

        private const val MEKB_PREFS = "mekbPrefs.xml"
        private const val SHARED_PREF_PATH = "shared"
        private const val MACRO_PATH = "macro"
        private const val MACRO_GROUP_PATH = "macro_group"
        private const val USER_DICTIONARY_PATH = "user_dictionary"

        private const val SHARED_PREF_CODE = 1
        private const val MACRO_CODE = 2
        private const val MACRO_GROUP_CODE = 3
        private const val USER_DICTIONARY_CODE = 4
    }
}
