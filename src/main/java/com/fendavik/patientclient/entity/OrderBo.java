/*
 * Pairs an order id with its payment address. Both are null until set, and the getters return the
 * stored strings unchanged.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;

public class OrderBo implements Serializable {

	private String orderUid;// 订单id
	private String payUrl;// 支付地址

	public String getOrderUid() {
		return orderUid;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public void setOrderUid(String orderUid) {
		this.orderUid = orderUid;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}
}
