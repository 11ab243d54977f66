/*
 * Draws a 24-hour bar chart: two axes, y labels spaced in fifths of the axis height, x labels
 * every four hours, and one bar per DietItem placed by its hour and scaled by its calorie count.
 * Two modes share the drawing code. startDrawing sets drawing and shows only the axes and labels.
 * setProgressPercent clears it and also draws the bars at progressPercent of their full height, so
 * repeated calls with rising values grow them. onMeasure turns leftOffset and rightOffset into
 * axis coordinates, so the offsets must be set before layout. The other setters only store values
 * and need one of those two calls to redraw.
 */
package com.belbedor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.belbedor.bean.DietItem;
import com.belbedor.utils.DisplayUtils;

import java.util.List;

public class DietBarChartView extends View
{

    private int axisColor;
    private List<DietItem> barList;
    /**
     * Gap in pixels cut from the right edge of each bar, so bars in neighbouring hours stay apart.
     */
    private int barSpacing;
    private boolean drawing;
    private int leftOffset;
    private Paint paint;
    private int notReachedColor;
    /**
     * Share of the full bar height that is drawn, as a percentage; 50 draws each bar at half
     * height.
     */
    private int progressPercent;
    /**
     * Margin between the x axis and the bottom of the view, subtracted from the height in
     * onMeasure.
     */
    private int rightOffset;
    private int reachedColor;
    private int scaleColor;
    private int scaleSize;
    private int scaleXOffset;
    private int scaleYOffset;
    private List<String> xScaleList;
    private List<String> yScaleList;
    /**
     * These axis coordinates are filled only by onMeasure and stay zero until the first measure
     * pass.
     */
    private float yAxisBottom;
    private float yAxisTop;
    private float yAxisX;
    private float yAxisX2;
    private float xAxisEndX;
    private float xAxisEndY;
    private float xAxisStartX;
    private float xAxisY;

    public DietBarChartView(Context context)
    {
        super(context);
        leftOffset = 0;
        rightOffset = 0;
        scaleSize = 0;
        scaleYOffset = 0;
        scaleXOffset = 0;
        drawing = false;
        progressPercent = 0;
        barSpacing = 5;
        paint = new Paint();
    }

    public DietBarChartView(Context context, AttributeSet attrset)
    {
        super(context, attrset);
        leftOffset = 0;
        rightOffset = 0;
        scaleSize = 0;
        scaleYOffset = 0;
        scaleXOffset = 0;
        drawing = false;
        progressPercent = 0;
        barSpacing = 5;
        paint = new Paint();
    }

    public DietBarChartView(Context context, AttributeSet attrset, int i)
    {
        super(context, attrset, i);
        leftOffset = 0;
        rightOffset = 0;
        scaleSize = 0;
        scaleYOffset = 0;
        scaleXOffset = 0;
        drawing = false;
        progressPercent = 0;
        barSpacing = 5;
        paint = new Paint();
    }

    /**
     * Switches to the mode with axes and labels only; bars appear only after a later
     * setProgressPercent call.
     */
    public final void startDrawing()
    {
        drawing = true;
        invalidate();
    }

