/*
 * Draws an hourly bar chart on a transparent background: a Y axis at leftOffset, an X axis
 * rightOffset pixels above the bottom, text labels on both, and one bar per item placed by its
 * hour in 24 slots. onMeasure must run before onDraw, because it derives every axis end point from
 * the measured size and the two offsets. Callers fill in colours, offsets, label lists and bars
 * through the setters. They then call showChart, which draws only the axes and labels, or
 * setProgressPercent, which also draws the bars scaled by the percentage. Of the setters, only
 * setProgressPercent triggers a redraw.
 */
package com.belbedor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.belbedor.bean.SportItem;
import com.belbedor.utils.DisplayUtils;

import java.util.List;

/**
 * 运动柱状图
 * 
 */
public class SportBarChartView extends View {
	private int leftOffset = 0;
	private int rightOffset = 0;
	private int scaleSize = 0;
	private int scaleYOffset = 0;
	private int scaleXOffset = 0;
	/**
	 * While true, onDraw leaves out the bars; showChart sets it and setProgressPercent clears it.
	 */
	private boolean ready = false;
	private int barOffset = 0;
	/**
	 * Fraction of full bar height drawn for every bar, used only when ready is false.
	 */
	private int progressPercent = 0;// 进度百分比
	private int axisColor, scaleColor, reachedColor, notReachedColor;
	private Paint paint = new Paint();
	private float yAxisStartX, yAxisStartY, yAxisEndX, yAxisEndY;
	private float xAxisStartX, xAxisStartY, xAxisEndX, xAxisEndY;
	private List<String> xScaleList;
	private List<String> yScaleList;
	private List<SportItem> barList;

	public SportBarChartView(Context context) {
		super(context);
	}

	public SportBarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SportBarChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 显示或刷新画布
	 */
	public final void showChart() {
		// Shows the axes and labels alone; the bars appear once setProgressPercent clears this
		// flag.
		this.ready = true;
		this.invalidate();
	}

