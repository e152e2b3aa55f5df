/*
 * Holds only the order string that the pay task receives.
 */
package com.fendavik.support.entity;

/**
 * An Alipay order from the server: the signed order string handed to the pay task.
 */
public class AliPayOrder {
	private String orderInfo;

	public String getOrderInfo() {
		return orderInfo;
	}
}
