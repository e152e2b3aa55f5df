// Stand-in for Tencent QQ's SDK entry: no QQ app, so a chat request does nothing.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

public class Tencent {
    /**
     * Ignores the appId and context it is given.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void startWPAConversation(Activity activity, String uin, String message) {
    }
}
