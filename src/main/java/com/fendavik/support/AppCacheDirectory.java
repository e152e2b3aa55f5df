/*
 * One shared instance that returns the app's private cache path.
 */
package com.fendavik.support;

import android.content.Context;

/**
 * The app's cache folder, where finished voice recordings are kept before sending.
 */
public class AppCacheDirectory {
	private static final AppCacheDirectory instance = new AppCacheDirectory();

	public static AppCacheDirectory getInstance() {
		return instance;
	}

	public String getCacheDirectory(Context context) {
		// The path is looked up on each call from the given context; the system may delete files
		// there when storage runs low.
		return context.getCacheDir().getPath();
	}
}
