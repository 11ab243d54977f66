/*
 * Shows a bitmap with crop boxes (HighlightView) drawn over it and turns touches into moving,
 * resizing or choosing them. setCropBitmap loads the image, builds one centred square box and
 * zooms toward it. postTranslate and zoomBy keep each box's matrix in step with the image so boxes
 * pan and scale with the picture. Touch handling reads the shared CropSettings, so setCropImage
 * must be called before the first touch.
 */
package com.belbedor.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * 裁剪图片视图
 */
public class CropImageView extends TouchImageBase {
	public ArrayList<HighlightView> highlightViews = new ArrayList<HighlightView>();
	/**
	 * Box being dragged between a press and its release; null when no drag is under way.
	 */
	HighlightView activeView = null;
	/**
	 * Hit code from getHit at the press, passed to handleMotion on every move.
	 */
	int hitMode;
	/**
	 * Last touch point. Each move sends the delta from it and then updates it, so motion is
	 * applied incrementally.
	 */
	float touchX;
	float touchY;
	private CropSettings cropSettings;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	/**
	 * Clears focus on every box, then focuses only the first box in list order whose hit code is
	 * not 1, so overlapping boxes resolve to the earliest one.
	 */
	private void updateSelection(MotionEvent event) {
		for (int i = 0; i < highlightViews.size(); i++) {
			HighlightView highlightView = highlightViews.get(i);
			highlightView.focused = false;
			highlightView.invalidate();
		}

		for (int i = 0; i < highlightViews.size(); i++) {
			HighlightView highlightView = highlightViews.get(i);
			int globalHit = highlightView.getHit(event.getX(), event.getY());
			// 1 表示未命中
			if (globalHit != 1) {
				highlightView.focused = true;
				highlightView.invalidate();
				break;
			}
		}

		invalidate();
	}

	/**
	 * Pans the image so the box's draw rectangle stays within the view edges. On each axis the
	 * start-side overflow wins: if rect.left sits 20 past getLeft, panDeltaX1 is 20 and the image
	 * shifts right by 20, ignoring any right-side overflow on that pass.
	 */
	private void keepInBounds(HighlightView highlightView) {
		Rect rect = highlightView.drawRect;
		int panDeltaX1 = Math.max(0, this.getLeft() - rect.left);
		int panDeltaX2 = Math.min(0, this.getRight() - rect.right);

		int panDeltaY1 = Math.max(0, this.getTop() - rect.top);
		int panDeltaY2 = Math.min(0, this.getBottom() - rect.bottom);

		int panDeltaX = panDeltaX1 != 0 ? panDeltaX1 : panDeltaX2;
		int panDeltaY = panDeltaY1 != 0 ? panDeltaY1 : panDeltaY2;

		if (panDeltaX != 0 || panDeltaY != 0) {
			panBy(panDeltaX, panDeltaY);
		}
	}


	/**
	 * Aims for the box to span 60% of the smaller fit ratio, never below scale 1. For example, a
	 * 500x800 view and a 200x200 box give min(2.5, 4) * 0.6 = 1.5, times a current scale of 1. It
	 * zooms only when the relative change exceeds 10%, centred on the box's crop centre mapped to
	 * screen coordinates.
	 */
	private void zoomToView(HighlightView highlightView) {
		Rect rect = highlightView.drawRect;
		float width = rect.width();
		float height = rect.height();

		float newScale;
		float w1 = this.getWidth();
		float h1 = this.getHeight();

		newScale = Math.min((float) w1 / (float) width,
				(float) h1 / (float) height) * .6f;

		newScale = Math.max(1f, newScale * this.getScale());

		if (Math.abs(newScale - this.getScale()) / newScale > .1) {
			float[] coordinates = new float[] { highlightView.cropRect.centerX(),
					highlightView.cropRect.centerY() };
			this.getImageMatrix().mapPoints(coordinates);
			this.zoomTo(newScale, coordinates[0], coordinates[1], 300);
		}
		keepInBounds(highlightView);
	}

	/**
	 * Shifts every box by the same delta as the image so the boxes stay over the same pixels.
	 */
	@Override
	protected final void postTranslate(float dx, float dy) {
		super.postTranslate(dx, dy);
		for(int i = 0; i < highlightViews.size(); i++){
			HighlightView h = highlightViews.get(i);
			h.matrix.postTranslate(dx, dy);
			h.invalidate();
		}
	}

	/**
	 * Copies the image matrix into each box instead of scaling it, so the boxes take exactly the
	 * new transform.
	 */
	@Override
	protected final void zoomBy(float scale, float cx, float cy) {
		super.zoomBy(scale, cx, cy);
		for (HighlightView h : highlightViews) {
			h.matrix.set(this.getImageMatrix());
			h.invalidate();
		}
	}

