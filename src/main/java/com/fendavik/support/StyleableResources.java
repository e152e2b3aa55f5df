package com.fendavik.support;

import com.fendavik.patientclient.R;

/**
 * The styleable ids the support views read.
 */
public final class StyleableResources {
	public static final int[] CircleImageView = R.styleable.CircleImageView;
	public static final int CircleImageView_border_color = R.styleable.CircleImageView_border_color;
	public static final int CircleImageView_border_width = R.styleable.CircleImageView_border_width;
}
