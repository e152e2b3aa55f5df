/*
 * Adds no behaviour to GridView; it only provides the layout constructor that MGridView builds on.
 */
package com.fendavik.patientclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid of the doctor and news pages.
 */
public class GridViewWithHeaderAndFooter extends GridView {

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
