/*
 * Extends ListView with a pull-down refresh header and a load-more footer. Touch moves in
 * dispatchTouchEvent drive a four-value state, and updateHeader renders each state by shifting the
 * header's top padding. A release past the header height enters REFRESHING and calls
 * OnRefreshListener.onRefresh, and the caller must then call finishRefresh. In drag mode, scroll
 * callbacks load more through handleScroll, shouldGetMore and getMore; in click mode a tap on the
 * footer does. loadingMore blocks further loads until getMoreComplete.
 */
package com.fendavik.patientclient.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendavik.patientclient.R;

public class PullListView extends ListView {
    private static final String TAG = PullListView.class.getSimpleName();
    /**
     * IDLE has the header hidden. PULL_TO_REFRESH means pulled less than the header height.
     * RELEASE_TO_REFRESH means pulled past it and shows "松开刷新". REFRESHING follows release,
     * shows "正在刷新..." and lasts until finishRefresh.
     */
    private final static int IDLE = 0;
    private final static int PULL_TO_REFRESH = 1;
    private final static int RELEASE_TO_REFRESH = 2;
    private final static int REFRESHING = 3;

    /**
     * Inflated once in initView; a negative top padding equal to headHeight keeps it hidden above
     * the list.
     */
    private ViewGroup headView;

    //header views
    private ImageView headArrow;
    private TextView headTitle;
    private ProgressBar headProgress;

    //footer views
    private View footView;
    private TextView footTitle;
    private ProgressBar footProgress;

    private RotateAnimation rotateUp;
    private RotateAnimation rotateDown;

    /**
     * Written only by dispatchTouchEvent and finishRefresh; each change is followed by
     * updateHeader.
     */
    private int state = IDLE;
    private boolean headerHidden = false;


    private int headHeight;
    /**
     * Raw screen Y at the first move made while the list was at the top; pull distances are
     * measured from here.
     */
    private float startY;    private OnRefreshListener refreshListener;

    //内容是否可以刷新
    private boolean canRefresh;
    //是否从松开刷新状态回到下拉刷新状态时需要播放箭头动画
    private boolean flipped;
    //是否已经记录了滑动起始的Y坐标，抬起或取消时清空
    private boolean startRecorded = false;

    //上拉加载更多模式
    private static final int MODE_DRAG = 0;
    //点击加载更多模式
    private static final int MODE_CLICK = 1;

    private int mode = MODE_DRAG;

    //是否已经设置过GetMoreListener
    private boolean hasGetMoreListener = false;
    private OnGetMoreListener getMoreListener;
    private boolean canLoadMore = true;
    /**
     * Counts consecutive onScroll callbacks with the last row visible and resets to 0 otherwise. A
     * fling ending on the last row may report 1, 2, 3, but shouldGetMore fires only at 1, so each
     * arrival at the bottom loads once.
     */
    private int bottomScrollCount = 0;
    //是否正在加载更多
    private boolean loadingMore = false;
    /**
     * Tracks whether footView is attached; initView never attaches it, so the footer appears only
     * after showFooter or restoreFooter.
     */
    private boolean footerAdded;

    private LayoutInflater inflater;

    /**
     * Clearing canLoadMore blocks both the drag-mode and the click-mode load paths until
     * restoreFooter sets it again.
     */
    public void hideFooter() {
        canLoadMore = false;
        if (footView != null)
            footView.setVisibility(View.GONE);
        if (footerAdded) {
            removeFooterView(footView);
            footerAdded = false;
        }
    }

