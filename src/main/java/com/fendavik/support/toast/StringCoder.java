/*
 * Hashes strings with MD5 into lower-case hex; encrypt only joins its three arguments in that
 * order and hashes the joined string.
 */
package com.fendavik.support.toast;

import java.security.MessageDigest;

/**
 * The password digest and the request signature (x-sign), both as MD5 hex.
 */
public class StringCoder {

	/** One-way digest of a password: 32 lower-case hex characters. */
	public static String encode(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			// Null rather than an exception if UTF-8 or MD5 were unavailable.
			return null;
		}
	}

	/** Signs the user id and time with the password digest. */
	public static String encrypt(String key, String iv, String salt) {
		return encode(key + iv + salt);
	}
}
