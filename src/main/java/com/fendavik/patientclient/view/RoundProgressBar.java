/*
 * Draws a fixed-size circular progress view on a single shared Paint. It fills a disc and draws
 * the centred text "完成", green once progress equals max and gray otherwise. A ring goes on top,
 * then an arc sweeping clockwise from the bottom in proportion to progress / max. max is fixed at
 * 6, and setProgress clamps its input and schedules a redraw through postInvalidate.
 */
package com.fendavik.patientclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.fendavik.patientclient.R;

@SuppressLint("ResourceAsColor")
public class RoundProgressBar extends View {
	private int max;

	private Paint paint = new Paint();

	private int ringColor;
	private float ringWidth;

	private int backgroundColor;
	private int progressColor;

	private int textColor;

	private float strokeWidth;
	private float progressStrokeWidth;
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context,attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.rundprogress);

		backgroundColor = typedArray.getColor(R.styleable.rundprogress_rp_roundFillColor, Color.WHITE);
		progressColor = typedArray.getColor(R.styleable.rundprogress_rp_arcStrokeColor, this.getResources().getColor(R.color.round_green));
		ringColor = typedArray.getColor(R.styleable.rundprogress_rp_roundColor, this.getResources().getColor(R.color.pure_gray));
		// max has no setter, so progress runs in six steps of 60 degrees.
		max = 6;
		// ringWidth only shortens the ring radius; the two stroke widths come from the integer
		// attributes below.
		ringWidth = typedArray.getDimension(R.styleable.rundprogress_rp_ringWidth, 50);
		progressStrokeWidth = typedArray.getInteger(R.styleable.rundprogress_rp_arcStroke, 20);
		strokeWidth = typedArray.getInteger(R.styleable.rundprogress_rp_ringStroke, 35);
		typedArray.recycle();
	}

	public synchronized int getMax() {
		return max;
	}

	public synchronized int getProgress() {
		return progress;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The geometry uses the width alone, with centre serving as both x and y. Example width
		// 200: centre 100, disc radius 100, ring radius 100 − 25 = 75.
		int centre = getWidth()/2;
		int radius = (int) ((int) (centre - ringWidth/2.0f));
		paint.setColor(backgroundColor);
		paint.setStyle(Paint.Style.FILL);   //设置画笔为实心
		paint.setAntiAlias(true);
		canvas.drawCircle(centre, centre, centre, paint);
		Log.e("log",""+centre);
		paint.setStrokeWidth(0);
		paint.setTextSize(50);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		float w = paint.measureText("完成");
		if(progress == max) {
			textColor = this.getResources().getColor(R.color.round_green);
		} else {
			textColor = this.getResources().getColor(R.color.pure_gray);
		}
		paint.setColor(textColor);
		// The text's baseline sits 10 px below the centre, which roughly centres the 50 px text
		// vertically.
		canvas.drawText("完成", centre - w/2, 10 + centre, paint);
		paint.setColor(ringColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setAntiAlias(true);
		canvas.drawCircle(centre, centre, radius, paint);
		paint.setColor(progressColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(progressStrokeWidth);
		// Start angle 90° is the bottom of the circle, and the sweep uses integer math: progress 2
		// gives 2·360/6 = 120 degrees.
		canvas.drawArc(new RectF(centre  - radius, centre - radius, centre + radius, centre + radius), 90, progress*360/max, false, paint);
	}


	/**
	 * Negative values throw and values above max are stored as max; postInvalidate lets callers
	 * off the UI thread update the view.
	 */
	public synchronized void setProgress(int progress) {

		if(progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}

		if(progress > max) {
			progress = max;
		}
		if(progress <= max) {
			this.progress = progress;
			postInvalidate();
		}
	}
}
