package com.belbedor.widget.pulltoprefresh.library;

import android.view.View;

/**
 * Told when a refreshable view of type V starts a refresh.
 */
public interface OnRefreshListener2<V extends View> {

    /**
     * Pulled down from the start.
     */
    void onPullDownToRefresh();

    /**
     * Pulled up from the end.
     */
    void onPullUpToRefresh();
}
