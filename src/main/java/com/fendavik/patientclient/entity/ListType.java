/*
 * Pairs a keyword with a list of DataEntry values, stored and returned by reference. toString
 * prints the keyword and the list's own string form, so entries print through DataEntry's
 * toString.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;
import java.util.List;

public class ListType implements Serializable{
	/**
	 * 病症转移类型
	 */
	private static final long serialVersionUID = 1L;
	private String keyword;
	private List<DataEntry> dataEntrys;
	public List<DataEntry> getDataEntrys() {
		return dataEntrys;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setDataEntrys(List<DataEntry> dataEntrys) {
		this.dataEntrys = dataEntrys;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	@Override
	public String toString() {
		return "ListType [keyword=" + keyword + ", dataEntrys=" + dataEntrys + "]";
	}
	
}
