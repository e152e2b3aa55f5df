/*
 * Names the message-type strings for binding, sending and receiving; the fields are not final, so
 * any code can reassign them.
 */
package com.fendavik.support.constant;

public class MessageTypes {

    /**
     * bindMessage: 绑定消息
     */
    public static String bindMessage = "bind_message";
    /**
     * sendMessage: 发送消息
     */
    public static String sendMessage = "send_message";

    /**
     * receiveMessage: 接收消息
     */
    public static String receiveMessage = "recive_message";
}
