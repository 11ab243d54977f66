/*
 * Draws a circular progress ring: an inner circle, an arc that starts at the top and covers
 * progress/max of a turn counterclockwise, and a filled dot at the arc's end, plus two outer rings
 * when type is 0. onMeasure must run before drawing because it sets mRadius, which places every
 * shape. The colour and width setters only store values; only setProgress calls invalidate, so
 * their changes appear at the next redraw.
 */
package com.belbedor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belbedor.context.AppLog;

public class CircleProgressBarView extends View
{

    private int progress;
    private int max;
    private Paint paint;
    private int padding;
    private float mRadius;
    private boolean isOnAnimation;
    private int InSideCircleColor;
    private int OutSideCircleOneColor;
    private int OutSideCircleStrokeWidth;
    private int OutSideCircleTwoColor;
    private int InSideCircleStrokeWidth;
    private RectF mRectF;
    private int arcColor;
    private float mTx;
    private float mTy;
    private int type;

    public CircleProgressBarView(Context context, AttributeSet attrset)
    {
        super(context, attrset);
        padding = 20;
        isOnAnimation = false;
        type = 0;
        paint = new Paint();
        mRectF = new RectF();
    }

    public int getMax()
    {
        return max;
    }

    public int getProgress()
    {
        return progress;
    }

    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        AppLog.logVerbose("CircleProgressBarView", "ondraw===========");
        paint.setAntiAlias(true);
        paint.setFlags(1);
        // Style is reset to STROKE on every draw because the dot at the end leaves the paint in
        // FILL.
        paint.setStyle(android.graphics.Paint.Style.STROKE);
        if(type == 0)
        {
            paint.setStrokeWidth(OutSideCircleStrokeWidth);
            paint.setColor(OutSideCircleOneColor);
            // Both outer rings share the inner circle's centre and lie 20 and 10 pixels outside
            // it, plus half its stroke width, which is halved with integer division.
            canvas.drawCircle(10F + mRadius, 10F + mRadius, 20F + 8F * mRadius / 10F + (float)(InSideCircleStrokeWidth / 2), paint);
            paint.setStrokeWidth(OutSideCircleStrokeWidth);
            paint.setColor(OutSideCircleTwoColor);
            canvas.drawCircle(10F + mRadius, 10F + mRadius, 10F + 8F * mRadius / 10F + (float)(InSideCircleStrokeWidth / 2), paint);
        }
        paint.setStrokeWidth(InSideCircleStrokeWidth);
        paint.setColor(InSideCircleColor);
        // Inner radius is 0.8 of mRadius; with mRadius 80 the centre is at 90,90 and the radius is
        // 64.
        canvas.drawCircle(10F + mRadius, 10F + mRadius, 8F * mRadius / 10F, paint);
        paint.setStrokeWidth(InSideCircleStrokeWidth);
        paint.setColor(arcColor);
        mRectF.set((10F + mRadius) - 8F * mRadius / 10F, (10F + mRadius) - 8F * mRadius / 10F, 8F * mRadius / 10F + (10F + mRadius), 8F * mRadius / 10F + (10F + mRadius));
        // Start angle 270 is the top and the negative sweep turns counterclockwise; progress 25 of
        // max 100 gives a sweep of -90, so the arc ends at the left.
        canvas.drawArc(mRectF, 270F, 360F * -((float)progress / (float)max), false, paint);
        // The dot angle uses the same progress/max share of a turn, so it sits at the arc end.
        mTx = (float)(10F + mRadius + 8F * mRadius / 10F * Math.cos((360 - 360F * ((float)progress / (float)max) - 90) * 3.141592653589793D / 180D));
        // With progress 25 of 100 the angle is 180 degrees, so for mRadius 80 the dot lands at
        // 26,90, the arc's end.
        mTy = (float)(10F + mRadius + 8F * mRadius / 10F * Math.sin((360 - 360F * ((float)progress / (float)max) - 90) * 3.141592653589793D / 180D));
        paint.setStyle(android.graphics.Paint.Style.FILL);
        // A radius of the stroke width plus one makes the dot more than twice as wide as the arc.
        canvas.drawCircle(mTx, mTy, InSideCircleStrokeWidth + 1, paint);
    }

    protected void onMeasure(int i, int j)
    {
        int height = getDefaultSize(getSuggestedMinimumHeight(), j);
        // Width is capped at the height, but the height stays as offered, so a tall slot keeps
        // empty space below the drawing.
        int width = Math.min(getDefaultSize(getSuggestedMinimumWidth(), i), height);
        setMeasuredDimension(width, height);
        // In a 200 by 200 view with padding 20, mRadius is 80, so the centre at 10 + mRadius lies
        // at 90,90, ten pixels up and left of the middle.
        mRadius = 0.5F * (float)width - (float)padding;
    }

    public void setArcColor(int i)
    {
        arcColor = i;
    }

    public void setInSideCircleColor(int i)
    {
        InSideCircleColor = i;
    }

    public void setInSideCircleStrokeWidth(int i)
    {
        InSideCircleStrokeWidth = i;
    }

    public void setMax(int i)
    {
        max = i;
    }

    public void setOutSideCircleOneColor(int i)
    {
        OutSideCircleOneColor = i;
    }

    public void setOutSideCircleStrokeWidth(int i)
    {
        OutSideCircleStrokeWidth = i;
    }

    public void setOutSideCircleTwoColor(int i)
    {
        OutSideCircleTwoColor = i;
    }

    public void setProgress(int i)
    {
        progress = i;
        invalidate();
    }

    public void setType(int i)
    {
        type = i;
    }
}
