package com.belbedor.widget.pulltoprefresh.library;

/**
 * Pull-to-refresh settings shared by the refreshable views.
 */
public interface PullToRefreshBase {

    /**
     * Which pull starts a refresh: down from the start of the list or up from its end.
     */
    enum Mode {
        PULL_FROM_START, PULL_FROM_END
    }
}
