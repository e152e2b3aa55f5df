/*
 * Holds one advertisement record as a mutable Serializable bean, with plain getters and setters
 * for each field. Three constructors fill no fields, only position, or advertID with pictureUrl.
 * pictureUrl and pictureURL are two separate fields with separate accessors, so a value set
 * through one is not visible through the other. toString prints all twelve fields.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;

/**
 *	Ads 实体类
 */
public class Ads implements Serializable {

	/**
	 * Fixed serialization ID; keep it unchanged so that Ads objects serialized earlier can still
	 * be read back after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String adAbstract; // 广告内容摘要
	private int adUid; // 广告 UID
	private int advertID; // 广告ID
	private String downloadURL; // 下载地址
	/**
	 * Separate from pictureURL on the next line: Java field names are case-sensitive, so each has
	 * its own getter and setter and they never share a value.
	 */
	private String pictureUrl;
	private String pictureURL; // 图片地址
	private String linkUrl; // 链接地址 用于跳转页面
	/**
	 * Stored as a byte flag rather than a boolean, and the shown code puts no limit on its value.
	 */
	private byte isHeader; // 是否置顶
	private int type; // 跳转类型
	private String title; // 标题
	private String skipType; // 跳转类
	/**
	 * Boxed Integer, so it stays null unless the one-argument constructor or setPosition fills it;
	 * toString then prints position='null'.
	 */
	private Integer position; // 默认的标识

	public Ads() {
	}

	/**
	 * Every other field keeps its default: null for strings and 0 for numbers.
	 */
	public Ads(Integer position) {
		this.position = position;
	}

	/**
	 * Fills pictureUrl, not pictureURL, so getPictureURL still returns null after this
	 * constructor.
	 */
	public Ads(int advertID, String pictureUrl) {
		this.advertID = advertID;
		this.pictureUrl = pictureUrl;
	}

	public String getAdAbstract() {
		return adAbstract;
	}

	public int getAdUid() {
		return adUid;
	}

	public int getAdvertID() {
		return advertID;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	public byte getIsHeader() {
		return isHeader;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getPictureURL() {
		return pictureURL;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public Integer getPosition() {
		return position;
	}

	public String getSkipType() {
		return skipType;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public void setAdAbstract(String adAbstract) {
		this.adAbstract = adAbstract;
	}

	public void setAdUid(int adUid) {
		this.adUid = adUid;
	}

	public void setAdvertID(int advertID) {
		this.advertID = advertID;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	public void setIsHeader(byte isHeader) {
		this.isHeader = isHeader;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setPictureURL(String pictureURL) {
		this.pictureURL = pictureURL;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	public void setSkipType(String skipType) {
		this.skipType = skipType;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// Quotes position like the string fields even though it is an Integer, e.g. position='3'.
		return "Ads{" + "advertID=" + advertID + ", adUid=" + adUid + ", downloadURL='" + downloadURL + '\''
				+ ", pictureUrl='" + pictureUrl + '\'' + ", pictureURL='" + pictureURL + '\'' + ", linkUrl='" + linkUrl
				+ '\'' + ", isHeader=" + isHeader + ", type=" + type + ", title='" + title + '\'' + ", adAbstract='"
				+ adAbstract + '\'' + ", skipType='" + skipType + '\'' + ", position='" + position + '\'' + '}';
	}
}
