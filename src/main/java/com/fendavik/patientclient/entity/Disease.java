/*
 * Holds a disease's name and keyword on top of BaseEntity, with plain accessors and a toString.
 */
package com.fendavik.patientclient.entity;

import com.fendavik.patientclient.base.BaseEntity;

/**
 * Disease 实体类
 */
public class Disease extends BaseEntity {

	private String diseaseName; // 名称
	private String diseaseKey; // 关键字

	public String getDiseaseKey() {
		return diseaseKey;
	}

	public String getDiseaseName() {
		return diseaseName;
	}

	public void setDiseaseKey(String diseaseKey) {
		this.diseaseKey = diseaseKey;
	}

	public void setDiseaseName(String diseaseName) {
		this.diseaseName = diseaseName;
	}

	@Override
	public String toString() {
		// Lists diseaseKey before diseaseName and quotes both, e.g. Disease{diseaseKey='a',
		// diseaseName='b'}.
		return "Disease{" +
				"diseaseKey='" + diseaseKey + '\'' +
				", diseaseName='" + diseaseName + '\'' +
				'}';
	}
}
