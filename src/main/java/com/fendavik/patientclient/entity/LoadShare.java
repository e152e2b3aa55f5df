/*
 * Holds the fields of one share payload, a title, description, image address and target address
 * plus a button flag, each read and written through plain accessors on top of BaseEntity.
 */
package com.fendavik.patientclient.entity;

import com.fendavik.patientclient.base.BaseEntity;

public class LoadShare extends BaseEntity
{

	private String title;

	private String desc;

	private String imgUrl;

	private String shareUrl;

	/**
	 * Plain int, so it reads 0 until setIsShowBtn is called.
	 */
	private int isShowBtn;

	public String getDesc()
	{
		return desc;
	}

	public String getImgUrl()
	{
		return imgUrl;
	}

	public int getIsShowBtn()
	{
		return isShowBtn;
	}

	public String getShareUrl()
	{
		return shareUrl;
	}

	public String getTitle()
	{
		return title;
	}

	public void setDesc(String desc)
	{
		this.desc = desc;
	}

	public void setImgUrl(String imgUrl)
	{
		this.imgUrl = imgUrl;
	}

	public void setIsShowBtn(int isShowBtn)
	{
		this.isShowBtn = isShowBtn;
	}

	public void setShareUrl(String shareUrl)
	{
		this.shareUrl = shareUrl;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

}
