/*
 * Describes a hospital's profile: name, id, level, phone, address, logo and download URLs, feature
 * tags, two content blocks and an insurance flag. It is filled field by field through setters
 * after default construction. It extends BaseEntity and has no logic of its own; every field is a
 * string except isInsurance.
 */
package com.fendavik.patientclient.entity;

import com.fendavik.patientclient.base.BaseEntity;

public class HospitalInfo extends  BaseEntity {
	private String abstractDesc;
	/**
	 * contentOne and contentTwo are two separate text blocks kept exactly as given; this class
	 * neither joins nor orders them.
	 */
	private String contentOne;
	private String contentTwo;
	private String downloadUrl;
	/**
	 * All tags share one string; splitting it into separate tags, if needed, is left to the
	 * caller.
	 */
	private String featureTags;
	private String hospitalId;
	private String hospitalLevel;
	private String hospitalName;
	private String hospitalPropagandaUid;
	private String hospitalTel;
	/**
	 * An int flag, not a boolean, so a hospital whose flag was never set reads 0.
	 */
	private int isInsurance;
	private String address;
	private String logoUrl;
	public String getAbstractDesc() {
		return abstractDesc;
	}
	public String getAddress() {
		return address;
	}
	public String getContentOne() {
		return contentOne;
	}
	public String getContentTwo() {
		return contentTwo;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public String getFeatureTags() {
		return featureTags;
	}
	public String getHospitalId() {
		return hospitalId;
	}
	public String getHospitalLevel() {
		return hospitalLevel;
	}
	public String getHospitalName() {
		return hospitalName;
	}
	public String getHospitalPropagandaUid() {
		return hospitalPropagandaUid;
	}
	public String getHospitalTel() {
		return hospitalTel;
	}
	public int getIsInsurance() {
		return isInsurance;
	}
	public String getLogoUrl() {
		return logoUrl;
	}
	public void setAbstractDesc(String abstractDesc) {
		this.abstractDesc = abstractDesc;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setContentOne(String contentOne) {
		this.contentOne = contentOne;
	}
	public void setContentTwo(String contentTwo) {
		this.contentTwo = contentTwo;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public void setFeatureTags(String featureTags) {
		this.featureTags = featureTags;
	}
	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}
	public void setHospitalLevel(String hospitalLevel) {
		this.hospitalLevel = hospitalLevel;
	}
	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}
	public void setHospitalPropagandaUid(String hospitalPropagandaUid) {
		this.hospitalPropagandaUid = hospitalPropagandaUid;
	}
	public void setHospitalTel(String hospitalTel) {
		this.hospitalTel = hospitalTel;
	}
	public void setIsInsurance(int isInsurance) {
		this.isInsurance = isInsurance;
	}
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
	
}
