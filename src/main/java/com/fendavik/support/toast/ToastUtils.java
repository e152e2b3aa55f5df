/*
 * Shows toasts through one cached Toast that is reused for every message, so a new message
 * replaces the one on screen. Null or empty messages are ignored.
 */
package com.fendavik.support.toast;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

	private static Toast toast;

	public static void showToast(Context context, String message) {
		ToastUtils.showToastWithDuration(context, message,
				Toast.LENGTH_SHORT);
	}

	public static void showToastWithDuration(Context context, String message,
			int duration) {
		if (TextUtils.isEmpty(message))
			return;
		try {
			if (ToastUtils.toast == null) {
				// The first call's Context is kept by the cached Toast; later calls only update
				// its text and duration.
				ToastUtils.toast = Toast.makeText(context, message, duration);
			} else {
				ToastUtils.toast.setText(message);
				ToastUtils.toast.setDuration(duration);
			}
			ToastUtils.toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
