/*
 * Displays a photo scaled with FIT_CENTER and draws a ring bitmap over it that the user moves with
 * one finger and resizes with two. The ring's centre and width are kept in the photo's own pixel
 * space: onDraw maps them to the screen through the image matrix, onTouchEvent divides finger
 * movement by the matrix scale, and getRes paints the same values onto a full-size copy. One lock
 * guards the bitmaps and ring values shared by the UI thread and callers of getRes or clear.
 */
package com.milelio.imarry2.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 钻戒试戴图：底图（手的照片）按比例居中显示，上面叠一枚钻戒图。钻戒可以单指拖动、双指缩放。
 * 钻戒的位置和大小按底图的像素坐标保存，所以getRes()合成出的图与屏幕上看到的一致。
 * getRes()会在工作线程调用，所有位图和位置都在lock下读写。
 */
public class MatchImageView extends ImageView {
	/** 钻戒初始宽度占底图宽度的比例 */
	private static final float RING_INIT_RATIO = 1 / 3f;
	/** 钻戒宽度的上下限（占底图宽度的比例） */
	private static final float RING_MIN_RATIO = 1 / 20f;
	/**
	 * With a 1200 px wide photo, the ring can range from 60 px (1/20) to 2400 px wide.
	 */
	private static final float RING_MAX_RATIO = 2f;

	private final Object lock = new Object();
	/**
	 * Bitmap filtering smooths the ring when it is scaled up or down.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private Bitmap baseBitmap, ringBitmap;
	/** 钻戒中心点和宽度，底图像素坐标；ringWidth<=0 表示还没放置 */
	private float ringX, ringY, ringWidth;

	// 触摸状态
	private float lastX, lastY, lastDistance;

