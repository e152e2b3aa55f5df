/*
 * Masking keeps the two ends and stars the middle; format keeps 3 and 4 characters for phones, and
 * formatPhone makes the same call.
 */
package com.fendavik.patientclient.util;

/**
 * Masks phone and ID numbers for display.
 */
public class PhoneFormatter {

	/** Cell phone with the middle digits hidden, 138****1234. */
	public static String format(String phone) {
		return mask(phone, 3, 4);
	}

	public static String formatPhone(String phone) {
		return format(phone);
	}

	/** Keeps keepHead leading and keepTail trailing characters and stars the rest. */
	public static String mask(String s, int keepHead, int keepTail) {
		// Null, or a string no longer than the kept parts, is returned unchanged, so a 7-character
		// input gets no stars.
		if (s == null || s.length() <= keepHead + keepTail) {
			return s;
		}
		StringBuilder sb = new StringBuilder(s.substring(0, keepHead));
		// An 11-digit phone gets 11 - 3 - 4 = 4 stars.
		for (int i = keepHead; i < s.length() - keepTail; i++) {
			sb.append('*');
		}
		return sb.append(s.substring(s.length() - keepTail)).toString();
	}
}
