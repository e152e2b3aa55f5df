/*
 * Holds a patient's name, treatment plan and picture URL for a short summary. Its only constructor
 * takes all three, and the setters can replace each one later.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;

public class PatientSimpleInfo implements Serializable {

	/**
	 * Fixed version, so serialized copies stay readable while the three fields keep their names
	 * and types.
	 */
	private static final long serialVersionUID = 1L;
	
	private String dstPatientName;
	private String treatmentPlan;
	private String pictureUrl;

	/**
	 * Every instance comes from here because no no-arg constructor is declared; null arguments are
	 * stored as given.
	 */
	public PatientSimpleInfo(String dstPatientName, String treatmentPlan,
			String pictureUrl) {
		this.dstPatientName = dstPatientName;
		this.treatmentPlan = treatmentPlan;
		this.pictureUrl = pictureUrl;
	}

	public String getDstPatientName() {
		return dstPatientName;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public String getTreatmentPlan() {
		return treatmentPlan;
	}

	public void setDstPatientName(String dstPatientName) {
		this.dstPatientName = dstPatientName;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public void setTreatmentPlan(String treatmentPlan) {
		this.treatmentPlan = treatmentPlan;
	}
	/**
	 * Prints the three raw fields, with null shown as "null".
	 */
	@Override
	public String toString() {
		return "PatientSimpleInfo [dstPatientName=" + dstPatientName
				+ ", treatmentPlan=" + treatmentPlan + ", pictureUrl="
				+ pictureUrl + "]";
	}
}
