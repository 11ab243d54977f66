/*
 * ViewFlow.setFlowIndicator hands this view its ViewFlow, and ViewFlow's setSelection reports each
 * new page through onSwitched. The view then measures and draws from the adapter's current count.
 */
package com.belbedor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots, one per page of the attached ViewFlow, with the current page's dot white.
 */
public class FlowIndicatorView extends View implements FlowIndicator {

    private ViewFlow viewFlow;
    private int position;
    private final float radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FlowIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each dot's radius is 4 dp converted to pixels.
        radius = 4 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * No flow or no adapter counts as zero pages, so nothing is drawn and the width is 0.
     */
    private int count() {
        return viewFlow == null || viewFlow.getAdapter() == null ? 0 : viewFlow.getAdapter().getCount();
    }

    @Override
    public void setViewFlow(ViewFlow flow) {
        viewFlow = flow;
        requestLayout();
        invalidate();
    }

    @Override
    public void onSwitched(int switchedPosition) {
        position = switchedPosition;
        invalidate();
    }

    /**
     * The parent's specs are ignored. Three dots give (12 - 2)·r = 10r, which is three 2r
     * diameters plus two 2r gaps.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Dots are spaced one diameter apart.
        setMeasuredDimension((int) (Math.max(0, count() * 4 - 2) * radius), (int) (2 * radius));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < count(); i++) {
            paint.setColor(i == position ? Color.WHITE : Color.GRAY);
            // Centres step by 4r starting at r: dot 0 at r, dot 1 at 5r.
            canvas.drawCircle(radius + i * 4 * radius, radius, radius, paint);
        }
    }

}
