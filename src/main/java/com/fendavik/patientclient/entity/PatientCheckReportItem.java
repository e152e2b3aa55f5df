/*
 * One line of a lab report: item name, reference range, result value, status and units, all
 * strings on top of BaseEntity. The class only stores these values and does not compare the result
 * against the range.
 */
package com.fendavik.patientclient.entity;

import com.fendavik.patientclient.base.BaseEntity;

/**
 * @describe 检验报告项目列表
 */
public class PatientCheckReportItem extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private String itemName;// 项目名称
	private String referenceRange;// 参考范围
	/**
	 * Text rather than a number, so values such as "<0.5" keep their form.
	 */
	private String resultValue;// 检测结果
	/**
	 * Stored as supplied; nothing here derives it from resultValue and referenceRange, so the
	 * status can disagree with them if the data does.
	 */
	private String status;// 检测状态
	private String units;// 单位
	
	public String getItemName() {
		return itemName;
	}
	public String getReferenceRange() {
		return referenceRange;
	}
	public String getResultValue() {
		return resultValue;
	}
	public String getStatus() {
		return status;
	}
	public String getUnits() {
		return units;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public void setReferenceRange(String referenceRange) {
		this.referenceRange = referenceRange;
	}
	public void setResultValue(String resultValue) {
		this.resultValue = resultValue;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setUnits(String units) {
		this.units = units;
	}

}
