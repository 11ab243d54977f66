/*
 * Draws a two-state slider switch from bitmap resources that the user can tap or drag, and keeps
 * its own checked flag instead of the CheckBox one. loadBitmaps must run before the view is
 * measured or drawn, because it decodes the images and sets the size and both thumb end positions.
 * Touch handling moves thumbX, and updateThumb turns it into a draw position and calls the
 * listener whenever the thumb rests at an end. onDraw composites the sliding track through the
 * mask at that position. setChecked, toggle and performClick all jump the thumb straight to the
 * matching end.
 */
package com.belbedor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.CheckBox;

import com.belbedor.zfitapp.R;

public class SlidingButton extends CheckBox {
	private Context context;
	private float width, height;
	private int alpha; // 透明度
	private boolean checked, moved;
	private float downX; // 手指点击的X坐标
	/**
	 * By loadBitmaps, rightX is the smaller end (thumbWidth / 2, used when checked) and leftX the
	 * larger (width − thumbWidth / 2, used when unchecked); thumbX is the current thumb centre.
	 */
	private float leftX, rightX, thumbX, thumbWidth; // 圆形按钮最左侧和最右侧时的圆心X坐标
	/**
	 * drawX is the left edge where the track and thumb bitmaps are drawn.
	 */
	private float topOffset, drawX;
	private RectF bounds;
	private String tag = SlidingButton.class.getSimpleName();

	private Bitmap bottomBitmap, unpressedBitmap, pressedBitmap, thumbBitmap,
			frameBitmap, maskBitmap;
	private OnCheckedChangeListener checkedChangeListener;

	private Paint paint;
	private PorterDuffXfermode xfermode;

	public SlidingButton(Context context) {
		super(context);
		this.init(context);
	}

	public SlidingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	/**
	 * Turns a thumb centre into its left edge; e.g. centre 20 with a 40 px thumb draws from 0.
	 */
	private float computeDrawX(float positionX) {
		return positionX - thumbWidth / 2;
	}

	/**
	 * 移动滑块
	 */
	private void updateThumb() {
		Log.d(tag, "移动X：" + thumbX);
		this.thumbX = thumbX;
		this.drawX = this.computeDrawX(thumbX);

		this.invalidate();
		// The listener fires every time the thumb lands exactly on an end, even when checked
		// already had that value, and never while the thumb is between the ends.
		if (this.thumbX == this.rightX) {
			this.checked = true;
			if (checkedChangeListener != null) {
				checkedChangeListener.onCheckedChanged(this, checked);
			}
		} else if (this.thumbX == this.leftX) {
			this.checked = false;
			if (checkedChangeListener != null) {
				checkedChangeListener.onCheckedChanged(this, checked);
			}
		}
	}

	private void init(Context context) {
		this.context = context;
		this.alpha = 0xFF;
		this.checked = false;
		this.paint = new Paint();
		paint.setColor(0xFFFFFFFF);
	}

