/*
 * Holds one message-setting entry: its id, name, icon and two int flags, one for whether a time
 * must be set and one for whether it has sub-entries, each exposed through plain accessors.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;

/*
 * 消息设置的一些配置
 */
public class MessageSet implements Serializable
{

	/**
	 * Fixed version id for Java serialization of these entries.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 配置的UID
	 */
	private int setUid;

	/**
	 * 是否需求要设置时间
	 */
	private int isOpen;

	/**
	 * 设置名称
	 */
	private String setName;

	/**
	 * 消息图标
	 */
	private String icon;

	/**
	 * 是否有子集
	 */
	private int isHaveSub;

	public String getIcon()
	{
		return icon;
	}

	/**
	 * Plain int; an unset flag reads 0.
	 */
	public int getIsHaveSub()
	{
		return isHaveSub;
	}

	public int getIsOpen()
	{
		return isOpen;
	}

	public String getSetName()
	{
		return setName;
	}

	public int getSetUid()
	{
		return setUid;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public void setIsHaveSub(int isHaveSub)
	{
		this.isHaveSub = isHaveSub;
	}

	public void setIsOpen(int isOpen)
	{
		this.isOpen = isOpen;
	}

	public void setSetName(String setName)
	{
		this.setName = setName;
	}

	public void setSetUid(int setUid)
	{
		this.setUid = setUid;
	}

	
}
