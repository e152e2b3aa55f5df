/*
 * Holds four String values, status, leftTime, className and leftNumber, with an empty constructor,
 * a full constructor and plain accessors.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;

public class RtisEntry implements Serializable {

	private String status;
	private String leftTime;
	private String className;
	/**
	 * leftTime and leftNumber are Strings, not numbers, so callers must parse them themselves
	 * before doing any arithmetic.
	 */
	private String leftNumber;

	public RtisEntry() {
		super();
	}

	/**
	 * The argument order is status, leftTime, className, leftNumber; because all are Strings, a
	 * swapped order still compiles.
	 */
	public RtisEntry(String status, String leftTime, String className,
			String leftNumber) {
		super();
		this.status = status;
		this.leftTime = leftTime;
		this.className = className;
		this.leftNumber = leftNumber;
	}

	public String getClassName() {
		return className;
	}

	public String getLeftNumber() {
		return leftNumber;
	}

	public String getLeftTime() {
		return leftTime;
	}

	public String getStatus() {
		return status;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setLeftNumber(String leftNumber) {
		this.leftNumber = leftNumber;
	}

	public void setLeftTime(String leftTime) {
		this.leftTime = leftTime;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "RtisEntry{" + "status='" + status + '\'' + ", leftTime='"
				+ leftTime + '\'' + ", className='" + className + '\''
				+ ", leftNumber='" + leftNumber + '\'' + '}';
	}
}
