/*
 * Makes the grid a full-height block by overriding only the height measure spec.
 */
package com.fendavik.patientclient.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A grid that does not scroll and takes its full height, for use inside scroll views and list headers.
 */
public class MGridView extends GridViewWithHeaderAndFooter {

	public MGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec's size field holds 30 bits, so MAX_VALUE >> 2 is the largest size. With
		// AT_MOST the grid measures as tall as all its rows, and the parent does the scrolling.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
