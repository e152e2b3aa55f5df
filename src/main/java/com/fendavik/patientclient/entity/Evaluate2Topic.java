/*
 * Pairs a question UID with a list of Evaluate2AnswerList entries, each holding only an answer
 * UID, so a question and its answers are carried as one Serializable object.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 评价
 */
public class Evaluate2Topic implements Serializable {

	private static final long serialVersionUID = 1L;

	private int questionUid; // 问题 UID
	private List<Evaluate2AnswerList> answerList;

	/**
	 * Keeps the passed list reference rather than a copy, so later changes to that list show up
	 * here.
	 */
	public Evaluate2Topic(int questionUid, List<Evaluate2AnswerList> answerList) {
		this.questionUid = questionUid;
		this.answerList = answerList;
	}

	public List<Evaluate2AnswerList> getAnswerList() {
		return answerList;
	}

	public int getQuestionUid() {
		return questionUid;
	}

	public void setAnswerList(List<Evaluate2AnswerList> answerList) {
		this.answerList = answerList;
	}

	public void setQuestionUid(int questionUid) {
		this.questionUid = questionUid;
	}

	@Override
	public String toString() {
		// answerList is printed through List.toString, which calls each entry's toString, e.g.
		// [Evaluate2AnswerList [answerUid=5]].
		return "Evaluate2Topic [questionUid=" + questionUid + ", answerList=" + answerList + "]";
	}
}
