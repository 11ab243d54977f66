package com.belbedor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.belbedor.bean.WeekDietItem;
import com.belbedor.utils.DisplayUtils;

import java.util.List;

/**
 * Weekly diet chart: a left axis and a bottom axis, y labels in five equal steps, x labels, and
 * one bar per day grown to progressPercent of its height. A day at or above the target uses the
 * reached colour, others the not-reached colour.
 */
public class DietWeekBarChartView extends View {
	private int leftOffset = 0;
	private int rightOffset = 0;
	private int scaleSize = 0;
	private int scaleYOffset = 0;
	private int scaleXOffset = 0;
	/**
	 * The x axis is cut into 15 equal slots. getDay() d fills slot 2d-1, as in the sport chart.
	 */
	private int slotCount = 15;
	private int target = 0;
	private int max = 0;
	private int progressPercent = 0;
	private int axisColor, scaleColor, reachedColor, notReachedColor;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<String> xScaleList;
	private List<String> yScaleList;
	private List<WeekDietItem> barList;

	public DietWeekBarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float textSize = DisplayUtils.spToPx(getContext(), scaleSize);
		float bottom = getHeight() - rightOffset;
		float slot = (getWidth() - leftOffset) / (float) slotCount;
		paint.setTextSize(textSize);
		paint.setColor(axisColor);
		canvas.drawLine(leftOffset, 0, leftOffset, bottom, paint);
		canvas.drawLine(leftOffset, bottom, getWidth(), bottom, paint);
		paint.setColor(scaleColor);
		// Y labels sit on ticks every quarter of the height, the top one lowered to stay inside.
		for (int i = 0; yScaleList != null && i < yScaleList.size(); i++) {
			String label = yScaleList.get(i);
			float y = bottom - bottom / 4 * i + (i == yScaleList.size() - 1 ? textSize : textSize / 2);
			canvas.drawText(label, leftOffset - paint.measureText(label) - scaleXOffset, y, paint);
		}
		for (int i = 0; xScaleList != null && i < xScaleList.size(); i++) {
			String label = xScaleList.get(i);
			canvas.drawText(label, leftOffset + slot * (i + 1) * 2 - slot / 2 - paint.measureText(label) / 2, bottom + scaleYOffset, paint);
		}
		for (int i = 0; barList != null && max > 0 && i < barList.size(); i++) {
			WeekDietItem bar = barList.get(i);
			paint.setColor(bar.getWeekDietCount() >= target ? reachedColor : notReachedColor);
			float height = bottom / max * bar.getWeekDietCount() * (progressPercent / 100F);
			float left = leftOffset + bar.getDay() * 2 * slot - slot;
			canvas.drawRect(left, bottom - height, left + slot, bottom, paint);
		}
	}

	public int getProgressPercent() {
		return progressPercent;
	}

	public void setAxisColor(int axisColor) {
		this.axisColor = axisColor;
	}

	public void setBarList(List<WeekDietItem> barList) {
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

	/**
	 * Grows the bars to this percent of their height and draws again.
	 */
	public void setProgressPercent(int progressPercent) {
		this.progressPercent = progressPercent;
		invalidate();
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
