package com.belderel.mekb;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Selection;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the keyboard as the system does: the service from its manifest entry, bound to a text field of
 * an activity; then, behind the subscription check, the input view is made and started.
 */
public class KeyboardHarness {

	private final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
	public final Activity activity = controller.get();
	/** Key events that reach the field, as an app's view receives them. */
	public final List<KeyEvent> keys = new ArrayList<>();
	public final EditText field = new EditText(activity) {
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			keys.add(event);
			return super.dispatchKeyEvent(event);
		}
	};
	public final EditorInfo editorInfo = new EditorInfo();
	public final mekb kb = (mekb) Robolectric.buildService(inputMethodOfTheManifest()).create().get();
	public boolean shownAtFirst;
	public View inputView;

	public KeyboardHarness() {
		LinearLayout root = new LinearLayout(activity);
		root.addView(field);
		activity.setContentView(root);
		controller.windowFocusChanged(true);
		field.requestFocus();
		editorInfo.inputType = field.getInputType();
		((InputMethod) kb.onCreateInputMethodInterface()).startInput(field.onCreateInputConnection(editorInfo), editorInfo);
		shownAtFirst = kb.onEvaluateInputViewShown();
		inputView = kb.onCreateInputView();
		kb.setInputView(inputView);
		kb.onStartInputView(editorInfo, false);
		reportSelectionChanges();
		ShadowLooper.idleMainLooper();
	}

	/** Tells the keyboard of each change of the field's selection after an edit, as the system does. */
	private void reportSelectionChanges() {
		final Handler main = new Handler(Looper.getMainLooper());
		final Runnable report = new Runnable() {
			int[] last = {0, 0, -1, -1};

			@Override
			public void run() {
				Editable t = field.getText();
				int[] now = {Selection.getSelectionStart(t), Selection.getSelectionEnd(t),
						BaseInputConnection.getComposingSpanStart(t), BaseInputConnection.getComposingSpanEnd(t)};
				if (Arrays.equals(now, last)) return;
				kb.onUpdateSelection(last[0], last[1], now[0], now[1], now[2], now[3]);
				last = now;
			}
		};
		field.getText().setSpan(new SpanWatcher() {
			private void changed() {
				main.removeCallbacks(report);
				main.post(report);
			}

			@Override
			public void onSpanAdded(Spannable text, Object what, int start, int end) {
				changed();
			}

			@Override
			public void onSpanRemoved(Spannable text, Object what, int start, int end) {
				changed();
			}

			@Override
			public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
				changed();
			}
		}, 0, field.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
	}

	@SuppressWarnings("unchecked")
	private Class<? extends Service> inputMethodOfTheManifest() {
		ResolveInfo ri = activity.getPackageManager().resolveService(
				new Intent(InputMethod.SERVICE_INTERFACE).setPackage(activity.getPackageName()), 0);
		try {
			return (Class<? extends Service>) Class.forName(ri.serviceInfo.name);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Centre of key (row, col), rows 1-4 and columns 1-4 as FingerAction counts them, in view coordinates. */
	public float[] key(int row, int col) {
		return new float[] {(col - 0.5f) * kb.ME_cell_width, (row - 0.5f) * kb.ME_cell_height + kb.mPreviewPanelHeight};
	}

	/** A stroke through the given points, as one finger's down, moves and up on the keyboard view. */
	public void stroke(float[]... points) {
		long t = SystemClock.uptimeMillis();
		kb.onTouch(kb.KBimageView, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, points[0][0], points[0][1], 0));
		for (int i = 1; i < points.length; i++) {
			for (int s = 1; s <= 4; s++) {
				float x = points[i - 1][0] + (points[i][0] - points[i - 1][0]) * s / 4;
				float y = points[i - 1][1] + (points[i][1] - points[i - 1][1]) * s / 4;
				kb.onTouch(kb.KBimageView, MotionEvent.obtain(t, t + 10 * i + s, MotionEvent.ACTION_MOVE, x, y, 0));
			}
		}
		float[] last = points[points.length - 1];
		kb.onTouch(kb.KBimageView, MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, last[0], last[1], 0));
		ShadowLooper.idleMainLooper();
	}

	public void tap(int row, int col) {
		stroke(key(row, col));
	}

	/** A drag from the key's centre toward section s (0 E, 1 NE, 2 N, ... 7 SE), about half a cell long. */
	public float[] toward(int row, int col, int section) {
		return toward(row, col, section, 0.45);
	}

	private float[] toward(int row, int col, int section, double length) {
		float[] c = key(row, col);
		double a = Math.PI / 4 * section;
		double l = length * Math.max(kb.ME_cell_width, kb.ME_cell_height);
		return new float[] {(float) (c[0] + Math.cos(a) * l), (float) (c[1] - Math.sin(a) * l)};
	}

	public void drag(int row, int col, int section) {
		stroke(key(row, col), toward(row, col, section));
	}

	public void outAndBack(int row, int col, int section) {
		stroke(key(row, col), toward(row, col, section), toward(row, col, section, 0.05));
	}

	/** A circle that starts at the key's centre and ends a little past it. */
	public void circle(int row, int col) {
		float[] c = key(row, col);
		float r = 0.33f * Math.min(kb.ME_cell_width, kb.ME_cell_height);
		float[][] points = new float[14][];
		for (int i = 0; i <= 13; i++) {
			double a = -Math.PI / 2 + 2 * Math.PI * i / 12;
			points[i] = new float[] {(float) (c[0] + r * Math.cos(a)), (float) (c[1] - r - r * Math.sin(a))};
		}
		stroke(points);
	}

	public String text() {
		return field.getText().toString();
	}
}
