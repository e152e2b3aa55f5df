/*
 * A plain holder that CalendarView fills for each cell; every field starts at 0 or false until it
 * is set.
 */
package com.fendavik.patientclient.view.calendarview;

/**
 * One day cell of CalendarView. month is zero-based, as Calendar.MONTH.
 */
public class DateMode {

	private int year;
	/**
	 * Zero-based, so March is 2.
	 */
	private int month;
	private int dayOfMonth;
	/**
	 * The three flags are independent; the class does not keep them consistent with the date
	 * fields.
	 */
	private boolean today;
	private boolean outOfDate;
	private boolean onSchedule;

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDayOfMonth() {
		return dayOfMonth;
	}

	public void setDayOfMonth(int dayOfMonth) {
		this.dayOfMonth = dayOfMonth;
	}

	public boolean isToday() {
		return today;
	}

	public void setToday(boolean today) {
		this.today = today;
	}

	public boolean isOutOfDate() {
		return outOfDate;
	}

	public void setOutOfDate(boolean outOfDate) {
		this.outOfDate = outOfDate;
	}

	public boolean isOnSchedule() {
		return onSchedule;
	}

	public void setOnSchedule(boolean onSchedule) {
		this.onSchedule = onSchedule;
	}
}
