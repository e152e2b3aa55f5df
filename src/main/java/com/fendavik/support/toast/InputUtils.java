/*
 * Input helpers: converting full-width characters to half-width, validating phone numbers and
 * passwords with a toast on failure, and a shared one-second click throttle. For valid input the
 * check methods pass a null prompt to ToastUtils, which then shows nothing.
 */
package com.fendavik.support.toast;

import android.content.Context;
import android.text.TextUtils;

public class InputUtils {

	public static String toHalfWidth(String src) {
		char[] c = src.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 12288 is the ideographic space U+3000, which is mapped to an ASCII space.
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			// Full-width forms U+FF01 to U+FF5E shift down by 65248 to ASCII 33 to 126. For
			// example, 65313 becomes 65.
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}
	
	public static boolean checkPhone(Context context, String value) {
		String prompt = null;
		if (TextUtils.isEmpty(value)) {
			prompt = "手机号码不能为空";
		} else if (!value.matches("[0-9]{11}")) {
			prompt = "手机号码格式不正确";
		}
		ToastUtils.showToast(context, prompt);
		return prompt == null;
	}
	
	public static boolean checkPassword(Context context, String value) {
		String prompt = null;
		if (TextUtils.isEmpty(value)) {
			prompt = "密码不能为空";
		} else if (!value.matches("[0-9a-zA-Z]*")) {
			prompt = "密码不能包空格和含特殊字符";
		} else if (value.length() < 6) {
			prompt = "密码长度不能少于6位";
		} else if (value.length() > 16) {
			prompt = "密码长度不能大于16位";
		}
		ToastUtils.showToast(context, prompt);
		return prompt == null;
	}

	/**
	 * Shared by all callers. It starts at 0, so the first call always passes.
	 */
	private static long lastClickTime;

	/**
	 * 是否超过点击间隔
	 */
    public static boolean isClickIntervalPassed() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // The gap must be strictly over 1000 ms. A rejected click does not move lastClickTime, so
        // the window is measured from the last accepted click.
        if ( timeD > 1000 ) {
            lastClickTime = time;
            return true;
        }else{
            return false;
        }
    }
}
