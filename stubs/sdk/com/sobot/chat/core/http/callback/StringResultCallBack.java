// Stand-in for Sobot's init result callback.
package com.sobot.chat.core.http.callback;

/**
 * Declares no result methods, unlike Sobot's callback.
 */
public interface StringResultCallBack {
}