	/**
	 * 创建位图对象
	 */
	public final void loadBitmaps(int left, int top, int right, int bottom,
			int dy) {
		this.bottomBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.btn_bottom);
		this.frameBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.btn_frame);
		this.maskBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.btn_mask);
		this.unpressedBitmap = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.btn_unpressed);
		this.pressedBitmap = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.btn_pressed);

		// The mask size becomes the view size reported by onMeasure and fixes where the unchecked
		// end lies.
		this.width = this.maskBitmap.getWidth();
		this.height = this.maskBitmap.getHeight();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Multiplying density by 0 leaves 0.5, which the int cast truncates to 0, so every bitmap
		// is drawn at the top edge.
		this.topOffset = (int) ((dm.density * 0) + 0.5f);
		this.bounds = new RectF(-20,
				this.topOffset, 20 + this.width, this.topOffset + this.height);

		// SRC_IN keeps the track only where the mask already put opaque pixels.
		this.xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

		this.thumbBitmap = this.unpressedBitmap;

		this.thumbWidth = pressedBitmap.getWidth();
		this.rightX = this.thumbWidth / 2F;
		this.leftX = this.width - this.thumbWidth / 2F;
		if (this.checked)
			this.thumbX = this.rightX;
		else
			this.thumbX = this.leftX;

		this.drawX = this.computeDrawX(this.thumbX);
	}

	@Override
	public boolean isChecked() {
		return this.checked;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawing into an offscreen layer limits the SRC_IN blend to this view's own pixels;
		// restore then composites the layer at alpha.
		canvas.saveLayerAlpha(this.bounds, this.alpha,
				Canvas.MATRIX_SAVE_FLAG
						| Canvas.CLIP_SAVE_FLAG
						| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
						| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);

		canvas.drawBitmap(this.maskBitmap, 0, this.topOffset, paint);
		paint.setXfermode(this.xfermode);
		canvas.drawBitmap(this.bottomBitmap, this.drawX, this.topOffset, paint);
		// The mode is cleared so the frame and thumb paint normally over the masked track.
		paint.setXfermode(null);
		canvas.drawBitmap(this.frameBitmap, 0, this.topOffset, paint);
		canvas.drawBitmap(this.thumbBitmap, this.drawX, this.topOffset + 0.4F,
				paint);

		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored: the size is the mask plus twice topOffset, which is
		// exactly the mask while topOffset is 0.
		int minw = (int) this.width;
		int minh = (int) (this.height + (this.topOffset * 2F));
		this.setMeasuredDimension(minw, minh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float deltaX = 0;
		// Java matches cases by value, so default handles UP, CANCEL and any action other than
		// DOWN and MOVE, even though it comes before ACTION_MOVE.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 点下时，将按钮置为按下的状态
			moved = false;
			downX = event.getX();
			this.thumbBitmap = this.pressedBitmap;
			// Each gesture starts from the resting end of the current state.
			if (checked) {
				thumbX = rightX;
			} else {
				thumbX = leftX;
			}
			Log.d(tag, "原来的X位置：" + thumbX);
			break;
		default:
			if (moved) {
				this.thumbBitmap = this.unpressedBitmap;
				// Snaps to the nearer end by comparing with the midpoint (leftX + rightX) / 2;
				// e.g. ends 20 and 80 give 50, so a release at 60 goes to 80, the unchecked end.
				if (thumbX > (rightX - leftX) / 2 + leftX) {
					thumbX = leftX;
				} else {
					thumbX = rightX;
				}
				this.updateThumb();
			} else {
				this.thumbBitmap = this.unpressedBitmap;
				this.invalidate();
				// 抬起时，如果按钮是松开状态，则变为按下状态，反之亦然
				if (event.getAction() != MotionEvent.ACTION_CANCEL) {
					// Only non-cancel actions get here, so a cancelled tap just restores the
					// unpressed image.
					this.setChecked(!this.checked);
				}

			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 按钮被按住，并需要移动相应的位置
			deltaX = event.getX() - downX;
			Log.d(tag, "X需要移动：" + deltaX);
			// Only rightward moves of at least 5 px count; smaller or leftward ones exit without
			// updating downX, so small rightward steps add up until they pass 5.
			if (deltaX < 5) {
				break;
			}

			moved = true;
			downX = event.getX();
			thumbX = thumbX + deltaX;
			Log.d(tag, "现在的X位置：" + thumbX);

			if (thumbX < rightX) {
				thumbX = rightX;
			}
			if (thumbX > leftX) {
				thumbX = leftX;
			}
			// 判断位置来更新按钮
			this.updateThumb();
			break;
		}

		return true;
	}

	/**
	 * 模拟点击事件
	 */
	@Override
	public boolean performClick() {
		this.setChecked(!checked);
		return true;
	}

	@Override
	public void setChecked(boolean checked) {
		// Never calls super, so the CheckBox's own state is left alone; isChecked reads this field
		// instead.
		this.checked = checked;

		if (this.checked)
			thumbX = this.rightX;
		else
			thumbX = this.leftX;
		this.updateThumb();
	}

	@Override
	public void setOnCheckedChangeListener(
			OnCheckedChangeListener checkedChangeListener) {
		// Kept here instead of being passed to super, so only updateThumb calls it.
		this.checkedChangeListener = checkedChangeListener;
	}

	@Override
	public void toggle() {
		this.setChecked(!checked);
	}
}
