package com.belbedor.widget.xclcharts.a;

import com.belbedor.widget.xclcharts.renderer.XEnum;

import java.util.List;

/**
 * One series of a line chart: its values, one per category, drawn as a line over a filled area.
 */
public class b {

	public final String key;
	public final List<Double> values;
	public final int lineColor;
	public final int areaColor;
	public XEnum.DotStyle dotStyle = XEnum.DotStyle.DOT;

	public b(String key, List<Double> values, int lineColor, int areaColor) {
		this.key = key;
		this.values = values;
		this.lineColor = lineColor;
		this.areaColor = areaColor;
	}

	/**
	 * Sets how the points are marked.
	 */
	public void a(XEnum.DotStyle style) {
		dotStyle = style;
	}
}
