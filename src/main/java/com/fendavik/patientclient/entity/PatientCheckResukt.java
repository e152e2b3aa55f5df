/*
 * One entry in an examination result list, holding its code, content, date, type, conclusion,
 * reporting doctor and impression on top of BaseEntity. Every field is a String that starts null.
 * The getters return the stored values unchanged, with no parsing, trimming or mapping of empty
 * strings to null, so callers decide how to show missing parts of a report.
 */
package com.fendavik.patientclient.entity;

import com.fendavik.patientclient.base.BaseEntity;

/**
 * @describe 检查结果列表
 */
public class PatientCheckResukt extends BaseEntity {

	private static final long serialVersionUID = 1L;
	/**
	 * Only stored here; the class has no equals or hashCode of its own that uses it.
	 */
	private String examCode;// 检查编号
	private String examContent;// 检查内容
	/**
	 * Kept as text, so the date format is whatever the source provides, and ordering by date is
	 * left to callers.
	 */
	private String examDate;// 检查日期
	private String examType;// 检查类型
	private String reportConclusion;// 报告结论
	private String reportDoctor;// 报告医生
	private String reportImpression;// 报告印象

	public String getExamCode() {
		return examCode;
	}

	public String getExamContent() {
		return examContent;
	}

	public String getExamDate() {
		return examDate;
	}

	public String getExamType() {
		return examType;
	}

	public String getReportConclusion() {
		return reportConclusion;
	}

	public String getReportDoctor() {
		return reportDoctor;
	}

	public String getReportImpression() {
		return reportImpression;
	}

	public void setExamCode(String examCode) {
		this.examCode = examCode;
	}

	public void setExamContent(String examContent) {
		this.examContent = examContent;
	}

	public void setExamDate(String examDate) {
		this.examDate = examDate;
	}

	public void setExamType(String examType) {
		this.examType = examType;
	}

	public void setReportConclusion(String reportConclusion) {
		this.reportConclusion = reportConclusion;
	}

	public void setReportDoctor(String reportDoctor) {
		this.reportDoctor = reportDoctor;
	}

	public void setReportImpression(String reportImpression) {
		this.reportImpression = reportImpression;
	}

}
