package com.belbedor.widget.xclcharts.renderer;

/**
 * Chart enumerations.
 */
public final class XEnum {

	/**
	 * How the points of a series are marked.
	 */
	public enum DotStyle {
		DOT, HIDE
	}

	/**
	 * Horizontal alignment of a title.
	 */
	public enum HorizontalAlign {
		LEFT, CENTER, RIGHT
	}

	/**
	 * Vertical position of a title.
	 */
	public enum VerticalAlign {
		UP, CENTER, LOWER
	}
}
