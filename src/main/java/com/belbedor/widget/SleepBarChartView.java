/*
 * Draws a 24-hour sleep timeline along one horizontal axis. It draws the axis line, three time
 * labels with two date strings beneath them, and two vertical markers for a start and an end time.
 * Unless only scales are shown, it also draws deep and light sleep bars whose height grows with a
 * progress percentage. Setters store colors, lists, dates, offsets and times without redrawing;
 * only showScalesOnly and setProgressPercent switch the mode and invalidate. onMeasure fixes the
 * axis coordinates that onDraw reads, and the x scale maps 24*60 minutes onto the view width.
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

import com.belbedor.bean.SleepItem;
import com.belbedor.context.AppLog;
import com.belbedor.utils.DisplayUtils;
import com.belbedor.utils.FormatUtils;

import java.util.List;

public class SleepBarChartView extends View {

	private int axisColor;
	private int scaleColor;
	private int lineColor;
	private int lightSleepColor;
	private int depthSleepColor;
	private List<String> scaleList;
	private List<SleepItem> barList;

	// offset
	private int xOffset = 0;
	private int yOffset = 0;

	private int scaleSize = 0;
	private int scaleYOffset = 0;

	/**
	 * When true, onDraw skips the bars; showScalesOnly sets it and setProgressPercent clears it.
	 */
	private boolean scalesOnly = false;
	
	/**
	 * Minutes on the 24*60 scale, shifted by half a day in onDraw before becoming x positions for
	 * the two marker lines.
	 */
	private int startTime = 0;
	private int endTime = 0;

	/**
	 * One Paint shared by every draw step; color, text size and style are set before each use and
	 * persist from one frame to the next.
	 */
	private Paint paint = null;

	private float leftAxisStartX;
	private float leftAxisStartY;
	private float leftAxisEndX;
	private float leftAxisEndY;
	private float bottomAxisStartX;
	private float bottomAxisStartY;
	private float bottomAxisEndX;
	private float bottomAxisEndY;

	private int max = 0;

	/**
	 * Bar height scale from 0 to 100; at 100 deep sleep bars reach the full axis height and light
	 * sleep bars half of it.
	 */
	private int progressPercent = 0;
	
	/**
	 * Compared with each bar item's formatted date and drawn under the last label, while lastDate
	 * is drawn under the first; both are used directly, so set them before a draw with labels or
	 * bars.
	 */
	private String currentDate;
	private String lastDate;

	public SleepBarChartView(Context context) {

		super(context);
		paint = new Paint();

	}

	public SleepBarChartView(Context context, AttributeSet attrs) {

		super(context, attrs);
		paint = new Paint();

	}

	public SleepBarChartView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		paint = new Paint();

	}

	/**
	 * Switches to the mode without bars and schedules a redraw.
	 */
	public final void showScalesOnly() {

		this.scalesOnly = true;
		this.invalidate();

	}

	public int getProgressPercent() {

		return this.progressPercent;

	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// Both branches draw the axis, labels and markers the same way; only the else branch adds
		// bars.
		if (this.scalesOnly) {

			canvas.drawColor(Color.TRANSPARENT);

			// 画底线
			paint.setAntiAlias(true);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(this.axisColor);
			canvas.drawLine(this.bottomAxisStartX, this.bottomAxisStartY,
					this.bottomAxisEndX, this.bottomAxisEndY, paint);

			paint.setTextSize(DisplayUtils.spToPx(getContext(), scaleSize));
			paint.setColor(this.scaleColor);

			// Only the length of this array is read: 25 entries, so labels are drawn only at
			// indices 0, 12 and 24 of scaleList.
			String[] time = new String[] { "12:00", "13", "14", "15", "16",
					"17", "18", "19", "20", "21", "22", "23", "0:00", "1", "2",
					"3", "4", "5", "6", "7", "8", "9", "10", "11", "12:00" };

			AppLog.logVerbose("SleepBarChartView", "endXX====" + bottomAxisEndX);
			AppLog.logVerbose("SleepBarChartView", "endXY====" + bottomAxisEndY);

			// Labels are spaced evenly over size-1 gaps. Example: 25 labels on a 1080 px view give
			// 45 px steps, so index 12 is centered near 540 by subtracting half the text size, and
			// index 24 ends at 1080 by subtracting its measured width.
			if (this.scaleList != null && this.scaleList.size() > 0) {
				for (int i = 0; i < this.scaleList.size(); i++) {
					if (i == 0) {
						canvas.drawText(String.valueOf(this.scaleList.get(i)),
								(float) bottomAxisEndX / (this.scaleList.size() - 1) * i,
								this.bottomAxisEndY + scaleYOffset, paint);
						// The date sits 20 px below the first label's baseline, left-aligned with
						// it.
						canvas.drawText(lastDate, (float) bottomAxisEndX / (this.scaleList.size() - 1) * i, this.bottomAxisEndY + scaleYOffset + 20, paint);
					}
					if (i == time.length / 2) {
						canvas.drawText(String.valueOf(this.scaleList.get(i)),
								(float) bottomAxisEndX / (this.scaleList.size() - 1) * i - DisplayUtils.spToPx(getContext(), scaleSize)
										/ 2, this.bottomAxisEndY + scaleYOffset, paint);
					}
					if (i == time.length - 1) {
						// A separate Paint with only size and color set measures and draws the
						// right-aligned text.
						Paint paint2 = new Paint();
						paint2.setTextSize(DisplayUtils.spToPx(getContext(), scaleSize));
						paint2.setColor(this.scaleColor);
						float measureText = paint2.measureText(String.valueOf(this.scaleList.get(i)));
						canvas.drawText(String.valueOf(this.scaleList.get(i)),
								(float) bottomAxisEndX / (this.scaleList.size() - 1) * i - measureText,
								this.bottomAxisEndY + scaleYOffset, paint2);
						float measureText2 = paint2.measureText(currentDate);
						canvas.drawText(currentDate, (float) bottomAxisEndX / (this.scaleList.size() - 1) * i - measureText2,this.bottomAxisEndY + scaleYOffset+20, paint2);
					}
				}
			}
			
			//画开始结束时间
			int startTimes = 0;
			int endTimes = 0;
			
			// 720 is half of the 24*60 minutes on the axis: values from 720 to 1440 move back by
			// 720 and all others move forward by 720, so minute 720 lands at x 0. Example: 1380
			// becomes 660, and at 1080 px width the marker sits at 660*1080/1440 = 495; 60 becomes
			// 780, giving x 585.
			if (startTime<720||startTime>1440) {
				startTimes = startTime + 720;
			}else {
				startTimes = startTime-720;
			}
			
			if (endTime<720||endTime>1440) {
				endTimes = endTime + 720;
			}else {
				endTimes = endTime-720;
			}
			
			paint.setColor(lineColor);
			// Markers run from the top of the view down to the axis line.
			canvas.drawLine((float)(startTimes*bottomAxisEndX)/24/60, 0, (float)(startTimes*bottomAxisEndX)/24/60, (int) (this.bottomAxisEndY), paint);
			canvas.drawLine((float)(endTimes*bottomAxisEndX)/24/60, 0, (float)(endTimes*bottomAxisEndX)/24/60, (int) (this.bottomAxisEndY), paint);	

		}

		else {

			// 画底线
			paint.setAntiAlias(true);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(this.axisColor);
			canvas.drawLine(this.bottomAxisStartX, this.bottomAxisStartY,
					this.bottomAxisEndX, this.bottomAxisEndY, paint);

			paint.setTextSize(DisplayUtils.spToPx(getContext(), scaleSize));
			paint.setColor(this.scaleColor);

			String[] time = new String[] { "12:00", "13", "14", "15", "16",
					"17", "18", "19", "20", "21", "22", "23", "0:00", "1", "2",
					"3", "4", "5", "6", "7", "8", "9", "10", "11", "12:00" };

			AppLog.logVerbose("SleepBarChartView", "endXX====" + bottomAxisEndX);
			AppLog.logVerbose("SleepBarChartView", "endXY====" + bottomAxisEndY);

			if (this.scaleList != null && this.scaleList.size() > 0) {
				for (int i = 0; i < this.scaleList.size(); i++) {
					if (i == 0) {
						canvas.drawText(String.valueOf(this.scaleList.get(i)),
								(float) bottomAxisEndX / (this.scaleList.size() - 1) * i,
								this.bottomAxisEndY + scaleYOffset, paint);
						canvas.drawText(lastDate, (float) bottomAxisEndX / (this.scaleList.size() - 1) * i, this.bottomAxisEndY + scaleYOffset + 20, paint);
					}
					if (i == time.length / 2) {
						canvas.drawText(String.valueOf(this.scaleList.get(i)),
								(float) bottomAxisEndX / (this.scaleList.size() - 1) * i - DisplayUtils.spToPx(getContext(), scaleSize)
										/ 2, this.bottomAxisEndY + scaleYOffset, paint);
					}
					if (i == time.length - 1) {
						Paint paint2 = new Paint();
						paint2.setTextSize(DisplayUtils.spToPx(getContext(), scaleSize));
						paint2.setColor(this.scaleColor);
						float measureText = paint2.measureText(String.valueOf(this.scaleList.get(i)));
						canvas.drawText(String.valueOf(this.scaleList.get(i)),
								(float) bottomAxisEndX / (this.scaleList.size() - 1) * i - measureText,
								this.bottomAxisEndY + scaleYOffset, paint2);
						float measureText2 = paint2.measureText(currentDate);
						canvas.drawText(currentDate, (float) bottomAxisEndX / (this.scaleList.size() - 1) * i - measureText2,this.bottomAxisEndY + scaleYOffset+20, paint2);
					}
				}
			}

			// Set because bars are filled rectangles; the style stays on the shared Paint
			// afterwards.
			paint.setStyle(Paint.Style.FILL);

			if (this.barList != null && this.barList.size() > 0) {
				for (int i = 0; i < this.barList.size(); i++) {
					SleepItem sleepItem = this.barList.get(i);
					//判断是否时间
					if (currentDate.equals(FormatUtils.DATE_FORMAT.format(sleepItem.getItemDate())))
					{
						// Sleep value 0 draws a deep bar and 1 a light bar; any other value draws
						// nothing.
						if (sleepItem.getSleepValue() == 0) {
							paint.setColor(depthSleepColor);
							// The top is bottomAxisEndY*progressPercent/100 above the axis, e.g.
							// 400*50/100 = 200 px at half progress.
							canvas.drawRect(
									new Rect((int)((bottomAxisEndX/24/60*sleepItem.getStartMinutes())+bottomAxisEndX/2), (int) ((this.bottomAxisEndY) - ((this.bottomAxisEndY)*progressPercent / 100)),
											(int)((bottomAxisEndX/24/60)*sleepItem.getEndMinutes() + bottomAxisEndX/2),
											(int) (this.bottomAxisEndY)), paint);

						}else if (sleepItem.getSleepValue() == 1) {
							paint.setColor(this.lightSleepColor);
							// Light bars rise half as high as deep bars at the same progress.
							canvas.drawRect(
									new Rect((int)((bottomAxisEndX/24/60*sleepItem.getStartMinutes())+bottomAxisEndX/2), (int) ((this.bottomAxisEndY) - ((this.bottomAxisEndY)/2*progressPercent / 100)),
											(int)((bottomAxisEndX/24/60)*sleepItem.getEndMinutes() + bottomAxisEndX/2),
											(int) (this.bottomAxisEndY)), paint);
						}
						continue;
					}
					else if (sleepItem.getSleepValue() == 0) {
						paint.setColor(depthSleepColor);
						canvas.drawRect(
								new Rect((int)((bottomAxisEndX/24/60*sleepItem.getStartMinutes())-bottomAxisEndX/2), (int) ((this.bottomAxisEndY) - ((this.bottomAxisEndY)*progressPercent / 100)),
										(int)((bottomAxisEndX/24/60)*sleepItem.getEndMinutes() - bottomAxisEndX/2),
										(int) (this.bottomAxisEndY)), paint);

					}else if (sleepItem.getSleepValue() == 1) {
						paint.setColor(this.lightSleepColor);
						canvas.drawRect(
								new Rect((int)((bottomAxisEndX/24/60*sleepItem.getStartMinutes())-bottomAxisEndX/2), (int) ((this.bottomAxisEndY) - ((this.bottomAxisEndY)/2*progressPercent / 100)),
										(int)((bottomAxisEndX/24/60)*sleepItem.getEndMinutes() - bottomAxisEndX/2),
										(int) (this.bottomAxisEndY)), paint);
					}
				}
			}
			
			//画开始结束时间
			int startTimes = 0;
			int endTimes = 0;
			
			// Same half-day shift as in the scales-only branch.
			if (startTime<720||startTime>1440) {
				startTimes = startTime + 720;
			}else {
				startTimes = startTime-720;
			}
			
			if (endTime<720||endTime>1440) {
				endTimes = endTime + 720;
			}else {
				endTimes = endTime-720;
			}
			
			paint.setColor(lineColor);
			canvas.drawLine((float)(startTimes*bottomAxisEndX)/24/60, 0, (float)(startTimes*bottomAxisEndX)/24/60, (int) (this.bottomAxisEndY), paint);
			canvas.drawLine((float)(endTimes*bottomAxisEndX)/24/60, 0, (float)(endTimes*bottomAxisEndX)/24/60, (int) (this.bottomAxisEndY), paint);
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

		this.leftAxisStartX = 0;
		this.leftAxisStartY = 0;
		this.leftAxisEndX = 0;
		this.leftAxisEndY = measuredHeight - this.yOffset;
		// The bottom axis spans the full width, yOffset above the bottom edge; onDraw reads every
		// x and y from these fields, so they change only at the next measure after yOffset
		// changes.
		this.bottomAxisStartX = 0;
		this.bottomAxisStartY = measuredHeight - this.yOffset;
		this.bottomAxisEndX = measuredWidth;
		this.bottomAxisEndY = measuredHeight - this.yOffset;

	}

	public void setAxisColor(int axisColor) {

		this.axisColor = axisColor;

	}

	public void setBarList(List<SleepItem> barList) {

		this.barList = barList;

	}

	public void setCurrentDate(String currentDate) {

		this.currentDate = currentDate;
	}

	public void setDepthSleepColor(int depthSleepColor) {

		this.depthSleepColor = depthSleepColor;

	}



	public void setEndTime(int endTime) {

		this.endTime = endTime;
	}
	public void setLastDate(String lastDate) {
		
		this.lastDate = lastDate;
	}

	public void setLightSleepColor(int lightSleepColor) {

		this.lightSleepColor = lightSleepColor;

	}

	public void setLineColor(int lineColor) {

		this.lineColor = lineColor;

	}

	/**
	 * Stores the bar scale, leaves scales-only mode and schedules a redraw, so repeated calls with
	 * rising values grow the bars frame by frame.
	 */
	public void setProgressPercent(int progressPercent) {

		this.progressPercent = progressPercent;
		this.scalesOnly = false;
		this.invalidate();

	}

	public void setScaleColor(int scaleColor) {

		this.scaleColor = scaleColor;

	}

	public void setScaleList(List<String> scaleList) {

		this.scaleList = scaleList;

	}

	public void setScaleSize(int scaleSize) {

		this.scaleSize = scaleSize;

	}

	public void setScaleYOffset(int scaleYOffset) {

		this.scaleYOffset = scaleYOffset;

	}
	public void setStartTime(int startTime) {

		this.startTime = startTime;
	}

	public void setXOffset(int xOffset) {

		this.xOffset = xOffset;

	}

	/**
	 * Read only in onMeasure, so a change takes effect after the next layout pass.
	 */
	public void setYOffset(int yOffset) {

		this.yOffset = yOffset;

	}

}
