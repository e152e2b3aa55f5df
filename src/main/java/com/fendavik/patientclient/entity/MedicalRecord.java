/*
 * Describes one uploaded medical-record photo: its id, original and thumbnail addresses, remark
 * and upload time, two 0/1 upload-limit flags, and a nested list of further records of the same
 * type. Accessors only store and return values, with no checks.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;
import java.util.List;

/*
 * 病历数据类
 */
public class MedicalRecord implements Serializable
{

	/**
	 * 序列化
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 病历Uid
	 */
	private String medicalPhotoUid;

	/**
	 * 原始图片地址
	 */
	private String originalPhotoUrl;

	/**
	 * 缩铝图片地址
	 */
	private String breviaryPhotoUrl;

	/**
	 * 备注
	 */
	private String remark;

	/**
	 * 上传时间
	 */
	private String uploadTime;

	/**
	 * 病历拍摄说明图片,只在request中(二次拍照)
	 */
	private List<MedicalRecord> recordList;

	/**
	 * 今日上传次数是否超过最大值，0：否；1：是
	 */
	private int isTodayUploadLimit;

	/**
	 * 累计上传次数是否达总数，0：否；1：是
	 */
	private int isTotalUploadLimit;

	public String getBreviaryPhotoUrl()
	{
		return breviaryPhotoUrl;
	}

	/**
	 * The limit flags are plain ints, so an unset flag reads 0, the "not reached" value.
	 */
	public int getIsTodayUploadLimit()
	{
		return isTodayUploadLimit;
	}

	public int getIsTotalUploadLimit()
	{
		return isTotalUploadLimit;
	}

	public String getMedicalPhotoUid()
	{
		return medicalPhotoUid;
	}

	public String getOriginalPhotoUrl()
	{
		return originalPhotoUrl;
	}

	/**
	 * recordList holds MedicalRecord objects, so records can nest; the list is returned as stored
	 * and may be null.
	 */
	public List<MedicalRecord> getRecordList()
	{
		return recordList;
	}

	public String getRemark()
	{
		return remark;
	}

	public String getUploadTime()
	{
		return uploadTime;
	}

	public void setBreviaryPhotoUrl(String breviaryPhotoUrl)
	{
		this.breviaryPhotoUrl = breviaryPhotoUrl;
	}

	public void setIsTodayUploadLimit(int isTodayUploadLimit)
	{
		this.isTodayUploadLimit = isTodayUploadLimit;
	}

	public void setIsTotalUploadLimit(int isTotalUploadLimit)
	{
		this.isTotalUploadLimit = isTotalUploadLimit;
	}

	public void setMedicalPhotoUid(String medicalPhotoUid)
	{
		this.medicalPhotoUid = medicalPhotoUid;
	}

	public void setOriginalPhotoUrl(String originalPhotoUrl)
	{
		this.originalPhotoUrl = originalPhotoUrl;
	}

	/**
	 * Stores the list reference as given, without copying.
	 */
	public void setRecordList(List<MedicalRecord> recordList)
	{
		this.recordList = recordList;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	public void setUploadTime(String uploadTime)
	{
		this.uploadTime = uploadTime;
	}

	@Override
	public String toString()
	{
		// Prints recordList through each element's own toString, so nested records print in turn;
		// the two limit flags are not included.
		return "MedicalRecord [medicalPhotoUid=" + medicalPhotoUid + ", originalPhotoUrl=" + originalPhotoUrl + ", breviaryPhotoUrl=" + breviaryPhotoUrl
				+ ", remark=" + remark + ", uploadTime=" + uploadTime + ", recordList=" + recordList + "]";
	}

}
