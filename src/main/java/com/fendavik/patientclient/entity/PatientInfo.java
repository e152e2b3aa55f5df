/*
 * Holds one patient's profile, contact, location and hospital identifiers as mutable fields filled
 * through setters. Identity for equals and hashCode comes from three fields together (hospitalUid,
 * hospitalPatientUid and systemType), so two instances with different names or phones still match
 * when those agree. That matters for hash-based collections and for List.contains or indexOf. Most
 * getters return the field as stored; getAge is the only one that changes the value, returning
 * null for an age that is not positive. toString prints raw fields rather than getter results.
 */
package com.fendavik.patientclient.entity;

import com.fendavik.patientclient.base.BaseEntity;

/**
 * All the information of a patient.
 */
public class PatientInfo extends BaseEntity {
	private String address;
	private String admissionDate;// 入院日期
	/**
	 * An Integer, so an unset age stays null; getAge also hides 0 and negative values.
	 */
	private Integer age;
	private String birthday;// 出生日期
	private String cellPhone;
	private String cityName;
	private String cityUid;
	private String courseStatus;// 就诊状态
	private String disease;// 该患者已确认的疾病名
	private String districtName;// 区域名称
	private String districtUid;// 区域UID
	private String hospital;// 医院
	/**
	 * Second identity field; equals and hashCode both read it.
	 */
	private String hospitalPatientUid;// 医院对该患者的ID
	/**
	 * One of the three identity fields; it is compared with Integer.equals, so values match by
	 * number, not by reference.
	 */
	private Integer hospitalUid;// 医院的ID
	private String idNumber;
	private String inPatientNumber;
	/**
	 * A boxed Integer like stepNum, so it reads null until set, while isEdit below is a primitive
	 * that reads 0.
	 */
	private Integer isDoubleSystem;
	/**
	 * A primitive int that defaults to 0; it is not included in toString.
	 */
	private int isEdit;// 编辑状态
	private String nationality;// 国籍
	private String nativePlace;// 籍贯
	private String patientName;
	/**
	 * Differs from patientUid below only in case; each has its own getter and setter, and setting
	 * one leaves the other unchanged.
	 */
	private String patientUID;
	/**
	 * Separate from patientUID and left out of toString, so its value does not appear in log
	 * output.
	 */
	private String patientUid;
	private String pictureURL;
	private String provinceName;// 省份名称
	private String provinceUid;// 省份编号
	private String referringPhysicianUID1;// 转诊医生1
	private String referringPhysicianUID2;// 转诊医生2
	private String sex;
	private Integer stepNum;
	private String studyNumber;
	/**
	 * Third identity field, read by equals and hashCode.
	 */
	private String systemType;

	public PatientInfo() {

	}

	/**
	 * Returns true when o is a PatientInfo whose hospitalUid, hospitalPatientUid and systemType
	 * are all non-null and equal to this instance's. The null checks apply to o's values only, and
	 * since equals on a non-null value returns false for null, two instances whose three fields
	 * are all null never match here. When this branch fails, the result comes from BaseEntity's
	 * equals.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof PatientInfo) {
			PatientInfo p = (PatientInfo) o;
			if (p.getHospitalUid() != null && p.getHospitalUid().equals(hospitalUid)
					&& p.getHospitalPatientUid() != null && p.getHospitalPatientUid().equals(hospitalPatientUid)
					&& p.getSystemType() != null && p.getSystemType().equals(systemType)) {
				return true;
			}
		}
		return super.equals(o);
	}

	/**
	 * Combines the same three fields as equals, so instances that match in equals get the same
	 * hash; a null field counts as 0. Example: hospitalUid 5 with the other two null gives 5, then
	 * 31*5+0 = 155, then 31*155+0 = 4805.
	 */
	@Override
	public int hashCode() {
		int result = hospitalUid != null ? hospitalUid.hashCode() : 0;
		result = 31 * result + (hospitalPatientUid != null ? hospitalPatientUid.hashCode() : 0);
		result = 31 * result + (systemType != null ? systemType.hashCode() : 0);
		return result;
	}

	/**
	 * Both branches give the field's own value, so the result is unchanged; an empty string comes
	 * back as "", not null.
	 */
	public String getAddress() {
		if (address != null) {
			return address;
		}
		return null;
	}

	public String getAdmissionDate() {
		return admissionDate;
	}

