package com.fendavik.patientclient.entity;

import java.io.Serializable;

/**
 * Describes one ordered item entirely with strings, including its amount and freight. Callers that
 * need numbers must parse them; for example, an amount of "2" is stored and returned as text.
 */
public class OrderGoodDetail implements Serializable {

	private String goodUid; // 商品id
	private String goodName; // 商品名称
	private String goodImgUrl; // 商品图片的url
	private String goodDescription; // 商品描述
	/**
	 * Text, not a number, so "3" and "03" are kept as different values and nothing here checks
	 * that the value is numeric.
	 */
	private String goodAmount; // 商品数量
	private String unit; // 单位
	private String goodFreight; // 物流
	private String goodLinkUrl;// 链接
	private String goodType;// 商品类型

	/**
	 * Leaves every field null for setter-based filling.
	 */
	public OrderGoodDetail() {
	}

	/**
	 * Sets seven fields in the order they are declared; goodLinkUrl and goodType are not
	 * parameters and stay null until their setters are called.
	 */
	public OrderGoodDetail(String goodUid, String goodName, String goodImgUrl,
			String goodDescription, String goodAmount, String unit,
			String goodFreight) {
		this.goodUid = goodUid;
		this.goodName = goodName;
		this.goodImgUrl = goodImgUrl;
		this.goodDescription = goodDescription;
		this.goodAmount = goodAmount;
		this.unit = unit;
		this.goodFreight = goodFreight;
	}

	public String getGoodAmount() {
		return goodAmount;
	}

	public String getGoodDescription() {
		return goodDescription;
	}

	public String getGoodFreight() {
		return goodFreight;
	}

	public String getGoodImgUrl() {
		return goodImgUrl;
	}

	/**
	 * Null for any instance built by either constructor until setGoodLinkUrl is called.
	 */
	public String getGoodLinkUrl() {
		return goodLinkUrl;
	}

	public String getGoodName() {
		return goodName;
	}

	/**
	 * Like the link, this is only filled by its setter.
	 */
	public String getGoodType() {
		return goodType;
	}

	public String getGoodUid() {
		return goodUid;
	}

	public String getUnit() {
		return unit;
	}

	public void setGoodAmount(String goodAmount) {
		this.goodAmount = goodAmount;
	}

	public void setGoodDescription(String goodDescription) {
		this.goodDescription = goodDescription;
	}

	public void setGoodFreight(String goodFreight) {
		this.goodFreight = goodFreight;
	}

	public void setGoodImgUrl(String goodImgUrl) {
		this.goodImgUrl = goodImgUrl;
	}

	public void setGoodLinkUrl(String goodLinkUrl) {
		this.goodLinkUrl = goodLinkUrl;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	public void setGoodType(String goodType) {
		this.goodType = goodType;
	}

	public void setGoodUid(String goodUid) {
		this.goodUid = goodUid;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

}
