/*
 * Holds one notification: its numeric id, the id of its configuration item, content, image and
 * icon addresses, a read flag, the time, a title and an optional link with its type. Every
 * accessor only stores or returns a field, and no toString is declared here.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;

/*
 * 消息类别数据类
 */
public class MessageInfo implements Serializable
{

	/**
	 * Fixed version id, so serialized instances stay readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 消息的UID
	 */
	private int msgUid;

	/**
	 * 消息配置的项的UID
	 */
	private String msgConfigItemUid;

	/**
	 * 消息内容
	 */
	private String content;

	/**
	 * 图片链接地址
	 */
	private String imgUrl;

	/**
	 * 是否已读
	 */
	private int isRead;

	/**
	 * 通知时间
	 */
	private String notifyTime;

	/**
	 * 导航链接如仅仅是消息必须null
	 */
	private String linkUrl;

	/**
	 * 链接类型如仅仅是消息必须null linkType为null时,隐藏箭头，并且不响应点击事件
	 */
	private String linkType;

	/**
	 * 图标地址
	 */
	private String icon;

	/**
	 * 标题
	 */
	private String title;

	public String getContent()
	{
		return content;
	}

	public String getIcon()
	{
		return icon;
	}

	public String getImgUrl()
	{
		return imgUrl;
	}

	/**
	 * isRead is a plain int, so an unset message reads 0.
	 */
	public int getIsRead()
	{
		return isRead;
	}

	public String getLinkType()
	{
		return linkType;
	}

	public String getLinkUrl()
	{
		return linkUrl;
	}

	public String getMsgConfigItemUid()
	{
		return msgConfigItemUid;
	}

	/**
	 * msgUid is a primitive int while msgConfigItemUid is a String, so the two ids are compared
	 * differently, with == and with equals.
	 */
	public int getMsgUid()
	{
		return msgUid;
	}

	public String getNotifyTime()
	{
		return notifyTime;
	}

	public String getTitle()
	{
		return title;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public void setImgUrl(String imgUrl)
	{
		this.imgUrl = imgUrl;
	}

	public void setIsRead(int isRead)
	{
		this.isRead = isRead;
	}

	public void setLinkType(String linkType)
	{
		this.linkType = linkType;
	}

	public void setLinkUrl(String linkUrl)
	{
		this.linkUrl = linkUrl;
	}

	public void setMsgConfigItemUid(String msgConfigItemUid)
	{
		this.msgConfigItemUid = msgConfigItemUid;
	}

	public void setMsgUid(int msgUid)
	{
		this.msgUid = msgUid;
	}

	public void setNotifyTime(String notifyTime)
	{
		this.notifyTime = notifyTime;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

}
