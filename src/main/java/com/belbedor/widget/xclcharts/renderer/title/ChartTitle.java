/*
 * Holds a chart's title and subtitle, each with its own anti-aliased paint. The texts are final
 * and the placement getters return constants, so callers can only restyle the returned paints.
 */
package com.belbedor.widget.xclcharts.renderer.title;

import android.graphics.Paint;

import com.belbedor.widget.xclcharts.renderer.XEnum;

/**
 * Title and subtitle of a chart with their paints and placement.
 */
public class ChartTitle {

	private final String title = "";
	private final String subtitle = "";
	private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint subtitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public Paint getTitlePaint() {
		return titlePaint;
	}

	public Paint getSubtitlePaint() {
		return subtitlePaint;
	}

	public XEnum.HorizontalAlign getTitleAlign() {
		return XEnum.HorizontalAlign.CENTER;
	}

	public XEnum.VerticalAlign getTitlePosition() {
		return XEnum.VerticalAlign.CENTER;
	}
}
