/*
 * A ListView with a hidden header that the user pulls down to start a refresh. The header
 * container is measured once and hidden by a negative top padding equal to its height.
 * onTouchEvent tracks the drag distance, moves the header by a third of it and steps headState
 * through ORIGINAL, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING. Lifting the finger while
 * in release state calls the listener. The header then stays open until resetState is called.
 * dispatchTouchEvent separately records which row each touch lands on.
 */
package com.fendavik.support.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.fendavik.patientclient.R;
import com.fendavik.support.LayoutRes;
import com.fendavik.support.ViewIdResources;

public class DropLoadListView extends ListView implements AbsListView.OnScrollListener {

    private LayoutInflater inflater;

    private LinearLayout headContainer;

    /**
     * Measured height of the head container; a pull must travel at least three times this many
     * pixels to reach release state.
     */
    public int headHeight;

    private int firstVisibleItem;

    private ProgressBar progressBar;

    private int headState;

    private final static int RELEASE_TO_REFRESH = 0;

    private final static int PULL_TO_REFRESH = 1;

    private final static int REFRESHING = 2;

    private final static int ORIGINAL = 3;

    private final static int LOADING = 4;

    /**
     * Stays false until setOnRefreshListenerHead is called; while false, onTouchEvent does no pull
     * handling at all.
     */
    private boolean refreshEnabled;

    private OnRefreshListener refreshListener;

    /**
     * whether a pull on the head is being tracked
     */
    private boolean dragging;

    /**
     * Set on entering release state and cleared on up, on cancel, or when updateHeaderView drops
     * back to pull state.
     */
    private boolean released;

    /**
     * start y coordinates of touch event
     */
    private int dragStartY;

    private FrameLayout headerView;

    /**
     * Coordinates and list position of the last ACTION_DOWN; the position counts the header as row
     * 0 and is -1 when no row lies under the point.
     */
    public int lastTouchX;

    public int lastTouchY;

    public int touchedPosition;

    // to get the item position by clicking on certain coordinate
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded here rather than in onTouchEvent because dispatch sees the down event before
        // any child can consume it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchX = (int) ev.getX();
            lastTouchY = (int) ev.getY();
            touchedPosition = pointToPosition(lastTouchX, lastTouchY);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns the position under the last touch-down, not an adapter item.
     */
    public int getItem() {
        return touchedPosition;
    }

    public DropLoadListView(Context context) {
        super(context);
        initHeader(context);
    }

    private void initHeader(Context context) {
        final Resources res = context.getResources();
        setCacheColorHint(res.getColor(R.color.colorless));
        inflater = LayoutInflater.from(context);

        // Inflated with no parent, so its layout params may be null; measureView supplies defaults
        // in that case.
        headerView = (FrameLayout) inflater.inflate(LayoutRes.dropdown_lv_head, null);
        headContainer = (LinearLayout) headerView.findViewById(ViewIdResources.drop_down_head);
        progressBar = (ProgressBar) headerView.findViewById(ViewIdResources.loading);
        // The header is not attached yet, so it is measured by hand to learn its height before any
        // layout pass.
        measureView(headContainer);
        headHeight = headContainer.getMeasuredHeight();

        // A top padding of minus its own height pushes the content above the top edge, so the
        // header shows nothing until pulled.
        headContainer.setPadding(0, headHeight * -1, 0, 0);
        headContainer.invalidate();
        // Added in the constructor, before any adapter is set, and marked not selectable so taps
        // on it do nothing.
        addHeaderView(headerView, null, false);

        // The list listens to its own scrolling only to keep firstVisibleItem current, which
        // decides whether a drag may start.
        setOnScrollListener(this);
        headState = ORIGINAL;
        refreshEnabled = false;
    }

