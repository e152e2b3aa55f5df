/*
 * Describes one event inside a stage: its UID, name, icon URL and the list of PhasesNode entries
 * beneath it. PhasesInfo holds a list of these, so stage, event and node form a three-level tree.
 */
package com.fendavik.patientclient.entity;

import com.fendavik.patientclient.base.BaseEntity;

import java.util.List;

public class PhasesEvent extends BaseEntity {

	private String eventUid; // 事件uid
	private String eventName; // 事件名称
	private String eventImgUrl; // URL图标
	/**
	 * The setter stores the given list without copying it, and the field stays null until
	 * setNodeList is called.
	 */
	private List<PhasesNode> nodeList; // 事件节点

	public String getEventImgUrl() {
		return eventImgUrl;
	}

	public String getEventName() {
		return eventName;
	}

	public String getEventUid() {
		return eventUid;
	}

	public List<PhasesNode> getNodeList() {
		return nodeList;
	}

	public void setEventImgUrl(String eventImgUrl) {
		this.eventImgUrl = eventImgUrl;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public void setEventUid(String eventUid) {
		this.eventUid = eventUid;
	}

	public void setNodeList(List<PhasesNode> nodeList) {
		this.nodeList = nodeList;
	}

	@Override
	public String toString() {
		return "PhasesEvent{" + "eventUid='" + eventUid + '\'' + ", eventName='"
				+ eventName + '\'' + ", eventImgUrl='" + eventImgUrl + '\''
				+ ", nodeList=" + nodeList + '}';
	}
}
