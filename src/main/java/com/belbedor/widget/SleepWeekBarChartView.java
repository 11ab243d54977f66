/*
 * Draws a weekly sleep bar chart with a left and a bottom axis, y labels in five equal steps, x
 * labels on an evenly spaced slot grid, and one bar per WeekSleepItem. Each bar's height is its
 * depth relative to max, scaled by a progress percentage, and its color comes from comparing the
 * item's minutes with target. Setters only store values, while setProgressPercent clears
 * scalesOnly and redraws. onMeasure computes the axis coordinates from leftOffset and rightOffset,
 * and both draw paths read them.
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

import com.belbedor.bean.WeekSleepItem;
import com.belbedor.utils.DisplayUtils;

import java.util.List;

public class SleepWeekBarChartView extends View {

	private int axisColor;
	private int scaleColor;
	private int reachedColor;
	private int notReachedColor;
	private List<String> xScaleList;
	private List<String> yScaleList;
	private List<WeekSleepItem> barList;

	// offset
	private int leftOffset = 0;
	private int rightOffset = 0;

	private int scaleSize = 0;
	private int scaleYOffset = 0;
	private int scaleXOffset = 0;

	private boolean scalesOnly = false;

	private int selectedIndex = 0;
	/**
	 * The bottom axis is split into this many equal slots; x labels and bars are placed on even
	 * slot boundaries.
	 */
	private int barSlots = 15;

	private Paint paint = null;

	private float leftAxisStartX;
	private float leftAxisStartY;
	private float leftAxisEndX;
	private float leftAxisEndY;
	private float bottomAxisStartX;
	private float bottomAxisStartY;
	private float bottomAxisEndX;
	private float bottomAxisEndY;

	/**
	 * Week minutes strictly above target give reachedColor; equal or below give notReachedColor.
	 */
	private int target = 0;

	/**
	 * Divisor for bar heights; setMax replaces 0 with 1.
	 */
	private int max = 0;

	/**
	 * From 0 to 100; multiplies each bar's height, so 0 draws no height above the base.
	 */
	private int progressPercent = 0;

	public SleepWeekBarChartView(Context context) {

		super(context);
		paint = new Paint();

	}

	public SleepWeekBarChartView(Context context, AttributeSet attrs) {

		super(context, attrs);
		paint = new Paint();

	}

	public SleepWeekBarChartView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		paint = new Paint();

	}

	public int getMax() {

		return this.max;

	}

	public int getProgressPercent() {

		return this.progressPercent;

	}

	public int getTarget() {

		return this.target;

	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// Both branches draw axes and labels identically; only the else branch adds bars.
		if (this.scalesOnly) {

			canvas.drawColor(Color.TRANSPARENT);

			// 画底线
			paint.setAntiAlias(true);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(this.axisColor);
			// 画左边轴
			canvas.drawLine(this.leftAxisStartX, this.leftAxisStartY,
					this.leftAxisEndX, this.leftAxisEndY, paint);
			canvas.drawLine(this.bottomAxisStartX, this.bottomAxisStartY,
					this.bottomAxisEndX, this.bottomAxisEndY, paint);
			paint.setTextSize(DisplayUtils.spToPx(getContext(), scaleSize));
			paint.setColor(this.scaleColor);
			// Y labels are right-aligned scaleXOffset px left of the axis, at heights
			// bottomAxisEndY/5 apart, with the baseline half a text size below each step. Example:
			// with the axis at y 500, label 2 sits at 300 plus half the text size.
			if (this.yScaleList != null && this.yScaleList.size() > 0) {
				for (int i = 0; i < this.yScaleList.size(); i++) {
					Paint paint2 = new Paint();
					paint2.setTextSize(DisplayUtils.spToPx(getContext(),
							scaleSize));
					paint2.setColor(this.scaleColor);
					float measureText2 = paint2.measureText(this.yScaleList
							.get(i));
					// The last label drops a full text size instead, so when it falls on y 0
					// (index 5 with 500/5 steps) it stays inside the top edge.
					if (i == this.yScaleList.size() - 1) {
						canvas.drawText(String.valueOf(this.yScaleList.get(i)),
								this.bottomAxisStartX - measureText2
										- scaleXOffset,
								this.bottomAxisEndY - this.bottomAxisEndY / 5
										* i
										+ DisplayUtils.spToPx(getContext(),
												scaleSize), paint2);
					} else {
						canvas.drawText(String.valueOf(this.yScaleList.get(i)),
								this.bottomAxisStartX - measureText2
										- scaleXOffset,
								this.bottomAxisEndY - this.bottomAxisEndY / 5
										* i
										+ DisplayUtils.spToPx(getContext(),
												scaleSize) / 2, paint2);
					}
				}
			}

			// Each x label ends at leftOffset plus 2*(i+1) slots, right-aligned by its measured
			// width. Example: leftOffset 60 and width 1080 give 1020/15 = 68 px slots, so label 0
			// ends at 196. All three branches use this same formula.
			if (this.xScaleList != null && this.xScaleList.size() > 0) {
				Paint paint2 = new Paint();
				paint2.setColor(this.scaleColor);
				paint2.setTextSize(DisplayUtils.spToPx(getContext(), scaleSize));
				for (int i = 0; i < this.xScaleList.size(); i++) {
					float measureText = paint2.measureText(this.xScaleList
							.get(i));
					if (i == 0) {
						canvas.drawText(
								String.valueOf(this.xScaleList.get(i)),
								(float) this.leftOffset
										+ (float) (bottomAxisEndX - bottomAxisStartX)
										/ barSlots * (i + 1) * 2 - measureText,
								this.bottomAxisEndY + scaleYOffset, paint2);
					} else if (i == this.xScaleList.size() - 1) {
						canvas.drawText(
								String.valueOf(this.xScaleList.get(i)),
								(float) this.leftOffset
										+ (float) (bottomAxisEndX - bottomAxisStartX)
										/ barSlots * (i + 1) * 2 - measureText,
								this.bottomAxisEndY + scaleYOffset, paint2);
					} else {
						canvas.drawText(
								String.valueOf(this.xScaleList.get(i)),
								(float) this.leftOffset
										+ (float) (bottomAxisEndX - bottomAxisStartX)
										/ barSlots * (i + 1) * 2 - measureText,
								this.bottomAxisEndY + scaleYOffset, paint2);
					}
				}
			}

		}

		else {

			canvas.drawColor(Color.TRANSPARENT);

			// 画底线
			paint.setAntiAlias(true);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(this.axisColor);
			// 画左边轴
			canvas.drawLine(this.leftAxisStartX, this.leftAxisStartY,
					this.leftAxisEndX, this.leftAxisEndY, paint);
			canvas.drawLine(this.bottomAxisStartX, this.bottomAxisStartY,
					this.bottomAxisEndX, this.bottomAxisEndY, paint);
			paint.setTextSize(DisplayUtils.spToPx(getContext(), scaleSize));
			paint.setColor(this.scaleColor);
			if (this.yScaleList != null && this.yScaleList.size() > 0) {
				for (int i = 0; i < this.yScaleList.size(); i++) {
					Paint paint2 = new Paint();
					paint2.setTextSize(DisplayUtils.spToPx(getContext(),
							scaleSize));
					paint2.setColor(this.scaleColor);
					float measureText2 = paint2.measureText(this.yScaleList
							.get(i));
					if (i == this.yScaleList.size() - 1) {
						canvas.drawText(String.valueOf(this.yScaleList.get(i)),
								this.bottomAxisStartX - measureText2
										- scaleXOffset,
								this.bottomAxisEndY - this.bottomAxisEndY / 5
										* i
										+ DisplayUtils.spToPx(getContext(),
												scaleSize), paint2);
					} else {
						canvas.drawText(String.valueOf(this.yScaleList.get(i)),
								this.bottomAxisStartX - measureText2
										- scaleXOffset,
								this.bottomAxisEndY - this.bottomAxisEndY / 5
										* i
										+ DisplayUtils.spToPx(getContext(),
												scaleSize) / 2, paint2);
					}
				}
			}

			if (this.xScaleList != null && this.xScaleList.size() > 0) {
				Paint paint2 = new Paint();
				paint2.setColor(this.scaleColor);
				paint2.setTextSize(DisplayUtils.spToPx(getContext(), scaleSize));
				for (int i = 0; i < this.xScaleList.size(); i++) {
					float measureText = paint2.measureText(this.xScaleList
							.get(i));
					if (i == 0) {
						canvas.drawText(
								String.valueOf(this.xScaleList.get(i)),
								(float) this.leftOffset
										+ (float) (bottomAxisEndX - bottomAxisStartX)
										/ barSlots * (i + 1) * 2 - measureText,
								this.bottomAxisEndY + scaleYOffset, paint2);
					} else if (i == this.xScaleList.size() - 1) {
						canvas.drawText(
								String.valueOf(this.xScaleList.get(i)),
								(float) this.leftOffset
										+ (float) (bottomAxisEndX - bottomAxisStartX)
										/ barSlots * (i + 1) * 2 - measureText,
								this.bottomAxisEndY + scaleYOffset, paint2);
					} else {
						canvas.drawText(
								String.valueOf(this.xScaleList.get(i)),
								(float) this.leftOffset
										+ (float) (bottomAxisEndX - bottomAxisStartX)
										/ barSlots * (i + 1) * 2 - measureText,
								this.bottomAxisEndY + scaleYOffset, paint2);
					}
				}
			}
			
			paint.setStyle(Paint.Style.FILL);

			// Bars share the label grid: day d spans from slot 2d-1 to slot 2d, one slot wide,
			// ending where x label d-1 ends. Example: day 3 with 68 px slots and leftOffset 60
			// runs from 400 to 468.
			if (this.barList != null && this.barList.size() > 0) {
				for (int i = 0; i < this.barList.size(); i++) {
					WeekSleepItem weekSleepItem = this.barList.get(i);
					int sleepsec = weekSleepItem.getWeekSleepMins();
					if (sleepsec > this.target) {
						paint.setColor(this.reachedColor);
						// The top sits (axis height / max * depth) * progress/100 above the base,
						// then half a text size lower, matching the y label offset. Example:
						// height 500, max 600, depth 300, progress 50 gives 500 - 125 = 375 plus
						// half the text size.
						canvas.drawRect(
								new Rect(
										(int) (leftOffset
												+ weekSleepItem.getDay() * 2
												* (bottomAxisEndX - bottomAxisStartX)
												/ barSlots - (bottomAxisEndX - bottomAxisStartX)
												/ barSlots),
										(int) ((leftAxisEndY - leftAxisStartY)
												- ((leftAxisEndY - leftAxisStartY)
														/ max
														* weekSleepItem
																.getDepth()) * (progressPercent / 100.0f) + DisplayUtils
												.spToPx(getContext(),
														scaleSize) / 2),
										(int) (leftOffset
												+ (weekSleepItem.getDay() * 2 + 1)
												* (bottomAxisEndX - bottomAxisStartX)
												/ barSlots - (bottomAxisEndX - bottomAxisStartX)
												/ barSlots),
										(int) (leftAxisEndY - leftAxisStartY)),
								paint);
					} else {
						// Same rectangle as in the reached case; only the color differs.
						paint.setColor(this.notReachedColor);
						canvas.drawRect(
								new Rect(
										(int) (leftOffset
												+ weekSleepItem.getDay() * 2
												* (bottomAxisEndX - bottomAxisStartX)
												/ barSlots - (bottomAxisEndX - bottomAxisStartX)
												/ barSlots),
										(int) ((leftAxisEndY - leftAxisStartY)
												- ((leftAxisEndY - leftAxisStartY)
														/ max
														* weekSleepItem
														.getDepth())
												* (progressPercent / 100.0f) + DisplayUtils
												.spToPx(getContext(),
														scaleSize) / 2),
										(int) (leftOffset
												+ (weekSleepItem.getDay() * 2 + 1)
												* (bottomAxisEndX - bottomAxisStartX)
												/ barSlots - (bottomAxisEndX - bottomAxisStartX)
												/ barSlots),
										(int) (leftAxisEndY - leftAxisStartY)),
								paint);
					}
				}
			}
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Takes the size the parent allows, with no preferred size of its own.
		int measuredHeight = getDefaultSize(getSuggestedMinimumHeight(),
				heightMeasureSpec);
		int measuredWidth = getDefaultSize(getSuggestedMinimumWidth(),
				widthMeasureSpec);
		int diameter = Math.min(measuredWidth, measuredHeight);
		setMeasuredDimension(measuredWidth, measuredHeight);

		// leftOffset moves the left axis and the start of the bottom axis right, which leaves room
		// for the y labels drawn left of it. rightOffset is subtracted from the height, setting
		// the gap under the bottom axis for x labels. Both are read only here, so offsets set
		// after layout apply at the next measure.
		this.leftAxisStartX = 0 + this.leftOffset;
		this.leftAxisStartY = 0;
		this.leftAxisEndX = 0 + this.leftOffset;
		this.leftAxisEndY = measuredHeight - this.rightOffset;
		this.bottomAxisStartX = 0 + this.leftOffset;
		this.bottomAxisStartY = measuredHeight - this.rightOffset;
		this.bottomAxisEndX = measuredWidth;
		this.bottomAxisEndY = measuredHeight - this.rightOffset;

	}

	public void setAxisColor(int axisColor) {

		this.axisColor = axisColor;

	}

	public void setBarList(List<WeekSleepItem> barList) {

		this.barList = barList;

	}

	public void setLeftOffset(int leftOffset) {

		this.leftOffset = leftOffset;

	}

	public void setMax(int max) {

		// Bar heights divide by max, so 0 is stored as 1.
		if (max == 0) {
			this.max = 1;
		} else {
			this.max = max;
		}
	}

	public void setNotReachedColor(int notReachedColor) {

		this.notReachedColor = notReachedColor;

	}

	/**
	 * Stores the bar scale, leaves scales-only mode and schedules a redraw; values set through
	 * other setters appear at this or any later redraw.
	 */
	public void setProgressPercent(int progressPercent) {

		this.progressPercent = progressPercent;
		this.scalesOnly = false;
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
	 * Compared in onDraw with each item's week minutes; takes effect on the next draw.
	 */
	public void setTarget(int target) {

		this.target = target;

	}

	/**
	 * Drawn left to right, label i ending at slot 2*(i+1).
	 */
	public void setXScaleList(List<String> xScaleList) {

		this.xScaleList = xScaleList;

	}

	/**
	 * Drawn bottom to top, label i at i fifths of the axis height.
	 */
	public void setYScaleList(List<String> yScaleList) {

		this.yScaleList = yScaleList;

	}

}
