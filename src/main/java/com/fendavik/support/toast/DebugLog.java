/*
 * Writes long strings to the Android info log in fixed-size pieces, but only after initTestMode
 * has set the shared testMode flag from the app's manifest metadata. Both log methods use the same
 * loop: each piece holds at most maxLogLength characters, and its tag ends in a running index so
 * the pieces can be read back in order.
 */
package com.fendavik.support.toast;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class DebugLog {
    public static boolean testMode;
    private static int maxLogLength = 2000 ;

    public static void initTestMode(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The TEST_MODE metadata value is cast and unboxed to boolean. If the package is not
            // found, testMode keeps its previous value, which is false by default.
            testMode = (Boolean) appInfo.metaData.get("TEST_MODE");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void logLong(String info) {
        if (testMode){
            int length = info.length();
            int start = 0,end = maxLogLength;
            // At most 100 pieces are written, so only the first 100 × 2000 = 200000 characters
            // appear. For example, a 4500-character string logs [0,2000), [2000,4000) and then
            // [4000,4500) under fendavik___0 to fendavik___2.
            for (int i=0;i<100;i++){
                if (length<=end){
                    Log.i("fendavik___"+i,info.substring(start,length));
                    break;
                }else {
                    Log.i("fendavik___"+i,info.substring(start,end));
                    start=end;
                    end =end+maxLogLength;
                }
            }
        }
    }
    public static void logLongWithTag(String tag,String info) {
        if (testMode){
            int length = info.length();
            int start = 0,end = maxLogLength;
            // Uses the same slicing as logLong, with the caller's tag in place of the fixed
            // prefix.
            for (int i=0;i<100;i++){
                if (length<=end){
                    Log.i(tag+"___"+i,info.substring(start,length));
                    break;
                }else {
                    Log.i(tag+"___"+i,info.substring(start,end));
                    start=end;
                    end =end+maxLogLength;
                }
            }
        }
    }

}
