/*
 * Clicks buttons on two legacy screens under Robolectric and checks the resulting text. Click
 * order matters in the first test: the macro provider is registered partway through, so the
 * earlier click runs with no provider and the later ones read the stub's in-memory rows.
 */
package com.belderel.testsnlegacy;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import com.belderel.cp.StubProviders;
import com.belderel.mekb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J24: the legacy check screens, the macro-manager query and the file path. */
@RunWith(RobolectricTestRunner.class)
public class LegacyScreensTest {

	@Test
	public void testCpQueriesTheMacroManager() {
		// setup() takes the activity through create, start and resume, so its views exist before
		// findViewById.
		TestCpActivity activity = Robolectric.buildActivity(TestCpActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TestCpActivity.class)).setup().get();
		TextView text = activity.findViewById(R.id.textView1);
		activity.findViewById(R.id.button2).performClick();
		assertEquals("button clicked ok", text.getText().toString());

		// the macro-manager app is not installed
		activity.findViewById(R.id.button).performClick();
		assertEquals("did not contact", text.getText().toString());

		// installed: the next clicks ask for item2, then the base uri (all rows, first shown), then item1
		StubProviders.register();
		activity.findViewById(R.id.button).performClick();
		// Stub row {2, "item2", "second macro"} comes back as id, key and entry joined by " and ".
		assertEquals("2 and item2 and second macro", text.getText().toString());
		activity.findViewById(R.id.button).performClick();
		// The base URI matches both stub rows in stored order, so row 1 is the one shown.
		assertEquals("1 and item1 and first macro", text.getText().toString());
		activity.findViewById(R.id.button).performClick();
		assertEquals("1 and item1 and first macro", text.getText().toString());
	}

	@Test
	public void fileSaveShowsThePath() {
		TestFileSaveActivity activity = Robolectric.buildActivity(TestFileSaveActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TestFileSaveActivity.class)).setup().get();
		activity.findViewById(R.id.button).performClick();
		assertEquals("button Was clicked", ShadowToast.getTextOfLatestToast());
		// The expected path comes from the same activity's getDatabasePath, so the check holds
		// wherever Robolectric puts its database folder.
		assertEquals("file pat is: " + activity.getDatabasePath("mekbPrefs.xml").getAbsolutePath(),
				((TextView) activity.findViewById(R.id.textView1)).getText().toString());
	}
}
