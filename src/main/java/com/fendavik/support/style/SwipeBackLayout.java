/*
 * Wraps an activity's content so that a rightward horizontal drag slides it off to the right and
 * then finishes the activity. attachToActivity moves the decor view's first child into this
 * layout. onInterceptTouchEvent and handleMove decide when a drag has started, and onTouchEvent
 * scrolls by the finger's movement; on release it picks scrollOutOfScreen or scrollToOrigin. Both
 * start the Scroller, which computeScroll steps frame by frame, finishing the activity when an
 * exit animation ends, while dispatchDraw paints a dark overlay that fades as the content moves
 * away.
 */
package com.fendavik.support.style;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.fendavik.patientclient.R;

/**
 * 实现类似ios下以侧边滑动返回的功能.
 *
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * Parent of contentView once attachToActivity has run, which is this layout itself. Every
     * scroll in this class is applied to it, and a negative scrollX moves the content right.
     */
    private View scrollView;

    /**
     * Speeds up the Scroller's progress by factor and snaps to the end once the scaled value
     * passes 0.9. With factor 1.5, input 0.6 gives 0.9 while 0.61 gives 1.0, so the animation
     * lands at about 60% of its duration.
     */
    private static class ClampedInterpolator implements Interpolator {
        private final float factor;

        public ClampedInterpolator(float paramFloat) {
            this.factor = paramFloat;
        }

        public float getInterpolation(float paramFloat) {
            float f = paramFloat * this.factor;
            if (f > 0.9) {
                return 1.0F;
            }
            return f;
        }
    }
    /**
     * 24dp in pixels; handleMove uses it as the minimum rightward movement before a drag starts.
     */
    private int edgeSize;
    private Scroller scroller;
    //记录滑动距离的变量，用来控制滑出分界出后的阴影区域
    private int shadowAlpha = 0;
    //手指按下时的x坐标、上一次触摸点的x坐标和y坐标
    private float downX, lastTouchX, lastTouchY;
    //当前追踪的手指ID
    private int activePointerId = -1;
    //标记手指是否处于拖拽状态的标记位
    private boolean isDragging = false;
    //标记是否处于结束状态的标记位
    private boolean isFinishing = false;
    //是否启用手势 默认开启
    private boolean swipeEnabled = true;
    //是否处于滚动动画中
    private boolean isAnimating = false;
    //用于捕获阴影区域的矩形
    private Rect clipRect = new Rect();
    // 滚动时用来计算的变量
    private int scrollOffsetX, contentWidth;
    // 内容view
    private ViewGroup contentView;
    // 滚动时用来计算的变量
    private int swipeThreshold;
    //速度所能达到的最大值和最小值
    private int maxFlingVelocity, minFlingVelocity;
    // X轴的速度
    private float xVelocity;
    // 速度追踪类
    private VelocityTracker velocityTracker;

    private Activity activity;

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SwipeBackLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * 注意，这里的初始化是初始化的SwipeBackLayout
     */
    private void init(Context context) {
        // Sets the fling velocity limits, edgeSize, and swipeThreshold as a quarter of the screen
        // width, e.g. 270 px on a 1080 px screen; onTouchEvent needs that distance before it
        // accepts a fling.
        TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24F, getResources()
                        .getDisplayMetrics());
        // 实例化滚动类
        this.scroller = new Scroller(context, new ClampedInterpolator(1.5F));
        ViewConfiguration configuration = ViewConfiguration.get(context);
        //如果手指在屏幕上移动的距离大于touchSlop，那么系统就会认为用户是要认为滑动
        int touchSlop = configuration.getScaledTouchSlop();
        //速度所能达到的最大值和最小值；
        this.maxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
        this.minFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
        //当手指移动到屏幕边缘的距离 =24dp
        this.edgeSize = (int) (context.getResources().getDisplayMetrics().density * 24F);
        // 当手指移动距离超过屏幕1/4时，滚动阀值
        swipeThreshold = ScreenUtils.getScreenWidth(context) / 4;

    }

    /**
     * 将这个view添加到指定的activity
     */
    public void attachToActivity(Activity activity) {
        // Any exception during reparenting turns swiping off instead of propagating, so
        // onInterceptTouchEvent defers to FrameLayout.
        try {
            this.activity = activity;
            Window window = activity.getWindow();
            // A transparent window background lets whatever lies beneath show through as the
            // content slides away.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            this.contentView = ((ViewGroup) decorView.getChildAt(0));
            decorView.removeView(this.contentView);
            // Clickable content consumes touch streams itself, so this layout's onTouchEvent gets
            // the moves only after onInterceptTouchEvent returns true.
            this.contentView.setClickable(true);
            addView(this.contentView);
            this.scrollView = ((View) contentView.getParent());
            decorView.addView(this);
        } catch (Exception localException) {
            this.swipeEnabled = false;
        }
    }
    /**
     * 计算当前手指相对按下位置的水平距离
     */
    private int getSwipeDistance(MotionEvent event) {
        // Uses the tracked pointer and returns 0 if that pointer has left the event. The distance
        // is absolute, so movement to the left of downX counts too.
        int i = this.activePointerId;
        int index = findPointerIndex(event, i);
        if (isInvalidPointer(event, index, i))
            return 0;
        int j = (int) Math.abs(MotionEventCompat.getX(event, index) - this.downX);
        return j;
    }

    /**
     * 事件分发一轮完成之后重置类中部分特定变量 供下一轮事件分发进行重新计算
     */
    private void resetTouch() {
        this.isDragging = false;
        // -1 marks no tracked pointer; isInvalidPointer rejects it until the next ACTION_DOWN
        // records one.
        this.activePointerId = -1;
        recycleVelocityTracker();
    }

    /**
     * 重置速度跟踪类
     */
    private void recycleVelocityTracker() {
        if (this.velocityTracker != null) {
            this.velocityTracker.clear();
            // The tracker goes back to its pool, so the field must be nulled; onTouchEvent obtains
            // a fresh one on the next event.
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
    }

    /**
     * 初始化x轴的滚动，开始弹回原点
     */
    private void scrollToOrigin() {
        // Animates scrollX back to 0: dx is -scrollX, so from -300 the Scroller runs +300.
        isAnimating = true;
        //获取当前的scrollX, ScrollX的值是整个图层异动的距离，当完全回到原点时，ScrollX为0
        int scrollX = scrollView.getScrollX();
        // 从当前位置移动到原点
        scroller.startScroll(scrollView.getScrollX(), 0, -scrollX, 0);
        postInvalidate();
    }

    /**
     * scroller 启动滚动动画
     */
    private void scrollOutOfScreen() {
        // Ends one pixel short of fully off screen: dx is -(contentWidth + scrollX) + 1, so with
        // contentWidth 1080 and scrollX -300 it runs -779 and stops at -1079.
        isAnimating = true;
        // 横向滚动距离 = contentWidth + getScrollX（滑动偏移量） - 1
        int offset = contentWidth + scrollView.getScrollX();
        //出屏动画, 给定一个x轴方向移动出屏幕的距离
        scroller.startScroll(scrollView.getScrollX(), 0, -offset + 1, 0);
        postInvalidate();
    }

    /**
     * 计算当前scrollX的值, 判断是否需要继续滚动
     */
    public void computeScroll() {
        // The framework calls this while drawing. Each step copies the Scroller position to
        // scrollView and invalidates to request the next frame until the Scroller finishes.
        if (!scroller.isFinished()
                && scroller.computeScrollOffset()) {
            int oldX = getScrollX();
            int oldY = getScrollY();
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            if (oldX != x || oldY != y) {
                scrollView.scrollTo(x, y);//对调用这个方法的View的内容进行移动
            }
            invalidate();//循环调用
        }

        //当x轴滑动完毕并且已经超出边缘,退场
        if (scroller.isFinished() && isFinishing) {
            this.activity.finish();
            // Zero animations replace the window transition, since the content has already slid
            // out.
            this.activity.overridePendingTransition(0, 0);
        }
        // 判断如果x到达原点完成,重置接下来的滚动状态
        if (scroller.isFinished()) {
            // Clears isAnimating, which lets onInterceptTouchEvent and onTouchEvent handle
            // gestures again.
            resetScroll();
        }
    }

    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (this.scrollView != null) {
            //在拖动的过程中设置阴影的透明度
            int offset = this.scrollOffsetX;
            // scrollOffsetX is updated only while dragging, so during a Scroller animation the
            // clip and overlay keep the value from the last move.
            int contentHeight = scrollView.getBottom();
            this.clipRect.top = 0;
            this.clipRect.bottom = contentHeight;
            this.clipRect.left = 0;
            this.clipRect.right = offset;
            canvas.clipRect(clipRect);
            // Alpha falls from 100 by 120 per full content width. At scrollOffsetX -540 of 1080 it
            // is 100 - 60 = 40, and it reaches 0 at -900.
            if (this.contentWidth != 0)
                this.shadowAlpha = 100 - (int) (120.0F * ((float) (-this.scrollOffsetX) / this.contentWidth));
            if (this.shadowAlpha > 100)
                this.shadowAlpha = 100;
            if (this.isFinishing)
                this.shadowAlpha = 0;
            if (this.shadowAlpha < 0)
                this.shadowAlpha = 0;
            canvas.drawARGB(this.shadowAlpha, 0, 0, 0);
        }
    }


    //布局发生变化时记录内容宽度
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed)
            contentWidth = getWidth();
    }

    /**
     * Returning isDragging lets children receive events until handleMove detects a drag; after
     * that, this layout takes the stream into onTouchEvent.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!swipeEnabled)
            return super.onInterceptTouchEvent(event);

        if (isFinishing || isAnimating) {
            return super.onInterceptTouchEvent(event);
        }
        // Masking with 0xFF strips the pointer index that multi-touch events carry in the upper
        // bits of getAction.
        int action = 0xFF & event.getAction();
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                resetTouch();
                return super.onInterceptTouchEvent(event);
            case MotionEvent.ACTION_DOWN:
                int downIndex = MotionEventCompat.getActionIndex(event);
                activePointerId = MotionEventCompat.getPointerId(event, downIndex);
                if (isInvalidPointer(event, downIndex,activePointerId))
                    return isDragging;
                // handleMove measures from lastTouchX/Y, while getSwipeDistance measures from
                // downX.
                lastTouchX = MotionEventCompat.getX(event, downIndex);
                lastTouchY = MotionEventCompat.getY(event, downIndex);
                this.downX = MotionEventCompat.getX(event, downIndex);

                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
        }
        return isDragging;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // While an animation runs or the activity is finishing, events skip velocity tracking and
        // go straight to FrameLayout.
        if (isFinishing || isAnimating) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        int action = 0xFF & event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                resetScroll();
                int downIndex = MotionEventCompat.getActionIndex(event);
                activePointerId = MotionEventCompat.getPointerId(event, downIndex);
                this.lastTouchX = event.getX();
                this.downX = MotionEventCompat.getX(event, downIndex);

                break;
            case MotionEvent.ACTION_MOVE:
                // A stream that reached this method without being intercepted still needs drag
                // detection here.
                if (!isDragging) {
                    handleMove(event);
                }
                if (isDragging) {
                    int swipeX = findPointerIndex(event, activePointerId);
                    if (isInvalidPointer(event, swipeX, activePointerId))
                        break;
                    float currentX = MotionEventCompat.getX(event, swipeX);
                    // A finger moving right gives a negative offset, which pushes scrollX further
                    // negative and moves the content right.
                    float offset = lastTouchX - currentX;
                    lastTouchX = currentX;
                    // The new scrollX is clamped to [-contentWidth, 0]: with width 1080 and
                    // scrollX -1075, a 10 px move right gives -1085, stored as -1080.
                    offset = getScrollX() + offset;
                    if (offset < -contentWidth)
                        offset = -contentWidth;
                    else if (offset > 0)
                        offset = 0;
                    //保留取整丢掉的小数部分
                    lastTouchX+=(offset-(int)offset);
                    // With offset -10.4, scrollOffsetX becomes -10 and lastTouchX was lowered by
                    // 0.4 just above, so the next move's delta carries the lost 0.4.
                    scrollOffsetX = (int)offset;
                    scrollView.scrollTo(scrollOffsetX, getScrollY());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_UP:
                // Velocity in pixels per second, capped at maxFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000,
                        this.maxFlingVelocity);
                this.xVelocity = this.velocityTracker.getXVelocity();
                // The distance must be read before resetTouch, which clears activePointerId and
                // would make getSwipeDistance return 0.
                int distance = getSwipeDistance(event);
                resetTouch();
                // A fast release farther than swipeThreshold from downX follows the fling
                // direction: rightward exits and leftward returns. Returning true skips
                // FrameLayout's handling.
                if (Math.abs(this.xVelocity) > this.minFlingVelocity
                        && distance > this.swipeThreshold) {
                    if (xVelocity > 0) {
                        isFinishing = true;
                        scrollOutOfScreen();
                    } else {
                        scrollToOrigin();
                        isFinishing = false;
                    }
                    return true;
                }
                // Otherwise the position decides: with width 1080, a release at scrollX -600 (past
                // -540) exits, and a release at -400 snaps back.
                if (this.scrollView.getScrollX() <= -this.contentWidth / 2) {
                    isFinishing = true;
                    scrollOutOfScreen();
                } else {
                    scrollToOrigin();
                    isFinishing = false;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 给定MotionEvent,获取当前是否发生拖动和拖动的数据
     */
    private void handleMove(MotionEvent event) {
        int pointerId = activePointerId;
        int pointerIndex = findPointerIndex(event, pointerId);

        if (isInvalidPointer(event, pointerIndex, pointerId)) {
            return;
        }

        float currentX = MotionEventCompat.getX(event, pointerIndex);
        // Measured from lastTouchX/Y, which stay where the stream's ACTION_DOWN put them until a
        // drag begins.
        float differenceX = currentX - lastTouchX;
        float absDifferenceX = Math.abs(differenceX);

        float currentY = MotionEventCompat.getY(event, pointerIndex);
        float differenceY = currentY - lastTouchY;
        float absDifferenceY = Math.abs(differenceY);

        // A drag starts only on a rightward move of more than edgeSize that is more horizontal
        // than vertical. With edgeSize 24 px, 30 px right and 10 px down qualifies, while 30 px
        // left does not.
        if (differenceX > 0 && absDifferenceX > edgeSize
                && absDifferenceX > absDifferenceY) {
            isDragging = true;
            // Restarting from the current point keeps onTouchEvent from jumping the content by the
            // detection distance.
            lastTouchX = currentX;
            lastTouchY = currentY;
        }
    }

    /**
     * 判断当前索引所指向的触摸事件是否非法
     */
    private boolean isInvalidPointer(MotionEvent event, int index, int pointerId) {
        if (event == null)
            return true;
        if ((pointerId == -1) || (index == -1)) {
            return true;
        }
        return index >= event.getPointerCount();
    }

    /**
     * 根据手指ID查找对应的索引
     */
    private int findPointerIndex(MotionEvent event, int pointerId) {
        int index = MotionEventCompat.findPointerIndex(event, pointerId);
        if (index == -1) {
            // A lost pointer is forgotten, so later calls treat it as invalid until the next
            // ACTION_DOWN.
            activePointerId = -1;
        }
        return index;
    }

    /**
     * If an animation is running, abortAnimation jumps the Scroller to its final position and that
     * position is applied to scrollView, so an interrupted animation completes instantly.
     */
    private void resetScroll() {
        // 动画状态,执行动画
        if (isAnimating) {
            //中断动画并根据当前动画执行的百分比跳转到相应的状态实现动画效果
            scroller.abortAnimation();
            int oldX = getScrollX();
            int oldY = getScrollY();
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            if (oldX != x || oldY != y) {
                scrollView.scrollTo(x, y);
            }
        }
        isAnimating = false;
    }

    public void clearBackground() {
        if (contentView != null)
            contentView.setBackgroundResource(R.color.transparent);
    }


    public void setSwipeBackEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }
}
