/*
 * Holds one reply to a user's question, with its UID, text, creation time, replier and replier
 * type. Question keeps a list of these.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;

/**
 * 回复用户问题
 * 
 */
public class Reply implements Serializable {

	private static final long serialVersionUID = 1L;

	private int patientQuesReplyUid; // 回复UID
	private String content; // 回复内容
	private String createTime; // 创建时间
	private String replier; // 回复人
	private int replierType; // 回复人类型

	/**
	 * This is the only constructor and it takes all five fields, so there is no empty instance to
	 * fill in later through the setters.
	 */
	public Reply(int patientQuesReplyUid, String content, String createTime,
			String replier, int replierType) {
		this.patientQuesReplyUid = patientQuesReplyUid;
		this.content = content;
		this.createTime = createTime;
		this.replier = replier;
		this.replierType = replierType;
	}

	public String getContent() {
		// Maps an empty string to null: content "" returns null, "ok" returns "ok", and null stays
		// null.
		return (content != null && content.length() > 0) ? content : null;
	}

	public String getCreateTime() {
		// Follows the same rule as getContent, so an empty time string reads back as null.
		return (createTime != null && createTime.length() > 0) ? createTime
				: null;
	}

	public int getPatientQuesReplyUid() {
		return patientQuesReplyUid;
	}

	public String getReplier() {
		return replier;
	}

	public int getReplierType() {
		return replierType;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setPatientQuesReplyUid(int patientQuesReplyUid) {
		this.patientQuesReplyUid = patientQuesReplyUid;
	}

	public void setReplier(String replier) {
		this.replier = replier;
	}

	public void setReplierType(int replierType) {
		this.replierType = replierType;
	}

}
