/*
 * Turns a touch gesture into refresh or load-more calls. ACTION_DOWN stores the finger's y;
 * ACTION_UP measures how far it moved and, past the threshold, calls the listener if the list is
 * at the matching end. The refreshing flag blocks both calls after a refresh until finishRefresh
 * clears it. Every event is still passed to ListView, so scrolling keeps working.
 */
package com.elviro.annetconsultation.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list that asks its listener for more when it is pulled down while showing its top
 * ({@link OnRefreshListener#onRefresh()}) and, when enabled, pulled up at its bottom
 * ({@link OnRefreshListener#onLoadMore()}).
 */
public class PullRefreshListView extends ListView {
    private static final float PULL_DISTANCE_DP = 50;

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private OnRefreshListener listener;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private float downY = -1;

    public PullRefreshListView(Context context) {
        super(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setXListViewListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /** Ends a refresh, so the next pull asks again. */
    public void finishRefresh() {
        refreshing = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float pulled = ev.getY() - downY;
                // The threshold in pixels is 50 dp times density, so 150 px on a density-3 screen;
                // a finger moving 200 px down gives pulled = 200, which passes it.
                float distance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                if (downY >= 0 && listener != null && !refreshing) {
                    if (pulled > distance && isAtTop()) {
                        refreshing = true;
                        listener.onRefresh();
                    } else if (pullLoadEnable && -pulled > distance && isAtBottom()) {
                        listener.onLoadMore();
                    }
                }
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        // An empty list counts as being at the top.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private boolean isAtBottom() {
        // With no items, -1 >= -1 holds, so an empty list also counts as being at the bottom.
        return getLastVisiblePosition() >= getCount() - 1;
    }
}
