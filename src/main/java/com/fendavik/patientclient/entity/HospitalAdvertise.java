/*
 * Holds one hospital promotional content item: a title, an abstract, an image URL, a download URL
 * and its hospitalPropagandaContentUid. All are strings set through setters after default
 * construction. It extends BaseEntity and adds no logic, so every field stays null until set.
 */
package com.fendavik.patientclient.entity;

import com.fendavik.patientclient.base.BaseEntity;

public class HospitalAdvertise extends BaseEntity  {
	private String abstractDesc;
	private String contentTitle;
	private String downloadUrl;
	private String hospitalPropagandaContentUid;
	private String imageUrl;
	public String getAbstractDesc() {
		return abstractDesc;
	}
	public String getContentTitle() {
		return contentTitle;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public String getHospitalPropagandaContentUid() {
		return hospitalPropagandaContentUid;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setAbstractDesc(String abstractDesc) {
		this.abstractDesc = abstractDesc;
	}
	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public void setHospitalPropagandaContentUid(String hospitalPropagandaContentUid) {
		this.hospitalPropagandaContentUid = hospitalPropagandaContentUid;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
}
