/*
 * setSelection is the only method that rebuilds the children. It clamps the position, recreates
 * the window of pages around it, scrolls to the selected page and tells the indicator. Dragging
 * only moves the scroll offset within the loaded pages. On release a page is picked and
 * snapToScreen animates to it; once the scroller stops, computeScroll calls setSelection on that
 * page so the window recentres.
 */
package com.belbedor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * Shows an adapter's views one page at a time and swipes between them horizontally. Only the
 * selected page and up to sideBuffer pages on each side are kept as children.
 */
public class ViewFlow extends AdapterView<Adapter> {

    /**
     * In pixels per second, as computeCurrentVelocity(1000) reports them; a faster release turns
     * exactly one page, whatever the drag distance.
     */
    private static final int SNAP_VELOCITY = 1000;
    private Adapter adapter;
    /**
     * With 2, at most five pages are kept; a new value takes effect at the next setSelection.
     */
    private int sideBuffer = 2;
    /**
     * Adapter position of the page shown; firstPosition is the position of child 0.
     */
    int selectedPosition;
    private int firstPosition;
    private FlowIndicator indicator;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private float lastMotionX;
    private boolean dragging;
    /**
     * Child index that a snap is heading to, or -1 when no snap is pending.
     */
    private int targetScreen = -1;
    final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new InitialSelectionListener(this);

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setmSideBuffer(int buffer) {
        sideBuffer = buffer;
    }

    /**
     * Attaches the indicator, which is then told of every switch; null detaches it.
     */
    public void setFlowIndicator(FlowIndicator flowIndicator) {
        indicator = flowIndicator;
        if (indicator != null) {
            indicator.setViewFlow(this);
        }
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter flowAdapter) {
        adapter = flowAdapter;
        // The selection is applied again after the first layout, when the page width is known.
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        setSelection(0);
    }

    @Override
    public View getSelectedView() {
        // Selected 5 with sideBuffer 2 gives firstPosition 3, so the selected view is child 2.
        return getChildAt(selectedPosition - firstPosition);
    }

    /**
     * Shows the page at position and loads the pages around it.
     */
    @Override
    public void setSelection(int position) {
        // A null or empty adapter leaves the current children untouched.
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // Position 9 with 4 items gives selected 3, first 1 and last 3: children for items 1 to 3,
        // scrolled to 2 widths.
        selectedPosition = Math.max(0, Math.min(position, adapter.getCount() - 1));
        firstPosition = Math.max(0, selectedPosition - sideBuffer);
        int last = Math.min(adapter.getCount() - 1, selectedPosition + sideBuffer);
        removeAllViewsInLayout();
        for (int i = firstPosition; i <= last; i++) {
            // Views are created fresh each time, with no convertView.
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            addViewInLayout(child, -1, params != null ? params
                    : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
        }
        scroller.forceFinished(true);
        // Before the first layout getWidth() is 0, so this scroll lands on 0.
        scrollTo((selectedPosition - firstPosition) * getWidth(), 0);
        requestLayout();
        invalidate();
        if (indicator != null) {
            indicator.onSwitched(selectedPosition);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every page is forced to exactly the view's own size.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i spans i·width to (i+1)·width, which matches the scroll offsets used
            // elsewhere.
            getChildAt(i).layout(i * width, 0, (i + 1) * width, bottom - top);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Events pass to the pages until the finger moves more than touchSlop horizontally; from
        // then on this view takes the gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastMotionX = ev.getX();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - lastMotionX) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            scroller.forceFinished(true);
            lastMotionX = ev.getX();
            break;
        case MotionEvent.ACTION_MOVE:
            // Dragging is clamped to the loaded pages; moving the finger left raises scrollX.
            int max = (getChildCount() - 1) * getWidth();
            scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) (lastMotionX - ev.getX()))), 0);
            lastMotionX = ev.getX();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            velocityTracker.computeCurrentVelocity(1000);
            float velocity = velocityTracker.getXVelocity();
            // Picks the nearest page by rounding: scrollX at 1.6 widths gives 2.1, which truncates
            // to 2. Math.max(1, …) avoids dividing by zero before layout.
            int screen = (getScrollX() + getWidth() / 2) / Math.max(1, getWidth());
            int current = selectedPosition - firstPosition;
            // A positive velocity means the finger moved right, so the page before the current
            // selection is chosen.
            if (velocity > SNAP_VELOCITY && current > 0) {
                screen = current - 1;
            } else if (velocity < -SNAP_VELOCITY && current < getChildCount() - 1) {
                screen = current + 1;
            }
            snapToScreen(Math.max(0, Math.min(screen, getChildCount() - 1)));
            // The tracker is released here and obtained again on the next touch.
            velocityTracker.recycle();
            velocityTracker = null;
            break;
        }
        return true;
    }

    private void snapToScreen(int screen) {
        targetScreen = screen;
        int dx = screen * getWidth() - getScrollX();
        // The duration is 2 ms per pixel, so 300 px takes 600 ms.
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 2);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        } else if (targetScreen != -1) {
            // The swipe has settled on a page, which becomes the selection.
            int position = firstPosition + targetScreen;
            // Cleared before setSelection so that the selection is applied only once.
            targetScreen = -1;
            // setSelection rebuilds the window around the new page and scrolls again, so the same
            // page stays shown at a new scroll offset.
            setSelection(position);
        }
    }

}