	public MatchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 触摸换算依赖getImageMatrix()，FIT_XY等缩放方式下它不是真实的绘制矩阵，所以固定为FIT_CENTER
		setScaleType(ScaleType.FIT_CENTER);
	}

	/**
	 * 设置底图。换了底图后钻戒回到底图中间，恢复初始大小。
	 */
	public void setBaseBitmap(Bitmap bitmap) {
		synchronized (lock) {
			baseBitmap = bitmap;
			// Resetting the width to 0 lets placeRing treat the ring as not yet placed, so it
			// re-centres on the new photo.
			ringWidth = 0;
			placeRing();
		}
		// Called outside the lock because it triggers layout and drawing, and onDraw takes the
		// same lock.
		setImageBitmap(bitmap);
	}

	/**
	 * 设置钻戒图（可为null，表示不叠加）。已放置过的钻戒保持位置和宽度，只换图。
	 */
	public void setRingBitmap(Bitmap bitmap) {
		synchronized (lock) {
			ringBitmap = bitmap;
			placeRing();
		}
		invalidate();
	}

	/**
	 * 合成结果：底图原尺寸，钻戒画在当前位置和大小。每次返回新的位图（调用者可以自行回收）；没有底图时返回null。
	 */
	public Bitmap getRes() {
		synchronized (lock) {
			if (baseBitmap == null || baseBitmap.isRecycled()) {
				return null;
			}
			// Allocates a full-size ARGB copy, 4 bytes per pixel, on every call, so a 3000x4000
			// photo takes about 48 MB.
			Bitmap res = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(res);
			canvas.drawBitmap(baseBitmap, 0, 0, paint);
			drawRing(canvas);
			return res;
		}
	}

	/**
	 * 清空：回收底图，丢掉钻戒图（钻戒图来自BitmapUtil的内存缓存，不能回收）。可在任意线程调用，界面部分放到主线程执行。
	 */
	public void clear() {
		final Bitmap base;
		synchronized (lock) {
			// Bitmaps are detached under the lock, so a concurrent getRes or onDraw sees null
			// rather than a recycled bitmap.
			base = baseBitmap;
			baseBitmap = null;
			ringBitmap = null;
			ringWidth = 0;
		}
		Runnable reset = new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					// 先从ImageView上拿掉再回收，避免绘制已回收的位图；期间已设了新底图时不动它
					if (baseBitmap == null) {
						setImageDrawable(null);
					}
				}
				// The old photo is recycled only after the ImageView has let go of it.
				if (base != null && base != baseBitmap && !base.isRecycled()) {
					base.recycle();
				}
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			reset.run();
		} else {
			mainHandler.post(reset);
		}
	}

	/** 钻戒还没放置时，放到底图中间（须在lock内调用） */
	private void placeRing() {
		// Runs only for a photo that has no ring placed yet, so setRingBitmap after a move keeps
		// the user's position and size.
		if (baseBitmap == null || ringWidth > 0) {
			return;
		}
		ringX = baseBitmap.getWidth() / 2f;
		ringY = baseBitmap.getHeight() / 2f;
		ringWidth = baseBitmap.getWidth() * RING_INIT_RATIO;
	}

	/** 在底图坐标系的canvas上画钻戒（须在lock内调用） */
	private void drawRing(Canvas canvas) {
		if (ringBitmap == null || ringBitmap.isRecycled() || ringWidth <= 0 || ringBitmap.getWidth() == 0) {
			return;
		}
		// Height follows the ring image's aspect ratio. A 200x100 ring drawn 300 wide gets a
		// height of 150 and spans 225 to 375 vertically around ringY = 300.
		float ringHeight = ringWidth * ringBitmap.getHeight() / ringBitmap.getWidth();
		RectF dst = new RectF(ringX - ringWidth / 2, ringY - ringHeight / 2, ringX + ringWidth / 2, ringY
				+ ringHeight / 2);
		canvas.drawBitmap(ringBitmap, null, dst, paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		synchronized (lock) {
			if (getDrawable() == null || baseBitmap == null || baseBitmap.isRecycled()) {
				return;
			}
			// 与底图相同的变换：padding + 图片矩阵
			int save = canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop());
			canvas.concat(getImageMatrix());
			drawRing(canvas);
			canvas.restoreToCount(save);
		}
	}

	/** 屏幕像素换算为底图像素的比例 */
	private float getViewScale() {
		float[] values = new float[9];
		getImageMatrix().getValues(values);
		// FIT_CENTER scales both axes equally, so the X scale alone is enough. A 1000 px photo
		// shown 500 px wide gives 0.5, and a 10 px finger move then shifts the ring by 20 photo
		// pixels. A non-positive scale falls back to 1 to avoid dividing by zero.
		return values[Matrix.MSCALE_X] > 0 ? values[Matrix.MSCALE_X] : 1f;
	}

	private static float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		synchronized (lock) {
			// Without both bitmaps there is nothing to drag, so the ImageView's normal handling
			// applies.
			if (baseBitmap == null || ringBitmap == null) {
				return super.onTouchEvent(event);
			}
			float scale = getViewScale();
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				// Stops a scrolling parent from taking over the gesture while the ring is dragged.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				if (event.getPointerCount() == 2) {
					lastDistance = distance(event);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() >= 2) {
					// 双指：按两指距离的变化缩放
					float d = distance(event);
					// Distances of 10 px or less are skipped, which keeps near-zero values from
					// causing huge scale jumps.
					if (lastDistance > 10 && d > 10) {
						// Scales by the ratio to the previous sample. Fingers moving from 100 to
						// 150 px apart make the ring 1.5 times wider.
						float w = ringWidth * d / lastDistance;
						float min = baseBitmap.getWidth() * RING_MIN_RATIO;
						float max = baseBitmap.getWidth() * RING_MAX_RATIO;
						ringWidth = Math.max(min, Math.min(max, w));
					}
					lastDistance = d;
				} else {
					// 单指：拖动，中心点限制在底图内
					ringX += (event.getX() - lastX) / scale;
					ringY += (event.getY() - lastY) / scale;
					// Only the centre is clamped, so up to half the ring can extend past the
					// photo's edge.
					ringX = Math.max(0, Math.min(baseBitmap.getWidth(), ringX));
					ringY = Math.max(0, Math.min(baseBitmap.getHeight(), ringY));
					lastX = event.getX();
					lastY = event.getY();
				}
				invalidate();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// 抬起一指后，以留下的那根手指继续拖动
				int up = event.getActionIndex();
				// Resets the drag origin to the finger that stays down, so the next single-finger
				// move does not jump.
				int keep = up == 0 ? 1 : 0;
				lastX = event.getX(keep);
				lastY = event.getY(keep);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
			return true;
		}
	}
}
