package com.belderel.mekb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the keyboard as the system does (the input method of the manifest, bound to a text field of
 * an activity), shows the subscription check at work, then, behind it, makes the input view, writes
 * its picture to target/keyboard.png and types a word through touches. Run:
 * mvn -B test -Dtest=KeyboardStartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyboardStartTest {

	@Test
	public void startsBehindTheCheckDrawsAndTypes() throws Exception {
		KeyboardHarness h = new KeyboardHarness();
		Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println("Subscription check: keyboard shown " + h.shownAtFirst + ", started " + check.getComponent().getShortClassName());

		View view = h.inputView;
		view.measure(View.MeasureSpec.makeMeasureSpec(h.kb.ME_displayWidth, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File("target/keyboard.png"))) {
			assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
		}

		h.tap(3, 2);
		h.tap(2, 2);
		h.tap(2, 3);
		h.tap(1, 2);
		System.out.println("Field: " + h.text());
		assertEquals("Hint", h.text());
	}
}
