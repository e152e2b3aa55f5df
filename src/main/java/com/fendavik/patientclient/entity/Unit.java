/*
 * Which fields are set depends on the list the item came from. Area items nest through childList,
 * and reminder options use cnName and value; unset fields stay null.
 */
package com.fendavik.patientclient.entity;

import java.util.ArrayList;

/**
 * A server list item: an area (id, text, childList) or a reminder option (cnName, value).
 */
public class Unit {

	private String id;
	private String text;
	private ArrayList<Unit> childList;
	private String cnName;
	private String value;

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public ArrayList<Unit> getChildList() {
		return childList;
	}

	public String getCnName() {
		return cnName;
	}

	public String getValue() {
		return value;
	}
}
