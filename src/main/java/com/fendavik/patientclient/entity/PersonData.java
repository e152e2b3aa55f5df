/*
 * Holds one person's profile as plain mutable fields: name, birth date, phone, sex and Area, plus
 * the UIDs of a bound patient and a bound relative and an isSelf flag. It is Serializable, and
 * each field is read and written through its own accessor with no validation.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;

/**
 * 
 * 个人资料
 * 
 */
public class PersonData implements Serializable {

	private static final long serialVersionUID = 1L;
	private String patientName; // 姓名
	private String birthday; // 出生年月
	private String telephone; // 电话
	private String sex; // 性别
	/**
	 * Area is held by reference, so setArea stores the given object and getArea hands back that
	 * same object; changes made through either side show in the other.
	 */
	private Area area; // 所在地
	private String bindPatient; // 关联的病人UID
	private String bindRelative; // 关联的亲属UID
	/**
	 * isSelf is an int, not a boolean, and the class places no limit on its values, so callers
	 * decide which numbers mean yes and no.
	 */
	private int isSelf; // 是否为本人

	public Area getArea() {
		// Yields the stored Area, or null when none has been set.
		return area != null ? area : null;
	}

	public String getBindPatient() {
		return bindPatient;
	}

	public String getBindRelative() {
		return bindRelative;
	}

	public String getBirthday() {
		return birthday != null ? birthday : null;
	}

	public int getIsSelf() {
		return isSelf;
	}

	public String getPatientName() {
		return patientName;
	}

	public String getSex() {
		return sex != null ? sex : null;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setArea(Area area) {
		this.area = area;
	}

	public void setBindPatient(String bindPatient) {
		this.bindPatient = bindPatient;
	}

	public void setBindRelative(String bindRelative) {
		this.bindRelative = bindRelative;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setIsSelf(int isSelf) {
		this.isSelf = isSelf;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	@Override
	public String toString() {
		// Lists every field, and area prints through Area's own toString.
		return "PersonData [patientName=" + patientName + ", birthday="
				+ birthday + ", telephone=" + telephone + ", bindPatient="
				+ bindPatient + ", bindRelative=" + bindRelative + ", sex="
				+ sex + ", area=" + area + ", isSelf=" + isSelf + "]";
	}

}
