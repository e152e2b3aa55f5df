/*
 * Carries a scheme image's time and address plus an order id and a progress value kept for local
 * use, all behind plain accessors on top of BaseEntity.
 */
package com.fendavik.patientclient.entity;

import com.fendavik.patientclient.base.BaseEntity;

/*
 * 就医指导
 */
public class MedicalGuide extends BaseEntity
{
	/**
	 * 序列化版本号
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 方案描述图时间
	 */
	private String schemeFileTime;

	/**
	 * 方案描述图URL
	 */
	private String schemeFileUrl;

	/**
	 * 内部参数，没有网络的进度
	 */
	private int progress = -1;

	public int getOrderUid()
	{
		return orderUid;
	}

	/**
	 * progress starts at -1, so a caller can tell an untouched record from one whose progress was
	 * set to 0.
	 */
	public int getProgress()
	{
		return progress;
	}

	/**
	 * 唯一标识
	 */
	private int orderUid;

	public String getSchemeFileTime()
	{
		return schemeFileTime;
	}

	public String getSchemeFileUrl()
	{
		return schemeFileUrl;
	}

	public void setOrderUid(int orderUid)
	{
		this.orderUid = orderUid;
	}

	public void setProgress(int progress)
	{
		this.progress = progress;
	}

	public void setSchemeFileTime(String schemeFileTime)
	{
		this.schemeFileTime = schemeFileTime;
	}

	public void setSchemeFileUrl(String schemeFileUrl)
	{
		this.schemeFileUrl = schemeFileUrl;
	}

	@Override
	public String toString()
	{
		// Prints all four fields, progress and orderUid included, giving progress=-1, orderUid=0
		// for a fresh object.
		return "MedicalGuide [schemeFileTime=" + schemeFileTime + ", schemeFileUrl=" + schemeFileUrl + ", progress=" + progress + ", orderUid=" + orderUid + "]";
	}
	

}
