/*
 * Stand-in for the GestureImageView library (com.polites.android), which can't be had here: an
 * ImageView that shows its picture fitted and centred, zooms with two fingers (up to 4x) and drags
 * with one, keeping the picture on screen.
 */
package com.polites.android;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class GestureImageView extends ImageView {
	private static final float MAX_ZOOM = 4f;
	private Matrix matrix;
	private ScaleGestureDetector scaleDetector;
	/** 适应视图大小时的缩放比例 */
	private float fitScale = 1f;
	private float lastX, lastY;

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GestureImageView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		matrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = currentScale();
				float factor = detector.getScaleFactor();
				float target = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, scale * factor));
				matrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
				keepInView();
				return true;
			}
		});
		fit();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/** 图片缩放到完整显示并居中 */
	private void fit() {
		Drawable d = getDrawable();
		// 父类构造方法里也会调用setImageDrawable，那时matrix还没有建立
		if (matrix == null || d == null || getWidth() == 0 || getHeight() == 0
				|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		fitScale = Math.min(getWidth() / dw, getHeight() / dh);
		matrix.setScale(fitScale, fitScale);
		matrix.postTranslate((getWidth() - dw * fitScale) / 2f, (getHeight() - dh * fitScale) / 2f);
		setImageMatrix(matrix);
	}

	private float currentScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** 比视图小的一边居中，比视图大的一边不留空白 */
	private void keepInView() {
		Drawable d = getDrawable();
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		float dx = offset(rect.left, rect.right, getWidth());
		float dy = offset(rect.top, rect.bottom, getHeight());
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	private static float offset(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2f - start;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null || getDrawable().getIntrinsicWidth() <= 0) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		int last = event.getPointerCount() - 1;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				keepInView();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 抬起的手指之外，取剩下的一个作为拖动的起点
			last = event.getActionIndex() == 0 ? 1 : 0;
			break;
		default:
			break;
		}
		lastX = event.getX(last);
		lastY = event.getY(last);
		return true;
	}
}
