/*
 * Carries one server reply as parsed from JSON. data stays encrypted, and getDecryptDataStr runs
 * AesUtil.decrypt on it again at every call, so callers should keep the result.
 */
package com.fendavik.patientclient.entity;

import com.fendavik.support.codec.AesUtil;

/**
 * The server's reply envelope: code, msg, the AES-encrypted data and the paging info.
 */
public class HttpResponse {
	private int code;
	private String data;
	private Page page;

	public int getCode() {
		return code;
	}

	public String getData() {
		return data;
	}

	/** The data decrypted with the session key, or null. */
	public String getDecryptDataStr() {
		return AesUtil.decrypt(data);
	}

	public Page getPage() {
		return page;
	}
}
