/*
 * Read-only fields filled from the server reply: six for the WeChat pay request, and paySucUrl for
 * the page shown afterwards. There are no setters.
 */
package com.fendavik.support.entity;

/**
 * A WeChat pay order from the server, and the page to show once it is paid.
 */
public class WxPayOrder {
	private String appid;
	private String partnerid;
	private String prepayid;
	private String noncestr;
	private String timestamp;
	private String sign;
	private String paySucUrl;

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}

	public String getPaySucUrl() {
		return paySucUrl;
	}
}
