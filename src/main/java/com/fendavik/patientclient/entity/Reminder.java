/*
 * Holds one medication reminder: the drug name and notes, dose and unit, the repeat cycle, start
 * and next intake times, flags for after-meal and enabled, and a list of Clock entries. Each field
 * is an independent value with a plain getter and setter, and nothing here computes one field from
 * another.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 提醒类
 * 
 */
public class Reminder implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Typed as ArrayList rather than List, so setClockList accepts only that class and its
	 * subclasses.
	 */
	private ArrayList<Clock> clockList; // 闹钟的列表
	/**
	 * The dosage is a float, so fractional doses such as 0.5 fit, and it reads 0.0 until set.
	 */
	private float dosage; // 剂量
	/**
	 * isAfterMeal and isOpen are ints, not booleans, and the class does not restrict their values.
	 */
	private int isAfterMeal; // 是否饭后
	private int isOpen; // 是否开启
	private String medicalName; // 醫療品名稱
	/**
	 * medicineCycle holds the text form of the cycle and medicineCycleDays holds the day count.
	 * The setters store each one separately, so changing one leaves the other stale unless both
	 * are set.
	 */
	private String medicineCycle; // 周期值，例如 3天一次
	private int medicineCycleDays; // 周期值天数，例如：3
	private String medicineIntroduce; // 药品的说明
	private int remindUid; // 提醒记录的UID
	private String notes; // 备注
	/**
	 * The times are kept as Strings with no parsing, so their format is whatever the caller
	 * supplies.
	 */
	private String nextTime;// 吃下次药的时间
	private String beginMedicineTime;// 开始服药时间
	private String unitName; // 单位名称，例如：包
	private String unitKeyWord; // 单位键值，例如：Bag
	private int unitUid; // 单位UID

	public String getBeginMedicineTime() {
		return beginMedicineTime;
	}

	public ArrayList<Clock> getClockList() {
		return clockList;
	}

	public float getDosage() {
		return dosage;
	}

	public int getIsAfterMeal() {
		return isAfterMeal;
	}

	public int getIsOpen() {
		return isOpen;
	}

	public String getMedicalName() {
		return medicalName;
	}

	public String getMedicineCycle() {
		return medicineCycle;
	}

	public int getMedicineCycleDays() {
		return medicineCycleDays;
	}

	public String getMedicineIntroduce() {
		return medicineIntroduce;
	}

	public String getNextTime() {
		return nextTime;
	}

	public String getNotes() {
		return notes;
	}

	public int getRemindUid() {
		return remindUid;
	}

	public String getUnitKeyWord() {
		return unitKeyWord;
	}

	public String getUnitName() {
		return unitName;
	}

	public int getUnitUid() {
		return unitUid;
	}

	public void setBeginMedicineTime(String beginMedicineTime) {
		this.beginMedicineTime = beginMedicineTime;
	}

	public void setClockList(ArrayList<Clock> clockList) {
		this.clockList = clockList;
	}

	public void setDosage(float dosage) {
		this.dosage = dosage;
	}

	public void setIsAfterMeal(int isAfterMeal) {
		this.isAfterMeal = isAfterMeal;
	}

	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}

	public void setMedicalName(String medicalName) {
		this.medicalName = medicalName;
	}

	public void setMedicineCycle(String medicineCycle) {
		this.medicineCycle = medicineCycle;
	}

	public void setMedicineCycleDays(int medicineCycleDays) {
		this.medicineCycleDays = medicineCycleDays;
	}

	public void setMedicineIntroduce(String medicineIntroduce) {
		this.medicineIntroduce = medicineIntroduce;
	}

	public void setNextTime(String nextTime) {
		this.nextTime = nextTime;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setRemindUid(int remindUid) {
		this.remindUid = remindUid;
	}

	public void setUnitKeyWord(String unitKeyWord) {
		this.unitKeyWord = unitKeyWord;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public void setUnitUid(int unitUid) {
		this.unitUid = unitUid;
	}
}
