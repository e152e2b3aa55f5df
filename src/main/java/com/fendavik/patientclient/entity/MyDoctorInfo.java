/*
 * Holds one doctor's profile as serializable text fields that are filled one by one through
 * setters. Five getters (name, hospital, introduce, specialty and technical post) turn an empty
 * string into null, so a caller needs only one null check for them. The identifier, picture and
 * sex getters return the stored value as it is.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;

/**
 * Doctor information; the text getters return null for empty values.
 */
public class MyDoctorInfo implements Serializable {
	/**
	 * Fixed at 1, so serialized copies stay readable only while the field layout stays compatible
	 * with the copies already written.
	 */
	private static final long serialVersionUID = 1L;
	private String doctorName;
	private String doctorUID;
	private String hospitalName;
	private String introduce;
	private String pictureURL;
	private String sex;
	private String specialty;
	private String technicalPostName;

	public String getDoctorName() {
		// A String's length() cannot be negative, so "<= 0" only catches "", which becomes null; a
		// string of spaces is returned unchanged.
		if (doctorName == null || doctorName.length() <= 0) {
			return null;
		}
		return doctorName;
	}

	/**
	 * Not filtered, so an empty identifier reaches callers as "" rather than null.
	 */
	public String getDoctorUID() {
		return doctorUID;
	}

	public String getHospitalName() {
		if (hospitalName == null || hospitalName.length() <= 0) {
			return null;
		}
		return hospitalName;
	}

	public String getIntroduce() {
		if (introduce == null || introduce.length() <= 0) {
			return null;
		}
		return introduce;
	}

	public String getPictureURL() {
		return pictureURL;
	}

	public String getSex() {
		// Only null is checked here, so unlike the other filtered getters an empty sex value comes
		// back as "".
		if (sex == null) {
			return null;
		}
		return sex;
	}

	public String getSpecialty() {
		if (specialty == null || specialty.length() <= 0) {
			return null;
		}
		return specialty;
	}

	public String getTechnicalPostName() {
		if (technicalPostName == null || technicalPostName.length() <= 0) {
			return null;
		}
		return technicalPostName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public void setDoctorUID(String doctorUID) {
		this.doctorUID = doctorUID;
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

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}

	public void setTechnicalPostName(String technicalPostName) {
		this.technicalPostName = technicalPostName;
	}
}
