/*
 * Forwards onOverScrolled, which ScrollView calls on each scroll movement, to a single listener.
 */
package com.fendavik.patientclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll step to its listener.
 */
public class MScrollView extends ScrollView {

	public interface OnOverScrolledListener {
		void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);
	}

	private OnOverScrolledListener listener;

	public MScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnOverScrolledListener(OnOverScrolledListener l) {
		listener = l;
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		// The listener runs after ScrollView has applied the step.
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		// Without a listener the view acts as a plain ScrollView; setting a new listener replaces
		// the old one.
		if (listener != null)
			listener.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}
}
