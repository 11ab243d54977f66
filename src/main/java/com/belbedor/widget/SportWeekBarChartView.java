/*
 * Draws a weekly bar chart with the same axis layout as the hourly chart: Y labels a quarter of
 * the axis height apart, X labels and bars on a 15-slot grid, and each bar coloured by whether its
 * count reaches target. onMeasure has to run first, since every coordinate comes from the axis end
 * points it stores. Callers set colours, offsets, label lists, target and max. A call to
 * setProgressPercent then redraws the axes, labels and bars, with every bar scaled by the
 * percentage and by its count relative to max.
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

import com.belbedor.bean.WeekSportItem;
import com.belbedor.utils.DisplayUtils;

import java.util.List;

/**
 * 运动周柱状图
 * 
 */
public class SportWeekBarChartView extends View {
	private int leftOffset = 0;
	private int rightOffset = 0;
	private int scaleSize = 0;
	private int scaleYOffset = 0;
	private int scaleXOffset = 0;
	/**
	 * While true, onDraw omits the bars; setProgressPercent sets it false.
	 */
	private boolean ready = false;
	private int barOffset = 0;
	/**
	 * The axis width is split into 15 equal slots: day d fills zero-based slot 2d − 1, so days 1
	 * to 7 take odd slots 1 to 13 and slot 0 and each even slot stay empty as gaps.
	 */
	private int slotCount = 15;
	/**
	 * Bars whose count is at least this use reachedColor; at the default 0 every non-negative
	 * count qualifies.
	 */
	private int target = 0; // 达标
	/**
	 * The count that fills the whole axis height; it divides the axis height, so it needs a
	 * positive value before bars are drawn.
	 */
	private int max = 0;
	private int progressPercent = 0;// 进度百分比
	private int axisColor, scaleColor, reachedColor, notReachedColor;
	private Paint paint = new Paint();
	private float yAxisStartX, yAxisStartY, yAxisEndX, yAxisEndY;
	private float xAxisStartX, xAxisStartY, xAxisEndX, xAxisEndY;
	private List<String> xScaleList;
	private List<String> yScaleList;
	private List<WeekSportItem> barList;

	public SportWeekBarChartView(Context context) {
		super(context);
	}

	public SportWeekBarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SportWeekBarChartView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getMax() {
		return max;
	}

	public int getProgressPercent() {
		return progressPercent;
	}

