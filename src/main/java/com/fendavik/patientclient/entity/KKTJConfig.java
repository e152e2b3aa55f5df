/*
 * A keyword and URL pair; the KKTJConstant whose name equals keyword opens this url.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;

/**
 * One page of the checkup service: the keyword that picks it and its URL.
 */
public class KKTJConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	private String keyword;
	private String url;

	public String getKeyword() {
		return keyword;
	}

	public String getUrl() {
		return url;
	}
}