    /**
     * Attaches and shows the footer but leaves canLoadMore unchanged. After hideFooter it
     * therefore acts as an end marker, switching to the gray end text with no spinner.
     */
    public void showFooter() {
        if(!footerAdded){
            addFooterView(footView);
            footerAdded=true;
        }
        if (footView != null) {
            footView.setVisibility(View.VISIBLE);
            if(this.getCount()>getLastVisiblePosition()) {
                footTitle.setText("~ 到底了 ~");
                footTitle.setTextColor(Color.parseColor("#a2a2a6"));
                footProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Re-enables loading and reattaches the footer, restoring the dark text color and spinner; the
     * title text is left for getMore or getMoreComplete to set.
     */
    public void restoreFooter() {
        canLoadMore = true;
        if (!footerAdded) {
            addFooterView(footView);
            footerAdded = true;
        }
        if (footView != null) {
            footTitle.setTextColor(Color.parseColor("#404040"));
            footProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshed with the first visible position on every scroll-state change.
     */
    private int visiblePosition = 0;

    public int getVisibleposition() {
        return visiblePosition;
    }


    /**
     * 在onTouchEvent()之前拦截触屏事件，实现pull list的效果
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With refresh off, touches go straight to ListView and state never leaves IDLE.
        if (!canRefresh) {
            return super.dispatchTouchEvent(ev);
        } else {
            int action = ev.getAction();
            // Raw Y is in screen coordinates, so the pull distance does not shift as the list
            // itself scrolls.
            float nowY = ev.getRawY();
            switch (action) {
                // Nothing is recorded on down; the start point is taken on the first move at the
                // top, so a drag that begins mid-list and reaches the top measures from there.
                case MotionEvent.ACTION_DOWN: {
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // While REFRESHING, further pulls are ignored until finishRefresh resets the
                    // state.
                    if (isAtTop() && state != REFRESHING) {
                        if (!startRecorded) {
                            startY = nowY;
                            Log.v(TAG, "在开始滑动时记录初始位置");
                            startRecorded = true;
                        }
                        // tempY代表header拖动的距离，除以2表明下拉时有阻力
                        float tempY = (nowY - startY)/2;
                        if (state == IDLE) {

                            // Only the direction is checked here; the header padding starts
                            // following the finger on the next move.
                            if (tempY > 0) {
                                state = PULL_TO_REFRESH;
                                updateHeader();
                                Log.v(TAG, "由初始状态转变为下拉刷新状态");
                            }

                        } else if (state == PULL_TO_REFRESH) {
                            //将header顶部向下推进tempY,如果下拉距离大于header内容高度
                            headView.setPadding(0, -1 * headHeight + ((int) tempY), 0, 0);

                            // Example with headHeight 100: a finger 150 px below startY gives
                            // tempY 75 and padding -25, still PULL_TO_REFRESH; at 200 px tempY
                            // reaches 100 and the state becomes RELEASE_TO_REFRESH.
                            if (tempY >= headHeight) {
                                state = RELEASE_TO_REFRESH;
                                // flipped makes a later drop back to PULL_TO_REFRESH play
                                // rotateDown once. updateHeader clears it.
                                flipped = true;
                                updateHeader();
                                Log.v(TAG, "下拉刷新转变到松开刷新状态");
                            } else if (tempY <= 0) {
                                state = IDLE;
                                updateHeader();
                                Log.v(TAG, "下拉刷新转变到初始状态");
                            }

                        } else if (state == RELEASE_TO_REFRESH) {
                            // The same formula keeps applying past full height, so the padding
                            // turns positive and adds space above the header as the finger goes
                            // further.
                            headView.setPadding(0, -1 * headHeight + ((int) tempY), 0, 0);
                            if (tempY < headHeight && tempY > 0) {
                                state = PULL_TO_REFRESH;
                                updateHeader();
                                Log.v(TAG, "由松开刷新状态转变到下拉刷新状态");
                            } else if (tempY <= 0) {
                                state = IDLE;
                                updateHeader();
                                Log.v(TAG, "由松开刷新状态转变到初始状态");
                            }
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // Releasing below the threshold snaps back to idle. Releasing past it enters
                    // REFRESHING and calls onRefresh once.
                    if (state == PULL_TO_REFRESH) {
                        state = IDLE;
                        updateHeader();
                    } else if (state == RELEASE_TO_REFRESH) {
                        state = REFRESHING;
                        updateHeader();
                        notifyRefresh();
                    }
                    // Clearing these makes the next gesture record a fresh startY and begin with
                    // the arrow unflipped.
                    startRecorded = false;
                    flipped = false;
                    break;
                }
            }
        }
        // Every event still reaches ListView, so normal scrolling and item clicks go on beneath
        // the pull handling.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Renders the header for the current state. Only the IDLE and REFRESHING states set padding;
     * the pull states leave padding to the move handler.
     */
    private void updateHeader() {
        switch (state) {
            case IDLE: {
                // Hiding uses the same padding as initView. The arrow's visibility is left as it
                // is; the next PULL_TO_REFRESH makes it visible again.
                headView.setPadding(0, -1 * headHeight, 0, 0);
                headProgress.setVisibility(View.GONE);
                headArrow.clearAnimation();
                headArrow.setImageResource(R.drawable.pull_list_view_progressbar_bg);
                headTitle.setText("下拉刷新");
                break;
            }
            case PULL_TO_REFRESH: {
                headProgress.setVisibility(View.GONE);
                headTitle.setVisibility(View.VISIBLE);
                headArrow.clearAnimation();
                headArrow.setVisibility(View.VISIBLE);
                //设置下拉刷新的显示文字
                headTitle.setText("下拉刷新");
                if (flipped) {
                    flipped = false;
                    headArrow.clearAnimation();
                    headArrow.startAnimation(rotateDown);
                }
                break;
            }
            case RELEASE_TO_REFRESH: {
                headArrow.setVisibility(View.VISIBLE);
                headProgress.setVisibility(View.GONE);
                headTitle.setVisibility(View.VISIBLE);
                headArrow.clearAnimation();
                headArrow.startAnimation(rotateUp);
                //设置松开刷新的显示文字
                headTitle.setText("松开刷新");
                break;
            }
            case REFRESHING: {
                // Zero padding shows the header at its natural height for as long as the refresh
                // runs.
                headView.setPadding(0, 0, 0, 0);
                headProgress.setVisibility(View.VISIBLE);
                headArrow.clearAnimation();
                headArrow.setVisibility(View.GONE);
                //设置正在刷新的显示文字
                headTitle.setText("正在刷新...");
                // The footer stays hidden after finishRefresh, because IDLE does not touch it;
                // getMore, showFooter or getMoreComplete in click mode show it again.
                footView.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Gate for drag-mode loading; every check must pass. It needs a list that can scroll at least
     * one way, so rows that fit on one screen never load more automatically. It also needs the
     * last row visible and the first callback counted there. Once headers or footers are added,
     * getAdapter() counts them too.
     */
    private boolean shouldGetMore() {
        if (mode != MODE_DRAG)
            return false;
        if (footView == null)
            return false;
        if (getMoreListener == null)
            return false;
        if (loadingMore)
            return false;
        if (!canLoadMore)
            return false;
        if (getAdapter() == null)
            return false;
        if (!canScrollDirection(1) && !canScrollDirection(-1))
            return false;
        if (getLastVisiblePosition() != getAdapter().getCount() - 1)
            return false;
        return bottomScrollCount == 1;
    }

    /**
     * Gate for click-mode loading; it shares the listener, adapter, busy and enabled checks with
     * shouldGetMore but ignores the scroll position.
     */
    private boolean canLoadMore() {
        if (mode != MODE_CLICK) return false;
        if (footView == null)
            return false;
        if (getMoreListener == null)
            return false;
        if (getAdapter() == null)
            return false;
        if (loadingMore)
            return false;
        if (!canLoadMore)
            return false;
        return true;
    }

    /**
     * loadingMore is set before the listener runs, so scroll callbacks made meanwhile cannot start
     * a second load; only getMoreComplete clears it.
     */
    private void getMore() {
        if (getMoreListener == null)
            return;
        loadingMore = true;
        footView.setVisibility(View.VISIBLE);
        footProgress.setVisibility(View.VISIBLE);
        footTitle.setText("正在加载...");
        getMoreListener.onGetMore();

    }

    /**
     * Needs position 0 as the first visible row and no room to scroll up. An empty list has no
     * children, so canScrollDirection returns false and the list counts as at the top.
     */
    private boolean isAtTop() {
        int firstVisibleChild = getFirstVisiblePosition();
        if (firstVisibleChild > 0) return false;
        return !canScrollDirection(-1);
    }

    /**
     * 此处是“估计”headView的width以及height
     */
    private void measureHeader(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A parent spec of 0 has mode UNSPECIFIED, so the width is unconstrained. The header's
        // measured height is read in initView before any layout pass has run.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0, lp.width);
        int lpHeight = lp.height;
        int childHeightSpec;
        // A fixed positive layout height is measured exactly; MATCH_PARENT or WRAP_CONTENT lets
        // the content decide the height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Works from the visible children only. Example with 20 rows, first visible 15 and 5 children:
     * 15 + 5 is not below 20, so scrolling down depends on whether the last child's bottom lies
     * past the bottom limit. Scrolling up is possible when the first row is not 0 or the first
     * child sits above the top padding.
     */
    private boolean canScrollDirection(int direction) {
        int count = getChildCount();
        if (count == 0) {
            return false;
        } else {
            int firstPosition = getFirstVisiblePosition();
            int firstTop = getPaddingTop();
            int lastBottom = getPaddingTop();
            int elementCount = getAdapter().getCount();
            if (direction > 0) {
                View lastChild = this.getChildAt(count - 1);
                return firstPosition + count < elementCount || lastChild.getBottom() > this.getHeight() - lastBottom;
            } else {
                View firstChild = this.getChildAt(0);
                return firstPosition > 0 || firstChild.getTop() < firstTop;
            }
        }
    }

    /**
     * 恢复到初始状态，隐藏header
     */
    public void finishRefresh() {
        // Must be called after refreshing. Otherwise the state stays REFRESHING and further pulls
        // are ignored.
        state = IDLE;
        // Returns the header to its hidden padding.
        updateHeader();
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PullListView, 0, 0);
        if (array != null) {
            // The defaults show the header and use drag mode.
            headerHidden = array.getBoolean(R.styleable.PullListView_headerHidden, headerHidden);
            // 0 selects MODE_DRAG and 1 selects MODE_CLICK.
            mode = array.getInt(R.styleable.PullListView_pullMode, MODE_DRAG);
            array.recycle();
        }
        initAnimations();
        inflater = LayoutInflater.from(context);

        //inflate pull list header
        headView = (LinearLayout) inflater.inflate(R.layout.pull_list_view_head, null);
        headArrow = (ImageView) headView.findViewById(R.id.iv_head_arrow);
        headProgress = (ProgressBar) headView.findViewById(R.id.pb_head_refreshing);
        headTitle = (TextView) headView.findViewById(R.id.tv_head_title);
        measureHeader(headView);
        headHeight = headView.getMeasuredHeight();
        headView.setPadding(0, -1 * headHeight, 0, 0);
        headView.invalidate();
        if (!headerHidden) {
            // Added as a non-selectable header row holding no data.
            addHeaderView(headView, null, false);
        }
        //inflate pull list foot
        footView = inflater.inflate(R.layout.pull_list_view_foot, this, false);
        footTitle = (TextView) footView.findViewById(R.id.tv_foot_title);
        footProgress = (ProgressBar) footView.findViewById(R.id.pb_foot_refreshing);

        // The tap only loads in click mode; canLoadMore() rejects it in drag mode.
        footView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canLoadMore())
                    getMore();
            }
        });

        // Drag-mode loading depends on this listener, so an outside setOnScrollListener call
        // replaces it and automatic loading stops.
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                handleScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                visiblePosition = getFirstVisiblePosition();
                handleScrollStateChanged(view, scrollState);
            }
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
        state = IDLE;
        // Refresh stays off until setOnRefreshListener or setCanRefresh(true).
        canRefresh = false;
    }

    /**
     * 为了始终判断不到达底部，用一个变量记录滚动后的可见item数量
     */
    public void handleScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
        if (getAdapter() == null) return;
        // The parameters go unused; the check reads the list's own last visible position and
        // adapter count.
        if (getLastVisiblePosition() == getAdapter().getCount() - 1) {
            bottomScrollCount++;
        } else {
            bottomScrollCount = 0;
        }
        if (shouldGetMore()) {
            getMore();
        }

    }


    /**
     * Called after visiblePosition is updated on each scroll-state change; it does nothing here.
     */
    public void handleScrollStateChanged(AbsListView view, int scrollState) {

    }

    private void initAnimations() {
        // Both animations turn a full 360 degrees about the arrow's centre in 300 ms, and
        // fillAfter holds the final frame, so the arrow ends in its starting orientation.
        rotateUp = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setInterpolator(new LinearInterpolator());
        rotateUp.setDuration(300);
        rotateUp.setFillAfter(true);
        rotateDown = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setInterpolator(new LinearInterpolator());
        rotateDown.setDuration(300);
        rotateDown.setFillAfter(true);
    }

    private void notifyRefresh() {
        // With no listener the list still enters REFRESHING, and finishRefresh is still needed to
        // leave it.
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void getMoreComplete() {
        loadingMore = false;
        if (footView != null) {
            // In click mode the footer stays visible as a tap target; in drag mode it hides until
            // the next automatic load shows it.
            footView.setVisibility(mode == MODE_CLICK ? View.VISIBLE : View.GONE);
            footProgress.setVisibility(View.GONE);
            footTitle.setText("加载更多");
        }
    }


    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setOnGetMoreListener(OnGetMoreListener listener) {
        this.getMoreListener = listener;
        if (!hasGetMoreListener) {
            hasGetMoreListener = true;
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        // Pull handling is enabled even when the listener passed is null.
        canRefresh = true;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnGetMoreListener {
        void onGetMore();
    }

    public PullListView(Context context) {
        this(context, null);
    }

    public PullListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so initView runs exactly once per instance.
     */
    public PullListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

}
