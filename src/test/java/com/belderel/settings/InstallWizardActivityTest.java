package com.belderel.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.belderel.mekb.R;
import com.belderel.mekb.StartListActivity;
import com.belderel.mekb.StartListActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Collections;

/** J2: step 1 enables the keyboard in the system's settings, step 2 selects it in the picker, then the main menu. */
@RunWith(RobolectricTestRunner.class)
public class InstallWizardActivityTest {

	@Test
	public void enableThenSelectThenMainMenu() {
		Context app = RuntimeEnvironment.getApplication();
		StartListActivityTest.setDefaultKeyboard("com.example.other/.OtherIme");
		// opened as the main menu opens it
		ActivityController<InstallWizardActivity> controller = Robolectric.buildActivity(
				InstallWizardActivity.class, new Intent(app, InstallWizardActivity.class)).setup();
		InstallWizardActivity wizard = controller.get();
		TextView subtitle = wizard.findViewById(R.id.install_subtitle_textview);
		Button button = wizard.findViewById(R.id.install_button);

		// step 1: not enabled; the button asks to come back, then opens the input-method settings
		assertEquals(app.getString(R.string.Part_1_of_2), subtitle.getText().toString());
		assertEquals(app.getString(R.string.Go_to_Part_1), button.getText().toString());
		button.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(wizard).getNextStartedActivity().getAction());

		// the user enables the keyboard there and comes back: step 2
		InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
		shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(
				new InputMethodInfo("com.belderel.mekb", "com.belderel.mekb.mekb", "Grid Keyboard", null)));
		controller.pause().resume();
		assertEquals(app.getString(R.string.Part_2_of_2), subtitle.getText().toString());
		assertEquals(app.getString(R.string.Go_to_Part_2), button.getText().toString());

		// the button shows the picker and waits for the choice; once chosen, the main menu
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(wizard).getNextStartedActivity());
		StartListActivityTest.setDefaultKeyboard("com.belderel.mekb/.mekb");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(StartListActivity.class.getName(),
				shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
		assertTrue(wizard.isFinishing());
	}
}
