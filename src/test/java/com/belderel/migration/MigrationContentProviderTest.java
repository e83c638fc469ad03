/*
 * Robolectric tests register MigrationContentProvider under the authority "com.belderel.mekb" and
 * read it through the application's ContentResolver, as another app would. setUp seeds one
 * preference and one dictionary word before registering the provider, so the queries can find
 * them. The count helper scans a whole cursor for rows whose column matches a value. The tests
 * cover the table paths, an unknown path, and file descriptors, including an encoded path that
 * climbs out of the served folder.
 */
package com.belderel.migration;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.belderel.dic.DbAdapterMacro;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/** J22: another app reads preferences, macros, groups and the user dictionary, and files read-only. */
@RunWith(RobolectricTestRunner.class)
public class MigrationContentProviderTest {

	private Application app;
	private ContentResolver resolver;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// This key must come back from the "shared" path as one row with the column "key".
		app.getSharedPreferences("mekbPrefs", 0).edit().putInt("numbTimesLoaded", 7).commit();
		DbAdapterMacro macros = new DbAdapterMacro(app);
		macros.open('z');
		macros.insertDictionaryWord("zebra", 3);
		// The word is written and the adapter closed before the provider is set up.
		macros.close();
		Robolectric.setupContentProvider(MigrationContentProvider.class, "com.belderel.mekb");
		resolver = app.getContentResolver();
	}

	/**
	 * With no projection or selection every row comes back; getColumnIndexOrThrow fails the test
	 * if the column is missing, and an empty cursor gives 0.
	 */
	private int count(String path, String column, String value) {
		Cursor c = resolver.query(Uri.parse("content://com.belderel.mekb/" + path), null, null, null, null);
		int found = 0;
		while (c.moveToNext()) {
			if (value.equals(c.getString(c.getColumnIndexOrThrow(column)))) found++;
		}
		c.close();
		return found;
	}

	@Test
	public void servesPreferencesAndMacroTables() {
		assertEquals(1, count("shared", "key", "numbTimesLoaded"));
		assertEquals(1, count("user_dictionary", "word", "zebra"));
		Cursor macros = resolver.query(Uri.parse("content://com.belderel.mekb/macro"), null, null, null, null);
		// setUp adds no macro or group, so the test only requires that these tables are not empty.
		assertTrue(macros.getCount() > 0);
		macros.close();
		Cursor groups = resolver.query(Uri.parse("content://com.belderel.mekb/macro_group"), null, null, null, null);
		assertTrue(groups.getCount() > 0);
		groups.close();
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownPathThrows() {
		resolver.query(Uri.parse("content://com.belderel.mekb/passwords"), null, null, null, null);
	}

	@Test
	public void filesAreServedReadOnlyAndPathsOutsideAreRefused() throws Exception {
		ParcelFileDescriptor prefs = resolver.openFileDescriptor(Uri.parse("content://com.belderel.mekb/shared_prefs"), "r");
		assertNotNull(prefs);
		ParcelFileDescriptor db = resolver.openFileDescriptor(Uri.parse("content://com.belderel.mekb/macro.db"), "r");
		assertNotNull(db);
		// A write through the descriptor must throw IOException; reaching fail means the file was
		// opened writable.
		try (FileOutputStream out = new FileOutputStream(db.getFileDescriptor())) {
			out.write(1);
			fail("served read-only");
		} catch (java.io.IOException expected) {
		}
		try {
			// The encoded path decodes to one that starts with "../"; the refusal may come back as
			// null or as FileNotFoundException, and either passes.
			assertNull(resolver.openFileDescriptor(Uri.parse("content://com.belderel.mekb/..%2Fshared_prefs%2FmekbPrefs.xml"), "r"));
		} catch (FileNotFoundException expected) {
		}
	}
}
