/*
 * Groups medicine marks under one time slot: a time string and a list of MedicineMark entries,
 * each with a count, status, time and drug name.
 */
package com.fendavik.patientclient.entity;

import com.fendavik.patientclient.base.BaseEntity;

import java.util.ArrayList;

public class ReminderGroup extends BaseEntity {

	/**
	 * MedicineMark is a non-static inner class, so each instance needs an enclosing ReminderGroup
	 * and is created as group.new MedicineMark().
	 */
	public class MedicineMark extends BaseEntity {

		private int count;
		private int markStatus;
		private String markTime;
		private String medicalName;

		public int getCount() {
			return count;
		}

		public int getMarkStatus() {
			return markStatus;
		}

		public String getMarkTime() {
			return markTime;
		}

		public String getMedicalName() {
			return medicalName;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public void setMarkStatus(int markStatus) {
			this.markStatus = markStatus;
		}

		public void setMarkTime(String markTime) {
			this.markTime = markTime;
		}

		public void setMedicalName(String medicalName) {
			this.medicalName = medicalName;
		}
	}

	private String medicineTime;// 分组时间
	private ArrayList<MedicineMark> medicineList;// 药品列表

	/**
	 * The accessors are named for medicineMarkList, while the field itself is medicineList.
	 */
	public ArrayList<MedicineMark> getMedicineMarkList() {
		return medicineList;
	}

	public String getMedicineTime() {
		return medicineTime;
	}

	public void setMedicineMarkList(ArrayList<MedicineMark> medicineList) {
		this.medicineList = medicineList;
	}

	public void setMedicineTime(String medicineTime) {
		this.medicineTime = medicineTime;
	}

}
