/*
 * Holds one expert doctor's profile as seven strings: id, name, picture URL, specialty,
 * technicalPostName, introduction and hospital name. The constructor sets all seven in one step,
 * and getters and setters read or replace them afterwards. toString prints every field for
 * logging. The fixed serialVersionUID keeps Java-serialized copies readable while the field set
 * stays compatible.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;

public class Experts implements Serializable{
	/**
	 * 藏家专家
	 */
	private static final long serialVersionUID = 1L;
	private String doctorUid;//医生编号
	private String doctorName;//医生姓名
	private String pictureURL;//头像存放URL
	private String specialty;//专科
	private String technicalPostName;
	private String introduce;//个人介绍
	private String hospitalName;
	
	/**
	 * This is the only constructor, so every instance starts with all seven fields set from these
	 * arguments in parameter order. They are all Strings, so swapping two arguments still compiles
	 * but puts values into the wrong fields. Nothing is checked, so null or empty arguments are
	 * stored as given.
	 */
	public Experts(String doctorUid, String doctorName, String pictureURL, String specialty, String technicalPostName,
				   String introduce, String hospitalName) {
		this.doctorUid = doctorUid;
		this.doctorName = doctorName;
		this.pictureURL = pictureURL;
		this.specialty = specialty;
		this.technicalPostName = technicalPostName;
		this.introduce = introduce;
		this.hospitalName = hospitalName;
	}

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

	public String getPictureURL() {
		return pictureURL;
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

	public void setPictureURL(String pictureURL) {
		this.pictureURL = pictureURL;
	}

	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}

	public void setTechnicalPostName(String technicalPostName) {
		this.technicalPostName = technicalPostName;
	}

	@Override
	public String toString() {
		// String concatenation turns a null field into the text null instead of throwing, so
		// toString works on a partly filled object.
		return "Experts [doctorUid=" + doctorUid + ", doctorName=" + doctorName + ", pictureURL=" + pictureURL
				+ ", specialty=" + specialty + ", technicalPostName=" + technicalPostName + ", introduce=" + introduce
				+ ", hospitalName=" + hospitalName + "]";
	}
	
	
}
