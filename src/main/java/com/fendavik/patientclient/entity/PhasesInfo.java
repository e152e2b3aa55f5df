/*
 * Forms the top level of the phase tree: a stage with its UID, name and list of PhasesEvent, each
 * of which in turn holds PhasesNode items.
 */
package com.fendavik.patientclient.entity;

import com.fendavik.patientclient.base.BaseEntity;

import java.util.List;

public class PhasesInfo extends BaseEntity {

	private String stageUid; // 阶段uid
	private String stageName; // 阶段名称
	/**
	 * Held by reference and null until set, so callers must check it before iterating.
	 */
	private List<PhasesEvent> eventList; // 事件列表

	public List<PhasesEvent> getEventList() {
		return eventList;
	}

	public String getStageName() {
		return stageName;
	}

	public String getStageUid() {
		return stageUid;
	}

	public void setEventList(List<PhasesEvent> eventList) {
		this.eventList = eventList;
	}

	public void setStageName(String stageName) {
		this.stageName = stageName;
	}

	public void setStageUid(String stageUid) {
		this.stageUid = stageUid;
	}

	@Override
	public String toString() {
		return "PhasesInfo{" + "stageUid='" + stageUid + '\'' + ", stageName='"
				+ stageName + '\'' + ", eventList=" + eventList + '}';
	}
}