	/**
	 * 加载图片
	 * @param image
	 *            要裁剪的图片
	 */
	public final void setCropBitmap(Bitmap image) {
		//显示原图
		this.setImageBitmap(image);
		
		this.setImageBitmapWithBase(image, true);
		this.setImageMatrix(getImageViewMatrix());
		
		// 设置裁剪窗体
		int imageViewWidth = displayedBitmap.getWidth();
		int imageViewHeight = displayedBitmap.getHeight();
		Rect rectf = new Rect(0, 0, imageViewWidth, imageViewHeight);

		// The box is a square 4/5 of the shorter side, centred. For example, a 1000x600 bitmap
		// gives a 480x480 box at (260, 60).
		int cropWidth = Math.min(imageViewWidth, imageViewHeight) * 4 / 5;
		@SuppressWarnings("SuspiciousNameCombination")
		int cropHeight = cropWidth;

		int x = (imageViewWidth - cropWidth) / 2;
		int y = (imageViewHeight - cropHeight) / 2;

		RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);
		HighlightView hv = new HighlightView(this);
		
		hv.setup(this.getImageViewMatrix(), rectf, cropRect, false, true);
		hv.focused = true;
		// replaceHighlight drops any earlier boxes, so exactly one box exists after loading.
		replaceHighlight(hv);
		zoomToView(hv);
		hv.setMode(HighlightView.ModifyMode.None);
		this.center(true, true);
		this.invalidate();
	}

	public final void replaceHighlight(HighlightView h) {
		highlightViews.clear();
		highlightViews.add(h);
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < highlightViews.size(); i++) {
			highlightViews.get(i).draw(canvas);
		}
	}

	/**
	 * Once a bitmap is present, re-syncs each box to the image matrix and zooms again to the
	 * focused one.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Bitmap b = displayedBitmap.getBitmap();
		if (b != null) {
			for (HighlightView h : highlightViews) {
				h.matrix.set(this.getImageMatrix());
				h.invalidate();
				if (h.focused) {
					zoomToView(h);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean cropImageMode = false;
		CropSettings cs = this.cropSettings;
		if (!cs.busy) {
			cropImageMode = true;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(cs.pickMode) {
					updateSelection(event);
				}else{
					for (int i = 0; i < highlightViews.size(); i++) {
						HighlightView highlightView = highlightViews.get(i);
						int hitMode = highlightView.getHit(event.getX(),
								event.getY());
						// 1 表示未命中, 32 表示移动
						if (hitMode != 1) {
							this.hitMode = hitMode;
							activeView = highlightView;
							touchX = event.getX();
							touchY = event.getY();
							// Code 32 moves the box; any other non-miss code resizes it.
							activeView
									.setMode((hitMode == 32) ? HighlightView.ModifyMode.Move
											: HighlightView.ModifyMode.Grow);
							// Leaves only the inner loop, so the first hit box in list order
							// becomes the active one.
							break;
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// On release, adopts the focused box as the selection, hides the others, zooms to
				// it and leaves pick mode. The early return skips clearing activeView and the
				// recentring below.
				if(cs.pickMode) {
					for (int i = 0; i < highlightViews.size(); i++) {
						HighlightView h = highlightViews.get(i);
						if (h.focused) {
							cs.selectedView = h;
							for (int j = 0; j < highlightViews.size(); j++) {
								if (j == i) {
									continue;
								}
								highlightViews.get(j).hidden = true;
							}
							this.zoomToView(h);
							this.cropSettings.pickMode = false;
							return true;
						}
					}
				}else{
					if (activeView != null) {
						this.zoomToView(activeView);
						activeView.setMode(HighlightView.ModifyMode.None);
					}
				}
				activeView = null;
				break;
			case MotionEvent.ACTION_MOVE:
				if(cs.pickMode){
					this.updateSelection(event);
				}else{
					if (activeView != null) {
						activeView.handleMotion(hitMode, event.getX() - touchX, event.getY()
								- touchY);
						touchX = event.getX();
						touchY = event.getY();
						keepInBounds(activeView);
					}
				}
				break;
			}
			// Recentres the image after a release or a move; a press does not recentre.
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				center(true, true);
				break;
			case MotionEvent.ACTION_MOVE:
				center(true, true);
				break;
			}
		}
		// True, consuming the event, only when the settings are not busy.
		return cropImageMode;
	}

	/**
	 * 设置裁剪相关的细节
	 */
	public void setCropImage(CropSettings s){
		this.cropSettings = s;
	}
}
