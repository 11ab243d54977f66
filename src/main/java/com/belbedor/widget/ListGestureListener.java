package com.belbedor.widget;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class ListGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * The horizontal list view.
     */
    final HorizontalListView listView;

    /**
     * Instantiates a new list gesture listener.
     *
     * @param listView the list view
     */
    ListGestureListener(HorizontalListView listView) {
        this.listView = listView;
    }

    /**
     * This method is used to evaluate if this view's area is touched.
     *
     * @param ev The MotionEvent
     * @param v  The View to test
     * @return boolean
     */
    private static boolean isViewTouched(MotionEvent ev, View v) {
        // Both the rectangle and getRawX/getRawY are in screen coordinates, so the child's
        // on-screen location is used rather than its position in the parent.
        Rect viewRect = new Rect();
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        int left = loc[0];
        int right = left + v.getWidth();
        int top = loc[1];
        int bottom = top + v.getHeight();
        viewRect.set(left, top, right, bottom);
        return viewRect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    /* (non-Javadoc)
     * @see android.view.GestureDetector.SimpleOnGestureListener#onDown(android.view.MotionEvent)
     */
    @Override
    public final boolean onDown(MotionEvent event) {
        return listView.handleDown();
    }

    /* (non-Javadoc)
     * @see android.view.GestureDetector.SimpleOnGestureListener#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
     */
    @Override
    public final boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        return listView.handleFling(velocityX);
    }

    /* (non-Javadoc)
     * @see android.view.GestureDetector.SimpleOnGestureListener#onLongPress(android.view.MotionEvent)
     */
    @Override
    public final void onLongPress(MotionEvent e) {
        // Find the child view that is touched
        int count = listView.getChildCount();
        // Child i shows adapter position leftViewAdapterIndex + 1 + i. For example, with
        // leftViewAdapterIndex 4, child 2 is position 7.
        for (int i = 0; i < count; i++) {
            View child = listView.getChildAt(i);
            if (isViewTouched(e, child)) {
                if (listView.onItemLongClickListener != null) {
                    listView.onItemLongClickListener.onItemLongClick(listView, child, listView.leftViewAdapterIndex + 1 + i, listView.adapter.getItemId(i + (listView.leftViewAdapterIndex + 1)));
                }
                // Only the first child under the touch is reported.
                break;
            }
        }
    }

    /* (non-Javadoc)
     * @see android.view.GestureDetector.SimpleOnGestureListener#onScroll(android.view.MotionEvent, android.view.MotionEvent, float, float)
     */
    @Override
    public final boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        synchronized (listView) {
            // The scroll distance is added to currX under the same lock as the data-change flag.
            // The layout request then repositions the children.
            listView.currentX += (int) distanceX;
        }
        listView.requestLayout();
        return true;
    }

    /* (non-Javadoc)
     * @see android.view.GestureDetector.SimpleOnGestureListener#onSingleTapConfirmed(android.view.MotionEvent)
     */
    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        // Find the child view that is touched
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (isViewTouched(e, child)) {
                // The same position is passed to both the click and the selected listeners.
                if (listView.onItemClickListener != null) listView.onItemClickListener.onItemClick(listView, child, listView.leftViewAdapterIndex + 1 + i, listView.adapter.getItemId(listView.leftViewAdapterIndex + 1 + i));
                if (listView.onItemSelectedListener != null) listView.onItemSelectedListener.onItemSelected(listView, child, listView.leftViewAdapterIndex + 1 + i, listView.adapter.getItemId(listView.leftViewAdapterIndex + 1 + i));
                break;
            }
        }
        // The tap is consumed even when no child was hit.
        return true;
    }

}
