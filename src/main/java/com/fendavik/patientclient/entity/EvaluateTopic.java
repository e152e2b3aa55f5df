/*
 * Describes one question: its UID, a title, an int type and its list of EvaluateAnswerList
 * options. A single four-argument constructor fills all of them, and no no-argument form exists.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 评价
 */
public class EvaluateTopic implements Serializable {

	private static final long serialVersionUID = 1L;

	private int questionUid;
	private String title; // 问题
	private int type; // 根据 type 来判断这个是哪道题
	private List<EvaluateAnswerList> answerList;

	/**
	 * Keeps the passed list itself rather than a copy, so the caller and this topic share it.
	 */
	public EvaluateTopic(int questionUid, String title, int type, List<EvaluateAnswerList> answerList) {
		this.questionUid = questionUid;
		this.title = title;
		this.type = type;
		this.answerList = answerList;
	}

	public List<EvaluateAnswerList> getAnswerList() {
		return answerList;
	}

	public int getQuestionUid() {
		return questionUid;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public void setAnswerList(List<EvaluateAnswerList> answerList) {
		this.answerList = answerList;
	}

	public void setQuestionUid(int questionUid) {
		this.questionUid = questionUid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// Each answer's toString is nested inside the list output.
		return "EvaluateTopic [questionUid=" + questionUid + ", title=" + title + ", type=" + type + ", answerList=" + answerList + "]";
	}
}
