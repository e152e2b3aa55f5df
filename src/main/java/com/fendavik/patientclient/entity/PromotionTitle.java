/*
 * Holds the header data for a promotion: activity name, poster image URL, a business phone number
 * and a business QQ number, all kept as Strings.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;

public class PromotionTitle implements Serializable {

	private static final long serialVersionUID = 1L;
	private String activityName; // 活动名称
	private String imgUrl; // 海报图url
	/**
	 * The phone and QQ numbers are Strings, so leading zeros and symbols are kept unchanged, and
	 * nothing here checks their format.
	 */
	private String cellPhone; // 商务电话
	private String qqNumber; // 商务QQ号

	public String getActivityName() {
		return activityName;
	}

	public String getCellPhone() {
		return cellPhone;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getQqNumber() {
		return qqNumber;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setQqNumber(String qqNumber) {
		this.qqNumber = qqNumber;
	}

	@Override
	public String toString() {
		return "PromotionTitle [activityName=" + activityName + ", imgUrl="
				+ imgUrl + ", cellPhone=" + cellPhone + ", qqNumber="
				+ qqNumber + "]";
	}

}