	public int getTarget() {
		return target;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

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
					// Labels step upward by a quarter of xAxisEndY, e.g. 400, 300, 200, 100, 0 for
					// five labels; the top one adds the full text size instead of half, so its
					// baseline drops to one text height and the text stays inside the view.
					if (i == yScaleList.size() - 1) {

						canvas.drawText(
								yScaleList.get(i) + "",
								xAxisStartX - tempScaleX - scaleXOffset,
								xAxisEndY
										- (xAxisEndY / 4) * (i)
										+ (DisplayUtils.spToPx(getContext(),
												scaleSize)), scalePaint);
					} else {

						canvas.drawText(
								yScaleList.get(i) + "",
								xAxisStartX - tempScaleX - scaleXOffset,
								xAxisEndY
										- (xAxisEndY / 4) * (i)
										+ (DisplayUtils.spToPx(getContext(),
												scaleSize) / 2), scalePaint);
					}
				}

			}
			// X轴刻度
			if (null != xScaleList && xScaleList.size() > 0) {
				Paint scalePaint = new Paint();
				scalePaint.setColor(scaleColor);
				scalePaint.setTextSize(DisplayUtils.spToPx(getContext(),
						scaleSize));

				// Label i is centred under the bar of day i + 1, which spans slots 2i + 1 to 2(i+1);
				// all three branches give the same position. For example, with 20 px slots, a 15
				// px label 0 starts at leftOffset + 40 − 10 − 7.5.
				for (int i = 0; i < xScaleList.size(); i++) {
					float tempScaleX = scalePaint.measureText(xScaleList.get(i));
					if (i == 0) {

						canvas.drawText(xScaleList.get(i) + "", leftOffset
								+ ((xAxisEndX - xAxisStartX) / slotCount)
								* (i + 1) * 2 - ((xAxisEndX - xAxisStartX) / slotCount) / 2 - tempScaleX / 2, xAxisEndY
								+ scaleYOffset, scalePaint);

					} else if (i == xScaleList.size() - 1) {

						canvas.drawText(xScaleList.get(i) + "", leftOffset
								+ ((xAxisEndX - xAxisStartX) / slotCount)
								* (i + 1) * 2 - ((xAxisEndX - xAxisStartX) / slotCount) / 2 - tempScaleX / 2, xAxisEndY
								+ scaleYOffset, scalePaint);

					} else {

						canvas.drawText(xScaleList.get(i) + "", leftOffset
								+ ((xAxisEndX - xAxisStartX) / slotCount)
								* (i + 1) * 2 - ((xAxisEndX - xAxisStartX) / slotCount) / 2 - tempScaleX / 2, xAxisEndY
								+ scaleYOffset, scalePaint);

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
					// Same spacing and top-label shift as the first branch.
					if (i == yScaleList.size() - 1) {

						canvas.drawText(
								yScaleList.get(i) + "",
								xAxisStartX - tempScaleX - scaleXOffset,
								xAxisEndY
										- (xAxisEndY / 4) * (i)
										+ (DisplayUtils.spToPx(getContext(),
												scaleSize)), scalePaint);
					} else {

						canvas.drawText(
								yScaleList.get(i) + "",
								xAxisStartX - tempScaleX - scaleXOffset,
								xAxisEndY
										- (xAxisEndY / 4) * (i)
										+ (DisplayUtils.spToPx(getContext(),
												scaleSize) / 2), scalePaint);
					}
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
								+ ((xAxisEndX - xAxisStartX) / slotCount)
								* (i + 1) * 2 - ((xAxisEndX - xAxisStartX) / slotCount) / 2 - tempScaleX / 2, xAxisEndY
								+ scaleYOffset, scalePaint);

					} else if (i == xScaleList.size() - 1) {

						canvas.drawText(xScaleList.get(i) + "", leftOffset
								+ ((xAxisEndX - xAxisStartX) / slotCount)
								* (i + 1) * 2 - ((xAxisEndX - xAxisStartX) / slotCount) / 2 - tempScaleX / 2, xAxisEndY
								+ scaleYOffset, scalePaint);

					} else {

						canvas.drawText(xScaleList.get(i) + "", leftOffset
								+ ((xAxisEndX - xAxisStartX) / slotCount)
								* (i + 1) * 2 - ((xAxisEndX - xAxisStartX) / slotCount) / 2 - tempScaleX / 2, xAxisEndY
								+ scaleYOffset, scalePaint);
					}
				}
			}

			// 画条形图
			paint.setStyle(Paint.Style.FILL);
			if (null != barList && barList.size() > 0) {
				for (int i = 0; i < barList.size(); i++) {
					WeekSportItem bar = barList.get(i);
					int currentSportCount = bar.getWeekSportCount();
					// A count equal to target already counts as reached.
					int tar = target;
					paint.setColor(currentSportCount >= tar ? reachedColor : notReachedColor);

					// 矩形的起始X Y 结束X Y
					int rectStartX = (int) (leftOffset + (bar.getDay())
							* 2
							* ((xAxisEndX - xAxisStartX) / slotCount) - (xAxisEndX - xAxisStartX)
							/ slotCount);
					// Height is count / max of the axis height times the progress fraction; e.g. a
					// 400 px axis, max 10000 and 5000 counts at 50% give 100 px.
					float barHeight = (yAxisEndY - yAxisStartY) / max
							* currentSportCount * (progressPercent / 100F);
					// Half the text size is added, the same shift the lower Y labels get, so a bar
					// exactly as tall as label i's level tops out at that label's baseline.
					int rectStartY = (int) (yAxisEndY - yAxisStartY - barHeight
							+ DisplayUtils.spToPx(getContext(), scaleSize) / 2);
					// With rectStartX this puts day d from 2d − 1 to 2d slots past leftOffset;
					// e.g. 20 px slots place day 1 at 20–40 px and day 7 at 260–280 px.
					int rectEndX = (int) (leftOffset + (bar.getDay() * 2 + 1)
							* (xAxisEndX - xAxisStartX) / slotCount - (xAxisEndX - xAxisStartX)
							/ slotCount);
					// Bars rest on the X axis, because yAxisStartY is 0.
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
		// rightOffset serves as the bottom margin where the two axes meet.
		yAxisEndY = height - rightOffset;
		// 画X轴
		xAxisStartX = leftOffset + 0;
		xAxisStartY = height - rightOffset;
		xAxisEndX = width;
		xAxisEndY = height - rightOffset;
	}

	public void setAxisColor(int axisColor) {
		this.axisColor = axisColor;
	}

	public void setBarList(List<WeekSportItem> barList) {
		this.barList = barList;
	}

	public void setLeftOffset(int leftOffset) {
		this.leftOffset = leftOffset;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public void setNotReachedColor(int notReachedColor) {
		this.notReachedColor = notReachedColor;

	}

	public void setProgressPercent(int progressPercent) {
		this.progressPercent = progressPercent;
		// Each call redraws, so the bars appear at the new percentage.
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

	/**
	 * Takes effect at the next redraw; this setter does not invalidate.
	 */
	public void setTarget(int target) {
		this.target = target;
	}

	public void setXScaleList(List<String> xScaleList) {
		this.xScaleList = xScaleList;
	}

	public void setYScaleList(List<String> yScaleList) {
		this.yScaleList = yScaleList;
	}

}
