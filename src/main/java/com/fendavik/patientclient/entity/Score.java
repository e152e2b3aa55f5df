/*
 * One class serves both levels of the history: a container leaves name, date and score unset, and
 * a row leaves scoreCounts and sList unset.
 */
package com.fendavik.patientclient.entity;

import java.util.List;

/**
 * The coin history: the container holds the total and the rows, each row a name, date and score.
 */
public class Score {
	private int scoreCounts;
	/**
	 * The rows are Score objects themselves, each with name, date and score set.
	 */
	private List<Score> sList;
	private String name;
	private String date;
	private int score;

	public int getScoreCounts() {
		return scoreCounts;
	}

	public void setScoreCounts(int scoreCounts) {
		this.scoreCounts = scoreCounts;
	}

	public List<Score> getsList() {
		return sList;
	}

	public void setsList(List<Score> sList) {
		this.sList = sList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
