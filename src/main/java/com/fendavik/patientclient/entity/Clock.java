/*
 * Stores one alarm entry: a boxed UID, the time as a string, and an int on/off flag, with plain
 * accessors and no validation.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;

/**
 * 闹钟
 */
public class Clock implements Serializable {

	private static final long serialVersionUID = -7582352039174190388L;

	/**
	 * A boxed Integer, so it stays null until assigned.
	 */
	private Integer clockUid;
	private String time;
	/**
	 * Defaults to 0, so a newly created Clock reads as off.
	 */
	private int isOpen; // 0：关闭,1：打开

	public Integer getClockUid() {
		return clockUid;
	}

	public int getIsOpen() {
		return isOpen;
	}

	public String getTime() {
		return time;
	}

	public void setClockUid(Integer clockUid) {
		this.clockUid = clockUid;
	}

	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
