/*
 * Custom view that draws a circular progress ring: a background ring, a white disc inside it, an
 * optional "progress/max" label, and a progress arc or sector. Colors, sizes, max, label
 * visibility and style come from XML attributes in the constructor and can be changed later
 * through setters. setProgress and setMax are synchronized with their getters, and setProgress
 * calls postInvalidate, so progress can be pushed from any thread while drawing happens on the UI
 * thread. onDraw reads the fields directly on each pass.
 */
package com.fendavik.patientclient.view;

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

public class RoundProgressBarView extends View {

    private Paint paint = new Paint();

    /**
     * 圆环颜色
     */
    private int circleColor;

    /**
     * 圆环进度条颜色
     */
    private int circleProgressColor;

    /**
     * 中间进度百分比的字符串的颜色
     */
    private int textColor;

    /**
     * 中间百分比大小
     */
    private float textSize;

    /**
     * 圆环的宽度
     */
    private float roundWidth;

    /**
     * 圆环的当前进度
     */
    private int progress;

    /**
     * 圆环进度的最大值
     */
    private int maxProgress;

    /**
     * Read from textIsDisplayable; the label is drawn only when this is true, the percent is not
     * zero and style is 0.
     */
    private boolean showText;

    /**
     * 进度样式 2种<br/>
     * <br/>
     * 第一种未STROKE 空心圆<br/>
     * 第二种为FILL 实心圆 注：该圆用画笔画，所以是有宽度、厚度的
     */
    private int style;

    public int getCricleColor() {
        return circleColor;
    }

    public void setCricleColor(int cricleColor) {
        this.circleColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return circleProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.circleProgressColor = cricleProgressColor;
    }

    public synchronized int getMax() {
        return maxProgress;
    }

    /**
     * 设置进度的最大值
     *
     * @param maxProgress
     */
    public synchronized void setMax(int maxProgress) {
        // A negative max is rejected; zero is accepted, and in that case onDraw skips the style-0
        // arc.
        if (maxProgress < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.maxProgress = maxProgress;
    }

    /**
     * 获取进度.需要同步
     *
     * @return
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步<br>
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     *
     * @param progress
     */
    public synchronized void setProgress(int progress) {
        // Negative values throw and values above max are clamped, so 150 with max 100 is stored as
        // 100.
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }

        if (progress > maxProgress) {
            progress = maxProgress;
        }

        if (progress <= maxProgress) {
            this.progress = progress;
            postInvalidate();
        }

    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public RoundProgressBarView(Context context) {
        this(context, null);
    }

    public RoundProgressBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Indices follow the attribute order in R.styleable.RoundProgressBarView. Each default
        // applies when the layout omits that attribute.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBarView);

        circleColor = mTypedArray
                .getColor(R.styleable.RoundProgressBarView_roundColor, 0xFFFF0000);
        circleProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBarView_roundProgressColor, 0xFF00FF00);
        textColor = mTypedArray.getColor(R.styleable.RoundProgressBarView_textColor, 0xFF00FF00);
        // These dimension defaults are returned as raw pixel values, not scaled by density.
        textSize = mTypedArray.getDimension(R.styleable.RoundProgressBarView_textSize, 15);
        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBarView_roundWidth, 5);
        maxProgress = mTypedArray.getInteger(R.styleable.RoundProgressBarView_max, 100);
        showText = mTypedArray.getBoolean(R.styleable.RoundProgressBarView_textIsDisplayable, true);
        // 0 selects the stroked arc and 1 the filled sector; any other value draws no progress.
        style = mTypedArray.getInt(R.styleable.RoundProgressBarView_style, 0);

        mTypedArray.recycle();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both circle coordinates use half the width, so the drawing fits a square whose side is
        // the view's width.
        int centre = getWidth() / 2; // 获取圆心的x坐标
        // Pulling the radius in by half the stroke keeps the ring inside the view: width 200 and
        // roundWidth 10 give centre 100 and radius 95, so the stroke spans 90 to 100 from the
        // centre.
        int radius = (int) (centre - roundWidth / 2); // 圆环的半径

        // 画最外层的大圆环
        paint.setColor(circleColor); // 设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setAntiAlias(true); // 消除锯齿
        canvas.drawCircle(centre, centre, radius, paint); // 画出圆环

        //画出一个白圆，然后把中间部分挖空
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setStrokeWidth(roundWidth);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        // FILL ignores the stroke width, so this disc of radius radius-2 (93 in the example)
        // covers the inner part of the ring and leaves 93 to 100 visible.
        canvas.drawCircle(centre, centre, radius - 2, paint);
        Log.e("log", "" + centre);
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
        // With progress 30 and max 100 this gives 30; progress 1 with max 200 gives 0.5, which
        // truncates to 0 and hides the label.
        int percent = (int) (((float) progress / (float) maxProgress) * 100); // 中间的进度百分比，先转换成float在进行除法运算，不然都为0
        float textWidth = paint.measureText(progress + "/" + maxProgress);   // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间

        if (showText && percent != 0 && style == 0) {
            // The label is centred horizontally by its measured width; placing the baseline half a
            // text size below the centre roughly centres it vertically.
            canvas.drawText(progress + "/" + maxProgress, centre - textWidth / 2, centre + textSize / 2, paint); // 画出进度
        }

        // 画圆弧 ，画圆环的进度

        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setColor(circleProgressColor); // 设置进度的颜色
        // The oval bounds the ring's centre line, so the arc lies exactly over the background
        // ring.
        RectF oval = new RectF(centre - radius, centre - radius, centre
                + radius, centre + radius); // 用于定义的圆弧的形状和大小的界限

        switch (style) {
            case 0:
                paint.setStyle(Paint.Style.STROKE);
                if (maxProgress != 0)
                    canvas.drawArc(oval, 0, progress * 360 / maxProgress, false, paint); // 根据进度画圆弧
                break;

            case 1:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (progress != 0)
                    canvas.drawArc(oval, 0, progress * 360 / maxProgress, true, paint); // 根据进度画圆弧
                break;
        }

    }

}
