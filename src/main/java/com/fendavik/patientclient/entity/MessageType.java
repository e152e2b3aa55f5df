/*
 * Holds one message category: its type string, the unread count in that category and a date
 * string, read and written through plain accessors on top of BaseEntity.
 */
package com.fendavik.patientclient.entity;

import com.fendavik.patientclient.base.BaseEntity;

/*
 * 消息配置
 */
public class MessageType extends BaseEntity
{

	/**
	 * 消息分类的类别
	 * none，表示非消息短信普通消息
	 * msg，表示消息短信消息
	 * today，表示当前所有医嘱短信消息
	 * medicalrecord，表示当前病历单消息
	 * notify，表示当前住院通知单消息
	 * patiEduDoc，表示当前患教单消息
	 * schedule，表示当前复诊单消息
	 */
	private String setType;
	
	/**
	 * 分类消息下未读消息数量
	 */
	private int unReadCount;

	/**
	 * 发送的日期时间
	 */
	private String msgDate;

	public String getMsgDate()
	{
		return msgDate;
	}

	/**
	 * The type is free text; nothing here limits it to the listed values.
	 */
	public String getSetType()
	{
		return setType;
	}

	public int getUnReadCount()
	{
		return unReadCount;
	}

	public void setMsgDate(String msgDate)
	{
		this.msgDate = msgDate;
	}

	public void setSetType(String setType)
	{
		this.setType = setType;
	}

	public void setUnReadCount(int unReadCount)
	{
		this.unReadCount = unReadCount;
	}
	
	
	
}
