/*
 * Describes one questionnaire shown for evaluation: its UID, title, subtitle, description and
 * picture URL. The only constructor takes all five values, so there is no no-argument constructor.
 * After construction the setters can replace any field, and toString prints all five.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;

/**
 * 评价
 */
public class Evaluate implements Serializable {

	/**
	 * Fixed serialization ID; keep it stable so that stored instances can still be deserialized.
	 */
	private static final long serialVersionUID = 1L;

	private int questionnaireUid;
	private String title; // 标题
	private String subtitle; // 副标题
	private String description; // 描述
	private String pictureUrl; // url 图片地址

	/**
	 * Stores the arguments in the given order with no null or range checks. The title, subtitle
	 * and description parameters share a type, so swapping any two of them still compiles but
	 * misplaces the text.
	 */
	public Evaluate(int questionnaireUid, String title, String subtitle, String description, String pictureUrl) {
		this.questionnaireUid = questionnaireUid;
		this.title = title;
		this.subtitle = subtitle;
		this.description = description;
		this.pictureUrl = pictureUrl;
	}

	public String getDescription() {
		return description;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public int getQuestionnaireUid() {
		return questionnaireUid;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getTitle() {
		return title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public void setQuestionnaireUid(int questionnaireUid) {
		this.questionnaireUid = questionnaireUid;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "Evaluate [questionnaireUid=" + questionnaireUid + ", title="
				+ title + ", subtitle=" + subtitle + ", description="
				+ description + ", pictureUrl=" + pictureUrl + "]";
	}
}
