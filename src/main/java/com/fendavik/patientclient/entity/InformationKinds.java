/*
 * Pairs a displayType code with the list of Information categories shown under it. The list is
 * stored and returned as the same reference, not a copy.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;
import java.util.List;

public class InformationKinds implements Serializable{
	/**
	 * 资讯页的资讯分类集合
	 */
	private static final long serialVersionUID = 1L;
	private int displayType;//显示模式
	private List<Information> list;
	public int getDisplayType() {
		return displayType;
	}
	public List<Information> getList() {
		return list;
	}
	public void setDisplayType(int displayType) {
		this.displayType = displayType;
	}
	public void setList(List<Information> list) {
		this.list = list;
	}
	
}
