/*
 * Holds one anticancer drug entry as a Serializable bean of five String fields with plain getters
 * and setters. toString shows only oid and drugName, so the image, small title and introduction do
 * not appear in its output.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;

/**
 * 抗癌 实体类
 */
public class AnticancerDrug implements Serializable {

	/**
	 * Fixed serialization ID; changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String drugName; // 标题
	private String drugImage1; // 图片
	private String drugTitle1; // 小标题
	private String oid; // 对应的标示
	private String drugIntro; // 介绍

	public AnticancerDrug() {}

	/**
	 * drugName, drugImage1 and oid stay null after this constructor until their setters are
	 * called.
	 */
	public AnticancerDrug(String drugTitle1, String drugIntro) {
		this.drugTitle1 = drugTitle1;
		this.drugIntro = drugIntro;
	}

	public String getDrugImage1() {
		return drugImage1;
	}

	public String getDrugIntro() {
		return drugIntro;
	}

	public String getDrugName() {
		return drugName;
	}

	public String getDrugTitle1() {
		return drugTitle1;
	}

	public String getOid() {
		return oid;
	}

	public void setDrugImage1(String drugImage1) {
		this.drugImage1 = drugImage1;
	}

	public void setDrugIntro(String drugIntro) {
		this.drugIntro = drugIntro;
	}

	public void setDrugName(String drugName) {
		this.drugName = drugName;
	}

	public void setDrugTitle1(String drugTitle1) {
		this.drugTitle1 = drugTitle1;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	@Override
	public String toString() {
		return "AnticancerDrug [oid=" + oid + ", drugName=" + drugName + "]";
	}

}
