package com.belbedor.widget;

final class LayoutRequester implements Runnable {

    /**
     * The horizontal list view.
     */
    final HorizontalListView listView;

    /**
     * Instantiates a new layout requester.
     *
     * @param listView the list view
     */
    LayoutRequester(HorizontalListView listView) {
        this.listView = listView;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        // Wrapping requestLayout in a Runnable lets it be queued and run after the current pass.
        listView.requestLayout();
    }

}
