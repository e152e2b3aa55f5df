/*
 * Groups a promotion's header, a PromotionTitle with name, poster and contact details, together
 * with the list of Goods on offer, as a Serializable holder with plain accessors.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 促销
 * 
 */
public class Promotion implements Serializable {

	private static final long serialVersionUID = 1L;
	private PromotionTitle activity;
	private List<Goods> goods;

	public PromotionTitle getActivity() {
		return activity;
	}

	public List<Goods> getGoods() {
		return goods;
	}

	public void setActivity(PromotionTitle activity) {
		this.activity = activity;
	}

	public void setGoods(List<Goods> goods) {
		this.goods = goods;
	}

	@Override
	public String toString() {
		// Prints both parts through their own toString.
		return "Promotion [activity=" + activity + ", goods=" + goods + "]";
	}

}
