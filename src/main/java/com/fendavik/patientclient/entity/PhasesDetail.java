/*
 * Pairs a phase's list of notices (PhasesMatter) with its list of matching goods (PhasesGood).
 * Both lists are held by reference and stay null until set.
 */
package com.fendavik.patientclient.entity;

import com.fendavik.patientclient.base.BaseEntity;

import java.util.List;

public class PhasesDetail extends BaseEntity {

	private List<PhasesMatter> matterList; // 注意事项
	private List<PhasesGood> goodsSkuList; // 搭配的商品

	public List<PhasesGood> getGoodsSkuList() {
		return goodsSkuList;
	}

	public List<PhasesMatter> getMatterList() {
		return matterList;
	}

	public void setGoodsSkuList(List<PhasesGood> goodsSkuList) {
		this.goodsSkuList = goodsSkuList;
	}

	public void setMatterList(List<PhasesMatter> matterList) {
		this.matterList = matterList;
	}

	@Override
	public String toString() {
		// Both lists print through each element's own toString.
		return "PhasesDetail{" + "matterList=" + matterList + ", goodsSkuList="
				+ goodsSkuList + '}';
	}
}
