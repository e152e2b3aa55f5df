/*
 * Exposes the receiveMessage action under a second class name.
 */
package com.fendavik.support.constant;

public class GlobalTypes {

    /**
     * receiveMessage: 接收消息，同 MessageTypes.receiveMessage
     */
    public static String receiveMessage = MessageTypes.receiveMessage;
}
