/*
 * Holds one education document sent to a patient: a title, document flag, download address, two
 * ids, the send time and the sending doctor's name. Fields are only stored and returned; nothing
 * here fetches the document or formats the time.
 */
package com.fendavik.patientclient.entity;

import com.fendavik.patientclient.base.BaseEntity;

/*
 * 材料列表项
 */
public class Material extends BaseEntity
{

	/**
	 * 材料名称（表示要查看的内容是什么）
	 */
	private String title;

	/**
	 * 是否有文档 0 无文档 1有文档,多个文档
	 */
	private int docFlag;

	/**
	 * 下载连接，形如 http://media.example/docs/sample.mps
	 */
	private String downloadUrl;

	/**
	 * 主键UID
	 */

	private String patiEduDocUid;

	/**
	 * 文档发送给病人的UID
	 */
	private String patientEduDocSendUid;

	/**
	 * 患教发送时间 线面发送给App端的发送时间格式为2015-06-06，客户端需求界面时间格式为06-06无需转化
	 */
	private String sendTime;

	/**
	 * 发送患教单子的医生名字
	 */
	private String senderDoctorName;

	/**
	 * docFlag is a plain int, so a record whose flag was never set reads 0, the same as the
	 * no-document value.
	 */
	public int getDocFlag()
	{
		return docFlag;
	}

	public String getDownloadUrl()
	{
		return downloadUrl;
	}

	/**
	 * Both ids are Strings, so compare them with equals.
	 */
	public String getPatiEduDocUid()
	{
		return patiEduDocUid;
	}

	public String getPatientEduDocSendUid()
	{
		return patientEduDocSendUid;
	}

	public String getSendTime()
	{
		return sendTime;
	}

	public String getSenderDoctorName()
	{
		return senderDoctorName;
	}

	public String getTitle()
	{
		return title;
	}

	public void setDocFlag(int docFlag)
	{
		this.docFlag = docFlag;
	}

	/**
	 * The address is kept as text and its form is not checked.
	 */
	public void setDownloadUrl(String downloadUrl)
	{
		this.downloadUrl = downloadUrl;
	}

	public void setPatiEduDocUid(String patiEduDocUid)
	{
		this.patiEduDocUid = patiEduDocUid;
	}

	public void setPatientEduDocSendUid(String patientEduDocSendUid)
	{
		this.patientEduDocSendUid = patientEduDocSendUid;
	}

	public void setSendTime(String sendTime)
	{
		this.sendTime = sendTime;
	}

	public void setSenderDoctorName(String senderDoctorName)
	{
		this.senderDoctorName = senderDoctorName;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

}
