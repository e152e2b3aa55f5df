/*
 * Holds one notice item for a phase: UID, title, short description and a URL for its full content.
 * PhasesDetail collects these in a list.
 */
package com.fendavik.patientclient.entity;

import com.fendavik.patientclient.base.BaseEntity;

public class PhasesMatter extends BaseEntity {

	private String matterUid; // 注意事项uid
	private String matterTitle; // 注意事项名称
	private String matterDesc; // 简述

	private String contentUrl; // 内容url

	/**
	 * Leaves all four fields null so they can be filled later through the setters.
	 */
	public PhasesMatter() {

	}

	/**
	 * Sets all four fields in one step, in the order uid, title, description, content URL; because
	 * every parameter is a String, a swapped order still compiles.
	 */
	public PhasesMatter(String matterUid, String matterTitle,
			String matterDesc, String contentUrl) {
		this.matterUid = matterUid;
		this.matterTitle = matterTitle;
		this.matterDesc = matterDesc;
		this.contentUrl = contentUrl;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public String getMatterDesc() {
		return matterDesc;
	}

	public String getMatterTitle() {
		return matterTitle;
	}

	public String getMatterUid() {
		return matterUid;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public void setMatterDesc(String matterDesc) {
		this.matterDesc = matterDesc;
	}

	public void setMatterTitle(String matterTitle) {
		this.matterTitle = matterTitle;
	}

	public void setMatterUid(String matterUid) {
		this.matterUid = matterUid;
	}

	@Override
	public String toString() {
		return "PhasesMatter{" + "matterUid='" + matterUid + '\''
				+ ", matterTitle='" + matterTitle + '\'' + ", matterDesc='"
				+ matterDesc + '\'' + ", contentUrl='" + contentUrl + '\'' + '}';
	}
}
