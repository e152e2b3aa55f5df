/*
 * Serializable pair of a question title and a link to its full text. It is created by the implicit
 * constructor and filled through setters, so both fields are null until set.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;

public class FaqQuestion implements Serializable {
	/**
	 * 常见问题实体
	 */
	private static final long serialVersionUID = 1L;
	private String title;//问题标题
	private String linkUrl;//问题详细链接
	public String getLinkUrl() {
		return linkUrl;
	}
	public String getTitle() {
		return title;
	}
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	@Override
	public String toString() {
		return "FaqQuestion [title=" + title + ", linkUrl=" + linkUrl + "]";
	}
	
}
