/*
 * Looks up the running app's own PackageInfo by its package name, with no extra flags, through the
 * context's package manager.
 */
package com.fendavik.support.toast;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The app's own package info.
 */
public class AppInfoUtil {

	/** Null when the package manager does not know the app. */
	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			// Any failure of the lookup, including a missing package manager or unknown package,
			// ends here as null.
			return null;
		}
	}
}
