// Stand-in for Sobot's customer chat: no chat service, so no unread messages and no chat screen;
// it keeps the chat last started until it is exited.
package com.sobot.chat;

import android.content.Context;

import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;

public class SobotApi {
    public static Information started;

    public static int getUnreadMsg(Context context) {
        return 0;
    }

    /**
     * Ignores both the mode and the title.
     */
    public static void setChatTitleDisplayMode(Context context, SobotChatTitleDisplayMode mode, String title) {
    }

    public static void startSobotChat(Context context, Information information) {
        started = information;
    }

    public static void exitSobotChat(Context context) {
        started = null;
    }
}
