/*
 * Holds a doctor profile with the same core fields as MyDoctorInfo, plus a position name and an
 * occupation name. Every getter returns the stored value unchanged, so empty strings are not
 * mapped to null here and callers must test for both null and "". The identifier and picture
 * properties are spelled doctorUid and picturlUrl. Their getter and setter names therefore differ
 * from MyDoctorInfo's, and values must be copied between the two classes field by field.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;

public class MyDoctorInfoNew implements Serializable {

	/**
	 * Same fixed version as MyDoctorInfo; it can also be read through the static getter below.
	 */
	private static final long serialVersionUID = 1L;
	private String doctorName;
	/**
	 * Differs in case from MyDoctorInfo's doctorUID, so the two accessors are not interchangeable.
	 */
	private String doctorUid;
	private String hospitalName;
	private String introduce;
	private String positionName;// 医生职务
	private String occupationName;// 岗位名称
	/**
	 * Kept under this exact spelling; its accessors are getPicturlUrl and setPicturlUrl.
	 */
	private String picturlUrl;
	private String sex;
	private String specialty;
	private String technicalPostName;

	public String getDoctorName() {
		return doctorName;
	}

	public String getDoctorUid() {
		return doctorUid;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getOccupationName() {
		return occupationName;
	}

	public String getPicturlUrl() {
		return picturlUrl;
	}

	public String getPositionName() {
		return positionName;
	}

	public String getSex() {
		return sex;
	}

	public String getSpecialty() {
		return specialty;
	}

	public String getTechnicalPostName() {
		return technicalPostName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public void setDoctorUid(String doctorUid) {
		this.doctorUid = doctorUid;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public void setOccupationName(String occupationName) {
		this.occupationName = occupationName;
	}

	public void setPicturlUrl(String picturlUrl) {
		this.picturlUrl = picturlUrl;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}

	public void setTechnicalPostName(String technicalPostName) {
		this.technicalPostName = technicalPostName;
	}

	/**
	 * Static, so it reads the class constant without an instance and always returns 1.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
