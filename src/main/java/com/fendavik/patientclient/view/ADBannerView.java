/*
 * A banner that flips a ViewPager's pages every two seconds and marks the current page in a row of
 * dot images. autoScrollTask advances currentPosition, moves the pager and posts itself again, so
 * one startAutoScroll call keeps the cycle running until stopAutoScroll removes it. As the
 * page-change listener, the view pauses the cycle while the user drags or the pager settles and
 * resumes it once the pager is idle. onPageSelected keeps currentPosition in step with the pager
 * and lights the dot for that page. The viewPager, dots and indicators fields must be set before
 * the cycle runs or a page is selected.
 */
package com.fendavik.patientclient.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fendavik.patientclient.R;

public class ADBannerView extends FrameLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private ImageView[] dots;
    private ImageView[] indicators;
    private int currentPosition = 0;
    private Handler handler = new Handler();
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // currentPosition keeps growing without wrapping; the dot shown for it is reduced
            // modulo indicators.length in onPageSelected.
            currentPosition++;
            viewPager.setCurrentItem(currentPosition);
            startAutoScroll();
        }
    };

    public ADBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_ad_banner, this);

    }

    /**
     * 设置方块展示效果
     *
     * @param position
     */
    private void setImageBackground(int position) {
        for (int i = 0; i < dots.length; i++) {
            if (i == position) {
                dots[i].setBackgroundResource(R.drawable.start_page_indicator);
            } else {
                dots[i].setBackgroundResource(R.drawable.start_page_indicator_gray_focused);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                // Resumes the two-second cycle once the pager stops moving.
                startAutoScroll();
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
            case ViewPager.SCROLL_STATE_SETTLING:
                // Dragging and settling both pause the cycle, so the banner does not jump while
                // the user is moving it.
                stopAutoScroll();
                break;
        }

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        // Maps a growing page index onto the dots; e.g. position 7 with 3 indicators lights dot 1.
        setImageBackground(position % indicators.length);
    }


    public void startAutoScroll() {
        handler.postDelayed(autoScrollTask, 2000);
    }

    public void stopAutoScroll() {
        try {
            // removeCallbacks drops every pending post of autoScrollTask, so a single stop ends
            // the cycle even if several posts were queued.
            handler.removeCallbacks(autoScrollTask);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

}
