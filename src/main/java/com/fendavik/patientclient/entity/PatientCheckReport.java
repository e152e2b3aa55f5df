/*
 * One entry in a lab report list: id, report time and test name, all kept as plain strings on top
 * of BaseEntity. The time is stored as text and is not parsed or ordered here.
 */
package com.fendavik.patientclient.entity;

import com.fendavik.patientclient.base.BaseEntity;

/**
 * @describe 检验报告列表
 */
public class PatientCheckReport extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private String reportId;// 报告ID
	/**
	 * A string, so any sorting by time depends on the text format the data arrives in.
	 */
	private String reportTime;// 报告时间
	private String sampleName;//检验名称

	public String getReportId() {
		return reportId;
	}
	public String getReportTime() {
		return reportTime;
	}
	public String getSampleName() {
		return sampleName;
	}
	public void setReportId(String reportId) {
		this.reportId = reportId;
	}
	public void setReportTime(String reportTime) {
		this.reportTime = reportTime;
	}
	public void setSampleName(String sampleName) {
		this.sampleName = sampleName;
	}
}
