package com.belbedor.cropimage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

/**
 * The crop box over the picture. cropRect is in bitmap pixels, drawRect is the same box on
 * screen through matrix. Hits are bit sets: 1 for outside, 32 for inside (move), otherwise the
 * edges touched, 2 left, 4 right, 8 top, 16 bottom (grow).
 */
public class HighlightView {
	private static final int NONE = 1, LEFT = 2, RIGHT = 4, TOP = 8, BOTTOM = 16, MOVE = 32;
	/**
	 * How far from an edge, in screen pixels, a touch still grabs it.
	 */
	private static final float EDGE_SLOP = 20f;

	public enum ModifyMode {
		None, Move, Grow
	}

	private final View view;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF imageRect;
	private boolean keepSquare;
	private ModifyMode mode = ModifyMode.None;
	boolean focused;
	boolean hidden;
	Rect drawRect;
	RectF cropRect;
	Matrix matrix;

	public HighlightView(View view) {
		this.view = view;
	}

	public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean circle, boolean keepSquare) {
		this.matrix = new Matrix(m);
		this.imageRect = new RectF(imageRect);
		this.cropRect = cropRect;
		this.keepSquare = keepSquare;
		drawRect = computeLayout();
	}

	public void setMode(ModifyMode mode) {
		this.mode = mode;
		view.invalidate();
	}

	private Rect computeLayout() {
		RectF r = new RectF(cropRect);
		matrix.mapRect(r);
		return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
	}

	public void invalidate() {
		drawRect = computeLayout();
		view.invalidate();
	}

	/**
	 * The box in bitmap pixels.
	 */
	public Rect getCropRect() {
		return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right, (int) cropRect.bottom);
	}

	public int getHit(float x, float y) {
		Rect r = computeLayout();
		boolean inY = y > r.top - EDGE_SLOP && y < r.bottom + EDGE_SLOP;
		boolean inX = x > r.left - EDGE_SLOP && x < r.right + EDGE_SLOP;
		int hit = 0;
		if (inY && Math.abs(x - r.left) < EDGE_SLOP) {
			hit |= LEFT;
		}
		if (inY && Math.abs(x - r.right) < EDGE_SLOP) {
			hit |= RIGHT;
		}
		if (inX && Math.abs(y - r.top) < EDGE_SLOP) {
			hit |= TOP;
		}
		if (inX && Math.abs(y - r.bottom) < EDGE_SLOP) {
			hit |= BOTTOM;
		}
		if (hit == 0) {
			hit = r.contains((int) x, (int) y) ? MOVE : NONE;
		}
		return hit;
	}

	/**
	 * Moves or grows the box by a finger move of (dx, dy) screen pixels. A box kept square takes
	 * its side from the dragged edge. A change that would leave the picture, or make the box
	 * smaller than 20 pixels, is refused.
	 */
	public void handleMotion(int hit, float dx, float dy) {
		float scale = cropRect.width() / drawRect.width();
		dx *= scale;
		dy *= scale;
		RectF r = new RectF(cropRect);
		if (hit == MOVE) {
			r.offset(dx, dy);
		} else {
			if ((hit & LEFT) != 0) {
				r.left += dx;
			}
			if ((hit & RIGHT) != 0) {
				r.right += dx;
			}
			if ((hit & TOP) != 0) {
				r.top += dy;
			}
			if ((hit & BOTTOM) != 0) {
				r.bottom += dy;
			}
			if (keepSquare) {
				float half = ((hit & (LEFT | RIGHT)) != 0 ? r.width() : r.height()) / 2;
				float cx = r.centerX(), cy = r.centerY();
				r.set(cx - half, cy - half, cx + half, cy + half);
			}
		}
		if (r.width() < 20 || r.height() < 20 || r.width() > imageRect.width() || r.height() > imageRect.height()) {
			return;
		}
		r.offset(Math.max(0, imageRect.left - r.left) + Math.min(0, imageRect.right - r.right),
				Math.max(0, imageRect.top - r.top) + Math.min(0, imageRect.bottom - r.bottom));
		cropRect.set(r);
		invalidate();
	}

	/**
	 * Dims the picture outside the box and outlines it, thicker while it is dragged.
	 */
	public void draw(Canvas canvas) {
		if (hidden) {
			return;
		}
		canvas.save();
		canvas.clipRect(drawRect, Region.Op.DIFFERENCE);
		canvas.drawColor(0x88000000);
		canvas.restore();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(focused ? Color.WHITE : Color.GRAY);
		paint.setStrokeWidth(mode == ModifyMode.None ? 2 : 4);
		canvas.drawRect(drawRect, paint);
	}
}
