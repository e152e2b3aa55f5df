/*
 * SwipeRefreshLayout that stops intercepting once a gesture turns mostly horizontal, so a
 * horizontally scrolling child such as a pager keeps the gesture while vertical pulls still reach
 * the refresh handling.
 */
package com.fendavik.patientclient.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VpSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int interceptSlop;
    //true--水平滚动的是viewpager，false--竖直滚动的是windwo

    private boolean isHorizontalDrag;
    private float startY;
    private float startX;

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        //解决竖直滚动时手指偏差大于共享Vp的contentlayout的问题--即可以在头部上下滑动
        interceptSlop = configuration.getScaledTouchSlop() + 60;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                startX = ev.getX();
                isHorizontalDrag = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // Once a gesture is marked horizontal, every later move is left to the child until
                // up or cancel resets the flag.
                if (isHorizontalDrag) {
                    return false;
                } else {
                    float endY = ev.getY();
                    float distanceX = Math.abs(ev.getX() - startX);
                    float distanceY = Math.abs(endY - startY);

                    if (distanceX > interceptSlop && distanceX > distanceY) {
                        isHorizontalDrag = true;
                        return false;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                isHorizontalDrag = false;
                break;

            case MotionEvent.ACTION_CANCEL:
                isHorizontalDrag = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
