/*
 * Forms the leaf of the phase tree: a node with a UID, name and icon URL, listed under a
 * PhasesEvent.
 */
package com.fendavik.patientclient.entity;

import com.fendavik.patientclient.base.BaseEntity;

public class PhasesNode extends BaseEntity {
	private String nodeUid; // 节点uid
	private String nodeName; // 节点名称
	private String nodeImgUrl; // URL图标

	public String getNodeImgUrl() {
		return nodeImgUrl;
	}

	public String getNodeName() {
		return nodeName;
	}

	public String getNodeUid() {
		return nodeUid;
	}

	public void setNodeImgUrl(String nodeImgUrl) {
		this.nodeImgUrl = nodeImgUrl;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public void setNodeUid(String nodeUid) {
		this.nodeUid = nodeUid;
	}

	@Override
	public String toString() {
		// String fields are wrapped in single quotes, so a null field prints as 'null' inside the
		// quotes.
		return "PhasesNode{" + "nodeUid='" + nodeUid + '\'' + ", nodeName='"
				+ nodeName + '\'' + ", nodeImgUrl='" + nodeImgUrl + '\'' + '}';
	}
}
