/*
 * Describes one product as five strings: id, link, name, image URL and description. It is created
 * empty by the implicit constructor and filled through setters. The fixed serialVersionUID keeps
 * serialized copies readable as long as the fields stay compatible.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;

public class Goods implements Serializable{
	private static final long serialVersionUID = 1L;
	private String goodsUid;//商品Id
	private String linkUrl;
	private String goodsName;
	private String imgUrl;
	private String description;
	public String getDescription() {
		return description;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public String getGoodsUid() {
		return goodsUid;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public String getLinkUrl() {
		return linkUrl;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public void setGoodsUid(String goodsUid) {
		this.goodsUid = goodsUid;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	@Override
	public String toString() {
		// Lists all five fields in declaration order; any field that was never set prints as null.
		return "Goods [goodsUid=" + goodsUid + ", linkUrl=" + linkUrl + ", goodsName=" + goodsName + ", imgUrl="
				+ imgUrl + ", description=" + description + "]";
	}
	
}
