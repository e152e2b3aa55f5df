/*
 * Runs once per process before any screen and sets up test mode, the server URLs, the notification
 * icon and a default image loader. The static lists let screens finish each other: task gathers
 * screens, mytask marks the pay-flow ones, and clearTask or clearAllNotMyTask finish them.
 */
package com.fendavik.patientclient;

import android.app.Activity;
import android.app.Application;

import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.manager.NotificationHelper;
import com.fendavik.support.toast.DebugLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the app-wide flags and the list of open screens, and does the start-up work that no
 * screen does: server URLs, test mode, notifications and the image loader.
 */
public class MApplication extends Application {
	public static boolean isBindExp;
	public static boolean isRegist;
	public static boolean isClickBind;
	public static String token;
	public static String service_url;
	/** Screens recorded on pause; clearTask finishes them. */
	public static List<Activity> task = new ArrayList<Activity>();
	/** Screens of the pay flow, which clearAllNotMyTask keeps. */
	public static List<Activity> mytask = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		DebugLog.initTestMode(this);
		ApiClient.initUrls(this);
		NotificationHelper.getInstance().init(this, R.drawable.app_icon);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static void addActivity(Activity activity) {
		// The contains check keeps a screen that pauses many times to a single entry.
		if (!task.contains(activity))
			task.add(activity);
	}

	public static void addTask(Activity activity) {
		if (!mytask.contains(activity))
			mytask.add(activity);
	}

	/** Finishes every recorded screen but the caller, which finishes itself. */
	public static void clearTask(Activity activity) {
		for (Activity a : task) {
			if (a != activity)
				a.finish();
		}
		// The list is emptied afterwards, which also drops the caller's own entry.
		task.clear();
	}

	public static void clearAllNotMyTask() {
		// Loops over a copy because calling task.remove inside a loop over task itself would throw
		// ConcurrentModificationException; mytask is left as it is.
		for (Activity a : new ArrayList<Activity>(task)) {
			if (!mytask.contains(a)) {
				a.finish();
				task.remove(a);
			}
		}
	}
}
