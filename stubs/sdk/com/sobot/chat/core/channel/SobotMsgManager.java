// Stand-in for Sobot's SobotMsgManager; also serves as its own API object. Init does nothing.
package com.sobot.chat.core.channel;

import android.content.Context;

import com.sobot.chat.api.model.Information;
import com.sobot.chat.core.http.callback.StringResultCallBack;

public class SobotMsgManager {
    private static final SobotMsgManager INSTANCE = new SobotMsgManager();

    public static SobotMsgManager getInstance(Context context) {
        return INSTANCE;
    }

    public SobotMsgManager getZhiChiApi() {
        return this;
    }

    /**
     * The callback is never called.
     */
    public void sobotInit(Information information, StringResultCallBack callback) {
    }
}
