/*
 * Describes one home-page module: its id, key, title, icon, pending count, link, unread count and
 * an array of positions. All values come in through the single eight-argument constructor and can
 * be changed later by setters; with no no-argument constructor declared, every instance must be
 * given all eight values up front.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;
import java.util.Arrays;

/*
 * 主页Item种类数据类
 */
public class MainItemKinds implements Serializable
{

	/**
	 * 序列化版本号
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 模块Uid，对应数据库中patientModuleUid
	 */
	private int patientModuleUid;

	/**
	 * 模块key
	 */
	private String patientModuleKey;

	/**
	 * 模块标题
	 */
	private String titleCn;

	/**
	 * 图标路径
	 */
	private String icon;

	/**
	 * 待处理数量
	 */
	private int number;

	/**
	 * 链接地址
	 */
	private String linkUrl;

	/**
	 * 未读消息数量
	 */
	private int unReadCount;
	
	/**
	 * 模块排列位置
	 */
	private int[] locations;

	public String getIcon()
	{
		return icon;
	}

	public String getLinkUrl()
	{
		return linkUrl;
	}

	/**
	 * Returns the array itself, not a copy, so writing into it changes this object's positions.
	 */
	public int[] getLocations() {
		return locations;
	}

	public int getNumber()
	{
		return number;
	}

	public String getPatientModuleKey()
	{
		return patientModuleKey;
	}

	public int getPatientModuleUid()
	{
		return patientModuleUid;
	}

	public String getTitleCn()
	{
		return titleCn;
	}

	public int getUnReadCount()
	{
		return unReadCount;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public void setLinkUrl(String linkUrl)
	{
		this.linkUrl = linkUrl;
	}

	public void setLocations(int[] locations) {
		this.locations = locations;
	}

	public void setNumber(int number)
	{
		this.number = number;
	}

	public void setPatientModuleKey(String patientModuleKey)
	{
		this.patientModuleKey = patientModuleKey;
	}

	public void setPatientModuleUid(int patientModuleUid)
	{
		this.patientModuleUid = patientModuleUid;
	}

	public void setTitleCn(String titleCn)
	{
		this.titleCn = titleCn;
	}

	public void setUnReadCount(int unReadCount)
	{
		this.unReadCount = unReadCount;
	}
	
	

	/**
	 * Prints locations through Arrays.toString, so {0, 2} appears as [0, 2] and a null array as
	 * null, rather than an array identity string.
	 */
	@Override
	public String toString()
	{
		return "MainItemKinds33 [patientModuleUid=" + patientModuleUid + ", patientModuleKey=" + patientModuleKey + ", titleCn=" + titleCn
				+ ", icon=" + icon + ", number=" + number + ", linkUrl=" + linkUrl + ", unReadCount=" + unReadCount + ", locations="
				+ Arrays.toString(locations) + "]";
	}

	/**
	 * Arguments map to fields in declaration order; locations is stored by reference, and the
	 * counts are taken with no range check.
	 */
	public MainItemKinds(int patientModuleUid, String patientModuleKey, String titleCn, String icon, int number, String linkUrl, int unReadCount, int[] locations)
	{
		super();
		this.patientModuleUid = patientModuleUid;
		this.patientModuleKey = patientModuleKey;
		this.titleCn = titleCn;
		this.icon = icon;
		this.number = number;
		this.linkUrl = linkUrl;
		this.unReadCount = unReadCount;
		this.locations = locations;
	}
	

}
