/*
 * Reads the saved account through ApiClient.loadAccount and returns its key as the user id or its
 * flag as the user name, or null when no account loads.
 */
package com.fendavik.support.toast;

import android.content.Context;

import com.fendavik.support.entity.CipherParams;
import com.fendavik.support.manager.ApiClient;

public class UserUtils {

	public static String getCurrentUserId(Context context) {
		CipherParams account = ApiClient.loadAccount(context);
		if (account == null) return null;
		return account.getKey();
	}
	
	public static String getCurrentUserName(Context context) {
		CipherParams account = ApiClient.loadAccount(context);
		if (account == null) return null;
		return account.getFlag();
	}
}
