// Stand-in for the outside macro-manager app (content://com.belderel.cp.macro.manager) that
// testsnlegacy.TestCpActivity queries; for runs and tests here only. It answers from rows kept in
// memory: the base URI gives every row, content://com.belderel.cp.macro.manager/<key> the rows
// with that key. Columns: _id, key, entry (TestCpActivity reads columns 0 to 2 as strings).
package com.belderel.cp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class MacroManagerProvider extends ContentProvider {

    public static final String AUTHORITY = "com.belderel.cp.macro.manager";

    private static final String[] COLUMNS = { "_id", "key", "entry" };

    private final Object[][] rows = {
            { 1, "item1", "first macro" },
            { 2, "item2", "second macro" },
    };

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String key = uri.getLastPathSegment();
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (Object[] row : rows) {
            if (key == null || key.equals(row[1])) {
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() { return true; }

    @Override
    public String getType(Uri uri) { return null; }

    @Override
    public Uri insert(Uri uri, ContentValues values) { return null; }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
}
