/*
 * Holds one reminder entry for today: plan uid, medicine name, dosage amount, unit name and
 * medicine introduction, each with a plain getter and setter.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;

/**
 *	今日提醒
 */
public class TodayReminder implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * A primitive int, so an unset plan uid reads 0.
	 */
	private int medicalRemindPlansUid;
	private String medicalName;
	/**
	 * Stored as float, so a value like 0.1 is kept only approximately; the unit name is held
	 * separately in unitName.
	 */
	private float dosage;
	private String unitName;
	private String medicineIntroduce;

	public float getDosage() {
		return dosage;
	}

	public String getMedicalName() {
		return medicalName;
	}

	public int getMedicalRemindPlansUid() {
		return medicalRemindPlansUid;
	}

	public String getMedicineIntroduce() {
		return medicineIntroduce;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setDosage(float dosage) {
		this.dosage = dosage;
	}

	public void setMedicalName(String medicalName) {
		this.medicalName = medicalName;
	}

	public void setMedicalRemindPlansUid(int medicalRemindPlansUid) {
		this.medicalRemindPlansUid = medicalRemindPlansUid;
	}

	public void setMedicineIntroduce(String medicineIntroduce) {
		this.medicineIntroduce = medicineIntroduce;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
	
}
