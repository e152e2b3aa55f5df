/*
 * Rounds an ImageView's four corners. draw renders the normal image into a new offscreen ARGB
 * bitmap. It then paints the area outside a quarter-ellipse at each corner with a DST_OUT paint,
 * which makes those pixels transparent, and copies the bitmap to the real canvas. The corner radii
 * come from the roundWidth and roundHeight attributes or from a density-scaled default.
 */
package com.fendavik.patientclient.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fendavik.patientclient.R;

public class RoundAngleImageView extends ImageView {

	private Paint bitmapPaint;
	private Paint cornerPaint;
	private int cornerRadiusX = 5;
	private int cornerRadiusY = 5;

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs);
	}

	private void initAttrs(Context context, AttributeSet attrs) {

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
			// XML dimensions arrive in pixels; the fallback is the raw value 5, which is not
			// scaled here.
			cornerRadiusX = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundWidth, cornerRadiusX);
			cornerRadiusY = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundHeight, cornerRadiusY);
		} else {
			// Without attributes the default 5 is treated as dp: at density 2 both radii become 10
			// px.
			final float scale = context.getResources().getDisplayMetrics().density;
			cornerRadiusX = (int) (cornerRadiusX * scale);
			cornerRadiusY = (int) (cornerRadiusY * scale);
		}

		cornerPaint = new Paint();
		cornerPaint.setColor(0xffffffff);
		cornerPaint.setAntiAlias(true);
		// DST_OUT keeps the destination only where the paint is transparent, so the opaque color
		// clears the pixels under each corner path.
		cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		bitmapPaint = new Paint();
		// A null xfermode gives the default source-over blend for the final copy.
		bitmapPaint.setXfermode(null);

	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
	}

	public RoundAngleImageView(Context context) {
		super(context);
		initAttrs(context, null);
	}

	/**
	 * The path runs down the left edge to the corner, along the top edge to (radiusX, 0), then
	 * along the arc of the ellipse bounded by (0,0) and (2·radiusX, 2·radiusY) from -90° (top)
	 * counterclockwise to 180° (left). Closing it encloses only the sliver between the corner and
	 * the curve.
	 */
	private void drawTopLeftCorner(Canvas canvas) {
		Path path = new Path();

		path.moveTo(0, cornerRadiusY);
		path.lineTo(0, 0);
		path.lineTo(cornerRadiusX, 0);
		path.arcTo(new RectF(0, 0, cornerRadiusX * 2, cornerRadiusY * 2), -90, -90);
		path.close();
		canvas.drawPath(path, cornerPaint);
	}

	private void drawBottomLeftCorner(Canvas canvas) {
		Path path = new Path();

		// This corner mirrors the top-left one; its arc runs from 90° (bottom point) to 180° (left
		// point) of the ellipse in the bottom-left 2·radius box.
		path.moveTo(0, getHeight() - cornerRadiusY);
		path.lineTo(0, getHeight());
		path.lineTo(cornerRadiusX , getHeight());
		path.arcTo(new RectF(0, getHeight() - cornerRadiusY * 2, cornerRadiusX * 2
				+ 0, getHeight()), 90 , 90 );
		path.close();
		canvas.drawPath(path, cornerPaint);
	}

	private void drawBottomRightCorner(Canvas canvas) {
		Path path = new Path();

		// Its arc starts at 0° (right point) and sweeps to 90° (bottom point) of the ellipse in
		// the bottom-right box.
		path.moveTo(getWidth() - cornerRadiusX , getHeight());
		path.lineTo(getWidth() , getHeight());
		path.lineTo(getWidth(), getHeight() - cornerRadiusY);
		path.arcTo(new RectF(getWidth() - cornerRadiusX * 2, getHeight() - cornerRadiusY * 2, getWidth(),
				getHeight()), 0 , 90 );
		path.close();
		canvas.drawPath(path, cornerPaint);
	}

	private void drawTopRightCorner(Canvas canvas) {
		Path path = new Path();

		path.moveTo(getWidth(), cornerRadiusY);
		path.lineTo(getWidth(), 0);
		path.lineTo(getWidth() - cornerRadiusX, 0);

		// Sweeping from -90° to 0° runs from the top point to the right point of the ellipse,
		// joining the path's current point at (width − radiusX, 0).
		path.arcTo(new RectF(getWidth() - cornerRadiusX * 2, 0, getWidth(), cornerRadiusY * 2 + 0), -90 , 90
		);

		path.close();
		canvas.drawPath(path, cornerPaint);
	}

	@Override
	public void draw(Canvas canvas) {
		// Bitmap.createBitmap rejects zero sizes, so a view that has not been laid out draws
		// normally with square corners.
		if (getWidth() <= 0 || getHeight() <= 0) {
			super.draw(canvas);
			return;
		}
		// The offscreen bitmap matches the view size and is created anew on every draw call.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas2 = new Canvas(bitmap);
		super.draw(canvas2); // 调用系统的方法
		drawTopLeftCorner(canvas2); // 绘制左上角
		drawTopRightCorner(canvas2);// 绘制右上角
		drawBottomLeftCorner(canvas2); // 绘制左下角
		drawBottomRightCorner(canvas2); // 绘制右下角
		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		// Released right after drawBitmap when the canvas draws at once, since a new bitmap is
		// made on every draw; a hardware canvas only records it, so it is left to the GC there.
		if (!canvas.isHardwareAccelerated()) {
			bitmap.recycle();
		}
	}
}