	public int getProgressPercent() {
		return progressPercent;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Both branches draw the same axes and labels; only the else branch adds bars.
		if (this.ready) {
			canvas.drawColor(Color.TRANSPARENT);
			paint.setAntiAlias(true);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(axisColor);
			// 画Y轴
			canvas.drawLine(yAxisStartX, yAxisStartY, yAxisEndX, yAxisEndY,
					paint);
			// 画X轴
			canvas.drawLine(xAxisStartX, xAxisStartY, xAxisEndX, xAxisEndY,
					paint);
			paint.setTextSize(DisplayUtils.spToPx(getContext(), scaleSize));
			paint.setColor(scaleColor);
			// Y轴刻度
			if (null != yScaleList && yScaleList.size() > 0) {
				for (int i = 0; i < yScaleList.size(); i++) {
					Paint scalePaint = new Paint();
					scalePaint.setTextSize(DisplayUtils.spToPx(getContext(),
							scaleSize));
					scalePaint.setColor(scaleColor);
					float tempScaleX = scalePaint.measureText(yScaleList.get(i));
					// Labels are right-aligned scaleXOffset px left of the axis and step upward
					// from the X axis by a fifth of xAxisEndY, with half the text size added so
					// each sits on its tick; e.g. xAxisEndY 500 puts label 2 at 300 plus half the
					// text size.
					canvas.drawText(
							yScaleList.get(i) + "",
							xAxisStartX - tempScaleX - scaleXOffset,
							xAxisEndY
									- (xAxisEndY / 5) * (i)
									+ (DisplayUtils.spToPx(getContext(),
											scaleSize) / 2), scalePaint);
				}
			}
			// X轴刻度
			if (null != xScaleList && xScaleList.size() > 0) {
				Paint scalePaint = new Paint();
				scalePaint.setColor(scaleColor);
				scalePaint.setTextSize(DisplayUtils.spToPx(getContext(),
						scaleSize));

				for (int i = 0; i < xScaleList.size(); i++) {
					float tempScaleX = scalePaint.measureText(xScaleList.get(i));
					// The axis width is cut into 24 hour slots and label i sits at hour 4i: the
					// first starts at its tick, the last ends at it, and the rest are centred;
					// e.g. a 480 px axis gives 20 px slots, so label 2 is centred at leftOffset +
					// 160.
					if (i == 0) {

						canvas.drawText(xScaleList.get(i) + "", leftOffset
								+ ((xAxisEndX - xAxisStartX) / 24f) * i * 4,
								xAxisEndY + scaleYOffset, scalePaint);

					} else if (i == xScaleList.size() - 1) {

						canvas.drawText(xScaleList.get(i) + "", leftOffset
								+ ((xAxisEndX - xAxisStartX) / 24f) * i * 4
								- tempScaleX, xAxisEndY + scaleYOffset,
								scalePaint);

					} else {

						canvas.drawText(xScaleList.get(i) + "", leftOffset
								+ ((xAxisEndX - xAxisStartX) / 24f) * i * 4
								- tempScaleX / 2, xAxisEndY + scaleYOffset,
								scalePaint);

					}
				}
			}

		} else {
			canvas.drawColor(Color.TRANSPARENT);
			paint.setAntiAlias(true);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(axisColor);
			// 画Y轴
			canvas.drawLine(yAxisStartX, yAxisStartY, yAxisEndX, yAxisEndY,
					paint);
			// 画X轴
			canvas.drawLine(xAxisStartX, xAxisStartY, xAxisEndX, xAxisEndY,
					paint);

			paint.setTextSize(DisplayUtils.spToPx(getContext(), scaleSize));
			paint.setColor(scaleColor);
			// Y轴刻度
			if (null != yScaleList && yScaleList.size() > 0) {
				for (int i = 0; i < yScaleList.size(); i++) {
					Paint scalePaint = new Paint();
					scalePaint.setTextSize(DisplayUtils.spToPx(getContext(),
							scaleSize));
					scalePaint.setColor(scaleColor);
					float tempScaleX = scalePaint.measureText(yScaleList.get(i));
					canvas.drawText(
							yScaleList.get(i) + "",
							xAxisStartX - tempScaleX - scaleXOffset,
							xAxisEndY
									- (xAxisEndY / 5) * (i)
									+ (DisplayUtils.spToPx(getContext(),
											scaleSize) / 2), scalePaint);
				}

			}
			// X轴刻度
			if (null != xScaleList && xScaleList.size() > 0) {
				Paint scalePaint = new Paint();
				scalePaint.setColor(scaleColor);
				scalePaint.setTextSize(DisplayUtils.spToPx(getContext(),
						scaleSize));

				for (int i = 0; i < xScaleList.size(); i++) {
					float tempScaleX = scalePaint.measureText(xScaleList.get(i));
					if (i == 0) {

						canvas.drawText(xScaleList.get(i) + "", leftOffset
								+ ((xAxisEndX - xAxisStartX) / 24f) * i * 4,
								xAxisEndY + scaleYOffset, scalePaint);

					} else if (i == xScaleList.size() - 1) {

						canvas.drawText(xScaleList.get(i) + "", leftOffset
								+ ((xAxisEndX - xAxisStartX) / 24f) * i * 4
								- tempScaleX, xAxisEndY + scaleYOffset,
								scalePaint);

					} else {

						canvas.drawText(xScaleList.get(i) + "", leftOffset
								+ ((xAxisEndX - xAxisStartX) / 24f) * i * 4
								- tempScaleX / 2, xAxisEndY + scaleYOffset,
								scalePaint);
					}
				}
			}

			// 画条形图
			paint.setStyle(Paint.Style.FILL);
			if (null != barList && barList.size() > 0) {
				for (int i = 0; i < barList.size(); i++) {
					// Heights are scaled against the first item's step count, not the largest one.
					SportItem firstItem = barList.get(0);
					SportItem bar = barList.get(i);
					int barHeight = bar.getStepCount();
					// Every bar uses notReachedColor.
					paint.setColor(notReachedColor);
					// 矩形的起始X Y 结束X Y
					int rectStartX = (int) (leftOffset + bar.getHour()
							* (xAxisEndX - xAxisStartX) / 24F);

					int stepCount = firstItem.getStepCount();
					// A zero first count is replaced by 1 so the scale below never divides by
					// zero.
					if(0 == stepCount){
						stepCount = 1;
					}
					// Integer arithmetic maps the first item's count to four fifths of the axis
					// height; e.g. 1000 steps gives m 1250, so on a 500 px axis a 1000-step bar is
					// 400 px at 100% and 200 px at 50%, while 3 steps gives m 3 and fills the
					// axis.
					int m = stepCount * 5/4 ;
					float endY = (yAxisEndY - yAxisStartY) / m
							* barHeight * (progressPercent / 100F);

					// yAxisStartY is 0, so the axis height equals the X axis y and the bar grows
					// up from that line by endY.
					int rectStartY = (int) (yAxisEndY - yAxisStartY - endY);
					// Hour h spans from h to h + 1 slots past leftOffset, less barOffset, which
					// stays 0 here so neighbouring hours touch; e.g. 20 px slots put hour 3 at
					// 60–80 px.
					int rectEndX = (int) (leftOffset + (bar.getHour() + 1)
							* (xAxisEndX - xAxisStartX) / (24F) - barOffset);
					int rectEndY = (int) (yAxisEndY - yAxisStartY);
					Rect barRect = new Rect(rectStartX, rectStartY, rectEndX,
							rectEndY);
					canvas.drawRect(barRect, paint);

				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = getDefaultSize(getSuggestedMinimumHeight(),
				heightMeasureSpec);
		int width = getDefaultSize(getSuggestedMinimumWidth(),
				widthMeasureSpec);
		int min = Math.min(width, height);
		setMeasuredDimension(width, height);

		// 画Y轴
		yAxisStartX = leftOffset + 0;
		yAxisStartY = 0;
		yAxisEndX = leftOffset + 0;
		// rightOffset acts as the bottom margin, and both axes meet at height − rightOffset.
		yAxisEndY = height - rightOffset;
		// 画X轴
		xAxisStartX = leftOffset + 0;
		xAxisStartY = height - rightOffset;
		// The X axis runs to the full width, so its length, width − leftOffset, is what the 24
		// slots divide.
		xAxisEndX = width;
		xAxisEndY = height - rightOffset;
	}

	public void setAxisColor(int axisColor) {
		this.axisColor = axisColor;
	}

	public void setBarList(List<SportItem> barList) {
		this.barList = barList;
	}

	public void setLeftOffset(int leftOffset) {
		this.leftOffset = leftOffset;
	}

	public void setNotReachedColor(int notReachedColor) {
		this.notReachedColor = notReachedColor;

	}

	public void setProgressPercent(int progressPercent) {
		this.progressPercent = progressPercent;
		// Clearing ready makes the next onDraw include the bars at this percentage.
		this.ready = false;
		this.invalidate();
	}

	public void setReachedColor(int reachedColor) {
		this.reachedColor = reachedColor;

	}

	public void setRightOffset(int rightOffset) {
		this.rightOffset = rightOffset;
	}

	public void setScaleColor(int scaleColor) {
		this.scaleColor = scaleColor;
	}

	public void setScaleSize(int scaleSize) {
		this.scaleSize = scaleSize;
	}

	public void setScaleXOffset(int scaleXOffset) {
		this.scaleXOffset = scaleXOffset;
	}

	public void setScaleYOffset(int scaleYOffset) {
		this.scaleYOffset = scaleYOffset;
	}

	public void setXScaleList(List<String> xScaleList) {
		this.xScaleList = xScaleList;
	}

	public void setYScaleList(List<String> yScaleList) {
		this.yScaleList = yScaleList;
	}

}
