/*
 * Holds one hot encyclopedia item on top of BaseEntity: a disease name, title, source and download
 * URL, read and written through simple accessors.
 */
package com.fendavik.patientclient.entity;

import com.fendavik.patientclient.base.BaseEntity;

/**
 * EncyclopediaHot 实体类
 */
public class EncyclopediaHot extends BaseEntity {

	private String diseaseName; // 病种名称
	private String title; // 标题
	private String source; // 来源
	/**
	 * All four fields start as null, and nothing here checks that downloadUrl is well formed.
	 */
	private String downloadUrl; // 下载地址

	public String getDiseaseName() {
		return diseaseName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getSource() {
		return source;
	}

	public String getTitle() {
		return title;
	}

	public void setDiseaseName(String diseaseName) {
		this.diseaseName = diseaseName;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
