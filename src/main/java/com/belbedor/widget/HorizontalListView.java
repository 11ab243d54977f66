/*
 * Children exist only for the visible window. Each layout pass applies the scroller, clamps the
 * target offset, recycles children that left the screen into a queue, adds adapter views on either
 * side to fill the width, and places all children end to end from displayOffset. handleDown and
 * handleFling let gesture handling stop or start the scroller, and LayoutRequester is posted while
 * it runs.
 */
package com.belbedor.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * List that lays out its adapter's views side by side and scrolls them horizontally. Children
 * that scroll out are recycled; child i shows adapter position leftViewAdapterIndex + 1 + i.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    ListAdapter adapter;
    /**
     * Index just left of child 0, or -1 when child 0 is item 0; rightViewAdapterIndex is the next
     * index to append.
     */
    int leftViewAdapterIndex = -1;
    private int rightViewAdapterIndex = 0;
    /**
     * Scroll offset to show, moved by scrolls and flings; shownX is the offset laid out last.
     */
    int currentX;
    private int shownX;
    /**
     * Stays unbounded until the last item has been added, so scrolls and flings are capped at the
     * end only once that item has been laid out.
     */
    private int maxX = Integer.MAX_VALUE;
    /**
     * Left coordinate of child 0, negative when that child is partly scrolled off.
     */
    private int displayOffset = 0;
    boolean isDataChanged = false;
    OnItemSelectedListener onItemSelectedListener;
    OnItemClickListener onItemClickListener;
    OnItemLongClickListener onItemLongClickListener;
    /**
     * Recycled children are handed back to the adapter as convertView for any position, so getView
     * must rebind every field.
     */
    private final Queue<View> removedViews = new LinkedList<View>();
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final DataSetObserver dataObserver = new ListDataObserver(this);

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new ListGestureListener(this));
    }

    private void initView() {
        leftViewAdapterIndex = -1;
        rightViewAdapterIndex = 0;
        displayOffset = 0;
        currentX = 0;
        shownX = 0;
        maxX = Integer.MAX_VALUE;
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter listAdapter) {
        // The old adapter is unregistered first so that it stops notifying this view.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = listAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        resetData();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Drops all children and starts again from the first item.
     */
    synchronized void resetData() {
        initView();
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        if (isDataChanged) {
            // The items are built again at the same scroll offset.
            int oldX = currentX;
            initView();
            removeAllViewsInLayout();
            currentX = oldX;
            isDataChanged = false;
        }
        if (scroller.computeScrollOffset()) {
            currentX = scroller.getCurrX();
        }
        // Clamping to [0, maxX] also ends any fling that reaches either end.
        if (currentX < 0) {
            currentX = 0;
            scroller.forceFinished(true);
        }
        if (currentX > maxX) {
            currentX = maxX;
            scroller.forceFinished(true);
        }
        // dx is how far the children must move: scrolling from 100 to 130 gives -30, which shifts
        // every child 30 px left.
        int dx = shownX - currentX;
        // The order is recycle, then fill, then place. fillList reads edges from before this
        // pass's shift, which is why it adds dx to them.
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);
        shownX = currentX;
        // LayoutRequester is posted only while the scroller is still running.
        if (!scroller.isFinished()) {
            post(new LayoutRequester(this));
        }
    }

    private void addAndMeasureChild(View child, int index) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, index, params, true);
        // Measured with the list's own size as an upper bound.
        child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
    }

    private void fillList(int dx) {
        int edge = getChildCount() > 0 ? getChildAt(getChildCount() - 1).getRight() : 0;
        // Appends on the right until the last child's right edge, after the shift, reaches the
        // width or the adapter runs out.
        while (edge + dx < getWidth() && rightViewAdapterIndex < adapter.getCount()) {
            View child = adapter.getView(rightViewAdapterIndex, removedViews.poll(), this);
            addAndMeasureChild(child, -1);
            edge += child.getMeasuredWidth();
            // maxX is the content width less the view width: shownX 0, edge 1000 and width 480
            // give 520, and a list shorter than the view gives 0.
            if (rightViewAdapterIndex == adapter.getCount() - 1) {
                // The last item fixes how far the list can scroll.
                maxX = Math.max(0, shownX + edge - getWidth());
            }
            rightViewAdapterIndex++;
        }
        edge = getChildCount() > 0 ? getChildAt(0).getLeft() : 0;
        // Prepends on the left while a gap shows before child 0; displayOffset moves left by each
        // new width so the children stay contiguous.
        while (edge + dx > 0 && leftViewAdapterIndex >= 0) {
            View child = adapter.getView(leftViewAdapterIndex, removedViews.poll(), this);
            addAndMeasureChild(child, 0);
            edge -= child.getMeasuredWidth();
            leftViewAdapterIndex--;
            displayOffset -= child.getMeasuredWidth();
        }
    }

    private void removeNonVisibleItems(int dx) {
        View child = getChildAt(0);
        // A child wholly left of 0 after the shift is recycled, and its width is added to
        // displayOffset because the next child now starts there.
        while (child != null && child.getRight() + dx <= 0) {
            displayOffset += child.getMeasuredWidth();
            removedViews.offer(child);
            removeViewInLayout(child);
            leftViewAdapterIndex++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        // Children that start at or past the right edge are recycled, and their indexes are given
        // back to rightViewAdapterIndex.
        while (child != null && child.getLeft() + dx >= getWidth()) {
            removedViews.offer(child);
            removeViewInLayout(child);
            rightViewAdapterIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void positionItems(int dx) {
        // Example: displayOffset -20, dx -30 and widths 100 and 120 lay the children out at
        // -50..50 and 50..170.
        displayOffset += dx;
        int left = displayOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            child.layout(left, 0, left + width, child.getMeasuredHeight());
            left += width;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The non-short-circuit | makes the gesture detector see every event, even one a child
        // consumed.
        return super.dispatchTouchEvent(ev) | gestureDetector.onTouchEvent(ev);
    }

    /**
     * A touch stops any fling in progress.
     */
    boolean handleDown() {
        scroller.forceFinished(true);
        return true;
    }

    boolean handleFling(float velocityX) {
        synchronized (this) {
            // The velocity is negated because a leftward swipe, whose velocity is negative, moves
            // the content forward and raises currentX. The fling is bounded to [0, maxX].
            scroller.fling(currentX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
        }
        requestLayout();
        return true;
    }

}
