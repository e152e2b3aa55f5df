package com.fendavik.support;

import com.fendavik.patientclient.R;

/**
 * The colour ids the support classes use.
 */
public final class StyleResources {
	public static final int colorless = R.color.colorless;
	public static final int half_colorless = R.color.half_colorless;
	public static final int transparent = R.color.transparent;
}
