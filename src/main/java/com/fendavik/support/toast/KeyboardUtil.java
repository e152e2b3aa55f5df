/*
 * Toggles the soft keyboard through the activity's InputMethodManager: hideKeyboard and its three
 * aliases close it for the focused view's window, and showKeyboard and its alias focus the given
 * field before asking for the keyboard.
 */
package com.fendavik.support.toast;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard.
 */
public class KeyboardUtil {

	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		// With nothing focused the decor view's window token is used, so the hide call still names
		// a window of this activity.
		if (view == null)
			view = activity.getWindow().getDecorView();
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void hideSoftInput(Activity activity) {
		hideKeyboard(activity);
	}

	public static void hideSoftKeyboard(Activity activity) {
		hideKeyboard(activity);
	}

	public static void hide(Activity activity) {
		hideKeyboard(activity);
	}

	public static void showKeyboard(Activity activity, EditText editText) {
		// The field takes focus first because showSoftInput acts on the view that has input focus.
		editText.requestFocus();
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void show(Activity activity, EditText editText) {
		showKeyboard(activity, editText);
	}
}