    public void setAdapter(BaseAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisiableItem, int visibleItemCount,
                         int totalItemCount) {
        this.firstVisibleItem = firstVisiableItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // A pull can only begin while the header row is the first visible item.
                    if (firstVisibleItem == 0 && !dragging) {
                        dragging = true;
                        dragStartY = (int) event.getY();
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    int moveY = (int) event.getY();
                    // If the list reaches the top during a move, tracking starts here, and
                    // distance is counted from this point.
                    if (!dragging && firstVisibleItem == 0) {
                        dragging = true;
                        dragStartY = moveY;
                    }

                    // While refreshing, moves are ignored so the header stays fully open.
                    if (headState == REFRESHING || !dragging || headState == LOADING) {
                        break;
                    }

                    // release back
                    if (headState == RELEASE_TO_REFRESH) {
                        // Keeps the list pinned to the top while the header is being pulled.
                        setSelection(0);
                        // pull up, not to be head
                        if (((moveY - dragStartY) / 3 < headHeight) && (moveY - dragStartY) > 0) {
                            headState = PULL_TO_REFRESH;
                            updateHeaderView();
                        } else if (moveY - dragStartY <= 0) { // pull up, hidden
                            headState = ORIGINAL;
                            updateHeaderView();
                        }
                    }

                    // pull down
                    if (headState == PULL_TO_REFRESH) {
                        setSelection(0);
                        // pull down to the head view
                        if ((moveY - dragStartY) / 3 >= headHeight) {
                            headState = RELEASE_TO_REFRESH;
                            released = true;
                            updateHeaderView();
                        } else if (moveY - dragStartY <= 0) { // pull up, hidden view
                            headState = ORIGINAL;
                            updateHeaderView();
                        }
                    }

                    // A downward move from rest enters pull state, and the padding update below
                    // then runs in the same event.
                    if (headState == ORIGINAL) {
                        if (moveY - dragStartY > 0) {
                            headState = PULL_TO_REFRESH;
                            updateHeaderView();
                        }
                    }
                    if (headState == PULL_TO_REFRESH) {
                        // Example with headHeight 60 and a 90 px drag: padding is -60 + 30 = -30,
                        // so half the header shows.
                        headContainer.setPadding(0, headHeight * -1 + (moveY - dragStartY) / 3, 0, 0);
                    }
                    if (headState == RELEASE_TO_REFRESH) {
                        // Example with headHeight 60 and a 200 px drag: padding is 66 - 60 = 6, so
                        // the header is fully shown with a small gap above it.
                        headContainer.setPadding(0, (moveY - dragStartY) / 3 - headHeight, 0, 0);
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    // A cancelled gesture collapses any pull without refreshing.
                    if (headState == PULL_TO_REFRESH || headState == RELEASE_TO_REFRESH) {
                        headState = ORIGINAL;
                        updateHeaderView();
                    }
                    dragging = false;
                    released = false;
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // On lift, a pull that was not far enough snaps back, while release state
                    // opens the header fully before the listener is told.
                    if (headState != REFRESHING && headState != LOADING) {
                        if (headState == PULL_TO_REFRESH) {
                            headState = ORIGINAL;
                            updateHeaderView();
                        }

                        if (headState == RELEASE_TO_REFRESH) {
                            headState = REFRESHING;
                            updateHeaderView();
                            notifyRefresh();
                        }
                    }
                    dragging = false;
                    released = false;
                    break;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Only REFRESHING and ORIGINAL set the padding here; in the pull states onTouchEvent sets it
     * on every move.
     */
    private void updateHeaderView() {
        switch (headState) {
            case RELEASE_TO_REFRESH:
                progressBar.setVisibility(View.VISIBLE);
                break;
            case PULL_TO_REFRESH:
                progressBar.setVisibility(View.VISIBLE);
                if (released) {
                    released = false;
                }
                break;
            case REFRESHING:
                headContainer.setPadding(0, 0, 0, 0);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case ORIGINAL:
                headContainer.setPadding(0, headHeight * -1, 0, 0);
                progressBar.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sets the listener and turns pull handling on; passing null still turns it on, and
     * notifyRefresh then skips the call.
     */
    public void setOnRefreshListenerHead(OnRefreshListener refreshListenerHead) {
        this.refreshListener = refreshListenerHead;
        refreshEnabled = true;
    }

    private void notifyRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public interface OnRefreshListener {
        public void onRefresh();
    }

    public DropLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader(context);
    }

    /**
     * Call once a refresh is done: it hides the header and the progress bar and lets a new pull
     * begin.
     */
    public void resetState() {
        headState = ORIGINAL;
        updateHeaderView();
    }

    /**
     * Width is measured with an unspecified parent of size 0; height is exact when the layout
     * gives a positive height, otherwise unspecified so the content decides.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        else childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(childWidthSpec, childHeightSpec);
    }
}
