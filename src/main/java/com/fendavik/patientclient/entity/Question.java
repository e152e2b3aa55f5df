/*
 * Holds one user question with its text, creation time, reply counts and the list of Reply
 * objects. It is Serializable and defines no toString.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 问题
 * 
 */
public class Question implements Serializable {

	private static final long serialVersionUID = 1L;

	private int patientQuestionUid; // 用户问题UID
	private String content; // 问题内容
	private String createTime; // 创建时间
	/**
	 * replyCount and unReadReplyCount are stored apart from replyList and are not derived from it,
	 * so a list of 3 replies can sit beside whatever counts the setters were given.
	 */
	private int replyCount;// 回复总数
	private int unReadReplyCount; // 未阅读回复总数
	private List<Reply> replyList;// 回复列表
	/**
	 * isOpen follows the boolean bean form: it is read through isOpen() and written through
	 * setOpen().
	 */
	private boolean isOpen;

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getPatientQuestionUid() {
		return patientQuestionUid;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public List<Reply> getReplyList() {
		return replyList;
	}

	public int getUnReadReplyCount() {
		return unReadReplyCount;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public void setPatientQuestionUid(int patientQuestionUid) {
		this.patientQuestionUid = patientQuestionUid;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public void setReplyList(List<Reply> replyList) {
		this.replyList = replyList;
	}

	public void setUnReadReplyCount(int unReadReplyCount) {
		this.unReadReplyCount = unReadReplyCount;
	}
}
