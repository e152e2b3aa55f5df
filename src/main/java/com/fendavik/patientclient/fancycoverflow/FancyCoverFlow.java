/*
 * Tints each child in drawChild. The distance between the child's centre and the gallery's centre
 * sets a saturation, which is applied through a colour-filtered layer around the normal draw.
 */
package com.fendavik.patientclient.fancycoverflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Gallery;

/**
 * A Gallery whose items lose colour with their distance from the centre: at actionDistance or
 * further they are drawn with unselectedSaturation (1 keeps full colour).
 */
public class FancyCoverFlow extends Gallery {
	private float unselectedSaturation = 1f;
	/**
	 * With this default, distance / actionDistance stays almost 0, so children keep nearly full
	 * colour until a distance is set.
	 */
	private int actionDistance = Integer.MAX_VALUE;
	private final Paint paint = new Paint();

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUnselectedSaturation(float saturation) {
		unselectedSaturation = saturation;
	}

	public void setActionDistance(int distance) {
		actionDistance = distance;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// At a saturation of 1 or above, no layer is drawn at all.
		if (unselectedSaturation >= 1f)
			return super.drawChild(canvas, child, drawingTime);
		float distance = Math.abs(child.getLeft() + child.getWidth() / 2 - getWidth() / 2);
		ColorMatrix matrix = new ColorMatrix();
		// Example: with actionDistance 200 and unselectedSaturation 0.2, a child 100 px off centre
		// gets 1 - 0.5 * 0.8 = 0.6; beyond 200 px the ratio caps at 1, which gives 0.2.
		matrix.setSaturation(1f - Math.min(1f, distance / actionDistance) * (1f - unselectedSaturation));
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		// The layer is drawn back through paint, so the filter covers the whole child.
		int saved = canvas.saveLayer(null, paint);
		boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restoreToCount(saved);
		return more;
	}
}
