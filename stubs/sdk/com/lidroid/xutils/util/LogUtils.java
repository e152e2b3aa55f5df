// Stand-in for xUtils 2 LogUtils.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
    /**
     * Uses a fixed tag, where xUtils builds the tag from the caller.
     */
    public static void d(String content) {
        Log.d("xUtils", content);
    }
}
