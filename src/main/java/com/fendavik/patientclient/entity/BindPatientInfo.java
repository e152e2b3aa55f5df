/*
 * Holds a patient's record after binding as seventeen String fields, each with a plain getter and
 * setter and no other logic. Numeric-looking values such as age are kept as text, so nothing here
 * parses them or checks a range. Every field starts as null until it is set.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;

/**
 * 绑定后的患者信息实体类
 */
public class BindPatientInfo implements Serializable {

	/**
	 * Kept as text, so callers that need a number must parse it themselves and handle null or
	 * non-numeric values.
	 */
	private String age;
	/**
	 * Stored independently of hospitalUid; neither value is checked against the other.
	 */
	private String hospitalPatientUid;
	private String inPatientNumber;
	private String patientName;
	/**
	 * Stored exactly as given, with no format or length check.
	 */
	private String idNumber;
	private String sex;
	private String systemType;
	private String diseaseName;
	private String hospitalName;
	private String hospitalUid;
	/**
	 * Kept as a String, so leading zeros and a leading plus sign survive unchanged.
	 */
	private String cellPhone;
	private String address;
	private String studyNumber;
	/**
	 * Stage values are free text; no set of allowed values is enforced here.
	 */
	private String tnmStage;
	/**
	 * Like tnmStage, this accepts any string, including null or an empty string.
	 */
	private String illnessTransferStage;
	private String nativePlace;
	private String nationality;

	public String getAddress() {
		return address;
	}

	public String getAge() {
		return age;
	}

	public String getCellPhone() {
		return cellPhone;
	}

	public String getDiseaseName() {
		return diseaseName;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public String getHospitalPatientUid() {
		return hospitalPatientUid;
	}

	public String getHospitalUid() {
		return hospitalUid;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public String getIllnessTransferStage() {
		return illnessTransferStage;
	}

	public String getInPatientNumber() {
		return inPatientNumber;
	}

	public String getNationality() {
		return nationality;
	}

	public String getNativePlace() {
		return nativePlace;
	}

	public String getPatientName() {
		return patientName;
	}

	public String getSex() {
		return sex;
	}

	public String getStudyNumber() {
		return studyNumber;
	}

	public String getSystemType() {
		return systemType;
	}

	public String getTnmStage() {
		return tnmStage;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}

	public void setDiseaseName(String diseaseName) {
		this.diseaseName = diseaseName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public void setHospitalPatientUid(String hospitalPatientUid) {
		this.hospitalPatientUid = hospitalPatientUid;
	}

	public void setHospitalUid(String hospitalUid) {
		this.hospitalUid = hospitalUid;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public void setIllnessTransferStage(String illnessTransferStage) {
		this.illnessTransferStage = illnessTransferStage;
	}

	public void setInPatientNumber(String inPatientNumber) {
		this.inPatientNumber = inPatientNumber;
	}

	public void setNationality(String nationality) {
		this.nationality = nationality;
	}

	public void setNativePlace(String nativePlace) {
		this.nativePlace = nativePlace;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setStudyNumber(String studyNumber) {
		this.studyNumber = studyNumber;
	}

	public void setSystemType(String systemType) {
		this.systemType = systemType;
	}

	public void setTnmStage(String tnmStage) {
		this.tnmStage = tnmStage;
	}
}
