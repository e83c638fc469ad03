/*
 * Uses Robolectric to build the subscription screen with no setup of its own and checks three
 * things: it shows the blocked message, its subscribe button starts a view intent for the store
 * page, and its back button finishes it.
 */
package com.belderel.billing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.belderel.mekb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J21: past the block date the subscription screen says so; its buttons open the store or go back. */
@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {

	@Test
	public void showsBlockedMessageAndOpensStoreOrGoesBack() {
		BillingActivity activity = Robolectric.buildActivity(BillingActivity.class).setup().get();
		TextView text = activity.findViewById(R.id.init_explantion_textview);
		assertEquals(activity.getString(R.string.subscription_blocked_message), text.getText().toString());

		activity.findViewById(R.id.subscribeButton).performClick();
		// getNextStartedActivity gives the intent the click started, or null if the click started
		// none; a null fails at getAction with a NullPointerException.
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.belderel.mekb.pro", store.getDataString());

		activity.findViewById(R.id.backButton).performClick();
		// Back must call finish on the screen itself; starting another screen would not pass.
		assertTrue(activity.isFinishing());
	}
}
