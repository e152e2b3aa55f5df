/*
 * Holds one answer option: its UID, a middle and a suffix text, and a status that the field
 * comment defines as 0 for single choice and 1 for multiple choice.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;

/**
 * 评价
 */
public class EvaluateAnswerList implements Serializable {

	private static final long serialVersionUID = 1L;

	private int answerUid;
	private String middle; // 中间部分
	private String suffix; // 后缀
	/**
	 * A plain int with no range check, so values other than 0 and 1 are stored as given.
	 */
	private int status; // 根据 status 来判断这个是单选还是多选 ,0:单选,1：多选

	/**
	 * Leaves middle and suffix null and status 0, so an option built this way counts as single
	 * choice under that rule.
	 */
	public EvaluateAnswerList(int answerUid) {
		this.answerUid = answerUid;
	}

	public EvaluateAnswerList(int answerUid, String middle, String suffix, int status) {
		this.answerUid = answerUid;
		this.middle = middle;
		this.suffix = suffix;
		this.status = status;
	}

	public int getAnswerUid() {
		return answerUid;
	}

	public String getMiddle() {
		return middle;
	}

	public int getStatus() {
		return status;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setAnswerUid(int answerUid) {
		this.answerUid = answerUid;
	}

	public void setMiddle(String middle) {
		this.middle = middle;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	@Override
	public String toString() {
		return "EvaluateAnswerList [answerUid=" + answerUid + ", middle=" + middle + ", suffix=" + suffix + ", status=" + status + "]";
	}
}
