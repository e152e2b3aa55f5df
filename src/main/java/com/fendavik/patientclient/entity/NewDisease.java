/*
 * Wraps a list of Disease entries with an integer isCommon flag on top of BaseEntity. The list is
 * null and the flag is 0 until they are set.
 */
package com.fendavik.patientclient.entity;

import com.fendavik.patientclient.base.BaseEntity;

import java.util.List;

public class NewDisease extends BaseEntity {

	private List<Disease> diseaseList;
	/**
	 * A primitive int, so an unset value reads as 0 and cannot be told apart from an explicit 0.
	 */
	private int isCommon;

	public List<Disease> getDiseaseList() {
		return diseaseList;
	}

	public int getIsCommon() {
		return isCommon;
	}

	public void setDiseaseList(List<Disease> diseaseList) {
		this.diseaseList = diseaseList;
	}

	public void setIsCommon(int isCommon) {
		this.isCommon = isCommon;
	}
}
