// Stand-in for Sobot's chat title modes.
package com.sobot.chat.api.enumtype;

/**
 * Has only one mode, where Sobot's enum has more.
 */
public enum SobotChatTitleDisplayMode { ShowFixedText }
