/*
 * Represents one basic-data entry with a UID, a Chinese name, a sequence number and a category
 * keyword. It nests child entries of the same type to form a tree. toString prints the UID, name
 * and number but leaves out the keyword and the children.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 基础数据管理
 */
public class DataEntry implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Boxed, so null until set.
	 */
	private Integer dataEntryUID;
	private String nameCN;
	/**
	 * The sequence number is stored as a String, so a text comparison puts "10" before "9".
	 */
	private String number;// 序号
	private String keyword;// 类别关键字
	/** 子类别 */
	private ArrayList<DataEntry> childDataEntrys; // 子类别

	/**
	 * Returns the stored list reference, or null when no children were set.
	 */
	public ArrayList<DataEntry> getChildDataEntrys() {
		return childDataEntrys;
	}

	public Integer getDataEntryUID() {
		return dataEntryUID;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getNameCN() {
		return nameCN;
	}

	public String getNumber() {
		return number;
	}

	public void setChildDataEntrys(ArrayList<DataEntry> childDataEntrys) {
		this.childDataEntrys = childDataEntrys;
	}

	public void setDataEntryUID(Integer dataEntryUID) {
		this.dataEntryUID = dataEntryUID;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setNameCN(String nameCN) {
		this.nameCN = nameCN;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	@Override
	public String toString() {
		return "DataEntry [dataEntryUID=" + dataEntryUID + ", nameCN=" + nameCN + ", number=" + number + "]";
	}

}
