/*
 * Draws a chart title and an optional subtitle as two stacked lines of text inside a given box.
 * Font heights from PaintHelper set the title baseline for the chosen vertical position. The
 * alignment then picks a single x coordinate and sets the text alignment of both paints to match,
 * and the paints keep that alignment after the call.
 */
package com.belbedor.widget.xclcharts.renderer.title;

import android.graphics.Canvas;
import android.graphics.Paint.Align;

import com.belbedor.widget.xclcharts.common.PaintHelper;

public final class TitleRenderer extends ChartTitle {

	public final void drawAlignedText(float left, float right, float top, float width,
			float bottom, Canvas canvas) {
		int subtitleHeight = 0;
		float subtitleY = 0f;
		// Nothing is drawn only when both strings are empty. An empty title alone still lets the
		// subtitle draw, with a title height of 0.
		if (getTitle().length() == 0 && getSubtitle().length() == 0) {
			return;
		} else {
			int titleHeight;
			if (getTitle().length() > 0) {
				PaintHelper.getInstance();
				titleHeight = PaintHelper.getPaintFontHeight(getTitlePaint());
			} else {
				titleHeight = 0;
			}

			if (getSubtitle().length() > 0) {
				PaintHelper.getInstance();
				subtitleHeight = PaintHelper.getPaintFontHeight(getSubtitlePaint());
			}
			int totalHeight = titleHeight + subtitleHeight;
			float height = Math.abs(bottom - top);
			float titleY;
			switch (getTitlePosition()) {
			case UP: {
				titleY = titleHeight + top;
				break;
			}
			case CENTER: {
				// totalHeight / 2 is integer division. For top 0, bottom 100, title 20 and
				// subtitle 11, the total of 31 gives 15, so titleY is round(50 + 0 - 15) = 35 and
				// the subtitle baseline is 46.
				titleY = Math.round(height / 2f + top - totalHeight / 2);
				break;
			}
			case LOWER: {
				titleY = bottom - titleHeight;
				break;
			}
			default: {
				titleY = 0f;
				break;
			}
			}

			// after alignment title and subtitle share the same x
			switch (getTitleAlign()) {
			case LEFT: {
				subtitleY = titleY + subtitleHeight;
				getTitlePaint().setTextAlign(Align.LEFT);
				getSubtitlePaint().setTextAlign(Align.LEFT);
				right = left;
				break;
			}
			case CENTER: {
				// The x here is left plus half the width, not the midpoint of left and right.
				left = Math.round(width / 2f + left);
				subtitleY = titleY + subtitleHeight;
				getTitlePaint().setTextAlign(Align.CENTER);
				getSubtitlePaint().setTextAlign(Align.CENTER);
				right = left;
				break;
			}
			case RIGHT: {
				subtitleY = titleY + subtitleHeight;
				getTitlePaint().setTextAlign(Align.RIGHT);
				getSubtitlePaint().setTextAlign(Align.RIGHT);
				left = right;
				break;
			}
			// An unknown alignment puts the title at x 0 and y 0, and the subtitle at x 0 with a
			// baseline of 0.
			default: {
				left = 0f;
				titleY = 0f;
				right = 0f;
				break;
			}
			}

			if (getTitle().length() > 0) {
				canvas.drawText(getTitle(), right, titleY, getTitlePaint());
			}

			if (getSubtitle().length() > 0) {
				canvas.drawText(getSubtitle(), left, subtitleY, getSubtitlePaint());
			}

			return;
		}
	}
}
