package com.belbedor.widget;

import android.database.DataSetObserver;

final class ListDataObserver extends DataSetObserver {

    /**
     * The horizontal list view.
     */
    final HorizontalListView listView;

    /**
     * Instantiates a new list data observer.
     *
     * @param listView the list view
     */
    ListDataObserver(HorizontalListView listView) {
        this.listView = listView;
    }

    /* (non-Javadoc)
     * @see android.database.DataSetObserver#onChanged()
     */
    @Override
    public final void onChanged() {
        // The flag is set while holding the list view's lock, which the gesture listener also
        // takes when it changes currX.
        synchronized (listView) {
            listView.isDataChanged = true;
        }
        listView.invalidate();
        listView.requestLayout();
    }

    /* (non-Javadoc)
     * @see android.database.DataSetObserver#onInvalidated()
     */
    @Override
    public final void onInvalidated() {
        // Invalidation clears the data instead of only flagging a change, then lays out again.
        listView.resetData();

        listView.invalidate();
        listView.requestLayout();
    }

}
