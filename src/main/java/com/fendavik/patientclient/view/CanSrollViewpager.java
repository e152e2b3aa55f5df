/*
 * A ViewPager that can refuse swipes in one direction. dispatchTouchEvent records the x of each
 * ACTION_DOWN and, on each ACTION_MOVE, compares the current x with it. If the finger has moved
 * toward a blocked direction, the event is dropped before the pager sees it. Each setter switches
 * one direction on its own; scrollTo and setCurrentItem only pass through, so page changes made in
 * code are not blocked.
 */
package com.fendavik.patientclient.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CanSrollViewpager extends ViewPager {
    private boolean noScrollLeft = false;
    private boolean noScrollRight = false;
    /**
     * Set on each ACTION_DOWN; moves are measured from this point, not from the previous move.
     */
    private float touchDownX = 0;

    public CanSrollViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CanSrollViewpager(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A negative difference means the finger moved left, which pages toward the right.
                // E.g. down at 300 and move at 250 gives -50, which is dropped when noScrollRight
                // is set.
                if (noScrollRight && ev.getX() - touchDownX < 0) {
                    return false;
                } else if (noScrollLeft && ev.getX() - touchDownX > 0) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }

        // Down, up and any move that passes the checks reach the normal ViewPager handling.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }


    public void setNoScrollLeft(boolean noScrollLeft) {
        this.noScrollLeft = noScrollLeft;
    }

    public void setNoScrollRight(boolean noScrollRight) {
        this.noScrollRight = noScrollRight;
    }
}
