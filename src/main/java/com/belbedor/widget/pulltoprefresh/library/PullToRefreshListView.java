/*
 * A ListView that starts a refresh when the user drags far enough at its first row (mode
 * PULL_FROM_START) or at its last row (PULL_FROM_END). The constructor adds a non-selectable
 * header holding a hidden progress wheel; setRefreshing shows the wheel and calls the listener,
 * and onRefreshComplete hides it. The refreshing flag links the two: while it is true, a released
 * drag starts no new refresh, so whoever handles the listener must call onRefreshComplete when
 * done.
 */
package com.belbedor.widget.pulltoprefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * ListView that refreshes when pulled down at its first row (or up at its last row, by mode). A
 * header row, position 0, shows a progress wheel while refreshing.
 */
public class PullToRefreshListView extends ListView {

    private final ProgressBar progress;
    private final float pullDistance;
    private OnRefreshListener2<ListView> listener;
    private PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.PULL_FROM_START;
    private boolean refreshing;
    private float downY;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        header.addView(progress);
        addHeaderView(header, null, false);
        // Sixty density-independent pixels in real pixels, e.g. 120 px at density 2.
        pullDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener2<ListView> refreshListener) {
        listener = refreshListener;
    }

    public void setMode(PullToRefreshBase.Mode refreshMode) {
        mode = refreshMode;
    }

    /**
     * Shows the refreshing state and tells the listener of a pull in the current mode.
     */
    public void setRefreshing(boolean scrollToTop) {
        refreshing = true;
        progress.setVisibility(VISIBLE);
        if (scrollToTop) {
            // Position 0 is the progress header, so this scrolls it into view.
            setSelection(0);
        }
        if (listener != null) {
            if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
                listener.onPullUpToRefresh();
            } else {
                listener.onPullDownToRefresh();
            }
        }
    }

    /**
     * Ends the refreshing state.
     */
    public void onRefreshComplete() {
        refreshing = false;
        progress.setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && !refreshing && listener != null) {
            // Positive when the finger moved down since the touch began, negative when it moved
            // up.
            float pulled = ev.getY() - downY;
            // At density 2, a drag from y 100 to y 250 gives 150 > 120 and refreshes if the first
            // row is visible; in end mode the drag must be below -120 with the last row visible.
            if (mode == PullToRefreshBase.Mode.PULL_FROM_START ? pulled > pullDistance && getFirstVisiblePosition() == 0
                    : -pulled > pullDistance && getLastVisiblePosition() == getCount() - 1) {
                setRefreshing(false);
            }
        }
        // The event still reaches ListView, so a pull scrolls the list as usual.
        return super.onTouchEvent(ev);
    }
}
