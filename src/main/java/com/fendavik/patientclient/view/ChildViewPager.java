/*
 * A ViewPager meant to sit inside another scrolling container. It intercepts every touch from its
 * children and, on down and move, asks its parent not to intercept, so the whole gesture stays
 * with this pager. It also reports taps: a release at exactly the down point calls the listener
 * set through setOnSingleTouchListener, if there is one, and consumes the release instead of
 * passing it to ViewPager.
 */
package com.fendavik.patientclient.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ChildViewPager extends ViewPager {

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnSingleTouchListener {
        void onSingleTouch();
    }

    /**
     * Where the current gesture started; compared on ACTION_UP to decide whether it was a tap.
     */
    PointF downPoint = new PointF();

    PointF currentPoint=new PointF();

    OnSingleTouchListener listener;

    public void notifySingleTouch() {
        if (listener != null) {
            listener.onSingleTouch();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Updated on every event, so on ACTION_UP it holds the release point.
        currentPoint.x = event.getX();
        currentPoint.y = event.getY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint.x = event.getX();
            downPoint.y = event.getY();
            // 禁止父布局拦截事件
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {

            // 禁止父布局拦截事件
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Uses exact float equality, so even one pixel of drift counts as a drag. E.g. down at
            // (100,40) and up at (100,40) fires the tap, but up at (101,40) does not.
            if (downPoint.x == currentPoint.x && downPoint.y ==currentPoint.y) {
                notifySingleTouch();
                return true;
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Always true, so children never receive touches directly and every event of a gesture
        // arrives in onTouchEvent here.
        return true;
    }

    // 单击监听
    public void setOnSingleTouchListener(OnSingleTouchListener requestListener) {
        this.listener = requestListener;
    }

}
