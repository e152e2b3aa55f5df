package com.fendavik.patientclient;

/**
 * The attribute sets the custom views read.
 */
public final class Styleable {
	public static final int[] CircleImageView = R.styleable.CircleImageView;
	public static final int[] PullListView = R.styleable.PullListView;
	public static final int[] RoundAngleImageView = R.styleable.RoundAngleImageView;
	public static final int[] RoundProgressBarView = R.styleable.RoundProgressBarView;
	public static final int[] rundprogress = R.styleable.rundprogress;
}
