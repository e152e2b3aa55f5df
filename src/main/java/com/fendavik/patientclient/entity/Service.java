/*
 * Describes one service entry: its title, icon URL, link URL, skip type and an unread count.
 */
package com.fendavik.patientclient.entity;

import com.fendavik.patientclient.base.BaseEntity;

public class Service extends BaseEntity {

	private String titleCn; // 名称
	private String icon; // 图标的url
	private String linkUrl; // 跳转的url
	/**
	 * skipType is a String with no fixed set of values here, so whatever code reads it decides
	 * what each value means.
	 */
	private String skipType; // 跳转类型

	/**
	 * The unread count is an int and reads 0 until it is set.
	 */
	private int unReadCount; // 未读次数

	public String getIcon() {
		return icon;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getSkipType() {
		return skipType;
	}

	public String getTitleCn() {
		return titleCn;
	}

	public int getUnReadCount() {
		return unReadCount;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setSkipType(String skipType) {
		this.skipType = skipType;
	}

	public void setTitleCn(String titleCn) {
		this.titleCn = titleCn;
	}

	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}

}
