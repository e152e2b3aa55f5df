/*
 * Carries paging counters on top of BaseEntity: the total, remaining and unread record counts.
 * Each is a primitive int that starts at 0 and changes only through its setter, and nothing here
 * keeps the three counts consistent with one another.
 */
package com.fendavik.patientclient.entity;

import com.fendavik.patientclient.base.BaseEntity;

/**
 * 分页信息
 */
public class Page extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private int recordCount; // 记录总数
	/**
	 * Stored as given and never derived from recordCount, so it is 0 whenever it is left unset.
	 */
	private int restCount; // 剩余记录数
	private int unReadCount; // 未读记录数

	public int getRecordCount() {
		return recordCount;
	}

	public int getRestCount() {
		return restCount;
	}

	public int getUnReadCount() {
		return unReadCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	public void setRestCount(int restCount) {
		this.restCount = restCount;
	}

	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}
}
