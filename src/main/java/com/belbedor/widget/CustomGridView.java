package com.belbedor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView that measures itself at the full height of its content instead of scrolling, which
 * suits placing it inside a scrolling parent.
 */
public class CustomGridView extends GridView
{

    public CustomGridView(Context context)
    {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrset)
    {
        super(context, attrset);
    }

    public CustomGridView(Context context, AttributeSet attrset, int i)
    {
        super(context, attrset, i);
    }

    public void onMeasure(int i, int j)
    {
        // The height spec becomes AT_MOST (0x80000000) with a very large size, so the grid
        // measures every row and reports their total height; the width spec passes through
        // unchanged.
        super.onMeasure(i, android.view.View.MeasureSpec.makeMeasureSpec(0x1fffffff, 0x80000000));
    }
}
