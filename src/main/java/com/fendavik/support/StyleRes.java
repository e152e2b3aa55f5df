package com.fendavik.support;

import com.fendavik.patientclient.R;

/**
 * The style ids the support classes use.
 */
public final class StyleRes {
	public static final int DialogStyle = R.style.DialogStyle;
}
