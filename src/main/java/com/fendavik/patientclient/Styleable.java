package com.fendavik.patientclient;

/**
 * The attribute sets the custom views read.
 */
public final class Styleable {
	public static final int[] PullListView = R.styleable.PullListView;
}