	/**
	 * Example: age 30 returns 30, while 0 or -2 returns null, so callers treat those as unknown;
	 * the field itself still holds the value.
	 */
	public Integer getAge() {
		// The null test comes first because "age > 0" unboxes the Integer, which would throw on
		// null.
		if (age != null && age > 0) {
			return age;
		}
		return null;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getCellPhone() {
		if (cellPhone != null) {
			return cellPhone;
		}
		return null;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCityUid() {
		return cityUid;
	}

	public String getCourseStatus() {
		if (courseStatus != null) {
			return courseStatus;
		}
		return null;
	}

	public String getDisease() {
		return disease;
	}

	public String getDistrictName() {
		return districtName;
	}

	public String getDistrictUid() {
		return districtUid;
	}

	public String getHospital() {
		if (hospital != null) {
			return hospital;
		}
		return null;
	}

	public String getHospitalPatientUid() {
		return hospitalPatientUid;
	}

	public Integer getHospitalUid() {
		return hospitalUid;
	}

	/**
	 * Both branches return the field as stored, so null stays null and any other value, including
	 * "", passes through.
	 */
	public String getIdNumber() {
		if (idNumber != null) {
			return idNumber;
		}
		return null;
	}

	public String getInPatientNumber() {
		if (inPatientNumber != null) {
			return inPatientNumber;
		}
		return null;
	}

	public Integer getIsDoubleSystem() {
		return isDoubleSystem;
	}

	public int getIsEdit() {
		return isEdit;
	}

	public String getNationality() {
		if (nationality != null) {
			return nationality;
		}
		return null;
	}

	public String getNativePlace() {
		if (nativePlace != null) {
			return nativePlace;
		}
		return null;
	}

	public String getPatientName() {
		return patientName;
	}

	public String getPatientUID() {
		return patientUID;
	}

	public String getPatientUid() {
		return patientUid;
	}

	public String getPictureURL() {
		return pictureURL;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getProvinceUid() {
		return provinceUid;
	}

	public String getReferringPhysicianUID1() {
		return referringPhysicianUID1;
	}

	public String getReferringPhysicianUID2() {
		return referringPhysicianUID2;
	}

	public String getSex() {
		if (sex != null) {
			return sex;
		}
		return null;
	}

	public Integer getStepNum() {
		return stepNum;
	}

	public String getStudyNumber() {
		if (studyNumber != null) {
			return studyNumber;
		}
		return null;
	}

	public String getSystemType() {
		return systemType;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAdmissionDate(String admissionDate) {
		this.admissionDate = admissionDate;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCityUid(String cityUid) {
		this.cityUid = cityUid;
	}

	public void setCourseStatus(String courseStatus) {
		this.courseStatus = courseStatus;
	}

	public void setDisease(String disease) {
		this.disease = disease;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public void setDistrictUid(String districtUid) {
		this.districtUid = districtUid;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public void setHospitalPatientUid(String hospitalPatientUid) {
		this.hospitalPatientUid = hospitalPatientUid;
	}

	public void setHospitalUid(Integer hospitalUid) {
		this.hospitalUid = hospitalUid;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public void setInPatientNumber(String inPatientNumber) {
		this.inPatientNumber = inPatientNumber;
	}

	public void setIsDoubleSystem(Integer isDoubleSystem) {
		this.isDoubleSystem = isDoubleSystem;
	}

	public void setIsEdit(int isEdit) {
		this.isEdit = isEdit;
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

	public void setPatientUID(String patientUID) {
		this.patientUID = patientUID;
	}

	public void setPatientUid(String patientUid) {
		this.patientUid = patientUid;
	}

	public void setPictureURL(String pictureURL) {
		this.pictureURL = pictureURL;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public void setProvinceUid(String provinceUid) {
		this.provinceUid = provinceUid;
	}

	public void setReferringPhysicianUID1(String referringPhysicianUID1) {
		this.referringPhysicianUID1 = referringPhysicianUID1;
	}

	public void setReferringPhysicianUID2(String referringPhysicianUID2) {
		this.referringPhysicianUID2 = referringPhysicianUID2;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setStepNum(Integer stepNum) {
		this.stepNum = stepNum;
	}

	public void setStudyNumber(String studyNumber) {
		this.studyNumber = studyNumber;
	}

	public void setSystemType(String systemType) {
		this.systemType = systemType;
	}

	/**
	 * Reads the fields directly, so an age of 0 prints as 0 even though getAge returns null;
	 * isEdit and patientUid are left out.
	 */
	@Override
	public String toString() {
		return "PatientInfo [admissionDate=" + admissionDate + ", birthday="
				+ birthday + ", hospitalPatientUid=" + hospitalPatientUid
				+ ", systemType=" + systemType + ", stepNum=" + stepNum
				+ ", isDoubleSystem=" + isDoubleSystem + ", hospitalUid="
				+ hospitalUid + ", patientUID=" + patientUID + ", patientName="
				+ patientName + ", cellPhone=" + cellPhone + ", sex=" + sex
				+ ", pictureURL=" + pictureURL + ", idNumber=" + idNumber
				+ ", nativePlace=" + nativePlace + ", address=" + address
				+ ", nationality=" + nationality + ", studyNumber="
				+ studyNumber + ", inPatientNumber=" + inPatientNumber
				+ ", referringPhysicianUID1=" + referringPhysicianUID1
				+ ", referringPhysicianUID2=" + referringPhysicianUID2
				+ ", courseStatus=" + courseStatus + ", hospital=" + hospital
				+ ", age=" + age + ", disease=" + disease + ", provinceUid="
				+ provinceUid + ", provinceName=" + provinceName + ", cityUid="
				+ cityUid + ", cityName=" + cityName + ", districtUid="
				+ districtUid + ", districtName=" + districtName + "]";
	}
}
