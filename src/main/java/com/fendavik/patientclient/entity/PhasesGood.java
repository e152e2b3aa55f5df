/*
 * Carries one product suggested for a phase: UID, icon URL, link URL, name and a sale price.
 * PhasesDetail holds a list of them.
 */
package com.fendavik.patientclient.entity;

import com.fendavik.patientclient.base.BaseEntity;

public class PhasesGood extends BaseEntity {

	private String goodsUid; // 商品uid
	private String goodsIcon; // 商品图标url
	private String goodsUrl; // 商品链接url
	private String goodsName; // 商品名

	/**
	 * The price is a double, so values such as 0.1 are not stored exactly, and it reads 0.0 until
	 * it is set.
	 */
	private double saleprice; // 商品价格

	public String getGoodsIcon() {
		return goodsIcon;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getGoodsUid() {
		return goodsUid;
	}

	public String getGoodsUrl() {
		return goodsUrl;
	}

	public double getSaleprice() {
		return saleprice;
	}

	public void setGoodsIcon(String goodsIcon) {
		this.goodsIcon = goodsIcon;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setGoodsUid(String goodsUid) {
		this.goodsUid = goodsUid;
	}

	public void setGoodsUrl(String goodsUrl) {
		this.goodsUrl = goodsUrl;
	}

	public void setSaleprice(double saleprice) {
		this.saleprice = saleprice;
	}

	@Override
	public String toString() {
		// Prints the price first, ahead of the string fields.
		return "PhasesGood{" + "saleprice=" + saleprice + ", goodsUid='"
				+ goodsUid + '\'' + ", goodsIcon='" + goodsIcon + '\''
				+ ", goodsUrl='" + goodsUrl + '\'' + ", goodsName='"
				+ goodsName + '\'' + '}';
	}
}