    public int getProgressPercent()
    {
        return progressPercent;
    }

    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if(drawing)
        {
            canvas.drawColor(0);
            paint.setAntiAlias(true);
            paint.setFlags(1);
            paint.setColor(axisColor);
            canvas.drawLine(yAxisX, yAxisTop, yAxisX2, yAxisBottom, paint);
            canvas.drawLine(xAxisStartX, xAxisY, xAxisEndX, xAxisEndY, paint);
            // Label text size is the value DisplayUtils.dpToPx returns for scaleSize, computed
            // again on every draw.
            paint.setTextSize(DisplayUtils.dpToPx(getContext(), scaleSize));
            paint.setColor(scaleColor);
            // Label j sits one fifth of the x axis height above label j-1, so six labels span the
            // axis: with xAxisEndY 450 they step by 90 from 450 up to 0. Each baseline is lowered
            // by half the text size, which roughly centres the text on its tick.
            if(yScaleList != null && yScaleList.size() > 0)
            {
                int j1 = 0;
                while(j1 < yScaleList.size()) 
                {
                    Paint paint4 = new Paint();
                    paint4.setTextSize(DisplayUtils.dpToPx(getContext(), scaleSize));
                    paint4.setColor(scaleColor);
                    // The label's width is measured so its right end stops scaleXOffset pixels
                    // left of the axis start.
                    float f1 = paint4.measureText((String)yScaleList.get(j1));
                    String s = (new StringBuilder(String.valueOf((String)yScaleList.get(j1)))).toString();
                    canvas.drawText((new StringBuilder(String.valueOf(s))).toString(), (xAxisStartX - f1) - (float)scaleXOffset, (xAxisEndY - xAxisEndY / 5F * (float)j1) + (float)(DisplayUtils.dpToPx(getContext(), scaleSize) / 2), paint4);
                    j1++;
                }
            }
            // X labels step by four of the 24 hour slots: on an axis 720 wide each hour is 30
            // pixels, so label i sits at leftOffset + 120 × i, and seven labels cover hours 0 to
            // 24.
            if(xScaleList != null && xScaleList.size() > 0)
            {
                Paint paint3 = new Paint();
                paint3.setColor(scaleColor);
                paint3.setTextSize(DisplayUtils.dpToPx(getContext(), scaleSize));
                int i2 = 0;
                while(i2 < xScaleList.size()) 
                {
                    float f2 = paint3.measureText((String)xScaleList.get(i2));
                    // The first label starts at its tick, the last ends at its tick and the others
                    // are centred on theirs, which keeps the end labels inside the axis.
                    if(i2 == 0)
                    {
                        String s6 = (new StringBuilder(String.valueOf((String)xScaleList.get(i2)))).toString();
                        // Baselines sit scaleYOffset pixels below the x axis.
                        canvas.drawText((new StringBuilder(String.valueOf(s6))).toString(), (float)leftOffset + (xAxisEndX - xAxisStartX) / 24F * (float)i2 * 4F, xAxisEndY + (float)scaleYOffset, paint3);
                    } else
                    if(i2 == xScaleList.size() - 1)
                    {
                        String s5 = (new StringBuilder(String.valueOf((String)xScaleList.get(i2)))).toString();
                        canvas.drawText((new StringBuilder(String.valueOf(s5))).toString(), ((float)leftOffset + (xAxisEndX - xAxisStartX) / 24F * (float)i2 * 4F) - f2, xAxisEndY + (float)scaleYOffset, paint3);
                    } else
                    {
                        String s3 = (new StringBuilder(String.valueOf((String)xScaleList.get(i2)))).toString();
                        canvas.drawText((new StringBuilder(String.valueOf(s3))).toString(), ((float)leftOffset + (xAxisEndX - xAxisStartX) / 24F * (float)i2 * 4F) - f2 / 2.0F, xAxisEndY + (float)scaleYOffset, paint3);
                    }
                    i2++;
                }
                // In drawing mode the method stops here, before any bars.
                return;
            }
        } else
        {
            // Progress mode repeats the axes and labels exactly as drawing mode does, then adds
            // the bars.
            Paint paint1;
            Paint paint2;
            paint.setAntiAlias(true);
            paint.setFlags(1);
            paint.setColor(axisColor);
            canvas.drawLine(yAxisX, yAxisTop, yAxisX2, yAxisBottom, paint);
            canvas.drawLine(xAxisStartX, xAxisY, xAxisEndX, xAxisEndY, paint);
            paint.setTextSize(DisplayUtils.dpToPx(getContext(), scaleSize));
            paint.setColor(scaleColor);
            if(yScaleList != null && yScaleList.size() > 0)
            {
                int l2 = 0;
                while(l2 < yScaleList.size()) 
                {
                    paint2 = new Paint();
                    paint2.setTextSize(DisplayUtils.dpToPx(getContext(), scaleSize));
                    paint2.setColor(scaleColor);
                    float f8 = paint2.measureText((String)yScaleList.get(l2));
                    String s2 = (new StringBuilder(String.valueOf((String)yScaleList.get(l2)))).toString();
                    canvas.drawText((new StringBuilder(String.valueOf(s2))).toString(), (xAxisStartX - f8) - (float)scaleXOffset, (xAxisEndY - xAxisEndY / 5F * (float)l2) + (float)(DisplayUtils.dpToPx(getContext(), scaleSize) / 2), paint2);
                    l2++;
                }
            }
            if(xScaleList != null && xScaleList.size() > 0)
            {
                paint1 = new Paint();
                paint1.setColor(scaleColor);
                paint1.setTextSize(DisplayUtils.dpToPx(getContext(), scaleSize));
                int j3 = 0;
                while(j3 < xScaleList.size()) 
                {
                    float f6 = paint1.measureText((String)xScaleList.get(j3));
                    if(j3 == 0)
                    {
                        String s4 = (new StringBuilder(String.valueOf((String)xScaleList.get(j3)))).toString();
                        canvas.drawText((new StringBuilder(String.valueOf(s4))).toString(), (float)leftOffset + (xAxisEndX - xAxisStartX) / 24F * (float)j3 * 4F, xAxisEndY + (float)scaleYOffset, paint1);
                    } else
                    if(j3 == xScaleList.size() - 1)
                    {
                        String s3 = (new StringBuilder(String.valueOf((String)xScaleList.get(j3)))).toString();
                        canvas.drawText((new StringBuilder(String.valueOf(s3))).toString(), ((float)leftOffset + (xAxisEndX - xAxisStartX) / 24F * (float)j3 * 4F) - f6, xAxisEndY + (float)scaleYOffset, paint1);
                    } else
                    {
                        String s1 = (new StringBuilder(String.valueOf((String)xScaleList.get(j3)))).toString();
                        canvas.drawText((new StringBuilder(String.valueOf(s1))).toString(), ((float)leftOffset + (xAxisEndX - xAxisStartX) / 24F * (float)j3 * 4F) - f6 / 2.0F, xAxisEndY + (float)scaleYOffset, paint1);
                    }
                    j3++;
                }
            }
            // Bars are filled; drawLine ignores the style, so the axes are not affected on later
            // draws.
            paint.setStyle(android.graphics.Paint.Style.FILL);
            if(barList != null && barList.size() > 0)
            {
                int k3 = 0;
                while(k3 < barList.size()) 
                {
                    // The first item sets the scale for every bar: the top of the y axis stands
                    // for 5/4 of its calorie count, computed in integer arithmetic.
                    DietItem dietitem = (DietItem)barList.get(0);
                    DietItem dietitem1 = (DietItem)barList.get(k3);
                    paint.setColor(notReachedColor);
                    // The left edge is the start of the bar's hour slot; hour 6 on a 720-pixel
                    // axis with leftOffset 0 gives 180.
                    int l3 = (int)((float)leftOffset + (xAxisEndX - xAxisStartX) * (float)dietitem1.getHour() / 24F);
                    // The top edge is measured down from the axis height. With height 450, a first
                    // item of 400 calories (scale 500) and this item also at 400, progressPercent
                    // 100 gives 450 - 360 = 90, and 50 gives 270.
                    int i4 = (int)(yAxisBottom - yAxisTop - ((yAxisBottom - yAxisTop) / (float)((5 * dietitem.getCaloriesCount()) / 4) * (float)dietitem1.getCaloriesCount()) * ((float)progressPercent / 100F));
                    // The right edge is the next slot's start less barSpacing; hour 6 gives 210 -
                    // 5 = 205.
                    int j4 = (int)((xAxisEndX - xAxisStartX) * (float)(dietitem1.getHour() + 1) / 24F + (float)leftOffset) - barSpacing;
                    // The bottom is the axis height, which equals yAxisBottom because yAxisTop is
                    // 0, so each bar stands on the x axis.
                    int k4 = (int)(yAxisBottom - yAxisTop);
                    Rect rect = new Rect(l3, i4, j4, k4);
                    canvas.drawRect(rect, paint);
                    k3++;
                }
                return;
            }
        }
    }

    protected void onMeasure(int i, int j)
    {
        int height = getDefaultSize(getSuggestedMinimumHeight(), j);
        int width = getDefaultSize(getSuggestedMinimumWidth(), i);
        Math.min(width, height);
        setMeasuredDimension(width, height);
        // The y axis runs at x = leftOffset from the top down to the height minus rightOffset, and
        // the x axis runs along that bottom out to the full width; a 720 by 500 view with offsets
        // 0 and 50 puts the x axis at y 450.
        yAxisX = 0 + leftOffset;
        yAxisTop = 0.0F;
        yAxisX2 = 0 + leftOffset;
        yAxisBottom = height - rightOffset;
        xAxisStartX = 0 + leftOffset;
        xAxisY = height - rightOffset;
        xAxisEndX = width;
        xAxisEndY = height - rightOffset;
    }

    public void setAxisColor(int i)
    {
        axisColor = i;
    }

    /**
     * Stored as given; its first item fixes the calorie scale for every bar, so the order of items
     * matters.
     */
    public void setBarList(List<DietItem> list)
    {
        barList = list;
    }

    public void setLeftOffset(int i)
    {
        leftOffset = i;
    }

    public void setNotReachedColor(int i)
    {
        notReachedColor = i;
    }

    /**
     * Clearing drawing selects bar mode, so each call redraws with bars at the new percentage.
     */
    public void setProgressPercent(int i)
    {
        progressPercent = i;
        drawing = false;
        invalidate();
    }

    public void setReachedColor(int i)
    {
        reachedColor = i;
    }

    public void setRightOffset(int i)
    {
        rightOffset = i;
    }

    public void setScaleColor(int i)
    {
        scaleColor = i;
    }

    public void setScaleSize(int i)
    {
        scaleSize = i;
    }

    public void setScaleXOffset(int i)
    {
        scaleXOffset = i;
    }

    public void setScaleYOffset(int i)
    {
        scaleYOffset = i;
    }

    public void setXScaleList(List<String> list)
    {
        xScaleList = list;
    }

    public void setYScaleList(List<String> list)
    {
        yScaleList = list;
    }
}
