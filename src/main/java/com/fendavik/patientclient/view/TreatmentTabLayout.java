/*
 * TabLayout that takes over horizontal drags and turns them into one-item steps of a linked pager.
 * setPagingConfig must be called before touches arrive, because onTouchEvent uses the refresh
 * layout and pager it stores. The down position is recorded in onInterceptTouchEvent. Moves
 * disable the SwipeRefreshLayout, and on release the drag decides whether the pager moves by one
 * item.
 */
package com.fendavik.patientclient.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public   class TreatmentTabLayout extends TabLayout {
    private int pageCount;
    private float downX;
    private int pageWidth;

    public void setPagingConfig(int itemWdth, int pagecount,   CanSrollViewpager viewpager,SwipeRefreshLayout refreshLayout) {
        this.pageWidth = itemWdth;
        this.pageCount = pagecount;
        this.viewPager = viewpager;
        this.refreshLayout=refreshLayout;
    }

    private SwipeRefreshLayout refreshLayout;

    private CanSrollViewpager viewPager;

    public TreatmentTabLayout(final Context context) {
        super(context);
    }

    public void setCurrentSelectPos(int pos) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();

                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 重写onTouchEvent
     *
     * 角色变迁：在viewgroup拦截修改角色为接受事件
     *
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Consuming moves keeps the tab strip from scrolling and keeps the refresh layout
                // from reacting until release.
                refreshLayout.setEnabled(false);
                return true;
            case MotionEvent.ACTION_UP:
                refreshLayout.setEnabled(true);
                float dragX = (event.getX() - downX);
                float dragDistance = Math.abs((event.getX() - downX));
                // Drags near the ends are ignored: right drags when the current item is 3 or less,
                // and left drags when it is at pageCount-4 or beyond, such as item 6 or more when
                // pageCount is 10.
                if (dragX > 0 && viewPager.getCurrentItem() <= 3) {
                    return true;
                }
                if (dragX < 0 && viewPager.getCurrentItem() >= pageCount - 4) {
                    return true;
                }
                // A drag shorter than half a page width, using integer division, does nothing:
                // with pageWidth 200, a 99 px drag is ignored and a 100 px drag moves one item.
                if (dragDistance < pageWidth / 2) {
                    return true;
                }
                if (dragX < 0) {
                    viewPager
                            .setCurrentItem(viewPager.getCurrentItem() + 1);
                    return true;
                } else if (dragX > 0) {
                    viewPager
                            .setCurrentItem(viewPager.getCurrentItem() - 1);
                    return true;
                }
        }
        return super.onTouchEvent(event);
    }

    //构造函数的标准模式,context、set、defaultstyle三参。
    public TreatmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TreatmentTabLayout(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
