/*
 * Reports the default display's width in pixels for the current rotation: when rotation is 1 or 3
 * (90 or 270 degrees), the metrics' height is returned instead, and each result is also stored in
 * the static screenWidth.
 */
package com.fendavik.support.style;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {

    static int screenWidth;

    public static int getScreenWidth(Context mContext) {
        // 得到当前屏幕的尺寸
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = ((WindowManager) mContext.getSystemService("window"));
        windowManager.getDefaultDisplay().getMetrics(dm);
        // 屏幕旋转90或270度时取高度
        int rotation = windowManager.getDefaultDisplay().getOrientation();
        if (rotation == 1 || rotation == 3) {
            screenWidth = dm.heightPixels;
        } else {
            screenWidth = dm.widthPixels;
        }
        return screenWidth;
    }
}
