package com.octo.android.robodemo;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import java.util.List;

/**
 * Base implementation for {@link MarkerAdapter} that renders labels around markers
 * projected onto a bitmap.
 * 
 * The main role of this class is to compute the bounds and text to be used when
 * rendering the label around a marker.
 */
public final class LabelAdapter implements MarkerAdapter {

	private Context context;
	private Drawable icon;
	private TextPaint textPaint;
	private List<LabeledPoint> points;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private int margin;

	// customize the size layout of each label.
	private int maxLabelWidth = 80;

	/**
	 * Create a new adapter for labeled points projected on a bitmap.
	 * 
	 * @param context
	 *            A android context to access the display.
	 * @param icon
	 *            The drawable that will be around each point
	 * @param textPaint
	 *            The text format used to draw the labels.
	 * @param points
	 *            The list of points to label.
	 */
	public LabelAdapter(Context context, Drawable icon, TextPaint textPaint,
			List<LabeledPoint> points) {
		this.context = context;
		this.icon = icon;
		this.textPaint = textPaint;
		this.points = points;
		
		// retrieve information on screen (width + height)
		Display display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (Build.VERSION.SDK_INT > 13) {
			Point size = new Point();
			display.getSize(size);
			this.screenHeight = size.y;
	        this.screenWidth = size.x;
	    } else {
	        this.screenWidth = display.getWidth();  // deprecated
	        this.screenHeight = display.getHeight(); //deprecated
	    }
		
		if(this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			this.maxLabelWidth = screenWidth / 2;
		else
			this.maxLabelWidth = screenWidth / 3;
		
		// create a margin to place the label away from the element it describes
		this.margin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 7, this.context.getResources()
						.getDisplayMetrics());
	}

	@Override
	public int getCount() {
		return points.size();
	}

	@Override
	public Drawable getDrawable(int i) {
		Point p = points.get(i);
		int intrinsicWidth = icon.getIntrinsicWidth();
		int intrinsicHeight = icon.getIntrinsicHeight();
		icon.setBounds(p.x - intrinsicWidth / 2, p.y - intrinsicHeight / 2,
				p.x + intrinsicWidth / 2, p.y + intrinsicHeight / 2);
		return icon;
	}

	@Override
	public Layout getLayout(int i) {
		String text = points.get(i).getText();
		int width = Math.min((int) Math.ceil(Layout.getDesiredWidth(text, textPaint)), maxLabelWidth);
		return new StaticLayout(text, textPaint, width,
				Layout.Alignment.ALIGN_CENTER, 1.0f, 0f, false);
	}

	@Override
	public Point getOffset(int i) {
		Drawable drawable = getDrawable(i);
		Layout label = getLayout(i);
		Point p = points.get(i);

		int x;
		int offsetx = drawable.getIntrinsicWidth() / 4 + margin;
		int offsety = drawable.getIntrinsicHeight() / 4 + margin;
		if (p.x > screenWidth / 2) {
			x = p.x - offsetx - label.getWidth();
		} else {
			x = p.x + offsetx;
		}

		int y;
		if (p.y > screenHeight / 2) {
			y = p.y - offsety - label.getHeight();
		} else {
			y = p.y + offsety;
		}
		return new Point(x, y);
	}
}
