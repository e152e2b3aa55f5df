/*
 * A ViewPager that can block leftward drags, which move to the next page, until setScoll(true) is
 * called. Down events, rightward drags and all other actions always reach the normal dispatch. It
 * starts locked.
 */
package com.fendavik.patientclient.evaluate;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
    private float touchDownX;
    private float deltaX;
    private boolean scrollEnabled = false;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // deltaX is measured from the last ACTION_DOWN. Returning false drops the move, so
                // neither the pager nor its child pages receive it.
                deltaX = ev.getX() - touchDownX;
                // 未允许时拦截向左滑动
                if (!scrollEnabled && deltaX < 0) {
                    return false;
                }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setScoll(boolean scroll) {
        this.scrollEnabled = scroll;
    }
}
