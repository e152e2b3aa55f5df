/*
 * Wraps a single answer UID, which is set through the constructor or the setter.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;

/**
 * 评价
 */
public class Evaluate2AnswerList implements Serializable {

	private static final long serialVersionUID = 1L;

	private int answerUid; // 答案 UID

	/**
	 * With no no-argument constructor, every instance starts with an explicit answerUid.
	 */
	public Evaluate2AnswerList(int answerUid) {
		this.answerUid = answerUid;
	}

	public int getAnswerUid() {
		return answerUid;
	}

	public void setAnswerUid(int answerUid) {
		this.answerUid = answerUid;
	}

	@Override
	public String toString() {
		return "Evaluate2AnswerList [answerUid=" + answerUid + "]";
	}
}
